/*
 * Pushed alarms (home menu "18" 实时报警): the alarm categories of the chosen cars and alarm types,
 * one grid item per type with its count (load_alarm_ctg.jsp rows {alarmType, alarmName, alarmNum}).
 * Tapping a category opens PushAlarmCtgDetailActivity with "alarmType" (String) and "alarmNum"
 * (int), which pages through that type's alarms. The cars are chosen with VhcMultiSelector and
 * kept per user under PUSH_ALARM_VHC_SETTING (a JSON array of car codes, the default car when
 * none); the types are chosen with AlarmTypeSelector and kept under PUSH_ALARM_TYPE_SETTING (the
 * selector's JSON list of types, the types ticked in the settings when none). Both go to the
 * server joined with "|".
 */
package com.ralneza.gps.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.adapter.MenuAdapter;
import com.ralneza.gps.bean.AlarmType;
import com.ralneza.gps.bean.MenuBean;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.util.AppC;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;
import com.ralneza.gps.widget.AlarmTypeSelector;
import com.ralneza.gps.widget.VhcMultiSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PushAlarmCtgActivity extends Activity {

	private TextView addVhcView;
	private TextView addAlarmTypeView;
	private GridView alarmGridView;
	private MenuAdapter adapter;
	/**
	 * This is the backing list of the MenuAdapter. loadCategories refills it in place and then
	 * calls notifyDataSetChanged, and the click handler reads it by position. Replacing it with a
	 * new list would disconnect it from the grid.
	 */
	private List<MenuBean> ctgList = new ArrayList<MenuBean>();
	private ProgressDialog loading;
	private SharedPreferences config;

	/** 已选车辆 */
	private List<String> vhcCodes = new ArrayList<String>();
	/** 已选报警类型编码 */
	private List<String> alarmTypes = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_alarm_category);
		config = ShareConfig.getSharedPreferences(this);

		addVhcView = (TextView) findViewById(R.id.addVhcView);
		addAlarmTypeView = (TextView) findViewById(R.id.addAlarmTypeView);
		alarmGridView = (GridView) findViewById(R.id.alarmGridView);

		adapter = new MenuAdapter(ctgList, this, R.layout.menu_item);
		alarmGridView.setAdapter(adapter);
		alarmGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenuBean ctg = ctgList.get(position);
				Intent intent = new Intent(PushAlarmCtgActivity.this, PushAlarmCtgDetailActivity.class);
				intent.putExtra("alarmType", ctg.getId());
				// A null count is passed on as 0, so the detail screen always receives an int.
				intent.putExtra("alarmNum", ctg.getNum() == null ? 0 : ctg.getNum().intValue());
				startActivity(intent);
			}
		});

		addVhcView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PushAlarmCtgActivity.this, VhcMultiSelector.class);
				// The current selection goes to the selector as a JSON array of car codes. Its
				// answer comes back in onActivityResult under AppC.REQUEST_CAR.
				intent.putExtra("storeCarList", JSON.toJSONString(vhcCodes));
				startActivityForResult(intent, AppC.REQUEST_CAR);
			}
		});
		addAlarmTypeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PushAlarmCtgActivity.this, AlarmTypeSelector.class);
				intent.putExtra("alarmSet", JSON.toJSONString(alarmTypes));
				startActivityForResult(intent, AppC.REQUEST_ALARM_TYPE);
			}
		});

		// loadSetting writes into addVhcView and addAlarmTypeView, so it must run after those
		// views are found. The network load is left to onPostCreate.
		loadSetting();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		loadCategories();
	}

	/**
	 * 读取本地保存的车辆和报警类型设置
	 */
	private void loadSetting() {
		// Both lists are cleared first because loadSetting runs again after every selector result.
		// Without the clear, codes would pile up across selections.
		vhcCodes.clear();
		String vhcJson = config.getString(ShareConfig.getUserNameKey(this, ShareConfig.PUSH_ALARM_VHC_SETTING), "");
		String defaultCar = ShareConfig.getDefaultCar(this);
		// Saved JSON takes priority over the default car. If both are blank, vhcCodes stays empty
		// and loadCategories stops at its choose-a-car tip.
		if (StringUtils.isNotBlank(vhcJson)) {
			vhcCodes.addAll(JSON.parseObject(vhcJson, new TypeReference<List<String>>() {
			}));
		} else if (StringUtils.isNotBlank(defaultCar)) {
			vhcCodes.add(defaultCar);
		}
		addVhcView.setText(StringUtils.join(vhcCodes, ","));

		alarmTypes.clear();
		String typeJson = config.getString(ShareConfig.getUserNameKey(this, ShareConfig.PUSH_ALARM_TYPE_SETTING), "");
		if (StringUtils.isNotBlank(typeJson)) {
			List<String> names = new ArrayList<String>();
			// The saved value is parsed as a list of AlarmType. Only the codes go into alarmTypes
			// for the request; the names are used only for the label.
			for (AlarmType type : JSON.parseObject(typeJson, new TypeReference<List<AlarmType>>() {
			})) {
				alarmTypes.add(type.getAlarmType());
				names.add(type.getAlarmName());
			}
			addAlarmTypeView.setText(StringUtils.join(names, ","));
		} else {
			// Without a saved list, the types come from ShareConfig.getAlarmTypes. These are codes
			// only, so the label is left empty.
			alarmTypes.addAll(ShareConfig.getAlarmTypes(this));
			addAlarmTypeView.setText("");
		}
	}

	/**
	 * 按所选车辆和报警类型加载报警分类
	 */
	private void loadCategories() {
		if (vhcCodes.isEmpty()) {
			ApplicationUtil.showTip(this, "请选择车辆！");
			return;
		}
		if (alarmTypes.isEmpty()) {
			ApplicationUtil.showTip(this, "请选择报警类型！");
			return;
		}
		loading = ApplicationUtil.showLoading(this, "正在加载...");
		// Both selections are joined with "|". For example, car codes A1 and B2 are sent as
		// "A1|B2".
		Server.loadPushAlarmCtg(this, StringUtils.join(vhcCodes, "|"), StringUtils.join(alarmTypes, "|"), new Server() {
			@Override
			public void callback(String rspData) {
				loading.dismiss();
				RspEntity rspEntity = JSON.parseObject(rspData, RspEntity.class);
				if ("0".equals(rspEntity.getRspCode())) {
					ApplicationUtil.showTip(PushAlarmCtgActivity.this, rspEntity.getRspDesc());
				} else if ("9".equals(rspEntity.getRspCode())) {
					ApplicationUtil.showReloginDialog(PushAlarmCtgActivity.this);
				} else {
					// The grid is cleared only on the success path. Responses "0" and "9" leave
					// the previous categories showing.
					ctgList.clear();
					if (rspEntity.containsKey("list")) {
						List<Map<String, String>> list = rspEntity.getList(new TypeReference<List<Map<String, String>>>() {
						});
						for (Map<String, String> item : list) {
							String alarmType = item.get("alarmType");
							int num = 0;
							// Integer.parseInt throws NumberFormatException both for null and for
							// non-numeric text. A bad or missing alarmNum therefore counts as 0
							// instead of dropping the whole list.
							try {
								num = Integer.parseInt(item.get("alarmNum"));
							} catch (NumberFormatException e) {
							}
							ctgList.add(new MenuBean(alarmType, item.get("alarmName"), getAlarmIcon(alarmType),
									PushAlarmCtgDetailActivity.class, num));
						}
					}
					adapter.notifyDataSetChanged();
					if (ctgList.isEmpty()) {
						ApplicationUtil.showTip(PushAlarmCtgActivity.this, "没有报警信息！");
					}
				}
			}
		});
	}

	/**
	 * 报警类型图标 icon_alarm_<类型>，没有时用 icon_alarm_default
	 */
	private int getAlarmIcon(String alarmType) {
		// getIdentifier returns 0 when no drawable has that name, for example icon_alarm_7. The
		// default icon is then used instead.
		int icon = getResources().getIdentifier("icon_alarm_" + alarmType, "drawable", getPackageName());
		if (icon == 0) {
			icon = getResources().getIdentifier("icon_alarm_default", "drawable", getPackageName());
		}
		return icon;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled selector, or one that returns no data, leaves the settings and the grid
		// unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == AppC.REQUEST_CAR && data.getStringExtra("carList") != null) {
			List<String> codes = new ArrayList<String>();
			// Only each SimpleCar's id is saved, as a JSON array of strings. This matches the
			// List<String> that loadSetting reads back.
			for (SimpleCar car : JSON.parseObject(data.getStringExtra("carList"), new TypeReference<List<SimpleCar>>() {
			})) {
				codes.add(car.getId());
			}
			ShareConfig.saveUserCfg(this, ShareConfig.PUSH_ALARM_VHC_SETTING, JSON.toJSONString(codes));
		} else if (requestCode == AppC.REQUEST_ALARM_TYPE) {
			String typeJson = data.getStringExtra("alarmTypes");
			// If only one alarmType/alarmName pair comes back, it is wrapped in a one-element list
			// of maps. The saved value then has the same shape as a full selection and still
			// parses as List<AlarmType> in loadSetting.
			if (typeJson == null && data.getStringExtra("alarmType") != null) {
				// 单击一项时只返回该类型
				Map<String, String> type = new HashMap<String, String>();
				type.put("alarmType", data.getStringExtra("alarmType"));
				type.put("alarmName", data.getStringExtra("alarmName"));
				typeJson = JSON.toJSONString(Collections.singletonList(type));
			}
			if (typeJson != null) {
				ShareConfig.saveUserCfg(this, ShareConfig.PUSH_ALARM_TYPE_SETTING, typeJson);
			}
		}
		// This runs for every OK result that has data, even one without a usable extra. It rereads
		// the saved settings and reloads the grid.
		loadSetting();
		loadCategories();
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
		}
		return super.onOptionsItemSelected(item);
	}
}
