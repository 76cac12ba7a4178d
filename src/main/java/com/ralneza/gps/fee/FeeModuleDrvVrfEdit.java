/*
 * Edits a single driver-verification fee record. The same screen serves both adding and modifying,
 * depending on the action extra. When the action is "modify", onPostCreate fetches the record by
 * entityId through Server.feeEntity, and entityServer copies its fields into the form. The submit
 * listener checks the required fields, builds a FeeDriverVrf from the form and sends it as JSON
 * through Server.feeSave; saveServer then reports the outcome. Both date fields use pickers that
 * write yyyy-MM-dd text.
 */
package com.ralneza.gps.fee;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.FeeDriverVrf;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.DateUtil;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.Server;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class FeeModuleDrvVrfEdit extends Activity implements OnFocusChangeListener {
	private EditText driverNameView;
	private TextView driverLicenseView;
	private EditText idCardView;
	private EditText driverTypeView;
	private TextView licenseDateView;
	private EditText auditUnitView;
	private TextView feeDateView;
	private EditText totalFeeView;
	private EditText remarkView;
	private Button submitBtn;

	/**
	 * These defaults are overwritten in onCreate by the intent extras.
	 */
	private String action = "";
	private String feeType = "";
	private String entityId;

	private ProgressDialog loading; // 进度条

	/**
	 * Holds the record loaded in modify mode. The submit listener builds its own new instance and
	 * does not read this field.
	 */
	private FeeDriverVrf fee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee_module_drv_vrf_edit);

		feeType = getIntent().getStringExtra("feeType");
		action = getIntent().getStringExtra("action");
		entityId = getIntent().getStringExtra("entityId");

		driverNameView = (EditText) findViewById(R.id.driverNameView);
		driverLicenseView = (EditText) findViewById(R.id.driverLicenseView);
		idCardView = (EditText) findViewById(R.id.idCardView);
		driverTypeView = (EditText) findViewById(R.id.driverTypeView);
		licenseDateView = (TextView) findViewById(R.id.licenseDateView);
		auditUnitView = (EditText) findViewById(R.id.auditUnitView);
		feeDateView = (TextView) findViewById(R.id.feeDateView);
		totalFeeView = (EditText) findViewById(R.id.totalFeeView);
		totalFeeView.setOnFocusChangeListener(this);
		remarkView = (EditText) findViewById(R.id.remarkView);
		submitBtn = (Button) findViewById(R.id.submitBtn);

		submitBtn.setOnClickListener(submitOnClickListener);
		feeDateView.setOnClickListener(feeDateOnClickListener);
		licenseDateView.setOnClickListener(licenseDateOnClickListener);

		// The fee date defaults to today only on first creation, so restored state is not
		// overwritten. In modify mode the loaded record replaces it later.
		if (savedInstanceState == null) {
			try {
				Date now = new Date(System.currentTimeMillis());
				feeDateView.setText(DateUtil.parse(now, "yyyy-MM-dd"));
			} catch (Exception e) {
				Log.e("", e.getMessage());
			}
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

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// The load starts here, after onCreate has bound every view, so the callback can fill them
		// all. Add mode skips the request and keeps the empty form, and a recreated screen keeps
		// the edits its views restored.
		if (action.equals("modify") && savedInstanceState == null) {
			loading = ApplicationUtil.showLoading(this, "加载中...");
			loading.show();

			Server.feeEntity(FeeModuleDrvVrfEdit.this, feeType, entityId, entityServer);
		}
	}

	private Server entityServer = new Server() {
		@Override
		public void callback(String json) {
			loading.dismiss();
			Log.e("维修费", json);

			FileUtil.logMsg(" fee  drv vrf entity -- >" + json);
			RspEntity entity = JSON.parseObject(json, RspEntity.class);
			// Uses the same response codes as the list screen: "0" shows the server's message, "9"
			// prompts a new login, and anything else is read as containing the record.
			if ("0".equals(entity.getRspCode())) {
				ApplicationUtil.showTip(FeeModuleDrvVrfEdit.this, entity.getRspDesc());
			} else if ("9".equals(entity.getRspCode())) {
				ApplicationUtil.showReloginDialog(FeeModuleDrvVrfEdit.this);
			} else {
				// Each view is set from the matching bean field, including the fee date, which
				// replaces the today default.
				if (entity.containsKey("entity")) {
					fee = entity.getEntity(FeeDriverVrf.class);

					driverNameView.setText(fee.getDriverName());
					driverLicenseView.setText(fee.getDriverLicense());
					idCardView.setText(fee.getIdCard());
					driverTypeView.setText(fee.getDriverType());
					licenseDateView.setText(fee.getLicenseDate());
					auditUnitView.setText(fee.getAuditUnit());
					feeDateView.setText(fee.getFeeDate());
					remarkView.setText(fee.getRemark());
					totalFeeView.setText(fee.getTotalFee());
				} else {
					ApplicationUtil.showTip(FeeModuleDrvVrfEdit.this, "未查询到匹配的记录！");
				}
			}
		}
	};

	private OnClickListener submitOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String driverName = driverNameView.getText().toString();
			String driverLicense = driverLicenseView.getText().toString();
			String idCard = idCardView.getText().toString();
			String driverType = driverTypeView.getText().toString();
			String licenseDate = licenseDateView.getText().toString();
			String auditUnit = auditUnitView.getText().toString();
			String feeDate = feeDateView.getText().toString();
			String totalFee = totalFeeView.getText().toString();
			String remark = remarkView.getText().toString();

			// Checks run in order, and the first failure shows a tip and returns before the
			// loading dialog is shown.
			if (StringUtils.isBlank(driverName)) {
				ApplicationUtil.showTip(FeeModuleDrvVrfEdit.this, "驾驶员姓名不能为空！");
				return;
			}

			if (StringUtils.isBlank(feeDate)) {
				ApplicationUtil.showTip(FeeModuleDrvVrfEdit.this, "缴费日期不能为空！");
				return;
			}

			if (StringUtils.isBlank(totalFee) || !NumberUtils.isDigits(totalFee)) {
				ApplicationUtil.showTip(FeeModuleDrvVrfEdit.this, "缴费金额不能为空！,并且必须为数字.");
				return;
			}

			loading = ApplicationUtil.showLoading(FeeModuleDrvVrfEdit.this, "正在保存...");
			loading.show();

			FeeDriverVrf fee = new FeeDriverVrf();

			// The id is set only when modifying with a non-blank entityId. An add sends no id.
			if ("modify".equalsIgnoreCase(action)) {
				if (StringUtils.isNotBlank(entityId)) {
					fee.setId(entityId);
				}
			}

			fee.setDriverName(driverName);
			fee.setDriverLicense(driverLicense);
			fee.setIdCard(idCard);
			fee.setDriverType(driverType);
			fee.setLicenseDate(licenseDate);
			fee.setAuditUnit(auditUnit);
			fee.setFeeDate(feeDate);
			fee.setTotalFee(totalFee);
			fee.setRemark(remark);

			// The object is serialised once for the log and again for the request, and both
			// produce the same JSON text.
			FileUtil.logMsg(" save fee drv vrf json " + JSON.toJSONString(fee));
			Server.feeSave(FeeModuleDrvVrfEdit.this, feeType, JSON.toJSONString(fee), saveServer);
		}
	};

	private Server saveServer = new Server() {
		@Override
		public void callback(String json) {
			loading.dismiss();

			RspEntity entity = JSON.parseObject(json, RspEntity.class);
			// Code "1" shows the fixed saved message, "9" prompts a new login, and any other code
			// shows the server's description. The screen stays open either way.
			if ("1".equals(entity.getRspCode())) {
				ApplicationUtil.showTip(FeeModuleDrvVrfEdit.this, "保存成功");
			} else if ("9".equals(entity.getRspCode())) {
				ApplicationUtil.showReloginDialog(FeeModuleDrvVrfEdit.this);
			} else {
				ApplicationUtil.showTip(FeeModuleDrvVrfEdit.this, entity.getRspDesc());
			}
		}
	};

	private OnClickListener feeDateOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Starts the picker on today, then formats the picked day as yyyy-MM-dd into the fee
			// date.
			Calendar calendar = Calendar.getInstance();

			DatePickerDialog datePickerDialog = new DatePickerDialog(FeeModuleDrvVrfEdit.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							try {
								calendar.set(Calendar.YEAR, year);
								calendar.set(Calendar.MONTH, monthOfYear);
								calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

								feeDateView.setText(DateUtil.parse(calendar.getTime(), "yyyy-MM-dd"));
							} catch (Exception e) {
								Log.e(e.getMessage(), e.getMessage());
							}
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

			datePickerDialog.show();
		}
	};

	private OnClickListener licenseDateOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same flow as the fee-date picker, but it writes into the license date field.
			Calendar calendar = Calendar.getInstance();

			DatePickerDialog datePickerDialog = new DatePickerDialog(FeeModuleDrvVrfEdit.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							try {
								calendar.set(Calendar.YEAR, year);
								calendar.set(Calendar.MONTH, monthOfYear);
								calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

								licenseDateView.setText(DateUtil.parse(calendar.getTime(), "yyyy-MM-dd"));
							} catch (Exception e) {
								Log.e(e.getMessage(), e.getMessage());
							}
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.show();
		}
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.totalFeeView:
			if (totalFeeView.getText().toString().equals("0")) {
				totalFeeView.setText("");
			}
			break;
		}
	}
}
