/*
 * Shows a popup list of alarm types fetched from the server, with a checkbox on each row, and
 * reports the checked types to a callback. The constructor binds the list to an adapter backed by
 * alarmTypeList, shows a loading dialog and requests the types. The response callback pre-checks
 * the types already in alarmSet and fills the adapter. Checkbox changes write straight into the
 * AlarmType models, and dismiss() then serializes the checked models for the callback, so closing
 * the window through dismiss() always delivers the current selection.
 */
package com.ralneza.gps.widget.window;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.AlarmType;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AlarmTypePopupWindow extends PopupWindow implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private WindowReturnCallBack waitForResult;

    private Context ctx;

    private ListView alarmTypeListView;

    /**
     * Alarm type codes chosen before this window opened; they are read only while applying the
     * server response, to pre-check matching rows.
     */
    private HashSet<String> alarmSet;

    private View rootView;

    /**
     * Backing list of the adapter: ArrayAdapter keeps the list it is given, so adapter.clear() and
     * addAll() change this list, and dismiss() sees the loaded models.
     */
    private List<AlarmType> alarmTypeList = new ArrayList<AlarmType>();

    private AlarmTypeAdapter adapter;

    private ProgressDialog loading;

    public AlarmTypePopupWindow(final WindowReturnCallBack waitResult, Context ctx, View rootView, int width, int height,
                                boolean focusable, HashSet<String> alarmSet) {
        super(rootView, width, height, focusable);
        this.waitForResult = waitResult;
        this.ctx = ctx;
        this.rootView = rootView;
        this.alarmSet = alarmSet;

        alarmTypeListView = (ListView) this.rootView.findViewById(R.id.alarmTypeList);
        adapter = new AlarmTypeAdapter(ctx, alarmTypeList);

        alarmTypeListView.setAdapter(adapter);

        // Older platform versions only close a PopupWindow on an outside touch when it has a
        // background, so an empty drawable is set together with setOutsideTouchable.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        // A touch that reaches the root view closes the window, which also sends the result from
        // dismiss(); returning false leaves the event unconsumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShowing()) {
                    dismiss();
                }
                return false;
            }
        });

        loading = ApplicationUtil.showLoading(this.ctx, "正在加载...");
        loading.show();

        Server.loadAlarmType(this.ctx, new Server() {
            @Override
            public void callback(String result) {
                loading.dismiss();
                RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);

                // Code "0" shows the server's description as a tip and "9" asks the user to log in
                // again; any other code is treated as success and read for a list.
                if ("0".equals(rspEntity.getRspCode())) {
                    ApplicationUtil.showTip(ctx, rspEntity.getRspDesc());
                } else if ("9".equals(rspEntity.getRspCode())) {
                    ApplicationUtil.showReloginDialog(ctx);
                } else {
                    if (rspEntity.containsKey("list")) {
                        List<AlarmType> list = rspEntity.getList(new TypeReference<List<AlarmType>>() {
                        });
                        // A null or empty list leaves the adapter and its rows unchanged.
                        if (list != null && list.size() != 0) {
                            // pre-check the alarm types that were already selected
                            for (AlarmType alarmType : list) {
                                if (alarmSet.contains(alarmType.getAlarmType())) {
                                    alarmType.setChecked(true);
                                }

                            }
                            adapter.clear();
                            adapter.addAll(list);
                            adapter.notifyDataSetChanged();

                        }
                    } else {
                        ApplicationUtil.showTip(ctx, "无报警类型！");
                    }
                }
            }
        });

    }

    // Hands the checked alarm types back as JSON whenever the window closes
    @Override
    public void dismiss() {
        // The callback runs after super.dismiss() on every call; with nothing checked it still
        // sends the "alarmTypes" key with an empty JSON array.
        super.dismiss();
        List<AlarmType> selectedList = new ArrayList<AlarmType>();
        for (AlarmType alarmType : alarmTypeList) {
            if (alarmType.isChecked()) {
                selectedList.add(alarmType);
            }
        }
        waitForResult.result(new String[]{"alarmTypes", JSON.toJSONString(selectedList)});
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean flag) {
        if (button.getId() == R.id.mapLayHotBtn) {
            waitForResult.result(new String[]{"MAP_LAYER_HOT", String.valueOf(flag)});
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mapPlainView) {
            waitForResult.result(new String[]{"MAP_PLAIN"});
        } else if (v.getId() == R.id.mapSatelliteView) {
            waitForResult.result(new String[]{"MAP_SATALLITE"});
        }
        dismiss();
    }

    class AlarmTypeAdapter extends ArrayAdapter<AlarmType> {

        private List<AlarmType> alarmTypeList;

        private Context ctx;

        private LayoutInflater inflater;

        public AlarmTypeAdapter(Context context, List<AlarmType> alarmTypeList) {
            super(context, R.layout.selector_alarm_type_item, alarmTypeList);
            this.alarmTypeList = alarmTypeList;
            this.ctx = context;
            this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            final AlarmType model = getItem(position);

            ViewHolder viewHolder;
            if (v == null) {
                v = inflater.inflate(R.layout.selector_alarm_type_item, null);
                viewHolder = new ViewHolder();
                viewHolder.alarmNameView = (TextView) v.findViewById(R.id.alarmNameView);
                viewHolder.alarmSelectView = (CheckBox) v.findViewById(R.id.alarmSelectView);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            // The listener is replaced before setChecked on every bind. On a recycled row the old
            // listener would otherwise write this row's state into the previous model; with the
            // new listener, setChecked only writes the model's own value back.
            viewHolder.alarmSelectView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    model.setChecked(isChecked);
                }
            });
            viewHolder.alarmNameView.setText(model.getAlarmName());

            viewHolder.alarmSelectView.setChecked(model.isChecked());

            return v;
        }

        class ViewHolder {
            private TextView alarmNameView;
            private CheckBox alarmSelectView;
        }
    }

}
