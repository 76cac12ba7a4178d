/*
 * Shows a two-pane point-of-interest picker. The constructor wires a category list and an item
 * list, shows a loading dialog and requests data from the server. The response handler files
 * records whose category id is "root" as categories and groups the rest by category id in static
 * collections, then fills the category pane. Choosing a category marks it checked and loads its
 * items into the second pane. Choosing an item passes {"poi", id} to the callback and dismisses
 * the window.
 */
package com.ralneza.gps.widget.window;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.activity.poi.adapter.PoiCtgAdapter;
import com.ralneza.gps.activity.poi.adapter.PoiItempAdapter;
import com.ralneza.gps.bean.PoiBean;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiPopupWindow extends PopupWindow{
	private WindowReturnCallBack waitForResult;
	private View rootView;
	private Context ctx;

	private PoiCtgAdapter poiCtgAdapter;
	private PoiItempAdapter poiItempAdapter;
	private ListView poiCategory;
	private ListView listView;
	
	private ProgressDialog loading;
	/**
	 * Shared static state, reset to empty on each construction, so a new window discards data
	 * loaded by an earlier one.
	 */
	public static List<PoiBean> allPoiList;
	//分类
	public static List<PoiBean> ctgList;
	//poi
	public static Map<String, List<PoiBean>> poiMapList;
	public PoiPopupWindow(WindowReturnCallBack waitResult,Context ctx,View view,int w ,int h,boolean canFocus){
		super(view, w,h, canFocus);
		this.waitForResult = waitResult;
		this.rootView = view;
		this.ctx = ctx;
		poiCategory = (ListView) view.findViewById(R.id.poiCategory);
		poiCtgAdapter = new PoiCtgAdapter(ctx,R.layout.selector_poi_ctg,new ArrayList<PoiBean>());
		poiCategory.setAdapter(poiCtgAdapter);
		poiCategory.setOnItemClickListener(ctgClickListener);
		listView = (ListView) view.findViewById(R.id.poiList);
		poiItempAdapter = new PoiItempAdapter(ctx,R.layout.selector_poi_item,new ArrayList<PoiBean>());
		listView.setAdapter(poiItempAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				PoiBean dto = poiItempAdapter.getItem(i);
				// Element 0 tags the kind of result; element 1 is the chosen item's id.
				waitForResult.result(new String[]{"poi",dto.getId()});
				dismiss();
			}
		});
		//当屏幕点击时
		this.rootView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isShowing()){
					dismiss();
				}
				// Returning false leaves the touch unconsumed, so the event still reaches other
				// handlers after the window closes.
				return false;
			}
		});
		allPoiList = new ArrayList<PoiBean>();
		ctgList = new ArrayList<PoiBean>();
		poiMapList = new HashMap<String, List<PoiBean>>();
		loading = ApplicationUtil.showLoading(ctx, "正在加载兴趣点...");
		loading.show();
		// Results arrive through poiDataServer, which dismisses the loading dialog before reading
		// the response.
		Server.getPoi(ctx, poiDataServer);
	}
	
	public Server poiDataServer = new Server() {
		@Override
		public void callback(String result) {
			loading.dismiss();
			RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);
			// Code "0" carries a message to show and "9" requires logging in again. Any other code
			// is treated as data only when a "list" key is present.
			if ("0".equals(rspEntity.getRspCode())) {
				ApplicationUtil.showTip(ctx, rspEntity.getRspDesc());
			} else if ("9".equals(rspEntity.getRspCode())) {
				ApplicationUtil.showReloginDialog(ctx);
			} else if(rspEntity.containsKey("list")){
				List<PoiBean> poiList = rspEntity.getList(new TypeReference<List<PoiBean>>() {});
				for (PoiBean model : poiList) {
					String ctgId = model.getCtgId();
					// Records under "root" are categories. Every other record is filed under its
					// parent's id, with that list created on first use.
					if("root".equals(ctgId)){
						ctgList.add(model);
					}else{
						List<PoiBean> list = poiMapList.get(ctgId);
						if(list == null){
							poiMapList.put(ctgId, list = new ArrayList<PoiBean>());
						}
						list.add(model);
						allPoiList.add(model);
					}
				}
				Log.e("兴趣点分类",ctgList.size() +"" );
				initData();
			}
		}
	};
    private AdapterView.OnItemClickListener ctgClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
            for (int k = 0; k < poiCtgAdapter.getCount(); k++) {
                PoiBean dto = poiCtgAdapter.getItem(k);
                // Only the tapped category ends up checked.
                if (i == k) {
                    dto.setChecked(true);
                } else {
                    dto.setChecked(false);
                }
            }
            poiCtgAdapter.notifyDataSetChanged();
            // Position i indexes ctgList because the category adapter was filled from ctgList in
            // the same order.
            PoiBean dto = ctgList.get(i);
            String ctgId = dto.getId();
            List<PoiBean> poiList = poiMapList.get(ctgId);
            // A category with no items yields an empty list, which clears the item pane.
            poiList = (poiList == null) ? new ArrayList<PoiBean>() : poiList;

            poiItempAdapter.clear();
            poiItempAdapter.addAll(poiList);
            poiItempAdapter.notifyDataSetChanged();
        }
    };
	@Override
	public void showAsDropDown(View anchor)
	{
		super.showAsDropDown(anchor);
	};

	private void initData() {
		if(ctgList != null ){
			// Clearing first replaces rather than appends, so repeated calls don't duplicate
			// categories.
			poiCtgAdapter.clear();
			poiCtgAdapter.addAll(ctgList);
			poiCtgAdapter.notifyDataSetChanged();
		}
	}
}
