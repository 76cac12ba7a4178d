/*
 * Shows a chosen vehicle's history for a date range: a list of rows plus two line charts, one
 * plotting val1 and one plotting mile. onCreate binds the views and restores the saved default
 * car, onPostCreate fills a default date range and starts a query, and onResume attaches the two
 * chart views once. The submit listener checks the inputs and calls Server.queryOilHis with
 * oilServer. The callback then parses the JSON, refills the list adapter and the datasets in
 * place, and repaints. The dataset and renderer fields are shared: the chart views keep references
 * to them, so every update changes those objects rather than replacing them.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.bean.SimpleTeam;
import com.ralneza.gps.db.impl.SimpleCarDao;
import com.ralneza.gps.db.impl.SimpleTeamDao;
import com.ralneza.gps.report.adapter.ReportOilItempAdapter;
import com.ralneza.gps.report.util.ChartTemplate;
import com.ralneza.gps.util.AppC;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.DateUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;
import com.ralneza.gps.widget.VhcSelectorNew;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.apache.commons.lang3.StringUtils;

/**
 * 查询车辆油量历史
 */
public class OilChartActivity extends Activity {

	private TextView carTeamName;
	private TextView startTime;
	private TextView endTime;
	private TextView carTeamTitle;
	private Button submitBtn;
	private LinearLayout chartView;
	private LinearLayout reportData;

	private ListView dataList;

	private ReportOilItempAdapter dataAdapter;

	private LinearLayout mileChartView;

	// 获取车的所有信息
	private SimpleCarDao carDao;
	private SimpleTeamDao teamDao;

	/**
	 * Palette indexed by modulo in the callback: 0 % 4 = 0 gives BLUE for the val1 chart, and 1 %
	 * 4 = 1 gives MAGENTA for the mile chart.
	 */
	private static int[] COLORS = new int[] { Color.BLUE, Color.MAGENTA, Color.CYAN, Color.GREEN };

	/**
	 * Created and shown by the submit listener just before the request is sent, and dismissed as
	 * the first step of oilServer's callback.
	 */
	private ProgressDialog loading;

	/**
	 * Both chart views are created once in onResume and bound to the dataset and renderer fields
	 * below, so later data changes only need repaint().
	 */
	private GraphicalView mChartView;
	private GraphicalView mileCharView;

	// 折线图
	private XYMultipleSeriesDataset xyDataset = new XYMultipleSeriesDataset();
	/**
	 * Cleared and refilled on each result; replace its contents, not the object, or the existing
	 * mChartView keeps drawing the old instance.
	 */
	private XYMultipleSeriesRenderer xyRenderer = new XYMultipleSeriesRenderer();

	/**
	 * Counterparts for the mile chart, bound to mileCharView in the same way.
	 */
	private XYMultipleSeriesDataset mileXyDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mileXyRenderer = new XYMultipleSeriesRenderer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_oil);

		carDao = new SimpleCarDao(this);
		teamDao = new SimpleTeamDao(this);

		// 常规控件
		carTeamName = (TextView) findViewById(R.id.carTeamName);
		// The saved value is both the displayed text and the id given to carDao.findById. If no
		// car is found, the tag stays null and submit asks for a selection.
		String defaultCar = ShareConfig.getDefaultCar(this);
		if (StringUtils.isNotBlank(defaultCar)) {
			carTeamName.setText(ShareConfig.getDefaultCar(this));
			SimpleCar car = carDao.findById(defaultCar);
			carTeamName.setTag(car);
		}
		startTime = (TextView) findViewById(R.id.startTime);
		endTime = (TextView) findViewById(R.id.endTime);
		carTeamTitle = (TextView) findViewById(R.id.carTeamTitle);
		submitBtn = (Button) findViewById(R.id.submitBtn);

		reportData = (LinearLayout) findViewById(R.id.reportData);
		// Kept hidden until a query starts; submit and initData make it visible.
		reportData.setVisibility(View.GONE);

		dataList = (ListView) findViewById(R.id.dataList);
		// Starts empty; onPostCreate reads getCount() == 0 to decide whether to query
		// automatically. Each row is a five-element String[] built in the callback.
		dataAdapter = new ReportOilItempAdapter(this, R.layout.report_oil_item, new ArrayList<String[]>());
		dataList.setAdapter(dataAdapter);

		chartView = (LinearLayout) findViewById(R.id.chartView);
		chartView.setBackgroundColor(getResources().getColor(R.color.white));

		mileChartView = (LinearLayout) findViewById(R.id.mileChartView);
		mileChartView.setBackgroundColor(getResources().getColor(R.color.white));

		carTeamName.setHint("单击选择车辆");
		// Opens VhcSelectorNew with request code 2, which onActivityResult handles. When a
		// selection exists, the fatherId of the car found by the displayed text is passed along.
		carTeamName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent(OilChartActivity.this, VhcSelectorNew.class);
				if (carTeamName.getTag() != null) {
					SimpleCar car = carDao.findById(carTeamName.getText().toString());
					if (car != null) {
						i.putExtra("fatherId", car.getFatherId());
					}
				}
				startActivityForResult(i, AppC.REQUEST_CAR);
			}
		});

		submitBtn.setOnClickListener(submitOnClickListener);
		startTime.setOnClickListener(startTimeOnClickListener);
		endTime.setOnClickListener(endTimeOnClickListener);
	}

	/**
	 * 示例数据
	 */
	public void initData() {
		// Draws a fixed demonstration chart into xyDataset; any exception is only logged, so the
		// view keeps whatever was drawn before.
		try {
			reportData.setVisibility(View.VISIBLE);

			// 折线图
			xyDataset.clear();
			// Drops labels left by earlier draws so they don't mix into this chart.
			xyRenderer.clearTextLabels();
			xyRenderer.clearXTextLabels();
			xyRenderer.clearYTextLabels();

			String[] titles = new String[] { "Crete", "Corfu", "Thassos", "Skiathos" };
			List<double[]> x = new ArrayList<double[]>();
			for (int i = 0; i < titles.length; i++) {
				x.add(new double[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 });
			}
			List<double[]> values = new ArrayList<double[]>();
			values.add(new double[] { 12.3, 12.5, 13.8, 16.8, 20.4, 24.4, 26.4, 26.1, 23.6, 20.3, 17.2, 13.9 });
			values.add(new double[] { 10, 10, 12, 15, 20, 24, 26, 26, 23, 18, 14, 11 });

			int[] colors = new int[] { Color.BLUE, Color.GREEN };
			PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.DIAMOND, PointStyle.TRIANGLE, PointStyle.SQUARE };
			ChartTemplate.setRenderer(xyRenderer, colors, styles);

			// Runs over every series renderer that ChartTemplate.setRenderer just created and
			// turns on filled points.
			int length = xyRenderer.getSeriesRendererCount();
			for (int i = 0; i < length; i++) {
				((XYSeriesRenderer) xyRenderer.getSeriesRendererAt(i)).setFillPoints(true);
			}
			// An x range of 0.5 to 12.5 leaves half a unit around the points at 1..12. The grid is
			// switched back on after this call because setChartSettings turns it off.
			setChartSettings(xyRenderer, "Average temperature", "Month", "Temperature", 0.5, 12.5, -10, 40, Color.LTGRAY, Color.LTGRAY);
			xyRenderer.setXLabels(12);
			xyRenderer.setYLabels(10);
			xyRenderer.setShowGrid(true);
			xyRenderer.setXLabelsAlign(Paint.Align.RIGHT);
			xyRenderer.setYLabelsAlign(Paint.Align.RIGHT);
			xyRenderer.setPanEnabled(false);

			ChartTemplate.addXYSeries(xyDataset, titles, x, values, 0);
			// Adds the annotation to the first series at x = 6, y = 30.
			xyDataset.getSeriesAt(0).addAnnotation("Vacation", 6, 30);

			mChartView.setBackgroundColor(getResources().getColor(R.color.white));
			mChartView.repaint();
		} catch (Exception e) {
			Log.e(" 画图出错 ", e.getMessage(), e);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		try {
			// Both fields are blank only on a fresh start. Start is now minus 2*24*3600*1000 =
			// 172,800,000 ms (two days) and end is now minus 86,400,000 ms (one day). Both
			// products fit in int, which tops out at 2,147,483,647.
			if (StringUtils.isBlank(startTime.getText().toString()) && StringUtils.isBlank(endTime.getText().toString())) {
				Date date = new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000);
				startTime.setText(DateUtil.parse(date, "yyyy-MM-dd"));
				date = new Date(System.currentTimeMillis() - 1 * 24 * 3600 * 1000);
				endTime.setText(DateUtil.parse(date, "yyyy-MM-dd"));
			}

			// 查询数据
			if (dataAdapter != null && dataAdapter.getCount() == 0 && StringUtils.isNotBlank(startTime.getText().toString())
					&& StringUtils.isNotBlank(endTime.getText().toString()) && StringUtils.isNotBlank(carTeamName.getText().toString())) {
				// Queries without a tap only when the list is empty, both dates are set and a car
				// name is shown.
				submitBtn.performClick();
			}
		} catch (Exception e) {
			Log.e(e.getMessage(), e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("查询车辆车队:", requestCode + "  " + resultCode);
		// Request code 1 stores a SimpleTeam in the tag and code 2 stores a SimpleCar, each with
		// its name as the displayed text.
		if (requestCode == AppC.REQUEST_TEAM) {
			if (resultCode == RESULT_OK) {
				String teamId = data.getStringExtra("teamId");// 获取选中的车队id
				SimpleTeam team = teamDao.findById(teamId);
				carTeamName.setText(team.getName());
				carTeamName.setTag(team);
			}
		} else if (requestCode == AppC.REQUEST_CAR) {
			if (resultCode == RESULT_OK) {
				String carId = data.getStringExtra("carId");// 获取选中的车辆
				SimpleCar car = carDao.findById(carId);
				carTeamName.setText(car.getName());
				carTeamName.setTag(car);
			}
		}

		// Runs the submit listener for every result code, including a cancelled selection. In that
		// case it queries again with whatever selection is still in the tag.
		submitBtn.performClick();

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// The views are built only on the first resume of this instance; later resumes just
		// repaint the existing views.
		if (mChartView == null) {
			xyRenderer.setPanEnabled(false);
			mChartView = ChartFactory.getLineChartView(OilChartActivity.this, xyDataset, xyRenderer);
			mChartView.setBackgroundColor(getResources().getColor(R.color.white));
			chartView.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (mileCharView == null) {
			mileXyRenderer.setPanEnabled(false);
			mileCharView = ChartFactory.getLineChartView(OilChartActivity.this, mileXyDataset, mileXyRenderer);
			mileCharView.setBackgroundColor(getResources().getColor(R.color.white));
			mileChartView.addView(mileCharView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		mChartView.repaint();
		mileCharView.repaint();
	}

	/**
	 * Sets the title, the axis titles and fixed axis ranges, black labels, and hides the axes,
	 * legend and grid. Callers apply chart-specific overrides after this call because it resets
	 * grid and pan.
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle, double xMin, double xMax,
			double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		// Sets the colour for label scale 0 only.
		renderer.setYLabelsColor(0, Color.BLACK);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setShowAxes(false);
		renderer.setPanEnabled(false);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.parseColor("#f3f3f3"));
		renderer.setMarginsColor(getResources().getColor(R.color.white));
		renderer.setShowLegend(false);
		renderer.setGridColor(Color.GRAY);
		renderer.setShowGrid(false);
	}

	/**
	 * 查看
	 */
	private View.OnClickListener submitOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A null tag means no selection has been made, so the request is never sent.
			if (carTeamName.getTag() == null) {
				ApplicationUtil.showTip(OilChartActivity.this, "请选择车辆！");
			} else {
				String carTeamId = "";
				SimpleCar car = (SimpleCar) carTeamName.getTag();
				// Sends the id held in the tag, not the displayed text.
				carTeamId = car.getId();

				String startDate = startTime.getText().toString();
				String endDate = endTime.getText().toString();
				if (StringUtils.isBlank(startDate)) {
					ApplicationUtil.showTip(OilChartActivity.this, "请选择查询起始日期！");
				} else if (StringUtils.isBlank(endDate)) {
					ApplicationUtil.showTip(OilChartActivity.this, "请选择查询终止日期！");
				} else {
					// 查询数据
					reportData.setVisibility(View.VISIBLE);
					// The dialog stays up until oilServer.callback dismisses it.
					loading = ApplicationUtil.showLoading(OilChartActivity.this, "加载中...");
					loading.show();
					// The response arrives in oilServer.callback, which rebuilds the list and both
					// charts.
					Server.queryOilHis(OilChartActivity.this, carTeamId, startDate, endDate, oilServer);
				}
			}
		}
	};

	/**
	 * 选择结束时间
	 */
	private View.OnClickListener endTimeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new Calendar on each click, so the picker always opens on today rather than on the
			// field's current date.
			Calendar calendar = Calendar.getInstance();
			DatePickerDialog dialog = new DatePickerDialog(OilChartActivity.this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int y, int m, int d) {
					try {
						// DatePicker supplies a zero-based month, which matches Calendar.MONTH.
						// The time of day stays current, but only the date part is formatted.
						calendar.set(Calendar.YEAR, y);
						calendar.set(Calendar.MONTH, m);
						calendar.set(Calendar.DATE, d);
						endTime.setText(DateUtil.parse(calendar.getTime(), "yyyy-MM-dd"));
					} catch (Exception e) {
						Log.e(e.getMessage(), e.getMessage());
					}
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		}
	};

	/**
	 * 选择开始时间
	 */
	private View.OnClickListener startTimeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same flow as the end-date picker, but it writes to startTime.
			Calendar calendar = Calendar.getInstance();
			DatePickerDialog dialog = new DatePickerDialog(OilChartActivity.this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int y, int m, int d) {
					try {
						calendar.set(Calendar.YEAR, y);
						calendar.set(Calendar.MONTH, m);
						calendar.set(Calendar.DATE, d);
						startTime.setText(DateUtil.parse(calendar.getTime(), "yyyy-MM-dd"));
					} catch (Exception e) {
						Log.e(e.getMessage(), e.getMessage());
					}
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		}
	};

	// 里程、油量数据
	private Server oilServer = new Server() {

		@SuppressWarnings("unchecked")
		@Override
		public void callback(String result) {
			// Dismissed first so the spinner closes whatever the outcome.
			loading.dismiss();
			RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);
			// rspCode "0" shows the network tip, "9" opens the relogin dialog, and any other code
			// is treated as data.
			if ("0".equals(rspEntity.getRspCode())) {
				ApplicationUtil.showTip(OilChartActivity.this, "系统异常，请确认网络是否正常！");
			} else if ("9".equals(rspEntity.getRspCode())) {
				ApplicationUtil.showReloginDialog(OilChartActivity.this);
			} else {
				// The adapter and both datasets are emptied before refilling, so a new query
				// replaces the old rows, and one that finds nothing leaves them empty.
				dataAdapter.clear();

				// 折线图
				xyDataset.clear();
				xyRenderer.clearXTextLabels();
				xyRenderer.clearYTextLabels();

				mileXyDataset.clear();
				mileXyRenderer.clearXTextLabels();
				mileXyRenderer.clearYTextLabels();
				if (!rspEntity.containsKey("list")) {
					ApplicationUtil.showTip(OilChartActivity.this, "没有查询到相关数据！");
					mChartView.repaint();
					mileCharView.repaint();
				} else {

					// Each row is a map of strings read by the keys rptTime, val1, val2 and mile.
					List<Map<String, String>> mapList = rspEntity.getList(new TypeReference<List<Map<String, String>>>() {
					});
					if (mapList == null || mapList.size() == 0) {
						ApplicationUtil.showTip(OilChartActivity.this, "没有查询到相关数据！");
						mChartView.repaint();
						mileCharView.repaint();
					} else {
						int[] colors = new int[] { COLORS[0 % COLORS.length] };
						PointStyle[] styles = new PointStyle[] { PointStyle.POINT };
						ChartTemplate.setRenderer(xyRenderer, colors, styles);

						ChartTemplate.setRenderer(mileXyRenderer, new int[] { COLORS[1 % COLORS.length] }, new PointStyle[] { PointStyle.POINT });

						// Serves as both the array slot and the x coordinate of each point, so
						// points are spaced by row order, not by rptTime.
						int index = 0;

						// Starts at 0, so the top of the y axis never goes below 0.
						double maxValue = 0;

						List<double[]> xList = new ArrayList<double[]>();
						List<double[]> yList = new ArrayList<double[]>();

						// 设置油量坐标X\Y轴
						String[] titles = new String[] { "油量1" };
						String[] mileTitle = new String[] { "里程" };

						// One x array and one y array per title, each sized to the row count; with
						// one title, xList and yList each hold a single array.
						for (int i = 0; i < titles.length; i++) {
							double[] xValue = new double[mapList.size()];
							double[] yValue = new double[mapList.size()];
							xList.add(xValue);
							yList.add(yValue);
						}

						// 设置里程坐标X\Y轴
						List<double[]> mileXList = new ArrayList<double[]>();
						List<double[]> mileYList = new ArrayList<double[]>();
						mileXList.add(new double[mapList.size()]);
						mileYList.add(new double[mapList.size()]);

						// mileMin starts at Long.MAX_VALUE so the first row always replaces it.
						long mileMax = 0;
						long mileMin = Long.MAX_VALUE;
						long initMile = Long.MIN_VALUE;

						// 填充坐标
						for (Map<String, String> temp : mapList) {
							String date = temp.get("rptTime");
							String val1 = temp.get("val1");
							String val2 = temp.get("val2");
							String mile = temp.get("mile");
							// The row holds the displayed name, a literal "0", rptTime, val1 and
							// mile, in the order the adapter's layout uses.
							dataAdapter.add(new String[] { carTeamName.getText().toString(), "0", date, val1, mile });

							// A missing or non-numeric val1 or val2 makes parseDouble throw, which
							// ends the callback before the charts are repainted.
							double val1Double = Double.parseDouble(val1);
							double val2Double = Double.parseDouble(val2);

							// 油量折线数据填充
							xList.get(0)[index] = index;
							yList.get(0)[index] = val1Double;

							// 里程折线数据填充
							long mileValue = new Double(mile).longValue();
							if (initMile == Long.MIN_VALUE) {
								initMile = mileValue;
							}

							// The peak is taken over both val1 and val2, although only val1 is
							// plotted.
							if (maxValue <= val1Double) {
								maxValue = val1Double;
							}
							if (maxValue <= val2Double) {
								maxValue = val2Double;
							}

							// 设置里程
							if (mileMax < mileValue) {
								mileMax = mileValue;
							}
							if (mileMin > mileValue) {
								mileMin = mileValue;
							}

							// Mile is truncated to a long before plotting, so 1234.9 becomes 1234.
							mileXList.get(0)[index] = index;
							mileYList.get(0)[index] = mileValue;

							index++;
						}

						// Notified once after the loop rather than once per added row.
						dataAdapter.notifyDataSetChanged();

						ChartTemplate.addXYSeries(xyDataset, titles, xList, yList, 0);
						ChartTemplate.addXYSeries(mileXyDataset, mileTitle, mileXList, mileYList, 0);

						xyRenderer.setXLabels(1);
						// With 5 rows, x runs 0..4 and the axis spans 0 to 6. The y top is
						// (int)(maxValue * 1.5): 40 gives 60, and 33.3 gives 49 (from 49.95).
						setChartSettings(xyRenderer, "油量", "时间", "油量", 0, index + 1, 0, (int) (maxValue * 1.5), Color.BLACK, Color.BLACK);

						mileXyRenderer.setXLabels(1);
						// Pads the mile range by 10 on each side, so readings from 1000 to 1200
						// give an axis from 990 to 1210.
						setChartSettings(mileXyRenderer, "总里程", "时间", "总里程", 0, index + 1, ((int) mileMin - 10), ((int) mileMax + 10), Color.BLACK,
								Color.BLACK);

						// Repaint is needed because the datasets were changed in place.
						mChartView.repaint();
						mileCharView.repaint();

					}
				}
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home-as-up arrow enabled in onResume closes this activity; super is still called
		// afterwards.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
