/*
 * Lets the user pick an area from a list filtered by area type and sends the chosen area's id to a
 * callback. Four CheckedTextViews act as a single-choice type filter, and their view tags are keys
 * into the shared Cache.enclosureMap. The map is requested from the server only while it is still
 * null. areaDataServer groups the response by type and writes per-type counts into the filter
 * labels. Choosing a type refills the list from the cache, and tapping an area reports it and
 * closes the window.
 */
package com.ralneza.gps.widget.window;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.adapter.EnclosureItempAdapter;
import com.ralneza.gps.bean.Enclosure;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Cache;
import com.ralneza.gps.util.Server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EnclosurePopupWindow extends PopupWindow {

    /**
     * The four type filters; they are unchecked together and one is rechecked, so after a click
     * exactly one shows as checked.
     */
    private List<CheckedTextView> groupList = new ArrayList<CheckedTextView>();

    private EnclosureItempAdapter adapter;

    private Context ctx;

    private View rootView;

    private ListView listView;

    private ProgressDialog loading;

    private CheckedTextView polygonCtg;

    private CheckedTextView circleCtg;

    private CheckedTextView retangleCtg;

    private CheckedTextView areaAllCtg;
    private WindowReturnCallBack callBack;

    public EnclosurePopupWindow(WindowReturnCallBack callBack, Context ctx, View rootView, int width, int height,
                                boolean focusable) {
        super(rootView, width, height, focusable);
        this.rootView = rootView;
        this.ctx = ctx;
        this.callBack = callBack;
        groupList.clear();

        this.areaAllCtg = (CheckedTextView) this.rootView.findViewById(R.id.areaAllCtg);
        this.areaAllCtg.setOnClickListener(enclosureTypeClickListener);
        groupList.add(areaAllCtg);
        this.polygonCtg = (CheckedTextView) this.rootView.findViewById(R.id.polygonCtg);
        this.polygonCtg.setOnClickListener(enclosureTypeClickListener);
        groupList.add(polygonCtg);
        this.circleCtg = (CheckedTextView) this.rootView.findViewById(R.id.circleCtg);
        this.circleCtg.setOnClickListener(enclosureTypeClickListener);
        groupList.add(circleCtg);
        this.retangleCtg = (CheckedTextView) this.rootView.findViewById(R.id.retangleCtg);
        this.retangleCtg.setOnClickListener(enclosureTypeClickListener);
        this.listView = (ListView) this.rootView.findViewById(R.id.areaList);
        groupList.add(retangleCtg);

        // The list starts empty; rows appear only after a type filter is clicked once the cache is
        // loaded.
        adapter = new EnclosureItempAdapter(ctx, R.layout.selector_area_item, new ArrayList<Enclosure>());
        listView.setAdapter(adapter);

        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShowing()) {
                    dismiss();
                }
                return false;
            }
        });
        // Sends {"enclosure", id} for the tapped row and then closes the window.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Enclosure enclosure = adapter.getItem(position);
                callBack.result(new String[]{"enclosure", enclosure.getId()});
                dismiss();

            }

        });
        // area data is loaded once and kept in the cache
        if (Cache.enclosureMap == null) {
            // The loading dialog is only created here, on the same path that issues the request
            // whose callback dismisses it.
            loading = ApplicationUtil.showLoading(ctx, "正在加载区域数据...");
            loading.show();
            Server.getEnclosure(ctx, areaDataServer);
        }

    }

    /**
     * Works like a radio group: every filter is unchecked, the clicked one is checked, and its
     * String tag picks the cached list. A type with no entry shows an empty list, and nothing is
     * listed before the cache exists.
     */
    private View.OnClickListener enclosureTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (CheckedTextView checkedTextView : groupList) {
                checkedTextView.setChecked(false);
            }
            CheckedTextView checkedTextView = (CheckedTextView) v;
            checkedTextView.setChecked(true);
            String type = (String) v.getTag();
            if (Cache.enclosureMap != null) {
                List<Enclosure> areaList = Cache.enclosureMap.get(type);
                if (areaList == null) {
                    areaList = new ArrayList<Enclosure>();
                }
                Log.e("区域类型", type);

                EnclosureItempAdapter adapter = (EnclosureItempAdapter) listView.getAdapter();
                adapter.clear();
                adapter.addAll(areaList);
                adapter.notifyDataSetChanged();
            }

        }
    };

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    /**
     * Returns the size of the cached list for a type key, or 0 when the key is absent;
     * Cache.enclosureMap must be non-null.
     */
    private int countOf(String type) {
        List<Enclosure> list = Cache.enclosureMap.get(type);
        return list == null ? 0 : list.size();
    }

    public Server areaDataServer = new Server() {

        @Override
        public void callback(String result) {
            loading.dismiss();
            RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);


            // Code "0" shows the server description, "9" asks the user to log in again, and any
            // other code is read as success.
            if ("0".equals(rspEntity.getRspCode())) {
                ApplicationUtil.showTip(ctx, rspEntity.getRspDesc());
            } else if ("9".equals(rspEntity.getRspCode())) {
                ApplicationUtil.showReloginDialog(ctx);
            } else {
                if (rspEntity.containsKey("list")) {
                    List<Enclosure> areaList = rspEntity.getList(new TypeReference<List<Enclosure>>() {
                    });
                    // group areas by type; "all" collects rectangles, polygons and circles
                    Cache.enclosureMap = new HashMap<String, List<Enclosure>>();
                    // Each area goes into the list for its own type. The "all" list is created on
                    // the first area whatever its type, but only areas of type "01", "02" or "03"
                    // are added to it. For areas of types "01", "02" and "07", the map gets three
                    // one-item lists and "all" holds the first two.
                    for (Enclosure model : areaList) {
                        String type = model.getAreaType();
                        List<Enclosure> list = Cache.enclosureMap.get(type);

                        if (list == null) {
                            list = new ArrayList<Enclosure>();
                            Cache.enclosureMap.put(type, list);
                        }
                        list.add(model);

                        list = Cache.enclosureMap.get("all");
                        if (list == null) {
                            list = new ArrayList<Enclosure>();
                            Cache.enclosureMap.put("all", list);
                        }
                        if ("01".equals(type) || "02".equals(type) || "03".equals(type)) {
                            list.add(model);
                        }

                    }
                    if (Cache.enclosureMap != null) {
                        // Label counts come from the fresh map: in that example the all filter
                        // shows 2, polygon ("02") 1, circle ("03") 0 and rectangle ("01") 1.
                        areaAllCtg.setText("全部 (" + countOf("all") + ")");
                        polygonCtg.setText("多边形 (" + countOf("02") + ")");
                        circleCtg.setText("圆形 (" + countOf("03") + ")");
                        retangleCtg.setText("矩形 (" + countOf("01") + ")");
                    }
                } else {
                    ApplicationUtil.showTip(ctx, "未查询到相关的用户区域！");
                }
            }
        }
    };
}
