/*
 * Terminal upgrade states (home menu "22" 短信升级列表): for the cars chosen with VhcMultiSelector,
 * the upgrade task of each SIM from sms_update_list.jsp (vhcSims: the SIM codes joined with "|",
 * status "" for every state), shown through SmsListAdapter; the refresh button asks
 * sms_update_refresh.jsp, which answers the same list with the states brought up to date.
 */
package com.ralneza.gps.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.adapter.SmsListAdapter;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.bean.TmnUpdateState;
import com.ralneza.gps.util.AppC;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.widget.VhcMultiSelector;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SmsListUpdateActivity extends Activity {

	private TextView carTeamName;
	private Button loadBtn;
	private ListView listView;
	private SmsListAdapter adapter;
	private ProgressDialog loading;

	/** 已选车辆 */
	private List<String> vhcCodes = new ArrayList<String>();
	/** 已选车辆的SIM卡号 */
	private List<String> sims = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_update_list);

		carTeamName = (TextView) findViewById(R.id.carTeamName);
		// The hint is what the label shows until a selection is made. After that, onActivityResult
		// replaces the text with the chosen car codes.
		carTeamName.setHint("单击选择车辆");
		carTeamName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SmsListUpdateActivity.this, VhcMultiSelector.class);
				intent.putExtra("storeCarList", JSON.toJSONString(vhcCodes));
				startActivityForResult(intent, AppC.REQUEST_CAR);
			}
		});

		listView = (ListView) findViewById(R.id.listView);
		adapter = new SmsListAdapter(this, new ArrayList<TmnUpdateState>());
		listView.setAdapter(adapter);

		loadBtn = (Button) findViewById(R.id.loadBtn);
		loadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The refresh uses the same sims list and the same listServer callback as
				// loadList, so both requests fill the list in the same way.
				if (sims.isEmpty()) {
					ApplicationUtil.showTip(SmsListUpdateActivity.this, "请选择车辆！");
					return;
				}
				loading = ApplicationUtil.showLoading(SmsListUpdateActivity.this, "正在刷新...");
				Server.tmnUpdateRefresh(SmsListUpdateActivity.this, StringUtils.join(sims, "|"), listServer);
			}
		});
	}

	/**
	 * 查询所选车辆的升级状态
	 */
	private void loadList() {
		if (sims.isEmpty()) {
			ApplicationUtil.showTip(this, "请选择车辆！");
			return;
		}
		loading = ApplicationUtil.showLoading(this, "正在加载...");
		// The SIM codes are joined with "|". For example, SIMs 138 and 139 are sent as "138|139".
		Server.tmnUpdateList(this, StringUtils.join(sims, "|"), "", listServer);
	}

	/**
	 * Both loadList and the refresh button assign loading just before their request, and this
	 * callback dismisses that dialog first.
	 */
	private Server listServer = new Server() {
		@Override
		public void callback(String result) {
			loading.dismiss();
			RspEntity rsp = JSON.parseObject(result, RspEntity.class);
			if ("0".equals(rsp.getRspCode())) {
				ApplicationUtil.showTip(SmsListUpdateActivity.this, rsp.getRspDesc());
			} else if ("9".equals(rsp.getRspCode())) {
				ApplicationUtil.showReloginDialog(SmsListUpdateActivity.this);
			} else {
				// The adapter is cleared before rows are added, so each response replaces the list
				// instead of appending to it. Responses "0" and "9" skip this and leave the old
				// rows in place.
				adapter.clear();
				if (rsp.containsKey("list")) {
					List<TmnUpdateState> list = rsp.getList(new TypeReference<List<TmnUpdateState>>() {
					});
					adapter.addAll(list);
				}
				adapter.notifyDataSetChanged();
				// The count is taken after the refill, so a success without a "list" key also
				// shows the no-records tip.
				if (adapter.getCount() == 0) {
					ApplicationUtil.showTip(SmsListUpdateActivity.this, "没有升级记录！");
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AppC.REQUEST_CAR && resultCode == RESULT_OK && data != null
				&& data.getStringExtra("carList") != null) {
			// Both lists are rebuilt from the new selection. A car with a blank SIM still appears
			// in the label but is left out of sims. Choosing only such cars therefore ends in the
			// choose-a-car tip.
			vhcCodes.clear();
			sims.clear();
			for (SimpleCar car : JSON.parseObject(data.getStringExtra("carList"), new TypeReference<List<SimpleCar>>() {
			})) {
				vhcCodes.add(car.getId());
				if (StringUtils.isNotBlank(car.getSimCode())) {
					sims.add(car.getSimCode());
				}
			}
			carTeamName.setText(StringUtils.join(vhcCodes, ","));
			// Loading starts automatically after every successful selection, so the list always
			// matches the cars named in the label.
			loadList();
		}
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
