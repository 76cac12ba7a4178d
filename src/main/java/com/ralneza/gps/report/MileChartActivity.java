/*
 * Lets the user pick either one vehicle or one team plus a date range, asks the server for daily
 * mileage, and shows the rows both in a list and as a bar chart. onCreate wires the views; the
 * spinner choice decides which selector activity a tap on carTeamName opens, and the selector's
 * result comes back through onActivityResult. The chosen SimpleCar or SimpleTeam is kept as the
 * tag of carTeamName, and the submit listener reads it. The submit listener checks the tag and
 * both dates, shows the loading dialog and calls Server.queryMileHis with mileServer as its
 * callback. The callback refills the adapter and the shared xyDataset/xyRenderer in place, then
 * repaints the single chart view built in onResume.
 */
package com.ralneza.gps.report;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.bean.SimpleTeam;
import com.ralneza.gps.db.impl.SimpleCarDao;
import com.ralneza.gps.db.impl.SimpleTeamDao;
import com.ralneza.gps.report.adapter.ReportMileItempAdapter;
import com.ralneza.gps.util.AppC;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.DateUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;
import com.ralneza.gps.widget.TeamSelector;
import com.ralneza.gps.widget.VhcSelectorNew;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.apache.commons.lang3.StringUtils;

public class MileChartActivity extends Activity{
	private Spinner carTeamType;
	private TextView carTeamName;
	private TextView startTime;
	private TextView endTime;
	private Button submitBtn;
	private TextView carTeamTitle;
	
	private LinearLayout reportData;
	private ListView dataList;
	private ReportMileItempAdapter dataAdapter;
	
	private LinearLayout chartView;
	private GraphicalView mChartView;
	
	private ProgressDialog loading;

	private SimpleCarDao carDao;
	private SimpleTeamDao teamDao;

	
	/**
	 * Both objects are created once per activity and handed to the chart view in onResume. Each
	 * response clears and refills them in place, so the same GraphicalView only needs a repaint.
	 */
	private XYMultipleSeriesDataset xyDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer xyRenderer = new XYMultipleSeriesRenderer();
	/**
	 * The response handler reads COLORS[0 % COLORS.length], which is always the first entry, so
	 * every bar gets that colour.
	 */
	private static int[] COLORS = new int[]{Color.BLUE, Color.MAGENTA, Color.CYAN, Color.GREEN };
	
	
	/**
	 * 应用程序开始函数.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_mile);
		carDao = new SimpleCarDao(this);
		teamDao = new SimpleTeamDao(this);
		// 设置主图属性
		setChartSettings(xyRenderer, "", "", "", 0, 1, 0, 500, Color.BLACK, Color.BLACK);
		buildBarRenderer(xyRenderer, COLORS);
		carTeamType = (Spinner)this.findViewById(R.id.carTeamType);
		carTeamName = (TextView)this.findViewById(R.id.carTeamName);
		//设置默认车辆
		String defaultCar = ShareConfig.getDefaultCar(this);
		// The stored default serves both as the displayed text and as the id given to findById.
		// Whatever that lookup returns becomes the tag the submit listener checks.
		if(StringUtils.isNotBlank(defaultCar)){
			carTeamName.setText(ShareConfig.getDefaultCar(this));
			SimpleCar  car =carDao.findById(defaultCar);
			carTeamName.setTag(car);
		}
		
		
		
		startTime = (TextView)this.findViewById(R.id.startTime);
		endTime = (TextView)this.findViewById(R.id.endTime);
		carTeamTitle = (TextView)this.findViewById(R.id.carTeamTitle);
		submitBtn = (Button)this.findViewById(R.id.submitBtn);
		
		reportData = (LinearLayout)this.findViewById(R.id.reportData);
		reportData.setVisibility(View.GONE);
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.carTeamType,R.layout.spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		carTeamType.setAdapter(adapter);
		
		dataList = (ListView)this.findViewById(R.id.dataList);
		dataAdapter = new ReportMileItempAdapter(MileChartActivity.this, R.layout.report_mile_item, new ArrayList<String[]>());
		dataList.setAdapter(dataAdapter);
		
		chartView = (LinearLayout)this.findViewById(R.id.chartView);
		chartView.setBackgroundColor(this.getResources().getColor(R.color.white));
		
		carTeamType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// Position 0 is vehicle mode and position 1 is team mode; the same index is sent
				// to the server as the type string. Each selection replaces the click listener, so
				// a tap only opens the selector for the current mode.
				if(position == 0){
					carTeamName.setHint("单击选择车辆");
					carTeamName.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(MileChartActivity.this,VhcSelectorNew.class);
							// If something is already selected, the car is looked up again by its
							// displayed text, and its fatherId is passed to the selector as an
							// extra.
							if(carTeamName.getTag() != null){
								//查询用户树形图里相关数据
								SimpleCar car = carDao.findById(carTeamName.getText().toString());
								if(car != null){
									i.putExtra("fatherId", car.getFatherId());
								}
							}
							// Request code 2 marks a vehicle pick; onActivityResult loads the car
							// by the returned "carId".
							startActivityForResult(i, AppC.REQUEST_CAR);
						}
					});
				}else if(position == 1){
					carTeamName.setHint("单击选择车队");
					carTeamName.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(MileChartActivity.this,TeamSelector.class);
							// Request code 1 marks a team pick; onActivityResult loads the team by
							// the returned "teamId".
							startActivityForResult(i, AppC.REQUEST_TEAM);
						}
					});
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {}
		});
		
		submitBtn.setOnClickListener(submitOnClickListener);
		
		startTime.setOnClickListener(startTimeOnClickListener);
		
		endTime.setOnClickListener(endTimeOnClickListener);
	}
	
	
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		  try{
			  // Default dates are filled only when both fields are empty. They run from ten days
			  // ago to yesterday; 10*24*3600*1000 is 864,000,000 ms, which still fits in an int.
			  if(StringUtils.isBlank(startTime.getText().toString()) && StringUtils.isBlank(endTime.getText().toString()) ){
					//默认查询10天前到昨天的里程
					Date date = new Date(System.currentTimeMillis() - 10*24*3600*1000); 
					startTime.setText(DateUtil.parse(date, "yyyy-MM-dd"));
					Date yesterday = new Date(System.currentTimeMillis() - 24*3600*1000); 
					endTime.setText(DateUtil.parse(yesterday, "yyyy-MM-dd"));
				}
				
				
				// The query runs automatically only while the list is empty and a name, such as
				// the default car from onCreate, is already shown.
				if(dataAdapter!= null && dataAdapter.getCount()==0){
					if(StringUtils.isNotBlank(startTime.getText().toString()) 
							&& StringUtils.isNotBlank(endTime.getText().toString()) && StringUtils.isNotBlank(carTeamName.getText().toString())  ){
						submitBtn.performClick(); 
					}
				}
			  
			  
		  }catch(Exception e){
			  Log.e(e.getMessage(),e.getMessage());
		  }
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("查询车辆车队:", requestCode +"  "+resultCode);
		if(requestCode == AppC.REQUEST_TEAM){	//carTeamType = 1;
			// Any result other than RESULT_OK leaves the previous text and tag
			// unchanged.
			if(resultCode == RESULT_OK){
				String teamId = data.getStringExtra("teamId");
				SimpleTeam team = teamDao.findById(teamId);
				carTeamName.setText(team.getName());
				carTeamName.setTag(team);
			}
		}else if(requestCode == AppC.REQUEST_CAR){ // carTeamType = 0;
			if(resultCode == RESULT_OK){
				String carId = data.getStringExtra("carId");
				SimpleCar car= carDao.findById(carId);
				carTeamName.setText(car.getName());
				carTeamName.setTag(car);
			}
		}
		
		// Runs on every return, even a cancelled one. It re-queries with whatever tag is present,
		// or shows the "please select" tip when there is none.
		submitBtn.performClick(); 
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onResume() {
		super.onResume();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// The chart view is built lazily, only on the first resume; later resumes just repaint it
		// over the same dataset and renderer.
		if (mChartView == null) {
			mChartView = ChartFactory.getBarChartView(this, xyDataset, xyRenderer, BarChart.Type.DEFAULT);
			mChartView.setBackgroundColor(this.getResources().getColor(R.color.white));
			chartView.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT) );
		}
		
		chartView.setBackgroundColor(this.getResources().getColor(R.color.white));
		mChartView.repaint();
	}


	/** 
	 * 设置图表的外观 
	 * 
	 * @param renderer 
	 * @param title 标题 
	 * @param xTitle x轴说明 
	 * @param yTitle y轴说明 
	 * @param xMin x轴最小值 
	 * @param xMax x轴最大值 
	 * @param yMin y轴最小值 
	 * @param yMax y轴最大值 
	 * @param axesColor 坐标轴颜色
	 * @param labelsColor 刻度颜色
	 */  
	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
	    String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,int labelsColor) {  
	  // The caller's title and axis ranges are copied onto the renderer. The style is then fixed:
	  // axes shown, pan off, legend and grid hidden, a light grey plot background and white
	  // margins.
	  renderer.setChartTitle(title);  
	  renderer.setXTitle(xTitle);  
	  renderer.setYTitle(yTitle);  
	  renderer.setXAxisMin(xMin);  
	  renderer.setXAxisMax(xMax);  
	  renderer.setYAxisMin(yMin);  
	  renderer.setYAxisMax(yMax);  
	  renderer.setShowAxes(true);
	  renderer.setAxesColor(axesColor);
	  renderer.setBarSpacing(0.5);
	  renderer.setYLabelsColor(0, Color.BLACK);//左侧Y轴颜色  
	  renderer.setXLabelsColor(Color.BLACK);//X轴标签颜色   
	  renderer.setPanEnabled(false);
	  renderer.setApplyBackgroundColor(true);//设置是否显示背景色   
	  renderer.setBackgroundColor(Color.parseColor("#f3f3f3")); 
	  
	  renderer.setMarginsColor(this.getResources().getColor(R.color.white));
	  renderer.setShowLegend(false);//不显示示例（小方框及后面的文字）   
	  renderer.setGridColor(Color.GRAY);//网格颜色   
	  renderer.setShowGrid(false);//不显示网格   
	  
	}

	/** 
	 * Sets the text sizes of the bar multiple series renderer. 
	 * 
	 * @param colors 
	 *          the series renderers colors 
	 * @return the bar renderer 
	 */  
	protected XYMultipleSeriesRenderer buildBarRenderer(XYMultipleSeriesRenderer renderer, int[] colors) {  
	  // Only text sizes are set here, and the same renderer instance is returned; onCreate ignores
	  // the return value.
	  renderer.setAxisTitleTextSize(16);  
	  renderer.setChartTitleTextSize(20);  
	  renderer.setLabelsTextSize(15);  
	  renderer.setLegendTextSize(15);  
	  return renderer;  
	}  

	
	
	
	// 点击查询按钮
	private View.OnClickListener submitOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The tag's type must match the spinner index: index 0 casts it to SimpleCar and index
			// 1 to SimpleTeam, and a tag of the other kind (picked before the mode changed) counts
			// as none. Only their ids are sent.
			int carTeamTypeIndex = carTeamType.getSelectedItemPosition();
			String carTeamId = "";
			if(!(carTeamName.getTag() instanceof SimpleCar) && carTeamTypeIndex ==0){
				ApplicationUtil.showTip(MileChartActivity.this, "请选择车辆！");
			}else if(!(carTeamName.getTag() instanceof SimpleTeam) &&  carTeamTypeIndex ==1 ){
				ApplicationUtil.showTip(MileChartActivity.this, "请选择车队！");
			}else{
				if(carTeamTypeIndex ==0){
					SimpleCar car =(SimpleCar) carTeamName.getTag();
					carTeamId = car.getId();
				}else if(carTeamTypeIndex == 1){
					SimpleTeam team =(SimpleTeam) carTeamName.getTag();
					carTeamId = team.getId();
				}
				
				String startDate = startTime.getText().toString();
				String endDate = endTime.getText().toString();
				if(StringUtils.isBlank(startDate)){
					ApplicationUtil.showTip(MileChartActivity.this, "请选择查询起始日期！");
				}else if(StringUtils.isBlank(endDate)){
					ApplicationUtil.showTip(MileChartActivity.this, "请选择查询终止日期！");
				}else{
					// The dialog is stored in a field because the asynchronous callback dismisses
					// it.
					loading = ApplicationUtil.showLoading(MileChartActivity.this, "加载中...");
					loading.show();
					
					// The result area is made visible as soon as the request starts, before any
					// data arrives.
					reportData.setVisibility(View.VISIBLE);
					Server.queryMileHis(MileChartActivity.this,carTeamId,String.valueOf(carTeamTypeIndex),startDate,endDate,mileServer);
				}
			}
		}
	};
	
	
	// 点击查询终止时间
	private View.OnClickListener endTimeOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The dialog opens on today's date. The chosen year, month and day overwrite that
			// Calendar; only the yyyy-MM-dd text is kept, so the time of day does not matter.
			Calendar calendar = Calendar.getInstance();
			// 设置日期监听器
			DatePickerDialog dialog = new DatePickerDialog(MileChartActivity.this, new DatePickerDialog.OnDateSetListener() {

				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					try {
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						endTime.setText(DateUtil.parse(calendar.getTime(), "yyyy-MM-dd"));
					} catch (Exception e) {
						Log.e(e.getMessage(), e.getMessage());
					}
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		}
	};
	// 点击查询起始时间
	private View.OnClickListener startTimeOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// 获取当前时间
			Calendar calendar = Calendar.getInstance();
			// 设置日期监听器
			DatePickerDialog dialog = new DatePickerDialog(MileChartActivity.this, new DatePickerDialog.OnDateSetListener() {

				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					try {
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						startTime.setText(DateUtil.parse(calendar.getTime(), "yyyy-MM-dd"));
					} catch (Exception e) {
						Log.e(e.getMessage(), e.getMessage());
					}
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		}
	};
	// 服务器应答处理
	private Server mileServer = new Server() {
		
		public void callback(String result) {
			 // The dialog is dismissed before anything else, so every branch below leaves it
			 // closed.
			 loading.dismiss();
			 RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);
			// rspCode "0" shows a network tip and "9" opens the relogin dialog. Any other code
			// needs a "list" key before rows are read.
			if ("0".equals(rspEntity.getRspCode())) {
					ApplicationUtil.showTip(MileChartActivity.this, "系统异常，请确认网络是否正常！");
			}else if ("9".equals(rspEntity.getRspCode())) {
					ApplicationUtil.showReloginDialog(MileChartActivity.this);
			} else {
				// The list, dataset and label sets are cleared first, so a new query replaces
				// the old bars and rows, and one that finds nothing leaves them empty.
				dataAdapter.clear();
				xyDataset.clear();
				xyRenderer.clearTextLabels();
				xyRenderer.clearXTextLabels();
				xyRenderer.clearYTextLabels();
				if(!rspEntity.containsKey("list")){
					  ApplicationUtil.showTip(MileChartActivity.this, "没有查询到相关数据！");
					  mChartView.repaint();
				}else{
					List<Map<String, String>> mapList = rspEntity.getList(new TypeReference<List<Map<String, String>>>() {});
					if(mapList != null && mapList.size() !=0){
						if(carTeamType.getSelectedItemPosition() ==0){
							carTeamTitle.setText("车牌号");
						}else{
							carTeamTitle.setText("车队");
						}
						
						XYSeries customSeries = null;

						
						// index numbers the bars from 1 upward, and maxMile keeps the largest
						// mile value seen.
						int  index = 0;
						double maxMile = 0;
						for(Map<String, String> data : mapList){
							String vhcTeamName = data.get("vhcTeamName");
							String vhcTeamType = data.get("vhcTeamType");
							String date =data.get("date");
							String mile =data.get("mile");
							dataAdapter.add(new String[] { vhcTeamName ,  vhcTeamType,date,mile});
							
							// Only one series is built. It is named after the first row's
							// vhcTeamName, and every later row is added to it.
							if(customSeries == null){
								if(vhcTeamType.equals("1"))
									customSeries = new XYSeries(vhcTeamName);
								else if(vhcTeamType.equals("0")){
									customSeries = new XYSeries(vhcTeamName);
								}
							}
							index = index+1;
							// mile must parse as a double. For example, rows with 120.5, 80 and
							// 200 become bars at x=1, 2 and 3, and maxMile ends at 200.
							double mileValue = Double.parseDouble(mile);
							customSeries.add(index, mileValue);
							if(maxMile <= mileValue){
								maxMile = mileValue;
							}
						}

						xyDataset.addSeries(customSeries);
						// Values are drawn centred on each bar in size-20 text.
						SimpleSeriesRenderer renderer = new SimpleSeriesRenderer(); 
						renderer.setChartValuesTextSize(20);
						renderer.setChartValuesTextAlign(Paint.Align.CENTER);
						renderer.setColor(COLORS[0 % COLORS.length]);
						renderer.setDisplayChartValues(true);
						xyRenderer.addSeriesRenderer(renderer);
						
						// With three rows this gives four x labels and an x maximum of 4, so the
						// last bar at 3 is not on the edge. The y maximum is (int)(1.5*200) = 300,
						// which leaves room above the tallest bar. The x minimum stays 0, as set
						// in onCreate.
						xyRenderer.setXLabels(index+1);
						xyRenderer.setXAxisMax(index +1);
						xyRenderer.setYAxisMax((int)(1.5*maxMile));
						
						// The list adapter is notified and the chart is repainted, so both views
						// show the new response.
						dataAdapter.notifyDataSetChanged();
						mChartView.setBackgroundColor(MileChartActivity.this.getResources().getColor(R.color.white));
						mChartView.repaint();
					}else{
						  ApplicationUtil.showTip(MileChartActivity.this, "没有查询到相关数据！");
						  mChartView.repaint();
					  }
				  
				}

			}
		}
	};
	
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home (up) button enabled in onResume simply closes this screen.
		case android.R.id.home:
			this.finish();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

}
