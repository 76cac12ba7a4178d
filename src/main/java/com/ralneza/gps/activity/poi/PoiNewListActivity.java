/*
 * 周边导航: a grid of place categories (icons poi_icon01..15). A tap opens PoiNewDetailListActivity
 * with the category name as its search keyword "poiKey". The screen also starts the navigation
 * engine with MapApplication's engine-init and key-verify listeners, so that the navigation the
 * detail list launches runs on an initialised engine.
 */
package com.ralneza.gps.activity.poi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.navisdk.BaiduNaviManager;
import com.ralneza.gps.MapApplication;
import com.ralneza.gps.R;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.widget.adapter.ViewItemAdapter;
import com.ralneza.gps.widget.bean.ViewItemParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边导航分类
 */
public class PoiNewListActivity extends Activity {

	/**
	 * Category names, which are also the search keywords; paired by index with POI_ICONS.
	 */
	private static final String[] POI_NAMES = new String[] { "加油站", "停车场", "汽车维修", "洗车", "4S店", "汽车配件", "车管所",
			"高速服务区", "银行", "酒店", "餐饮", "超市", "医院", "公厕", "景点" };
	private static final int[] POI_ICONS = new int[] { R.drawable.poi_icon01, R.drawable.poi_icon02, R.drawable.poi_icon03,
			R.drawable.poi_icon04, R.drawable.poi_icon05, R.drawable.poi_icon06, R.drawable.poi_icon07, R.drawable.poi_icon08,
			R.drawable.poi_icon09, R.drawable.poi_icon10, R.drawable.poi_icon11, R.drawable.poi_icon12, R.drawable.poi_icon13,
			R.drawable.poi_icon14, R.drawable.poi_icon15 };

	private GridView poiGridView;
	private ViewItemAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_poi_new_list);
		List<ViewItemParam> poiList = new ArrayList<ViewItemParam>();
		for (int i = 0; i < POI_NAMES.length; i++) {
			poiList.add(new ViewItemParam(POI_NAMES[i], POI_ICONS[i], PoiNewDetailListActivity.class, POI_NAMES[i]));
		}
		poiGridView = (GridView) findViewById(R.id.poiGridView);
		adapter = new ViewItemAdapter(this, R.layout.menu_item_poi, poiList);
		poiGridView.setAdapter(adapter);
		poiGridView.setOnItemClickListener(poiItemClickListener);

		// 初始化导航引擎
		BaiduNaviManager.getInstance().initEngine(this, ApplicationUtil.getSdcardDir(), MapApplication.mNaviEngineInitListener,
				MapApplication.mKeyVerifyListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private AdapterView.OnItemClickListener poiItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ViewItemParam item = adapter.getItem(position);
			Intent intent = new Intent(PoiNewListActivity.this, item.getActivityClazz());
			intent.putExtra("poiKey", (String) item.getParams());
			startActivity(intent);
		}
	};
}
