/*
 * Lets the user create or edit an insurance fee record for one vehicle. onCreate reads the intent
 * extras, binds the views and listeners and, on a fresh launch, fills in the vehicle code and
 * today's date. For "modify", onPostCreate fetches the stored entity and entityServer copies it
 * into the form. Focus changes on the fee fields recompute the total through sum(). Submit checks
 * the fields, builds a FeeInsure and posts it as JSON; saveServer reports the result, and the
 * shared loading dialog spans each request and its callback.
 */
package com.ralneza.gps.fee;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.FeeInsure;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.DateUtil;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.Server;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 统一的保险界面
 * 
 */
public class FeeModuleInsureEdit extends Activity {

	/**
	 * Comes from the intent. onPostCreate loads an entity only for exactly "modify", while submit
	 * attaches entityId for "modify" in any letter case.
	 */
	private String action = "";
	private String feeType = "";
	/**
	 * Created just before each server request and dismissed in that request's callback. Both
	 * callbacks assume it is already non-null.
	 */
	private ProgressDialog loading;
	private TextView carCodeView;
	private TextView feeDateView;
	/**
	 * Holds only the loaded entity. Submit builds a fresh local FeeInsure, so edits are never
	 * written back into this field.
	 */
	private FeeInsure fee;
	private String entityId;

	private EditText insuurCmpView;
	private EditText insureCodeView;
	private EditText startDateView;
	private EditText endDateView;
	private EditText syxFeeView;
	private EditText jqxFeeView;
	private TextView totalFeeView;

	private EditText remarkView;
	private Button submitBtn;

	/**
	 * Handles the entity fetch. Code "0" shows the server's description, code "9" opens the
	 * re-login dialog, and any other code fills the form if the response has an "entity" key.
	 */
	private Server entityServer = new Server() {

		@Override
		public void callback(String jsonStr) {
			loading.dismiss();
			Log.e("维修费", jsonStr);
			FileUtil.logMsg(" feeTraffic entity -- >" + jsonStr);
			RspEntity rsp = JSON.parseObject(jsonStr, RspEntity.class);
			if ("0".equals(rsp.getRspCode())) {
				ApplicationUtil.showTip(FeeModuleInsureEdit.this, rsp.getRspDesc());
			} else if ("9".equals(rsp.getRspCode())) {
				ApplicationUtil.showReloginDialog(FeeModuleInsureEdit.this);
			} else {
				// Even when the code is not an error, a missing entity only shows a tip and leaves
				// the form as onCreate set it.
				if (!rsp.containsKey("entity")) {
					ApplicationUtil.showTip(FeeModuleInsureEdit.this, "未查询到匹配的记录！");
				} else {
					fee = rsp.getEntity(FeeInsure.class);
					carCodeView.setText(fee.getVhcCode());
					feeDateView.setText(fee.getFeeDate());
					insuurCmpView.setText(fee.getInsuurCmp());
					insureCodeView.setText(fee.getInsureCode());
					startDateView.setText(fee.getStartDate());
					endDateView.setText(fee.getEndDate());
					syxFeeView.setText(fee.getSyxFee());
					jqxFeeView.setText(fee.getJqxFee());
					totalFeeView.setText(fee.getTotalFee());
					remarkView.setText(fee.getRemark());
				}

			}

		}
	};

	/**
	 * Shared by both fee fields and the remark field, so leaving any of them also refreshes the
	 * total.
	 */
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (hasFocus) {
				switch (view.getId()) {
				case R.id.syxFeeView:
					// Only the exact text "0" is cleared, so the user can type a value without
					// removing the zero first. "0.00" or " 0" stays as it is.
					if (syxFeeView.getText().toString().equals("0")) {
						syxFeeView.setText("");
					}
					break;
				case R.id.jqxFeeView:
					if (jqxFeeView.getText().toString().equals("0")) {
						jqxFeeView.setText("");
					}
					break;
				default:
					break;
				}
			}

			// Runs on both focus gain and focus loss, outside the switch. A value typed into a fee
			// field shows in the total as soon as focus moves.
			sum();
		}
	};

	private View.OnClickListener submitOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Recomputed here because the last-edited fee field may still have focus, and its new
			// value would not yet be in the total.
			sum();

			String carCode = carCodeView.getText().toString();
			String feeDate = feeDateView.getText().toString();

			// Checks stop at the first failure, in screen order, with one tip per blank field.
			// Nothing is sent until every check passes.
			if (StringUtils.isBlank(feeDate)) {
				ApplicationUtil.showTip(FeeModuleInsureEdit.this, "请选择查询终止日期！");
				return;
			}

			String insuurCmp = insuurCmpView.getText().toString();
			String insureCode = insureCodeView.getText().toString();
			String startDate = startDateView.getText().toString();
			String endDate = endDateView.getText().toString();

			String syxFee = syxFeeView.getText().toString();
			String jqxFee = jqxFeeView.getText().toString();
			String totalFee = totalFeeView.getText().toString();
			String remark = remarkView.getText().toString();

			if (StringUtils.isBlank(insuurCmp)) {
				ApplicationUtil.showTip(FeeModuleInsureEdit.this, "保单公司不能为空！");
				return;
			}
			if (StringUtils.isBlank(insureCode)) {
				ApplicationUtil.showTip(FeeModuleInsureEdit.this, "保单号不能为空！");
				return;
			}
			if (StringUtils.isBlank(startDate)) {
				ApplicationUtil.showTip(FeeModuleInsureEdit.this, "起始日期不能为空！");
				return;
			}
			if (StringUtils.isBlank(endDate)) {
				ApplicationUtil.showTip(FeeModuleInsureEdit.this, "终止日期不能为空！");
				return;
			}
			if (StringUtils.isBlank(syxFee)) {
				ApplicationUtil.showTip(FeeModuleInsureEdit.this, "商业保险费不能为空！");
				return;
			}

			if (StringUtils.isBlank(jqxFee)) {
				ApplicationUtil.showTip(FeeModuleInsureEdit.this, "交强险费不能为空！");
				return;
			}
			if (StringUtils.isBlank(totalFee)) {
				ApplicationUtil.showTip(FeeModuleInsureEdit.this, "合计不能为空！");
				return;
			}

			// Shown only after validation, so an early return never leaves a dialog open.
			loading = ApplicationUtil.showLoading(FeeModuleInsureEdit.this, "正在保存...");
			loading.show();

			FeeInsure fee = new FeeInsure();
			// Without the id, the server receives a record that has no id.
			if ("modify".equalsIgnoreCase(action) && StringUtils.isNotBlank(entityId)) {
				fee.setId(entityId);
			}
			fee.setVhcCode(carCode);
			fee.setFeeDate(feeDate);
			fee.setInsuurCmp(insuurCmp);
			fee.setInsureCode(insureCode);
			fee.setStartDate(startDate);
			fee.setEndDate(endDate);
			fee.setSyxFee(syxFee);
			fee.setJqxFee(jqxFee);
			fee.setTotalFee(totalFee);
			fee.setRemark(remark);

			FileUtil.logMsg(" save fee insure json " + JSON.toJSONString(fee));
			// feeType chooses the fee kind on the server side, and saveServer handles the reply.
			Server.feeSave(FeeModuleInsureEdit.this, feeType, JSON.toJSONString(fee), saveServer);
		}
	};
	/**
	 * Code "1" shows the saved tip, "9" opens the relogin dialog, and every other code shows the
	 * server's description; the screen stays open.
	 */
	private Server saveServer = new Server() {
		@Override
		public void callback(String jsonStr) {
			loading.dismiss();
			RspEntity rsp = JSON.parseObject(jsonStr, RspEntity.class);
			if ("1".equals(rsp.getRspCode())) {
				ApplicationUtil.showTip(FeeModuleInsureEdit.this, "保存成功");
			} else if ("9".equals(rsp.getRspCode())) {
				ApplicationUtil.showReloginDialog(FeeModuleInsureEdit.this);
			} else {
				ApplicationUtil.showTip(FeeModuleInsureEdit.this, rsp.getRspDesc());
			}
		}
	};

	/**
	 * The picker always opens on today's date, not on the field's current text. DatePicker months
	 * are zero-based like Calendar.MONTH, so no offset is needed: picking March 5 gives
	 * monthOfYear 2, which formats as "-03-05".
	 */
	private View.OnClickListener feeDateOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Calendar calendar = Calendar.getInstance();
			DatePickerDialog dp = new DatePickerDialog(FeeModuleInsureEdit.this, new DatePickerDialog.OnDateSetListener() {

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
			dp.show();
		}
	};

	/**
	 * Same picker flow as the fee date, but the result goes to the start-date field.
	 */
	private View.OnClickListener startDateOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Calendar calendar = Calendar.getInstance();
			DatePickerDialog dp = new DatePickerDialog(FeeModuleInsureEdit.this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					try {
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						startDateView.setText(DateUtil.parse(calendar.getTime(), "yyyy-MM-dd"));
					} catch (Exception e) {
						Log.e(e.getMessage(), e.getMessage());
					}
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dp.show();
		}
	};

	/**
	 * Same picker flow again, writing the end date.
	 */
	private View.OnClickListener endDateOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Calendar calendar = Calendar.getInstance();
			DatePickerDialog dp = new DatePickerDialog(FeeModuleInsureEdit.this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					try {
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						endDateView.setText(DateUtil.parse(calendar.getTime(), "yyyy-MM-dd"));
					} catch (Exception e) {
						Log.e(e.getMessage(), e.getMessage());
					}
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dp.show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee_module_insure_edit);
		// A missing extra comes back as null. Every comparison on action puts the literal first,
		// so a null action just acts as "not modify".
		feeType = this.getIntent().getStringExtra("feeType");
		action = this.getIntent().getStringExtra("action");
		entityId = this.getIntent().getStringExtra("entityId");

		carCodeView = (TextView) findViewById(R.id.carCodeView);
		feeDateView = (TextView) findViewById(R.id.feeDate);

		insuurCmpView = (EditText) findViewById(R.id.insuurCmpView);
		insureCodeView = (EditText) findViewById(R.id.insureCodeView);
		startDateView = (EditText) findViewById(R.id.startDateView);
		endDateView = (EditText) findViewById(R.id.endDateView);
		syxFeeView = (EditText) findViewById(R.id.syxFeeView);
		jqxFeeView = (EditText) findViewById(R.id.jqxFeeView);
		totalFeeView = (TextView) findViewById(R.id.totalFeeView);

		remarkView = (EditText) findViewById(R.id.remarkView);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(submitOnClickListener);

		feeDateView.setOnClickListener(feeDateOnClickListener);
		startDateView.setOnClickListener(startDateOnClickListener);
		endDateView.setOnClickListener(endDateOnClickListener);

		// Skipped when the activity is recreated from saved state, so the defaults do not
		// overwrite what was restored.
		if (savedInstanceState == null) {
			try {
				String vhcCode = this.getIntent().getStringExtra("vhcCode");
				carCodeView.setText(vhcCode);
				Date curr = new Date(System.currentTimeMillis());
				// Defaults the fee date to today in the same yyyy-MM-dd format the picker writes.
				feeDateView.setText(DateUtil.parse(curr, "yyyy-MM-dd"));
			} catch (Exception e) {
				Log.e("", e.getMessage());
			}
		}

		// The total field gets no listener of its own; it changes only through sum().
		jqxFeeView.setOnFocusChangeListener(focusChangeListener);
		syxFeeView.setOnFocusChangeListener(focusChangeListener);
		remarkView.setOnFocusChangeListener(focusChangeListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Turns on the up arrow, which onOptionsItemSelected handles as android.R.id.home.
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Closes the screen with no save and no confirmation; unsaved edits are lost.
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate has bound every view, so entityServer can write to them safely when
		// the reply arrives. A recreated screen keeps the edits its views restored.
		if ("modify".equals(action) && savedInstanceState == null) {
			loading = ApplicationUtil.showLoading(this, "加载中...");
			loading.show();
			Server.feeEntity(FeeModuleInsureEdit.this, feeType, entityId, entityServer);
		}

	}

	/**
	 * Adds the two fee fields, skipping any that is blank or that NumberUtils.isNumber rejects.
	 * Because a double is turned into a string, the total always carries a decimal part. For
	 * example, "100" and "abc" give "100.0", and two blank fields give "0.0".
	 */
	private void sum() {
		String syxFee = syxFeeView.getText().toString();
		String jqxFee = jqxFeeView.getText().toString();

		BigDecimal totalFees = BigDecimal.ZERO;

		// Each field is checked on its own, so one bad entry never blocks the other from being
		// counted.
		if (StringUtils.isNotBlank(jqxFee) && NumberUtils.isNumber(jqxFee)) {
			totalFees = totalFees.add(new BigDecimal(jqxFee));
		}
		if (StringUtils.isNotBlank(syxFee) && NumberUtils.isNumber(syxFee)) {
			totalFees = totalFees.add(new BigDecimal(syxFee));
		}

		totalFeeView.setText(totalFees.doubleValue() + "");

	}
}
