/*
 * Edits one oil-type fee record. In new mode, the vehicle code comes from the intent and the date
 * is today. When the intent's action is modify, an existing record is fetched by Server.feeEntity
 * in onPostCreate and copied into the form by entityServer. Focus changes clear a lone zero and
 * call sum, which fills the total as capacity times unit price. Submit recomputes the total,
 * validates, turns the spinner's shown name into an id, serializes a FeeAddOil with fastjson and
 * sends it via Server.feeSave to saveServer. Each request assigns and shows the shared loading
 * dialog, and its callback dismisses it.
 */
package com.ralneza.gps.fee;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.FeeAddOil;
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
 * Holds the form views plus three intent extras (feeType, action, entityId) that pick the fee type
 * sent to the server and decide whether an id is attached on save.
 */
public class FeeModuleOilEdit extends Activity {
    
    private TextView carCodeView;
    private TextView feeDateView;
    private Spinner oilTypeView;
    private EditText capacityView;
    private EditText unitPriceView;
    private EditText totalFeeView;
    private EditText remarkView;
    
    private Button submitBtn;
    private String feeType = "";
    /**
     * Filled only by entityServer from the loaded record; submit builds its own local FeeAddOil
     * instead of reusing this one.
     */
    private FeeAddOil fee ;
    /**
     * Backed by the oilTypeName array, so a spinner position matches the same index in oilTypeId.
     */
    private ArrayAdapter oilTypeAdapter;
    
    private String action = "";
    private String entityId;
    
    
    /**
     * Assigned just before each request is sent; both callbacks call dismiss on it.
     */
    private ProgressDialog loading;
    
    
    /**
     * Handles the load reply: code 0 shows the server's description, code 9 opens the relogin
     * dialog, a reply without an entity key shows a not-found tip, and any other reply is copied
     * into the views.
     */
    private Server entityServer  = new Server(){
        public void callback(String ret){
            loading.dismiss();
            
            FileUtil.logMsg(" fee add oil entity -- >"+ret);
            
            RspEntity re = JSON.parseObject(ret, RspEntity.class);
            
            if("0".equals(re.getRspCode())){
                ApplicationUtil.showTip(FeeModuleOilEdit.this, re.getRspDesc());
            }
            else if("9".equals(re.getRspCode())){
                ApplicationUtil.showReloginDialog(FeeModuleOilEdit.this);
            }
            else if(!re.containsKey("entity")){
                ApplicationUtil.showTip(FeeModuleOilEdit.this, "未查询到匹配的记录！");
            }
            else{
                //查询到记录
                fee = re.getEntity(FeeAddOil.class);
                carCodeView.setText(fee.getVhcCode());
                feeDateView.setText(fee.getFeeDate());
                // Maps the stored oil-type id back to a spinner position by index in oilTypeId.
                // The adapter was set in onCreate, which runs before onPostCreate sends this
                // request, so setSelection lands on a filled list. If several ids match, the last
                // one wins; if none match, the spinner keeps its current position.
                String[] oilTypes = getResources().getStringArray(R.array.oilTypeId);
                for(int i=0;i<oilTypes.length;i++){
                    if(fee.getOilType().equalsIgnoreCase(oilTypes[i]))
                        oilTypeView.setSelection(i);
                }
                
                
                capacityView.setText(fee.getCapacity());
                unitPriceView.setText(fee.getUnitPrice());
                remarkView.setText(fee.getRemark());
                totalFeeView.setText(fee.getTotalFee());
                
            }
        }
    };
    
    /**
     * Runs on both gaining and losing focus, since hasFocus is never checked.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener(){
        public void onFocusChange(View v,boolean hasFocus){
            
            switch(v.getId()){
                case R.id.capacityView:
                    // Clearing a lone 0 lets the user type a value without deleting the zero
                    // first; other text such as 0.0 is left as is.
                    if(capacityView.getText().toString().equals("0")){
                        capacityView.setText("");
                    }
                    break;
                case R.id.unitPriceView:
                    if(unitPriceView.getText().toString().equals("0")){
                        unitPriceView.setText("");
                    }
                    break;
                default:
                    break;
            }
            
            // Recomputed on every focus change of the five registered views, so the total follows
            // edits as soon as the user moves to another field.
            sum();
        }
    };
    
    private View.OnClickListener submitOnClickListener = new View.OnClickListener(){
        public void onClick(View v){
            //点击提交
            
            sum();
            
            String carCode = carCodeView.getText().toString();
            String feeDate = feeDateView.getText().toString();
            
            if(StringUtils.isBlank(feeDate)){
                ApplicationUtil.showTip(FeeModuleOilEdit.this, "请选择查询终止日期！");
                return;
            }
            
            String oilType = "";
            // Reads the label shown in the spinner's selected view and finds its index in
            // oilTypeName; the id at the same index in oilTypeId is what gets sent. If no name
            // matches, oilType stays empty and is sent empty.
            String selectOilType = ((TextView)oilTypeView.getSelectedView()).getText().toString().trim();
            String[] oilTypes = getResources().getStringArray(R.array.oilTypeName);
            for(int i=0;i<oilTypes.length;i++){
                if(selectOilType.equalsIgnoreCase(oilTypes[i]))
                    oilType = getResources().getStringArray(R.array.oilTypeId)[i];
            }
            
            
            String capacity = capacityView.getText().toString();
            String unitPrice = unitPriceView.getText().toString();
            String totalFee = totalFeeView.getText().toString();
            String remark = remarkView.getText().toString();
            
            // Checks run in order and stop at the first blank field; the total is usually already
            // filled because sum ran at the start of this click.
            if(StringUtils.isBlank(capacity)){
                ApplicationUtil.showTip(FeeModuleOilEdit.this, "工时费不能为空！");
                return;
            }
            if(StringUtils.isBlank(unitPrice)){
                ApplicationUtil.showTip(FeeModuleOilEdit.this, "管理费用不能为空！");
                return;
            }
            if(StringUtils.isBlank(totalFee)){
                ApplicationUtil.showTip(FeeModuleOilEdit.this, "合计不能为空！");
                return;
            }
            
            //提交
            loading = ApplicationUtil.showLoading(FeeModuleOilEdit.this, "正在保存...");
            loading.show();
            // A record without an id is sent as new; the id is attached only in modify mode with a
            // non-blank entityId.
            FeeAddOil fee = new FeeAddOil();
            //如果是修改
            if("modify".equalsIgnoreCase(action) && StringUtils.isNotBlank(entityId)){
                fee.setId(entityId);
            }
            fee.setVhcCode(carCode);
            fee.setFeeDate(feeDate);
            fee.setCapacity(capacity);
            fee.setOilType(oilType);
            fee.setUnitPrice(unitPrice);
            fee.setTotalFee(totalFee);
            fee.setRemark(remark);
            
            FileUtil.logMsg(" save fee add oil json "+JSON.toJSONString(fee));
            
            // The reply is delivered to saveServer.
            Server.feeSave(FeeModuleOilEdit.this, feeType, JSON.toJSONString(fee), saveServer);
            
        }
    };
    
    /**
     * Reply code 1 is shown as a success tip, 9 opens the relogin dialog, and any other code shows
     * the server's description; the activity stays open either way.
     */
    private Server saveServer = new Server(){
        public void callback(String ret){
            loading.dismiss();
            RspEntity re = JSON.parseObject(ret, RspEntity.class);
            if("1".equals(re.getRspCode())){
                ApplicationUtil.showTip(FeeModuleOilEdit.this, "保存成功");
            }
            else if("9".equals(re.getRspCode())){
                ApplicationUtil.showReloginDialog(FeeModuleOilEdit.this);
            }
            else{
                ApplicationUtil.showTip(FeeModuleOilEdit.this, re.getRspDesc());
            }
        }
    };
    
    private View.OnClickListener feeDateOnClickListener = new View.OnClickListener(){
        public void onClick(View v){
            //展示日期选择
            final Calendar calendar = Calendar.getInstance();
            
            // The picker opens on today's date, not on the date already in feeDateView.
            // monthOfYear is zero-based like Calendar.MONTH, so it is set directly: picking the
            // fifth day of the third month gives monthOfYear 2 and text ending in -03-05.
            DatePickerDialog dialog = new DatePickerDialog(
                FeeModuleOilEdit.this,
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
        
        setContentView(R.layout.fee_module_oil_edit);
        
        // feeType is passed to both server calls, action equal to modify triggers loading in
        // onPostCreate, and entityId names the record to load and update.
        this.feeType = this.getIntent().getStringExtra("feeType");
        action = this.getIntent().getStringExtra("action");
        entityId = this.getIntent().getStringExtra("entityId");
        
        carCodeView = (TextView)this.findViewById(R.id.carCodeView);
        feeDateView = (TextView)this.findViewById(R.id.feeDate);
        oilTypeView = (Spinner)this.findViewById(R.id.oilTypeView);
        capacityView = (EditText)this.findViewById(R.id.capacityView);
        unitPriceView = (EditText)this.findViewById(R.id.unitPriceView);
        totalFeeView = (EditText)this.findViewById(R.id.totalFeeView);
        remarkView = (EditText)this.findViewById(R.id.remarkView);
        
        submitBtn = (Button)this.findViewById(R.id.submitBtn);
        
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
        
        
        oilTypeView.setOnFocusChangeListener(focusChangeListener);
        capacityView.setOnFocusChangeListener(focusChangeListener);
        unitPriceView.setOnFocusChangeListener(focusChangeListener);
        totalFeeView.setOnFocusChangeListener(focusChangeListener);
        remarkView.setOnFocusChangeListener(focusChangeListener);
        
        
        // The spinner is filled before onPostCreate runs, so a loaded record can select its oil
        // type.
        this.oilTypeAdapter = ArrayAdapter.createFromResource(this, R.array.oilTypeName ,R.layout.spinner_item_14);
        oilTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        oilTypeView.setAdapter(oilTypeAdapter);
        
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loading starts here, after onCreate has bound all views and the adapter, so the callback
        // can write into them. A recreated screen keeps the edits its views restored.
        if(action.equals("modify") && savedInstanceState == null){
            //查询详情
            loading = ApplicationUtil.showLoading(FeeModuleOilEdit.this, "加载中...");
            loading.show();
            Server.feeEntity(this, feeType, this.entityId, this.entityServer);
        }
        
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        // Shows the up arrow in the action bar; onOptionsItemSelected closes the activity when it
        // is pressed.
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
    
    /**
     * Fills the total only when both inputs are numbers, multiplying them as decimals and writing
     * Java's default double text, so 20 and 7.5 give 150.0. With either input blank or not a
     * number the previous total stays unchanged.
     */
    private void sum(){
        String capacity = capacityView.getText().toString();
        String unitPrice = unitPriceView.getText().toString();
        
        if(NumberUtils.isNumber(capacity) && NumberUtils.isNumber(unitPrice)){
            totalFeeView.setText(""+new BigDecimal(capacity).multiply(new BigDecimal(unitPrice)).doubleValue());
        }
    }
    
}
