/*
 * Edits one other-type fee record holding only vehicle code, date, total and remark. In new mode,
 * the vehicle code comes from the intent and the date is today; when the action is modify, the
 * record is loaded through Server.feeEntity in onPostCreate and copied in by entityServer. The
 * total is typed by the user, not computed, and the activity itself is the focus listener that
 * clears a lone zero from it. Submit checks date and total, serializes a FeeOther with fastjson
 * and sends it through Server.feeSave; the shared loading dialog is shown before each request and
 * dismissed in its callback.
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
import com.ralneza.gps.bean.FeeOther;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.DateUtil;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.Server;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements OnFocusChangeListener itself so the total field can register this activity as its
 * listener.
 */
public class FeeModuleOtherEdit extends Activity implements android.view.View.OnFocusChangeListener {
    
    private TextView carCodeView;
    private TextView feeDateView;
    private EditText totalFeeView;
    private EditText remarkView;
    
    private Button submitBtn;
    private String feeType = "";
    /**
     * Written only by entityServer; submit builds a separate local FeeOther.
     */
    private FeeOther fee ;
    
    private String action = "";
    private String entityId;
    
    /**
     * Assigned just before each request is sent and dismissed by whichever callback answers it.
     */
    private ProgressDialog loading;
    
    /**
     * Same reply handling as the oil form: code 0 shows the server's description, code 9 asks for
     * relogin, a missing entity key shows a not-found tip, and anything else fills the four views.
     */
    private Server entityServer  = new Server(){
        public void callback(String ret){
            loading.dismiss();
            
            FileUtil.logMsg(" fee other entity -- >"+ret);
            
            RspEntity re = JSON.parseObject(ret, RspEntity.class);
            
            if("0".equals(re.getRspCode())){
                ApplicationUtil.showTip(FeeModuleOtherEdit.this, re.getRspDesc());
            }
            else if("9".equals(re.getRspCode())){
                ApplicationUtil.showReloginDialog(FeeModuleOtherEdit.this);
            }
            else if(!re.containsKey("entity")){
                ApplicationUtil.showTip(FeeModuleOtherEdit.this, "未查询到匹配的记录！");
            }
            else{
                //查询到记录
                fee = re.getEntity(FeeOther.class);
                
                carCodeView.setText(fee.getVhcCode());
                feeDateView.setText(fee.getFeeDate());
                totalFeeView.setText(fee.getTotalFee());
                remarkView.setText(fee.getRemark());
            }
        }
    };
    
    /**
     * Only the date and the total are checked; vehicle code and remark may be blank and are sent
     * as they are.
     */
    private View.OnClickListener submitOnClickListener = new View.OnClickListener(){
        public void onClick(View v){
            //点击提交
            
            
            String carCode = carCodeView.getText().toString();
            String feeDate = feeDateView.getText().toString();
            
            if(StringUtils.isBlank(feeDate)){
                ApplicationUtil.showTip(FeeModuleOtherEdit.this, "请选择查询终止日期！");
                return;
            }
            
            
            String totalFee = totalFeeView.getText().toString();
            String remark = remarkView.getText().toString();
            
            if(StringUtils.isBlank(totalFee)){
                ApplicationUtil.showTip(FeeModuleOtherEdit.this, "合计不能为空！");
                return;
            }
            
            //提交
            loading = ApplicationUtil.showLoading(FeeModuleOtherEdit.this, "正在保存...");
            loading.show();
            // Without an id the record is sent as new; the id is set only in modify mode with a
            // non-blank entityId.
            FeeOther fee = new FeeOther();
            
            //如果是修改
            if("modify".equalsIgnoreCase(action) && StringUtils.isNotBlank(entityId)){
                fee.setId(entityId);
            }
            fee.setVhcCode(carCode);
            fee.setFeeDate(feeDate);
            fee.setTotalFee(totalFee);
            fee.setRemark(remark);
            
            FileUtil.logMsg(" save fee other json "+JSON.toJSONString(fee));
            
            // The reply is delivered to saveServer.
            Server.feeSave(FeeModuleOtherEdit.this, feeType, JSON.toJSONString(fee), saveServer);
            
        }
    };
    
    /**
     * Reply code 1 produces the success tip, 9 opens the relogin dialog, and any other code shows
     * the server's description instead.
     */
    private Server saveServer = new Server(){
        public void callback(String ret){
            loading.dismiss();
            RspEntity re = JSON.parseObject(ret, RspEntity.class);
            if("1".equals(re.getRspCode())){
                ApplicationUtil.showTip(FeeModuleOtherEdit.this, "保存成功");
            }
            else if("9".equals(re.getRspCode())){
                ApplicationUtil.showReloginDialog(FeeModuleOtherEdit.this);
            }
            else{
                ApplicationUtil.showTip(FeeModuleOtherEdit.this, re.getRspDesc());
            }
        }
    };
    
    private View.OnClickListener feeDateOnClickListener = new View.OnClickListener(){
        public void onClick(View v){
            //展示日期选择
            final Calendar calendar = Calendar.getInstance();
            
            // Opens on today's date rather than the shown date; monthOfYear is zero-based like
            // Calendar.MONTH, so the third month arrives as 2 and is set unchanged.
            DatePickerDialog dialog = new DatePickerDialog(
                FeeModuleOtherEdit.this,
                new DatePickerDialog.OnDateSetListener(){
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try{
                            calendar.set(Calendar.YEAR,year);
                            calendar.set(Calendar.MONTH,monthOfYear);
                            calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                            
                            feeDateView.setText(DateUtil.parse(calendar.getTime(),"yyyy-MM-dd"));
                            
                        }catch(Exception e){
                            Log.e(e.getMessage(), e.getMessage());
                        }
                    }
                }
                ,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)
            );
            
            dialog.show();
            
        }
    };
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.fee_module_other_edit);
        
        // feeType is used for both server calls, action equal to modify triggers loading, and
        // entityId names the record.
        this.feeType = this.getIntent().getStringExtra("feeType");
        action = this.getIntent().getStringExtra("action");
        entityId = this.getIntent().getStringExtra("entityId");
        
        carCodeView = (TextView)findViewById(R.id.carCodeView);
        feeDateView = (TextView)findViewById(R.id.feeDate);
        totalFeeView = (EditText)findViewById(R.id.totalFeeView);
        // Only the total field gets the focus listener; no other view here reacts to focus.
        totalFeeView.setOnFocusChangeListener(this);
        remarkView = (EditText)findViewById(R.id.remarkView);
        
        submitBtn = (Button)findViewById(R.id.submitBtn);
        
        submitBtn.setOnClickListener(submitOnClickListener);
        feeDateView.setOnClickListener(feeDateOnClickListener);
        
        
        // Prefill happens only on a fresh start, not when the activity is recreated from saved
        // state.
        if(savedInstanceState == null){
            try{
                String vhcCode = this.getIntent().getStringExtra("vhcCode");
                carCodeView.setText(vhcCode);
                
                Date now = new Date(System.currentTimeMillis());
                feeDateView.setText(DateUtil.parse(now,"yyyy-MM-dd"));
                
            }catch(Exception e){
                Log.e("", e.getMessage());
            }
        }
        
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        // Shows the up arrow; pressing it reaches onOptionsItemSelected, which finishes the
        // activity.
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
        // Runs after onCreate has bound the views, so the entityServer callback can fill them. A
        // recreated screen keeps the edits its views restored.
        if(action.equals("modify") && savedInstanceState == null){
            //查询详情
            loading = ApplicationUtil.showLoading(FeeModuleOtherEdit.this, "加载中...");
            loading.show();
            Server.feeEntity(this, feeType, this.entityId, this.entityServer);
        }
        
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch(v.getId()){
        case R.id.totalFeeView:
            // Clears a lone 0 whether focus is gained or lost, so the user can type without
            // deleting it; unlike the oil form, nothing is recomputed here.
            if(totalFeeView.getText().toString().equals("0")){
                totalFeeView.setText("");
            }
            break;
        default:
            break;
        }
        
    }
    
}
