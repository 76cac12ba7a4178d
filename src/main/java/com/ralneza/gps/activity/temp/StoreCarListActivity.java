/*
 * Shows live positions of the current user's saved cars. onCreate reads the per-user "STORE_CARS"
 * preference, car ids joined by "|", into storeCarList and binds the still-empty storeCarGpsList
 * to the adapter. onPostCreate then shows a loading dialog and asks for the positions of all ids
 * in one request. The callback closes the dialog and either shows a tip or the relogin dialog, or
 * replaces the list contents and tells the adapter to redraw.
 */
package com.ralneza.gps.activity.temp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.adapter.StoreCarNewAdapter;
import com.ralneza.gps.bean.CarGps;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 收藏车辆定位列表
 **/
public class StoreCarListActivity extends Activity {

	/** 获取多辆车定位信息 **/
	private Server mutiGpsserver;

	/** 收藏车辆列表 **/
	private List<String> storeCarList = new ArrayList<String>();

	/** 收藏车辆 **/
	private ListView listView;

	/**
	 * Rows for newAdapter; the callback clears and refills this same list, then notifies the
	 * adapter.
	 */
	private List<CarGps> storeCarGpsList = new ArrayList<CarGps>();

	/** 显示每辆收藏车辆的实时定位信息 **/
	private StoreCarNewAdapter newAdapter;

	/** Loading window **/
	private ProgressDialog loading;

	private SharedPreferences config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_map_real_store_list);
		listView = (ListView) findViewById(R.id.storeCarListView);
		config = ShareConfig.getSharedPreferences(this);
		String storeCars = config.getString(
				ShareConfig.getUserNameKey(this, "STORE_CARS"), "");
		if (StringUtils.isNotBlank(storeCars)) {
			// split takes a regex, so the pipe is escaped: "A1|B2" gives ["A1","B2"]; a blank
			// preference leaves the list empty, and the request is still sent.
			String[] cars = storeCars.split("\\|");
			for (String car : cars) {
				storeCarList.add(car);
			}
		}
		newAdapter = new StoreCarNewAdapter(this, storeCarGpsList);
		listView.setAdapter(newAdapter);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		mutiGpsserver = new Server() {

			@Override
			public void callback(String rspData) {
				RspEntity rspEntity = JSON.parseObject(rspData,
						RspEntity.class);

				FileUtil.logMsg("定位查询返回结果：" + rspData);

				// The dialog is closed before the code is checked, so it goes away on every branch
				// below.
				loading.dismiss();
				if ("0".equals(rspEntity.getRspCode())) {
					ApplicationUtil.showTip(StoreCarListActivity.this,
							rspEntity.getRspDesc());
				} else if ("9".equals(rspEntity.getRspCode())) {
					ApplicationUtil
							.showReloginDialog(StoreCarListActivity.this);
				} else if ("4".equals(rspEntity.getRspCode())) {
					ApplicationUtil.showTip(StoreCarListActivity.this,
							"你已经失去该车的权限!");
				} else {
					// Any other code without an "entity" key is treated as no position data for
					// the car.
					if (!rspEntity.containsKey("entity")) {
						ApplicationUtil.showTip(StoreCarListActivity.this,
								"该车无定位数据！");
					} else {
						// 存储已收藏车辆列表
						String gpsMapStr = rspEntity.getEntity(String.class);
						List<CarGps> gpsList = JSON.parseObject(gpsMapStr,
								new TypeReference<ArrayList<CarGps>>() {
								});
						storeCarGpsList.clear();
						storeCarGpsList.addAll(gpsList);
						newAdapter.notifyDataSetChanged();
					}
				}

			}
		};

		// loading must be set before the request because the callback dismisses it.
		loading = ApplicationUtil.showLoading(this, "正在获取定位...");
		loading.show();
		Server.getMutiGps(this, storeCarList, mutiGpsserver);
	}

}
