/*
 * Lets the user add or edit a FeeYearVrf record that holds only a vehicle code, a date, a typed
 * total and a remark, and save it to the server. The flow matches the traffic fee screen: onCreate
 * binds the views and fills in defaults, and onPostCreate loads the record in modify mode through
 * entityServer. Submit checks the date and total, sends the record as JSON, and saveServer reports
 * the result. No total is computed here; the activity itself acts as the focus listener, which
 * only clears a "0" in the total field.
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
import com.ralneza.gps.bean.FeeYearVrf;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.DateUtil;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.Server;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description: 添加/编辑年审费
 */
public class FeeModuleYearVrfEdit extends Activity implements View.OnFocusChangeListener {
    /**
     * Filled from the intent extras in onCreate. action "modify" triggers the load in onPostCreate
     * and lets submit send entityId. feeType is passed through to both server calls.
     */
    private String action = "";
    private String feeType = "";

    private TextView carCodeView;
    private TextView feeDateView;

    private EditText totalFeeView;
    private EditText remarkView;

    private Button submitBtn;
    private ProgressDialog loading;

    /**
     * Set when a record loads. Submit builds a new FeeYearVrf from the fields instead of reusing
     * this object.
     */
    private FeeYearVrf fee;
    /**
     * Sent as the record id only in modify mode and only when not blank, so an add carries no id.
     */
    private String entityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_module_year_vrf_edit);
        feeType = getIntent().getStringExtra("feeType");
        action = getIntent().getStringExtra("action");
        entityId = getIntent().getStringExtra("entityId");

        carCodeView = (TextView) findViewById(R.id.carCodeView);
        feeDateView = (TextView) findViewById(R.id.feeDate);

        totalFeeView = (EditText) findViewById(R.id.totalFeeView);
        // Only the total field is registered with this activity's onFocusChange.
        totalFeeView.setOnFocusChangeListener(this);
        remarkView = (EditText) findViewById(R.id.remarkView);

        //提交按钮初始化
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(submitOnClickListener);
        feeDateView.setOnClickListener(feeDateOnClickListener);

        // Defaults are applied only on a fresh start: the vehicle code from the intent and today's
        // date as yyyy-MM-dd.
        if (savedInstanceState == null) {
            try {//带过来的车辆编号
                String carCode = getIntent().getStringExtra("vhcCode");
                carCodeView.setText(carCode);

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
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the views are bound. loading is set before the request because the callback
        // dismisses it. A recreated screen keeps the edits its views restored.
        if (action.equals("modify") && savedInstanceState == null) {
            loading = ApplicationUtil.showLoading(this, "加载中...");
            loading.show();
            Server.feeEntity(this, feeType, entityId, entityServer);
        }
    }

    private Server entityServer = new Server() {
        @Override
        public void callback(String result) {
            loading.dismiss();
            FileUtil.logMsg(" fee year vrf entity -- >" + result);

            RspEntity rsp = JSON.parseObject(result, RspEntity.class);
            if ("0".equals(rsp.getRspCode()))
                ApplicationUtil.showTip(FeeModuleYearVrfEdit.this, rsp.getRspDesc());
            else if ("9".equals(rsp.getRspCode()))
                ApplicationUtil.showReloginDialog(FeeModuleYearVrfEdit.this);
            else if (!rsp.containsKey("entity")) {
                ApplicationUtil.showTip(FeeModuleYearVrfEdit.this, "未查询到匹配的记录！");
            } else {
                fee = rsp.getEntity(FeeYearVrf.class);

                carCodeView.setText(fee.getVhcCode());
                feeDateView.setText(fee.getFeeDate());
                totalFeeView.setText(fee.getTotalFee());
                remarkView.setText(fee.getRemark());
            }
        }
    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.totalFeeView:
                if (totalFeeView.getText().toString().equals("0"))
                    totalFeeView.setText("");
                break;
            default:
                break;
        }
    }

    private View.OnClickListener submitOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The total is taken exactly as typed, with no summing or number check. Only the date
            // and total must be non-blank; an empty remark is sent as is.
            final String carCode = carCodeView.getText().toString();
            final String feeDate = feeDateView.getText().toString();
            if (StringUtils.isBlank(feeDate)) {
                ApplicationUtil.showTip(FeeModuleYearVrfEdit.this, "请选择查询终止日期！");
                return;
            }
            final String totalFee = totalFeeView.getText().toString();
            final String remark = remarkView.getText().toString();
            if (StringUtils.isBlank(totalFee)) {
                ApplicationUtil.showTip(FeeModuleYearVrfEdit.this, "合计不能为空！");
                return;
            }

            // Once both checks pass, a request is always sent, and saveServer dismisses this
            // dialog.
            loading = ApplicationUtil.showLoading(FeeModuleYearVrfEdit.this, "正在保存...");
            loading.show();
            FeeYearVrf feeYearVrf = new FeeYearVrf();
            if ("modify".equalsIgnoreCase(action) &&
                    StringUtils.isNotBlank(entityId)) {
                feeYearVrf.setId(entityId);
            }
            feeYearVrf.setVhcCode(carCode);
            feeYearVrf.setFeeDate(feeDate);
            feeYearVrf.setTotalFee(totalFee);
            feeYearVrf.setRemark(remark);
            FileUtil.logMsg(" save fee year vrf json " + JSON.toJSONString(feeYearVrf));
            Server.feeSave(FeeModuleYearVrfEdit.this, feeType,
                    JSON.toJSONString(feeYearVrf), saveServer);

        }
    };

    private Server saveServer = new Server() {
        @Override
        public void callback(String result) {
            // Only rspCode "1" shows the saved tip, "9" opens the relogin dialog, and any other
            // code shows the server's rspDesc; the screen stays open.
            loading.dismiss();

            RspEntity rsp = JSON.parseObject(result, RspEntity.class);
            if ("1".equals(rsp.getRspCode()))
                ApplicationUtil.showTip(FeeModuleYearVrfEdit.this, "保存成功");
            else if ("9".equals(rsp.getRspCode()))
                ApplicationUtil.showReloginDialog(FeeModuleYearVrfEdit.this);
            else
                ApplicationUtil.showTip(FeeModuleYearVrfEdit.this, rsp.getRspDesc());
        }
    };

    private View.OnClickListener feeDateOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The picker opens on today's date. The captured Calendar takes the chosen year,
            // zero-based month and day, and the date field is rewritten as yyyy-MM-dd.
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(FeeModuleYearVrfEdit.this,
                    new DatePickerDialog.OnDateSetListener(){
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
                    }, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    };
}
