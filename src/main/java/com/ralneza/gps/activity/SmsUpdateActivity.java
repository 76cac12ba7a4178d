/*
 * Terminal upgrade (home menu "21" 短信升级): choose cars (VhcMultiSelector), the update type, forced
 * or not, the terminal type, and a provider and version from sms_update_versions.jsp (rows
 * {provider, version, tmnType, ip, port}: the versions shown are those of the chosen provider and
 * terminal type; ip and port are the upgrade server the terminals are to fetch that
 * version from), then start the upgrade. sms_update.jsp records one task per SIM (vhcSims: the
 * SIM codes joined with "|"). For the SMS type the phone then sends each SIM the upgrade SMS
 * (ShortMessage(sim, ip, port, isForce)) through the host's SmsManager; a failed send is shown.
 */
package com.ralneza.gps.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.bean.ShortMessage;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.callback.OnSmsResult;
import com.ralneza.gps.util.AppC;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.widget.VhcMultiSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SmsUpdateActivity extends Activity {

	/** 升级方式：平台在线升级 / 手机短信升级 */
	public static final String UPDATE_TYPE_ONLINE = "0";
	/**
	 * Sent to the server as the update type. Only UPDATE_TYPE_SMS also makes the phone send
	 * upgrade SMS after the server accepts the task.
	 */
	public static final String UPDATE_TYPE_SMS = "1";

	private TextView carTeamName;
	private RadioGroup updateTypeGroup;
	private RadioGroup forceUpdateGroup;
	private RadioGroup tmnTypeGroup;
	private Spinner providerView;
	private Spinner versionView;
	private Button submitBtn;
	private ProgressDialog loading;

	/** 已选车辆 */
	private List<SimpleCar> carList = new ArrayList<SimpleCar>();
	/** 服务器返回的版本，每项 {provider, version, tmnType, ip, port} */
	private List<Map<String, String>> versionList = new ArrayList<Map<String, String>>();
	/**
	 * providerAdapter holds each distinct provider once, in the order first seen in versionList.
	 * versionAdapter holds only the versions that showVersions lets through for the current
	 * provider and terminal type.
	 */
	private ArrayAdapter<String> providerAdapter;
	private ArrayAdapter<String> versionAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_update);

		carTeamName = (TextView) findViewById(R.id.carTeamName);
		carTeamName.setHint("单击选择车辆");
		carTeamName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SmsUpdateActivity.this, VhcMultiSelector.class);
				// Only the car ids are sent to the selector. The full SimpleCar list comes back in
				// onActivityResult.
				intent.putExtra("storeCarList", JSON.toJSONString(getCarCodes()));
				startActivityForResult(intent, AppC.REQUEST_CAR);
			}
		});

		updateTypeGroup = (RadioGroup) findViewById(R.id.updateTypeGroup);
		forceUpdateGroup = (RadioGroup) findViewById(R.id.forceUpdateGroup);
		tmnTypeGroup = (RadioGroup) findViewById(R.id.tmnTypeGroup);
		// Changing the terminal type refilters the version list, so the version spinner never
		// offers a version meant for the other type.
		tmnTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showVersions();
			}
		});

		providerView = (Spinner) findViewById(R.id.providerView);
		providerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
		providerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		providerView.setAdapter(providerAdapter);
		// Any provider change refilters the versions. onNothingSelected does the same, so the
		// version list empties when no provider is selected.
		providerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showVersions();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				showVersions();
			}
		});

		versionView = (Spinner) findViewById(R.id.versionView);
		versionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
		versionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		versionView.setAdapter(versionAdapter);

		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(submitOnClickListener);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		loading = ApplicationUtil.showLoading(this, "正在加载...");
		Server.queryProVersion(this, new Server() {
			@Override
			public void callback(String result) {
				loading.dismiss();
				RspEntity rsp = JSON.parseObject(result, RspEntity.class);
				if ("0".equals(rsp.getRspCode())) {
					ApplicationUtil.showTip(SmsUpdateActivity.this, rsp.getRspDesc());
				} else if ("9".equals(rsp.getRspCode())) {
					ApplicationUtil.showReloginDialog(SmsUpdateActivity.this);
				} else if (!rsp.containsKey("list")) {
					ApplicationUtil.showTip(SmsUpdateActivity.this, "没有可升级的版本！");
				} else {
					// versionList is replaced as a whole. getPosition keeps each provider only
					// once: rows P1/v1, P1/v2 and P2/v1 give providers P1 and P2.
					versionList = rsp.getList(new TypeReference<List<Map<String, String>>>() {
					});
					providerAdapter.clear();
					for (Map<String, String> item : versionList) {
						if (providerAdapter.getPosition(item.get("provider")) < 0) {
							providerAdapter.add(item.get("provider"));
						}
					}
					providerAdapter.notifyDataSetChanged();
					// Called directly so the versions of the provider now selected appear without
					// waiting for a selection event.
					showVersions();
				}
			}
		});
	}

	/**
	 * 终端类型：普通 "0"，迷你 "1"
	 */
	private String getTmnType() {
		// Any checked id other than tmnMiniView counts as the normal type "0", including no
		// selection (-1).
		return tmnTypeGroup.getCheckedRadioButtonId() == R.id.tmnMiniView ? "1" : "0";
	}

	/**
	 * 显示所选厂商、终端类型的版本（未注明终端类型的版本适用于各类终端）
	 */
	private void showVersions() {
		Object provider = providerView.getSelectedItem();
		String tmnType = getTmnType();
		versionAdapter.clear();
		for (Map<String, String> item : versionList) {
			// A row must match the selected provider, and either carry no tmnType or match the
			// current one. With P1 and type "1", rows P1/v1/none and P1/v2/"1" are kept, while
			// P1/v3/"0" is dropped.
			if (provider != null && provider.equals(item.get("provider"))
					&& (item.get("tmnType") == null || tmnType.equals(item.get("tmnType")))) {
				versionAdapter.add(item.get("version"));
			}
		}
		versionAdapter.notifyDataSetChanged();
	}

	/**
	 * 开始升级
	 */
	private View.OnClickListener submitOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only cars with a non-blank SIM code are included. A selection made up only of cars
			// without SIMs stops at the choose-a-car tip.
			final List<String> sims = new ArrayList<String>();
			for (SimpleCar car : carList) {
				if (StringUtils.isNotBlank(car.getSimCode())) {
					sims.add(car.getSimCode());
				}
			}
			if (sims.isEmpty()) {
				ApplicationUtil.showTip(SmsUpdateActivity.this, "请选择车辆！");
				return;
			}
			if (versionView.getSelectedItem() == null) {
				ApplicationUtil.showTip(SmsUpdateActivity.this, "请选择升级版本！");
				return;
			}
			// Every state other than the online button, including no checked button, is treated as
			// the SMS type.
			final String upType = updateTypeGroup.getCheckedRadioButtonId() == R.id.onlineTypeBtn ? UPDATE_TYPE_ONLINE
					: UPDATE_TYPE_SMS;
			final String isForce = forceUpdateGroup.getCheckedRadioButtonId() == R.id.forceYesView ? "1" : "0";
			String tmnType = getTmnType();
			String provider = providerView.getSelectedItem().toString();
			String version = versionView.getSelectedItem().toString();
			// 所选版本的升级服务器地址
			Map<String, String> versionItem = null;
			for (Map<String, String> item : versionList) {
				if (provider.equals(item.get("provider")) && version.equals(item.get("version"))) {
					versionItem = item;
				}
			}
			// ip and port are read before the request and held in final locals, so the callback
			// can pass them to sendUpdateSms.
			final String ip = versionItem.get("ip");
			final String port = versionItem.get("port");

			loading = ApplicationUtil.showLoading(SmsUpdateActivity.this, "正在提交...");
			Server.tmnUpdate(SmsUpdateActivity.this, StringUtils.join(sims, "|"), upType, provider, version, isForce,
					tmnType, new Server() {
						@Override
						public void callback(String result) {
							loading.dismiss();
							RspEntity rsp = JSON.parseObject(result, RspEntity.class);
							// Unlike the load callbacks, this one treats only "1" as success.
							// Every code other than "1" and "9" shows rspDesc.
							if ("1".equals(rsp.getRspCode())) {
								// The SMS go out only after the server has recorded the tasks. The
								// online type relies on the server alone.
								if (UPDATE_TYPE_SMS.equals(upType)) {
									sendUpdateSms(sims, ip, port, isForce);
								}
								// defaultIfBlank replaces a blank rspDesc with the fixed
								// confirmation text, so the user always sees a message.
								ApplicationUtil.showTip(SmsUpdateActivity.this,
										StringUtils.defaultIfBlank(rsp.getRspDesc(), "升级任务已提交"));
							} else if ("9".equals(rsp.getRspCode())) {
								ApplicationUtil.showReloginDialog(SmsUpdateActivity.this);
							} else {
								ApplicationUtil.showTip(SmsUpdateActivity.this, rsp.getRspDesc());
							}
						}
					});
		}
	};

	/**
	 * 向每个SIM卡发送升级短信，失败的逐个提示
	 */
	private void sendUpdateSms(List<String> sims, String ip, String port, String flag) {
		// One callback serves every SIM and shows a tip only for failed sends, naming the phone
		// number.
		OnSmsResult onSmsResult = new OnSmsResult() {
			@Override
			public void onSmsResult(boolean sendSuccess, String phone) {
				if (!sendSuccess) {
					ApplicationUtil.showTip(getApplicationContext(), "向" + phone + "发送升级短信失败");
				}
			}
		};
		for (String sim : sims) {
			// Each SIM has its own try block. An exception while building or sending one message
			// is logged and reported as a failure, and the loop continues with the next SIM.
			try {
				String msg = new ShortMessage(sim, ip, port, flag).getEncryptAsciiStr();
				ApplicationUtil.sendSmsMsg(getApplicationContext(), sim, msg, onSmsResult);
			} catch (Exception e) {
				Log.e("升级短信发送失败", sim, e);
				onSmsResult.onSmsResult(false, sim);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AppC.REQUEST_CAR && resultCode == RESULT_OK && data != null
				&& data.getStringExtra("carList") != null) {
			// The whole selection is replaced, not merged. The submit handler later collects SIM
			// codes from this list.
			carList = JSON.parseObject(data.getStringExtra("carList"), new TypeReference<List<SimpleCar>>() {
			});
			carTeamName.setText(StringUtils.join(getCarCodes(), ","));
		}
	}

	/**
	 * 已选车辆的车牌号
	 */
	private List<String> getCarCodes() {
		// A new list is built on every call from the current carList, so callers always get the
		// current selection.
		List<String> codes = new ArrayList<String>();
		for (SimpleCar car : carList) {
			codes.add(car.getId());
		}
		return codes;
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
