/*
 * Lets the user add or edit a traffic fee record for one vehicle and save it to the server.
 * onCreate reads the intent extras and binds the views. On a fresh start it also fills in the
 * vehicle code and today's date. When action is "modify", onPostCreate fetches the stored record
 * through Server.feeEntity, and entityServer copies it into the form. Focus changes on the fee
 * fields and every submit recompute the total through sum(). Submit checks the fields, builds a
 * FeeTraffic, sends it as JSON through Server.feeSave, and saveServer reports the result. Both
 * requests share the loading dialog, and each callback dismisses it.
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
import com.ralneza.gps.bean.FeeTraffic;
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
 * @Description: 添加/编辑交通费
 */
public class FeeModuleTrafficEdit extends Activity {
    /**
     * Filled from the intent extras in onCreate. action decides whether onPostCreate loads an
     * existing record and whether submit sends entityId. feeType is passed unchanged to both
     * server calls.
     */
    private String action = "";
    private String feeType = "";

    private TextView carCodeView;
    private TextView feeDateView;
    private EditText highRoadFeeView;
    private EditText bridgeFeeView;
    private EditText stopCarFeeView;
    private EditText washCarFeeView;
    private EditText otherFeeView;
    private EditText remarkView;
    private TextView totalFeeView;

    private Button submitBtn;
    private ProgressDialog loading;

    /**
     * Set by entityServer from the loaded record. Submit builds a new FeeTraffic from the form
     * fields rather than reusing this object.
     */
    private FeeTraffic fee;
    /**
     * Id of the record being edited. It is copied into the saved object only when action is modify
     * and the id is not blank, so an add sends no id.
     */
    private String entityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_module_traffic_edit);
        feeType = getIntent().getStringExtra("feeType");
        action = getIntent().getStringExtra("action");
        entityId = getIntent().getStringExtra("entityId");

        carCodeView = (TextView) findViewById(R.id.carCodeView);
        feeDateView = (TextView) findViewById(R.id.feeDate);

        highRoadFeeView = (EditText) findViewById(R.id.highRoadFeeView);
        bridgeFeeView = (EditText) findViewById(R.id.bridgeFeeView);
        stopCarFeeView = (EditText) findViewById(R.id.stopCarFeeView);
        washCarFeeView = (EditText) findViewById(R.id.washCarFeeView);
        otherFeeView = (EditText) findViewById(R.id.otherFeeView);
        totalFeeView = (TextView) findViewById(R.id.totalFeeView);
        remarkView = (EditText) findViewById(R.id.remarkView);

        //提交按钮初始化
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(submitOnClickListener);
        feeDateView.setOnClickListener(feeDateOnClickListener);

        // Vehicle code and today's date are filled in only on a fresh start, not when the activity
        // is recreated from saved state.
        if (savedInstanceState == null) {
            try {//带过来的车辆编号
                String carCode = getIntent().getStringExtra("vhcCode");
                carCodeView.setText(carCode);

                // Formatted with the pattern yyyy-MM-dd, the same pattern the date picker writes.
                // Submit sends this text as feeDate.
                Date now = new Date(System.currentTimeMillis());
                feeDateView.setText(DateUtil.parse(now, "yyyy-MM-dd"));
            } catch (Exception e) {
                Log.e("", e.getMessage());
            }
        }
        // The remark field shares the listener only so that focus changes on it also refresh the
        // total; its id falls through to the default case.
        highRoadFeeView.setOnFocusChangeListener(focusChangeListener);
        bridgeFeeView.setOnFocusChangeListener(focusChangeListener);
        stopCarFeeView.setOnFocusChangeListener(focusChangeListener);
        washCarFeeView.setOnFocusChangeListener(focusChangeListener);
        otherFeeView.setOnFocusChangeListener(focusChangeListener);
        remarkView.setOnFocusChangeListener(focusChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the action bar's up arrow, which onOptionsItemSelected handles as
        // android.R.id.home by closing this screen.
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
        // This runs after onCreate, so the views are already bound when entityServer writes into
        // them. loading is assigned before the request so the callback can dismiss it. A recreated
        // screen keeps the edits its views restored.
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
            Log.e("维修费", result);
            FileUtil.logMsg(" feeTraffic entity -- >" + result);

            RspEntity rsp = JSON.parseObject(result, RspEntity.class);
            if ("0".equals(rsp.getRspCode()))
                ApplicationUtil.showTip(FeeModuleTrafficEdit.this, rsp.getRspDesc());
            else if ("9".equals(rsp.getRspCode()))
                ApplicationUtil.showReloginDialog(FeeModuleTrafficEdit.this);
            else if (!rsp.containsKey("entity")) {
                ApplicationUtil.showTip(FeeModuleTrafficEdit.this, "未查询到匹配的记录！");
            } else {
                fee = rsp.getEntity(FeeTraffic.class);

                carCodeView.setText(fee.getVhcCode());
                feeDateView.setText(fee.getFeeDate());
                highRoadFeeView.setText(fee.getHighRoadFee());
                bridgeFeeView.setText(fee.getBridgeFee());
                stopCarFeeView.setText(fee.getStopCarFee());
                washCarFeeView.setText(fee.getWashCarFee());
                otherFeeView.setText(fee.getOtherFee());
                remarkView.setText(fee.getRemark());
                totalFeeView.setText(fee.getTotalFee());
            }
        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.otherFeeView:
                    if (otherFeeView.getText().toString().equals("0"))
                        otherFeeView.setText("");
                    break;
                case R.id.highRoadFeeView:
                    if (highRoadFeeView.getText().toString().equals("0"))
                        highRoadFeeView.setText("");
                    break;
                case R.id.bridgeFeeView:
                    if (bridgeFeeView.getText().toString().equals("0"))
                        bridgeFeeView.setText("");
                    break;
                case R.id.stopCarFeeView:
                    if (stopCarFeeView.getText().toString().equals("0"))
                        stopCarFeeView.setText("");
                    break;
                case R.id.washCarFeeView:
                    if (washCarFeeView.getText().toString().equals("0"))
                        washCarFeeView.setText("");
                    break;
                default:
                    break;
            }
            sum();
        }
    };

    private View.OnClickListener submitOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The total is recomputed first, so the saved total matches the five fee fields even
            // if the last edit caused no focus change.
            sum();

            final String carCode = carCodeView.getText().toString();
            final String feeDate = feeDateView.getText().toString();
            // Checking stops at the first blank field. Its tip is shown and the method returns
            // before the loading dialog appears, so no request is sent.
            if (StringUtils.isBlank(feeDate)) {
                ApplicationUtil.showTip(FeeModuleTrafficEdit.this, "请选择查询终止日期！");
                return;
            }
            final String highRoadFee = highRoadFeeView.getText().toString();
            final String bridgeFee = bridgeFeeView.getText().toString();
            final String stopCarFee = stopCarFeeView.getText().toString();
            final String washCarFee = washCarFeeView.getText().toString();
            final String otherFee = otherFeeView.getText().toString();
            final String totalFee = totalFeeView.getText().toString();
            final String remark = remarkView.getText().toString();
            if (StringUtils.isBlank(highRoadFee)) {
                ApplicationUtil.showTip(FeeModuleTrafficEdit.this, "配件费用不能为空！");
                return;
            }
            if (StringUtils.isBlank(bridgeFee)) {
                ApplicationUtil.showTip(FeeModuleTrafficEdit.this, "工时费不能为空！");
                return;
            }
            if (StringUtils.isBlank(stopCarFee)) {
                ApplicationUtil.showTip(FeeModuleTrafficEdit.this, "管理费用不能为空！");
                return;
            }
            if (StringUtils.isBlank(washCarFee)) {
                ApplicationUtil.showTip(FeeModuleTrafficEdit.this, "外加工费不能为空！");
                return;
            }
            if (StringUtils.isBlank(otherFee)) {
                ApplicationUtil.showTip(FeeModuleTrafficEdit.this, "其它费用不能为空！");
                return;
            }
            if (StringUtils.isBlank(totalFee)) {
                ApplicationUtil.showTip(FeeModuleTrafficEdit.this, "合计不能为空！");
                return;
            }

            // From this point a save request is always sent, and saveServer dismisses this dialog.
            loading = ApplicationUtil.showLoading(FeeModuleTrafficEdit.this, "正在保存...");
            loading.show();
            FeeTraffic feeTraffic = new FeeTraffic();
            if ("modify".equalsIgnoreCase(action) &&
                    StringUtils.isNotBlank(entityId)) {
                feeTraffic.setId(entityId);
            }
            feeTraffic.setVhcCode(carCode);
            feeTraffic.setFeeDate(feeDate);
            feeTraffic.setHighRoadFee(highRoadFee);
            feeTraffic.setBridgeFee(bridgeFee);
            feeTraffic.setStopCarFee(stopCarFee);
            feeTraffic.setWashCarFee(washCarFee);
            feeTraffic.setOtherFee(otherFee);
            feeTraffic.setTotalFee(totalFee);
            feeTraffic.setRemark(remark);
            // The same JSON string is logged and then sent. Fee values go out as the raw typed
            // text, not as parsed numbers.
            FileUtil.logMsg(" save fee traffic json " + JSON.toJSONString(feeTraffic));
            Server.feeSave(FeeModuleTrafficEdit.this, feeType,
                    JSON.toJSONString(feeTraffic), saveServer);

        }
    };

    private Server saveServer = new Server() {
        @Override
        public void callback(String result) {
            // Only rspCode "1" shows the saved tip, "9" opens the relogin dialog, and any other
            // code shows the server's rspDesc. The screen stays open afterwards.
            loading.dismiss();
            Log.e("维修费", result);

            RspEntity rsp = JSON.parseObject(result, RspEntity.class);
            if ("1".equals(rsp.getRspCode()))
                ApplicationUtil.showTip(FeeModuleTrafficEdit.this, "保存成功");
            else if ("9".equals(rsp.getRspCode()))
                ApplicationUtil.showReloginDialog(FeeModuleTrafficEdit.this);
            else
                ApplicationUtil.showTip(FeeModuleTrafficEdit.this, rsp.getRspDesc());
        }
    };

    private View.OnClickListener feeDateOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The picker always opens on today, not on the date currently shown. The listener
            // captures this Calendar and updates it with the chosen day. Calendar months are
            // zero-based like monthOfYear, so the value is set directly.
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(FeeModuleTrafficEdit.this,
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

    /**
     * Adds the five fee fields as decimals, skipping any field that is blank or not numeric, and
     * writes the result in Double's string form. For example, 12.5, 3, empty, abc and 0 give 15.5,
     * shown as "15.5". All blank gives "0.0", which submit accepts as a non-blank total.
     */
    private void sum() {
        final String highRoadFee = highRoadFeeView.getText().toString();
        final String bridgeFee = bridgeFeeView.getText().toString();
        final String stopCarFee = stopCarFeeView.getText().toString();
        final String washCarFee = washCarFeeView.getText().toString();
        final String otherFee = otherFeeView.getText().toString();
        BigDecimal sum = BigDecimal.ZERO;
        if (StringUtils.isNotBlank(highRoadFee) && NumberUtils.isNumber(highRoadFee))
            sum = sum.add(new BigDecimal(highRoadFee));
        if (StringUtils.isNotBlank(bridgeFee) && NumberUtils.isNumber(bridgeFee))
            sum = sum.add(new BigDecimal(bridgeFee));
        if (StringUtils.isNotBlank(stopCarFee) && NumberUtils.isNumber(stopCarFee))
            sum = sum.add(new BigDecimal(stopCarFee));
        if (StringUtils.isNotBlank(washCarFee) && NumberUtils.isNumber(washCarFee))
            sum = sum.add(new BigDecimal(washCarFee));
        if (StringUtils.isNotBlank(otherFee) && NumberUtils.isNumber(otherFee))
            sum = sum.add(new BigDecimal(otherFee));
        totalFeeView.setText(sum.doubleValue() + "");
    }
}
