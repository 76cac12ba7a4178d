/*
 * Lets the user pick alarm types from a list fetched from the server. A single type is chosen by
 * tapping a row, or several by ticking boxes and pressing the submit menu item. The caller can
 * pass already chosen type codes as a JSON string array under "alarmSet". onCreate parses that
 * array, and onPostCreate then loads the types and pre-ticks those whose code is in the set. Tick
 * state lives on each AlarmType object: the row checkboxes write it and the submit handler reads
 * it back.
 */
package com.ralneza.gps.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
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

import org.apache.commons.lang3.StringUtils;

public class AlarmTypeSelector extends Activity implements Mvc, AdapterView.OnItemClickListener,
        MenuItem.OnMenuItemClickListener {
    private ListView alarmTypeListView;
    /**
     * Backing list handed to the adapter. ArrayAdapter keeps this same list, so adapter.clear and
     * addAll in the load callback also refill it, and this refilled list is what onMenuItemClick
     * iterates.
     */
    private List<AlarmType> alarmTypeList = new ArrayList<AlarmType>();
    private AlarmTypeAdapter adapter;
    private ProgressDialog loading;
    /**
     * Codes of types to show as already ticked; it stays empty unless the launching intent
     * supplies them.
     */
    private HashSet<String> alarmSet = new HashSet<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.selector_alarm_type_list);
        initView();
        setListener();
        initData();
        // Parsed after initData but still before onPostCreate starts loading, so the set is filled
        // when the load callback marks rows.
        String json = this.getIntent().getStringExtra("alarmSet");
        if (StringUtils.isNotBlank(json)) {
            alarmSet = JSON.parseObject(json, new TypeReference<HashSet<String>>() {
            });
        }
    }

    @Override
    public void initView() {
        alarmTypeListView = (ListView) this.findViewById(R.id.alarmTypeList);
    }

    @Override
    public void setListener() {
        alarmTypeListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        adapter = new AlarmTypeAdapter(this, alarmTypeList);
        alarmTypeListView.setAdapter(adapter);
    }

    /**
     * 创建提交菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.submit, menu);
        MenuItem submitMenuItem = menu.findItem(R.id.submitMenuItem);
        submitMenuItem.setOnMenuItemClickListener(this);
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The load starts here, after onCreate has built the views and adapter. The dialog is
        // dismissed first thing in the callback, whatever the response.
        loading = ApplicationUtil.showLoading(this, "正在加载...");
        loading.show();
        Server.loadAlarmType(this, new Server() {

            @Override
            public void callback(String result) {
                loading.dismiss();

                RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);
                // Response code "0" only shows the server's description as a tip, and "9" opens
                // the re-login dialog. Any other code is read as data and needs a "list" key.
                if ("0".equals(rspEntity.getRspCode())) {
                    ApplicationUtil.showTip(AlarmTypeSelector.this, rspEntity.getRspDesc());
                } else if ("9".equals(rspEntity.getRspCode())) {
                    // 请求过期，显示重新登录
                    ApplicationUtil.showReloginDialog(AlarmTypeSelector.this);
                } else if (!rspEntity.containsKey("list")) {
                    ApplicationUtil.showTip(AlarmTypeSelector.this, "无报警类型！");
                } else {
                    List<AlarmType> list = rspEntity.getList(new TypeReference<List<AlarmType>>() {
                    });

                    // A null or empty list leaves the adapter unchanged, so the screen stays empty
                    // with no tip. Each type whose code is in alarmSet is ticked before the rows
                    // are added; for example, alarmSet {"A","C"} ticks only those two of A, B, C.
                    if (list != null && list.size() != 0) {
                        for (AlarmType alarmType : list) {
                            if (alarmSet.contains(alarmType.getAlarmType())) {
                                alarmType.setChecked(true);
                            }
                        }
                        adapter.clear();
                        adapter.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row tap returns one type straight away as "alarmType" and "alarmName", ignoring any
        // ticked boxes; the multi-select result comes only from the submit item.
        AlarmType alarmType = adapter.getItem(position);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("alarmType", alarmType.getAlarmType());
        returnIntent.putExtra("alarmName", alarmType.getAlarmName());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.submitMenuItem) {
            Intent returnIntent = new Intent();
            // Collects the ticked types in list order and returns them as one JSON array under
            // "alarmTypes". With nothing ticked the array is empty, but the result is still
            // RESULT_OK.
            List<AlarmType> selectedList = new ArrayList<AlarmType>();
            for (AlarmType alarmType : alarmTypeList) {
                if (alarmType.isChecked()) {
                    selectedList.add(alarmType);
                }
            }
            returnIntent.putExtra("alarmTypes", JSON.toJSONString(selectedList));
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow enabled in onResume just closes the screen without setting a result, so
            // the caller gets the activity's default canceled result.
            case android.R.id.home:
                finish();
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 报警类型适配器
     */
    class AlarmTypeAdapter extends ArrayAdapter<AlarmType> {
        private List<AlarmType> alarmTypeList;
        private LayoutInflater inflater;
        private Context ctx;

        public AlarmTypeAdapter(Context context, List<AlarmType> alarmTypeList) {
            super(context, R.layout.selector_alarm_type_item, alarmTypeList);
            this.alarmTypeList = alarmTypeList;
            ctx = context;
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Held in a final local so the checkbox listener created below writes to this
            // position's item.
            final AlarmType model = getItem(position);

            ViewHolder viewHolder;
            /** 判断是否有缓存 **/
            if (convertView == null) {
                // Inflated with a null parent. The holder is stored as the view's tag, so recycled
                // rows skip the findViewById lookups.
                convertView = inflater.inflate(R.layout.selector_alarm_type_item, null);

                viewHolder = new ViewHolder();
                viewHolder.alarmNameView = (TextView) convertView.findViewById(R.id.alarmNameView);
                viewHolder.alarmSelectView = (CheckBox) convertView.findViewById(R.id.alarmSelectView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The listener is replaced before setChecked runs. Otherwise a recycled row would
            // still carry the previous row's listener, and setChecked would write this row's state
            // into the old item.
            viewHolder.alarmSelectView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    model.setChecked(isChecked);
                }
            });
            viewHolder.alarmNameView.setText(model.getAlarmName());
            viewHolder.alarmSelectView.setChecked(model.isChecked());

            return convertView;
        }

        class ViewHolder {
            private TextView alarmNameView;
            private CheckBox alarmSelectView;
        }
    }

}
