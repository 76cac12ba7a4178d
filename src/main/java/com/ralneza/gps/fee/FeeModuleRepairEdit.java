/*
 * Screen for adding or editing one vehicle repair cost record, with five fee inputs, a date set
 * through a picker, and a computed total. Intent extras choose the mode. When action is "modify",
 * the stored record is fetched after creation and fills the form, and the intent's entityId goes
 * back on save. Every focus change and every submit recomputes the total. Submit
 * then checks for blank fields and sends the record as JSON under type "FEE_REPAIR", and both
 * server callbacks dismiss the shared loading dialog.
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
import com.ralneza.gps.bean.FeeRepair;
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

public class FeeModuleRepairEdit extends Activity {

	private TextView carCodeView,feeDateView,totalFeeView;// 车牌号/费用日期/合计
	private EditText partFeeView,workFeeView,managerFeeView,outFeeView,otherFeeView;// 配件费/工时费/管理费/外加工费/其它费
	
	/**
	 * Set only by the entity callback. It stays null in add mode or after a failed load; the saved
	 * record takes its id from entityId.
	 */
	private FeeRepair fee;// 缓存费用对象,修改保存时使用
	/**
	 * action starts as "" but onCreate overwrites it with the extra, which may be null; the
	 * "modify".equals checks tolerate null.
	 */
	private String  action = "",entityId,feeType;
	private Button submitBtn;// 提交按钮
	/**
	 * Shared by the load and the save; each callback dismisses whichever dialog was assigned last.
	 */
	private ProgressDialog loading;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee_module_repair_edit);
		
		feeType = getIntent().getStringExtra("feeType");// 费用类型
		action = getIntent().getStringExtra("action");// 操作类型
		entityId = getIntent().getStringExtra("entityId");// 记录编号
		
		carCodeView = (TextView) findViewById(R.id.carCodeView);// 车代码
		feeDateView = (TextView) findViewById(R.id.feeDate);// 日期
		partFeeView = (EditText) findViewById(R.id.partFeeView);// 配件费
		workFeeView = (EditText) findViewById(R.id.workFeeView);// 工时费
		managerFeeView = (EditText) findViewById(R.id.managerFeeView);// 管理费
		outFeeView = (EditText) findViewById(R.id.outFeeView);// 外加工费
		otherFeeView = (EditText) findViewById(R.id.otherFeeView);// 其它费
		totalFeeView = (TextView) findViewById(R.id.totalFeeView);// 合计
		submitBtn = (Button) findViewById(R.id.submitBtn);// 提交按钮
		submitBtn.setOnClickListener(submitOnClickListener);// 提交保存
		feeDateView.setOnClickListener(feeDateOnClickListener);// 日期
		
		// Vehicle code and today's date are only filled on a fresh start; on recreation these
		// defaults are not applied again.
		if(savedInstanceState == null){
			try {
				// 参数初始日期
				String vhcCode = getIntent().getStringExtra("vhcCode");
				carCodeView.setText(vhcCode);
				Date date = new Date(System.currentTimeMillis());
				feeDateView.setText(DateUtil.parse(date, "yyyy-MM-dd"));
			} catch (Exception e) {
				Log.e("", e.getMessage());
			}
		}
		// The submit button also gets the listener, so moving focus onto it recomputes the total.
		partFeeView.setOnFocusChangeListener(focusChangeListener);
		workFeeView.setOnFocusChangeListener(focusChangeListener);
		managerFeeView.setOnFocusChangeListener(focusChangeListener);
		outFeeView.setOnFocusChangeListener(focusChangeListener);
		otherFeeView.setOnFocusChangeListener(focusChangeListener);
		submitBtn.setOnFocusChangeListener(focusChangeListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getActionBar().setDisplayHomeAsUpEnabled(true);
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch( item.getItemId()) {
		case android.R.id.home:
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
		// Runs after onCreate has bound every view, so the entity callback can write into them. A
		// recreated screen keeps the edits its views restored.
		if("modify".equals(action) && savedInstanceState == null){// 修改
			loading = ApplicationUtil.showLoading(this, "加载中...");
			loading.show();
			Server.feeEntity(this, feeType, entityId, entityServer);
		}
	}
	
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// hasFocus is ignored, so a lone "0" is cleared both when a field gains focus and when
			// it loses it, letting the user type without deleting the zero first.
			switch (v.getId()) {
			case R.id.partFeeView:
				if(partFeeView.getText().toString().equals("0")){
					partFeeView.setText("");
				}
				break;

			case R.id.workFeeView:
				if(workFeeView.getText().toString().equals("0")){
					workFeeView.setText("");
				}
				break;

			case R.id.managerFeeView:
				if(managerFeeView.getText().toString().equals("0")){
					managerFeeView.setText("");
				}
				break;

			case R.id.outFeeView:
				if(outFeeView.getText().toString().equals("0")){
					outFeeView.setText("");
				}
				break;

			case R.id.otherFeeView:
				if(otherFeeView.getText().toString().equals("0")){
					otherFeeView.setText("");
				}
				break;

			default:
				break;
			}
			// Runs for every view, including the button, after any clearing, so a cleared field
			// counts as 0 in the total.
			sum();
		}
	};

	private View.OnClickListener submitOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Recomputes first so the total matches the inputs even if the last edited field never
			// lost focus.
			sum();// 合计
			
			String carCode = carCodeView.getText().toString();
			String feeDtae = feeDateView.getText().toString();
			
			if (StringUtils.isBlank(feeDtae)) {
				ApplicationUtil.showTip(FeeModuleRepairEdit.this, "请选择查询终止日期！");
				return;
			}
			
			String partfee = partFeeView.getText().toString();
			String workfee = workFeeView.getText().toString();
			String managerfee = managerFeeView.getText().toString();
			String outfee = outFeeView.getText().toString();
			String otherfee = otherFeeView.getText().toString();
			String totalfee = totalFeeView.getText().toString();
			
			// Only blankness is checked. Text that is not a number passes and is sent as typed,
			// while sum counts it as 0.
			if (StringUtils.isBlank(partfee)) {
				ApplicationUtil.showTip(FeeModuleRepairEdit.this, "配件费用不能为空！");
				return;
			}
			if (StringUtils.isBlank(workfee)) {
				ApplicationUtil.showTip(FeeModuleRepairEdit.this, "工时费不能为空！");
				return;
			}
			if (StringUtils.isBlank(managerfee)) {
				ApplicationUtil.showTip(FeeModuleRepairEdit.this, "管理费用不能为空！");
				return;
			}
			if (StringUtils.isBlank(outfee)) {
				ApplicationUtil.showTip(FeeModuleRepairEdit.this, "外加工费不能为空！");
				return;
			}
			if (StringUtils.isBlank(otherfee)) {
				ApplicationUtil.showTip(FeeModuleRepairEdit.this, "其它费用不能为空！");
				return;
			}
			if (StringUtils.isBlank(totalfee)) {
				ApplicationUtil.showTip(FeeModuleRepairEdit.this, "合计不能为空！");
				return;
			}
	
		
		
			loading = ApplicationUtil.showLoading(FeeModuleRepairEdit.this, "正在保存...");
			loading.show();
			
			FeeRepair feeRepair = new FeeRepair();
			// The id is carried only in modify mode, taken from the intent's entityId so a recreated
			// screen that loaded nothing again still updates the same record; otherwise the record
			// goes out without one.
			if("modify".equalsIgnoreCase(action) && StringUtils.isNotBlank(entityId)){// 修改
				feeRepair.setId(entityId);// 带上编号
			}
			feeRepair.setVhcCode(carCode);// 车辆代码
			feeRepair.setFeeDate(feeDtae);
			feeRepair.setManageFee(managerfee);
			feeRepair.setManHourFee(workfee);
			feeRepair.setOthreFee(otherfee);
			feeRepair.setPartsFee(partfee);
			feeRepair.setProcFee(outfee);
			feeRepair.setTotalFee(totalfee);
			
			
			
			
			FileUtil.logMsg(" fee json " + JSON.toJSONString(feeRepair));
			
			// The reply is handled by saveServer, which closes the "正在保存..." dialog.
			Server.feeSave(FeeModuleRepairEdit.this, "FEE_REPAIR", JSON.toJSONString(feeRepair), saveServer);
		}
	};
	
	private Server saveServer = new Server() {
		@Override
		public void callback(String data) {
			loading.dismiss();
			RspEntity rsp = JSON.parseObject(data, RspEntity.class);
			// Only rspCode "1" shows "保存成功"; "9" opens the re-login dialog and any other code,
			// including a missing one, shows the server's text. The screen stays open.
			if("9".equals(rsp.getRspCode())){
				ApplicationUtil.showReloginDialog(FeeModuleRepairEdit.this);
				return;
			}
			if(!"1".equals(rsp.getRspCode())){
				// 错误信息提示
				ApplicationUtil.showTip(FeeModuleRepairEdit.this, rsp.getRspDesc());
				return; 
			}
			ApplicationUtil.showTip(FeeModuleRepairEdit.this, "保存成功");
		}
	};
	
	private Server entityServer = new Server() {
		@Override
		public void callback(String data) {
			loading.dismiss();
			Log.e("维修费",data);
			FileUtil.logMsg(" feeRepair entity -- >" + data);
			RspEntity rsp = JSON.parseObject(data, RspEntity.class);
			// "0" shows the server's error text, "9" opens the re-login dialog, and any other code
			// needs an "entity" key before the form is filled.
			if("0".equals(rsp.getRspCode())){
				// 错误信息提示
				ApplicationUtil.showTip(FeeModuleRepairEdit.this, rsp.getRspDesc());
			} else if("9".equals(rsp.getRspCode())){
				ApplicationUtil.showReloginDialog(FeeModuleRepairEdit.this);
			} else {
				if(!rsp.containsKey("entity")){
					ApplicationUtil.showTip(FeeModuleRepairEdit.this, "未查询到匹配的记录！");
					return;
				}
				// Kept so a later submit can send this record's id back.
				fee = rsp.getEntity(FeeRepair.class);
				carCodeView.setText(fee.getVhcCode());
				feeDateView.setText(fee.getFeeDate());
				
				// These setText calls do not pass through the focus listener, so a loaded "0"
				// stays until the field's focus changes.
				partFeeView.setText(fee.getPartsFee() );
				
				workFeeView.setText(fee.getManHourFee() );
				managerFeeView.setText(fee.getManageFee() );
				outFeeView.setText(fee.getProcFee() );
				otherFeeView.setText(fee.getOthreFee() );
				totalFeeView.setText(fee.getTotalFee());
			}
		}
	};
	
	/**
	 * Adds, as decimals, every non-blank field that NumberUtils accepts as a number; blank or
	 * non-numeric fields count as 0. For
	 * example, "12.5", "", "abc", "3" and "0" give 15.5, shown as "15.5"; "0.1" and "0.2" give
	 * "0.3"; all blank gives "0.0".
	 */
	private void sum(){
		String partfeeStr = partFeeView.getText().toString();
		String workfeeStr = workFeeView.getText().toString();
		String managerfeeStr = managerFeeView.getText().toString();
		String outfeeStr = outFeeView.getText().toString();
		String otherfeeStr = otherFeeView.getText().toString();
		
		BigDecimal total = BigDecimal.ZERO;
		
		if(StringUtils.isNotBlank(partfeeStr) && NumberUtils.isNumber(partfeeStr)){
			total = total.add(new BigDecimal(partfeeStr));
		}
		
		if(StringUtils.isNotBlank(workfeeStr) && NumberUtils.isNumber(workfeeStr)){
			total = total.add(new BigDecimal(workfeeStr));
		}
		
		if(StringUtils.isNotBlank(managerfeeStr) && NumberUtils.isNumber(managerfeeStr)){
			total = total.add(new BigDecimal(managerfeeStr));
		}
		if(StringUtils.isNotBlank(outfeeStr) && NumberUtils.isNumber(outfeeStr)){
			total = total.add(new BigDecimal(outfeeStr));
		}
		
		if(StringUtils.isNotBlank(otherfeeStr) && NumberUtils.isNumber(otherfeeStr)){
			total = total.add(new BigDecimal(otherfeeStr));
		}
		
		// Double-to-string concatenation always writes a number, so the total view is never blank
		// after this call.
		totalFeeView.setText(total.doubleValue() + "");
	}
	
	
	/**
	 * The picker opens on today's date, not on the date currently shown, and the chosen day
	 * replaces the text as yyyy-MM-dd.
	 */
	private View.OnClickListener feeDateOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 选择费用日期
			final Calendar calendar = Calendar.getInstance();
			DatePickerDialog dialog = new DatePickerDialog(FeeModuleRepairEdit.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							try {
								// monthOfYear is zero-based like Calendar.MONTH, so it passes
								// straight through. The time of day stays at when the dialog
								// opened, and the format drops it.
								calendar.set(Calendar.YEAR, year);
								calendar.set(Calendar.MONTH, monthOfYear);
								calendar.set(Calendar.DATE, dayOfMonth);
								feeDateView.setText(DateUtil.parse(calendar.getTime(),"yyyy-MM-dd"));
							} catch (Exception e) {
								Log.e(e.getMessage(), e.getMessage());
							}
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		}
	};

	
}
