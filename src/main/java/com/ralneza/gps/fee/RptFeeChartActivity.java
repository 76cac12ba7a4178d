/*
 * Shows one vehicle's costs for a date range as a list of fee rows and a pie chart. onCreate wires
 * the car field, the two date pickers and the submit button and fills in defaults. onResume builds
 * the pie view once and submits automatically when the form is filled but no rows are shown.
 * Submitting opens a loading dialog and calls Server.feeAnalyze with feeServer, whose callback
 * parses the reply, fills the adapter with six fee rows and rebuilds mSeries from those rows.
 * mSeries and mRenderer are shared by the callback and the chart view, so the chart only changes
 * through them followed by a repaint.
 */
package com.ralneza.gps.fee;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.bean.VhcFeeModel;
import com.ralneza.gps.db.impl.SimpleCarDao;
import com.ralneza.gps.db.impl.SimpleTeamDao;
import com.ralneza.gps.report.adapter.ReportFeeItempAdapter;
import com.ralneza.gps.util.AppC;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.ArrayUtil;
import com.ralneza.gps.util.DateUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;
import com.ralneza.gps.widget.VhcSelectorNew;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.apache.commons.lang3.StringUtils;

public class RptFeeChartActivity extends Activity {
	 /**
	  * Initial palette; onCreate replaces it with eight resource colors, and the chart loop
	  * indexes it modulo its length.
	  */
	 private static int[] COLORS = new int[] { Color.BLUE, Color.MAGENTA, Color.CYAN, Color.GREEN };  
	    
	    /**
	     * Pie data, one entry per fee row; cleared and refilled on every successful reply. The
	     * same instance is handed to the chart view in onResume, so changes show after a repaint.
	     */
	    private CategorySeries mSeries = new CategorySeries("");  
	  
	    private DefaultRenderer mRenderer = new DefaultRenderer();  
	  
	    /**
	     * Created lazily in onResume; the reply callback repaints it and relies on onResume having
	     * run first.
	     */
	    private GraphicalView mChartView;  
	  
	    private LinearLayout chartView;
	    
	    private TextView carTeamName;  
	    
	    private TextView startTime;  
	    
	    private TextView endTime;  
	    
	    private TextView carTeamTitle;  
	  
	    private Button submitBtn;  
	  
	    private LinearLayout reportData;  
	  
	    private ListView dataList; 
	    // 车辆模型
  	private SimpleCarDao carDao;
  	
  	// 车队模型
  	private SimpleTeamDao teamDao;  
	  
	    /**
	     * Rows are String[4]: fixed category index, label, amount as text, and percent of total as
	     * text; the chart is rebuilt from these rows.
	     */
	    private ReportFeeItempAdapter dataAdapter;  
	  
	    /**
	     * Set on each submit and dismissed by the reply callback.
	     */
	    private ProgressDialog loading;  
	  
	    @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        setContentView(R.layout.report_fee);  
	            // Eight colors, so the six fee slices each get a distinct one (slice i uses
	            // COLORS[i % 8]).
	            COLORS = new int[] 
	            		{getResources().getColor(R.color.chart_color_0)
	            		,getResources().getColor(R.color.chart_color_1)
	            		,getResources().getColor(R.color.chart_color_2)
	            		,getResources().getColor(R.color.chart_color_3)
	            		,getResources().getColor(R.color.chart_color_4)
	            		,getResources().getColor(R.color.chart_color_5)
	            		,getResources().getColor(R.color.chart_color_6)
	            		,getResources().getColor(R.color.chart_color_7)};
	            carDao = new SimpleCarDao(this);
				// 车队模型
				teamDao = new SimpleTeamDao(this);
	            // 饼图渲染设置
	            mRenderer.setStartAngle(180);  
	            // Slice values are printed on the pie itself, in place of the disabled legend.
	            mRenderer.setDisplayValues(true); 
	            mRenderer.setShowLegend(false);
	            mRenderer.setLabelsTextSize(22);
	            mRenderer.setLabelsColor(getResources().getColor(R.color.clumn_lable));
	            mRenderer.setPanEnabled(false);
	  
	            carTeamName = (TextView)findViewById(R.id.carTeamName);
	  
	            startTime = (TextView)findViewById(R.id.startTime);  
	  
	            endTime = (TextView)findViewById(R.id.endTime);  
	  
	            carTeamTitle = (TextView)findViewById(R.id.carTeamTitle);  
	  
	            submitBtn = (Button)findViewById(R.id.submitBtn);  
	  
	            reportData = (LinearLayout)findViewById(R.id.reportData);  
	  
	            // Hidden until the first submit reveals it.
	            reportData.setVisibility(View.GONE);  
	  
	            dataList = (ListView)findViewById(R.id.dataList);  
	  
	            dataAdapter = new ReportFeeItempAdapter(this,R.layout.report_fee_item,  
	                    new ArrayList<String[]>());  
	  
	            dataList.setAdapter(dataAdapter);  
	            
	            chartView = (LinearLayout)findViewById(R.id.chartView); 
	            chartView.setBackgroundColor(getResources().getColor(R.color.white));  
	  
	            submitBtn.setOnClickListener(submitOnClickListener);  
	            startTime.setOnClickListener(startTimeOnClickListener);  
	            endTime.setOnClickListener(endTimeOnClickListener);  
	            // Defaults apply only on a fresh start: the stored default car and a range from
	            // nine days ago to today.
	            if (savedInstanceState == null) {  
	                try{
	                	carTeamName.setText(ShareConfig.getDefaultCar(this));
	                	// 86400000 ms is one day, so the start date lies nine days before now.
	                	final Date sdate = new Date(System.currentTimeMillis() - 86400000L*9);
						final Date edate = new Date(System.currentTimeMillis());
						String beginTime = DateUtil.parse(sdate, "yyyy-MM-dd");
						String endTimeStr = DateUtil.parse(edate, "yyyy-MM-dd");
						startTime.setText(beginTime);  
						endTime.setText(endTimeStr);
	                }catch(Exception e){
	                	Log.e("",e.getMessage());
	                }
	            } 
	            
	            // 单击打开车辆选择界面
				carTeamName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Request code 2 must match the check in onActivityResult.
						Intent i = new Intent(RptFeeChartActivity.this, VhcSelectorNew.class);
			        	startActivityForResult(i,AppC.REQUEST_CAR);
					}
				});
				carTeamName.setHint("单击选择车辆");
	    } 
	    
	    @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	Log.e("查询车辆车队:",requestCode+"  "+resultCode);
	    	// 车辆选择之后显示所选车辆
	    	if(requestCode==AppC.REQUEST_CAR&&resultCode==RESULT_OK){
	    		// The selector returns only the car id. The displayed name, which is later sent to
	    		// the server, is looked up locally, and the SimpleCar is kept as the field's tag.
	    		String carId = data.getStringExtra("carId");
	    		SimpleCar car = carDao.findById(carId);
	    		carTeamName.setText(car.getName());
	    		carTeamName.setTag(car);
	    	}
	    	super.onActivityResult(requestCode, resultCode, data);
		}
	    
	    private View.OnClickListener submitOnClickListener = new View.OnClickListener() {  
	  
	        @Override  
	        public void onClick(View v) {  
	            // The query uses the displayed car name, not the tagged SimpleCar; only the dates
	            // are checked for blank below.
	            final String carName = carTeamName.getText().toString();  
	  
	            final String beginDate = startTime.getText().toString();  
	  
	            final String endDate = endTime.getText().toString();  
	  
	            if(StringUtils.isBlank(beginDate)){  
	                ApplicationUtil.showTip(RptFeeChartActivity.this, "请选择查询起始日期！");  
	                return;  
	            }  
	  
	            if(StringUtils.isBlank(endDate)){  
	                ApplicationUtil.showTip(RptFeeChartActivity.this, "请选择查询终止日期！");  
	                return;  
	            }  
	  
	            // The dialog must exist before the request, because feeServer.callback dismisses
	            // it unconditionally.
	            loading = ApplicationUtil.showLoading(RptFeeChartActivity.this, "加载中...");  
	            loading.show();  
	  
	            reportData.setVisibility(View.VISIBLE);  
	            Server.feeAnalyze(RptFeeChartActivity.this, carName, beginDate, endDate, feeServer);  
	        }  
	    };  
	  
	    private View.OnClickListener endTimeOnClickListener = new View.OnClickListener() {  
	        @Override  
	        public void onClick(View v) {   
	            // Each open starts at today's date rather than at the field's current text; the
	            // chosen date is written back as yyyy-MM-dd.
	            Calendar calendar = Calendar.getInstance();  
	            DatePickerDialog dialog = new DatePickerDialog(RptFeeChartActivity.this, new DatePickerDialog.OnDateSetListener() {  
	                @Override  
	                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {  
	                    try {  
	                        calendar.set(Calendar.YEAR, year);  
	                        calendar.set(Calendar.MONTH, monthOfYear);  
	                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);  
	                        endTime.setText(DateUtil.parse(calendar.getTime(), "yyyy-MM-dd"));  
	                    } catch (Exception e) {  
	                        Log.e(e.getMessage(), e.getMessage());  
	                    }  
	  
	                }  
	            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar  
	                    .get(Calendar.DAY_OF_MONTH));  
	  
	            dialog.show();  
	  
	        }  
	    };  
	  
	    private View.OnClickListener startTimeOnClickListener = new View.OnClickListener() {  
	        @Override  
	        public void onClick(View v) {   
	            // Same as the end-date picker, but writes into startTime.
	            Calendar calendar = Calendar.getInstance();  
	            DatePickerDialog dialog = new DatePickerDialog(RptFeeChartActivity.this, new DatePickerDialog.OnDateSetListener() {  
	                @Override  
	                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {  
	                    try {  
	                        calendar.set(Calendar.YEAR, year);  
	                        calendar.set(Calendar.MONTH, monthOfYear);  
	                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);  
	                        startTime.setText(DateUtil.parse(calendar.getTime(), "yyyy-MM-dd"));  
	                    } catch (Exception e) {  
	                        Log.e(e.getMessage(), e.getMessage());  
	                    }  
	  
	                }  
	            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar  
	                    .get(Calendar.DAY_OF_MONTH));  
	  
	            dialog.show();  
	  
	        }  
	    };  
	  
	    private Server feeServer = new Server() {  
	        @Override  
	        public void callback(final String jsonData) {  
	            loading.dismiss();  
	  
	  
	            final RspEntity rsp = JSON.parseObject(jsonData, RspEntity.class);  
	            if("0".equals(rsp.getRspCode())){//失败  
	                ApplicationUtil.showTip(RptFeeChartActivity.this, rsp.getRspDesc());  
	            }else if("9".equals(rsp.getRspCode())){//登录信息失效  
	                ApplicationUtil.showReloginDialog(RptFeeChartActivity.this);  
	            }else if(!rsp.containsKey("entity")){//没有数据  
	                ApplicationUtil.showTip(RptFeeChartActivity.this, "没有符合条件的记录！");  
	            }else{//成功  
	                // sum() is called before getTotalFee is read, since every percentage below
	                // divides by that total.
	                final VhcFeeModel data = rsp.getEntity(VhcFeeModel.class);  
	                data.sum();  
	  
                    // Cleared before the zero check, so a period with no cost leaves the list
                    // and the pie empty.
                    dataAdapter.clear();  
	                mSeries.clear();  
	                // Truncating to int means any total under 1, e.g. 0.6, also counts as no cost.
	                if(Double.valueOf(data.getTotalFee()).intValue()==0){  
	                    ApplicationUtil.showTip(RptFeeChartActivity.this, "该时间段无费用！");  
	                    mChartView.repaint();  
	                    return;  
	                }else{  
	                    // The percent format multiplies by 100 and keeps at least one decimal: a
	                    // repair fee of 250 out of a total of 1000 gives 0.25, shown as 25.0%.
	                    NumberFormat percentFormat = NumberFormat.getPercentInstance();   
	                    percentFormat.setMinimumFractionDigits(1);   
	                    //维修费用  
	                    String[] repairFee = new String[]{"0","维修费用",String.valueOf(data.getRepairFee()),  
	                            percentFormat.format(data.getRepairFee()/data.getTotalFee())};  
	  
	                    //通行费用  
	                    String[] trafficFee = new String[]{"1","通行费用",String.valueOf(data.getTrafficFee()),  
	                            percentFormat.format(data.getTrafficFee()/data.getTotalFee())};  
	                    //加油费用  
	                    String[] addOilFee = new String[]{"2","加油费用",String.valueOf(data.getAddOilFee()),  
	                            percentFormat.format(data.getAddOilFee()/data.getTotalFee())};  
	                    //年检费用  
	                    String[] yearAdtFee = new String[]{"3","车辆年审",String.valueOf(data.getYearAdtFee()),  
	                            percentFormat.format(data.getYearAdtFee()/data.getTotalFee())};  
	                    //保险费用  
	                    String[] insureFee = new String[]{"4","保险费用",String.valueOf(data.getInsureFee()),  
	                            percentFormat.format(data.getInsureFee()/data.getTotalFee())};  
	                    //其它费用  
	                    String[] otherFee = new String[]{"5","其它费用",String.valueOf(data.getOtherFee()),  
	                            percentFormat.format(data.getOtherFee()/data.getTotalFee())};  
	  
	                    // Each row is added with column 2, the amount, and "desc"; the adapter
	                    // then receives the rows in the order sortedFees holds them.
	                    List<String[]> sortedFees = new ArrayList<String[]>();  
	                    ArrayUtil.add(sortedFees, repairFee, 2, "desc");  
	                    ArrayUtil.add(sortedFees, trafficFee, 2, "desc");  
	                    ArrayUtil.add(sortedFees, addOilFee, 2, "desc");  
	                    ArrayUtil.add(sortedFees, yearAdtFee, 2, "desc");  
	                    ArrayUtil.add(sortedFees, insureFee, 2, "desc");  
	                    ArrayUtil.add(sortedFees, otherFee, 2, "desc");  
	  
	                    for (String[] feeItem : sortedFees){  
	                        dataAdapter.add(feeItem);  
	                    }  
	                    dataAdapter.notifyDataSetChanged();  
	                }  
	                //图表数据  
	                // Slices follow adapter order, and each amount is parsed back from its text
	                // form.
	                for (int i=0; i<dataAdapter.getCount(); i++){  
	                    String[] dataItem = dataAdapter.getItem(i);  
	                    mSeries.add(dataItem[1], Double.parseDouble(dataItem[2]));  
	                    SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();  
	                    renderer.setChartValuesTextSize(20);
	                    renderer.setChartValuesTextAlign(Paint.Align.CENTER);
	                    // mSeries was cleared before the loop, so getItemCount()-1 equals i and
	                    // slice i takes COLORS[i % COLORS.length].
	                    renderer.setColor(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);  
	                    mRenderer.addSeriesRenderer(renderer);  
	                }  
	                mChartView.repaint();  
	                // Fires the chart's click listener, which re-applies highlighting for the
	                // currently selected slice, if there is one.
	                mChartView.performClick();  
	            }  
	        }  
	    };  
	  
	  
	  

		@Override
		protected void onResume() {
			super.onResume();
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			// The chart view is built once per activity instance, after onCreate has found
			// chartView; later resumes only repaint it.
			if (mChartView == null) {
				mChartView = ChartFactory.getPieChartView(this, mSeries, mRenderer);
				mRenderer.setClickEnabled(true);
				mChartView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Highlights only the touched slice and clears the rest, then repaints; a
						// click outside any slice changes nothing.
						SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
						if (seriesSelection != null) {
							for (int i = 0; i < mSeries.getItemCount(); i++) {
								mRenderer.getSeriesRendererAt(i).setHighlighted(
										i == seriesSelection.getPointIndex());
							}
							mChartView.repaint();
						}
					}
				});
				chartView.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}
	        mChartView.repaint();  
			try{
				// Runs the query on resume when no rows are shown but the car and both dates are
				// filled. Examples are the first launch with a stored default car, or returning
				// from the car selector before any rows were loaded.
				if(dataAdapter!=null
						&&dataAdapter.getCount()==0
						&&StringUtils.isNotBlank(startTime.getText().toString())
								&&StringUtils.isNotBlank(endTime.getText().toString())
										&&StringUtils.isNotBlank(carTeamName.getText().toString())){
	            submitBtn.performClick();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		  /*
		   * 
		   * 主菜单 响应事件

		   * 
		   */
		  @Override
		  public boolean onOptionsItemSelected(MenuItem item) {

		    switch (item.getItemId()) {

		    case android.R.id.home:

		      // The up arrow, enabled in onResume, closes the screen; the call still falls through
		      // to super.
		      finish();

		      break;
		      
		    }

		    return super.onOptionsItemSelected(item);

		  }
	  
	}
