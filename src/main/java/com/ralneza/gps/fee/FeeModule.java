/*
 * Shows a list of fee records of one type for a chosen vehicle or driver over a date range, and
 * opens the matching edit screen to add a record. The fee type and title come from the launching
 * intent. Defaults for the vehicle and a ten-day date window are filled in on first creation.
 * onResume then fires the query button whenever all three fields hold text, so the list loads on
 * start and reloads on return from an edit screen. Server.feeQuery answers through the feeServer
 * callback, which refills feeList, the list that the adapter shows.
 */
package com.ralneza.gps.fee;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.db.impl.SimpleCarDao;
import com.ralneza.gps.fee.adapter.FeeListItemAdapter;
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

import org.apache.commons.lang3.StringUtils;

public class FeeModule extends Activity {
	private EditText carCodeView;
	private TextView carCodeTitleView;
	private TextView startTime;
	private TextView endTime;
	private Button submitBtn;
	private ListView feeListView;

	/**
	 * The adapter is built over this same list object, so it is cleared and refilled in place and
	 * never replaced; assigning a new list would leave the ListView showing the old one.
	 */
	private List<Object[]> feeList = new ArrayList<Object[]>();
	private FeeListItemAdapter adapter;
	/**
	 * Fee type key from the launching intent. It decides the label of the first field, the query
	 * sent to the server and, through getEditClass, which edit screen the add menu opens.
	 */
	private String feeType;
	private String title;

	/**
	 * Created on every creation in onCreate; onActivityResult uses it to resolve the selected
	 * car id.
	 */
	private SimpleCarDao carDao;

	/**
	 * Created in the submit listener and dismissed at the start of feeServer's callback, so a
	 * callback must always follow a show.
	 */
	private ProgressDialog loading; // 进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee_module_repair);

		carCodeView = (EditText) findViewById(R.id.carCodeView);
		carCodeTitleView = (TextView) findViewById(R.id.carCodeTitleView);
		startTime = (TextView) findViewById(R.id.startTime);
		endTime = (TextView) findViewById(R.id.endTime);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		feeListView = (ListView) findViewById(R.id.feeListView);

		startTime.setOnClickListener(startTimeOnClickListener);
		endTime.setOnClickListener(endTimeOnClickListener);
		submitBtn.setOnClickListener(submitOnClickListener);

		adapter = new FeeListItemAdapter(this, R.layout.fee_module_list_item, feeList);
		feeListView.setAdapter(adapter);
		feeListView.setOnItemClickListener(itemClickListener);

		feeType = getIntent().getStringExtra("feeType");
		title = getIntent().getStringExtra("title");
		setTitle(title);

		try {
			SharedPreferences preferences = ShareConfig.getSharedPreferences(FeeModule.this);
			int userType = preferences.getInt("USER_TYPE", 0);

			carDao = new SimpleCarDao(this);
			carCodeView.setText(ShareConfig.getDefaultCar(FeeModule.this));
			carCodeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(FeeModule.this, VhcSelectorNew.class);
					startActivityForResult(i, AppC.REQUEST_CAR);
				}
			});
			carCodeView.setHint("单击选择车辆");

			// For driver verification the first field holds a driver name rather than a
			// vehicle, so the title changes and the default car is cleared. With the field
			// blank, onResume does not auto-query for this type.
			if (feeType.equalsIgnoreCase("FEE_DRIVER_VRF")) {
				carCodeTitleView.setText("驾驶员姓名");
				carCodeView.setText("");
			} else if (userType == Integer.parseInt(ShareConfig.USER_TYPE_CMP)) {
				Drawable pickImg = this.getResources().getDrawable(R.drawable.btn_go);
				carCodeView.setCompoundDrawables(null, null, pickImg, null);
			} else {
				carCodeView.setEnabled(false);
			}

			// Dates are written only when there is no saved state, so a recreated activity keeps
			// the values the views restored; the car field, its listener and the driver title are
			// set up on every creation.
			if (savedInstanceState == null) {
				// 1000 * 3600 * 24 * 9 = 777,600,000 ms, which is 9 days and still fits in an int.
				// Today and the 9 days before it give a ten-day range.
				Date start = new Date(System.currentTimeMillis() - 1000 * 3600 * 24 * 9);
				startTime.setText(DateUtil.parse(start, "yyyy-MM-dd"));

				Date end = new Date(System.currentTimeMillis());
				endTime.setText(DateUtil.parse(end, "yyyy-MM-dd"));
			}
		} catch (Exception e) {
			Log.e("", e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		getActionBar().setDisplayHomeAsUpEnabled(true);

		// This runs after onCreate and after every return from another activity. For example,
		// after an add screen finishes, the list is queried again with the current fields.
		if (StringUtils.isNotBlank(startTime.getText().toString()) && StringUtils.isNotBlank(endTime.getText().toString())
				&& StringUtils.isNotBlank(carCodeView.getText().toString())) {
			submitBtn.performClick();
		}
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
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fee_module_repair_add, menu);
		MenuItem menuItem = menu.findItem(R.id.menu_fee_add);
		menuItem.setOnMenuItemClickListener(addClickListener);

		return true;
	}

	/**
	 * Maps a fee type key, case-insensitively, to its edit activity. An unrecognised key yields
	 * null.
	 */
	public static Class getEditClass(String feeType) {
		return feeType.equalsIgnoreCase("FEE_REPAIR") ? FeeModuleRepairEdit.class : 
			feeType.equalsIgnoreCase("FEE_TRAFFIC") ? FeeModuleTrafficEdit.class  : 
			feeType.equalsIgnoreCase("FEE_ADD_OIL") ? FeeModuleOilEdit.class  : 
			feeType.equalsIgnoreCase("FEE_YEAR_VRF") ? FeeModuleYearVrfEdit.class  : 
			feeType.equalsIgnoreCase("FEE_INSURE") ? FeeModuleInsureEdit.class  : 
			feeType.equalsIgnoreCase("FEE_OTHER") ? FeeModuleOtherEdit.class 
				: feeType.equalsIgnoreCase("FEE_DRIVER_VRF") ? FeeModuleDrvVrfEdit.class : null;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		}
	};

	private OnMenuItemClickListener addClickListener = new OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// The new record is pre-linked to whatever the first field currently shows, passed as
			// vhcCode. No entityId is sent, and action is "add".
			Class clazz = getEditClass(feeType);
			Intent i = new Intent(FeeModule.this, clazz);

			Bundle bundle = new Bundle();
			bundle.putString("feeType", feeType);
			bundle.putString("action", "add");
			bundle.putString("vhcCode", carCodeView.getText().toString());
			i.putExtras(bundle);
			startActivity(i);

			return false;
		}
	};

	private OnClickListener submitOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String carCode = carCodeView.getText().toString();
			String startDate = startTime.getText().toString();
			String endDate = endTime.getText().toString();

			// Each required field is checked in turn, and the first blank one stops the query
			// before the loading dialog appears. The message for the first field reuses its
			// current title, so it names the vehicle or the driver as appropriate.
			if (StringUtils.isBlank(carCode)) {
				ApplicationUtil.showTip(FeeModule.this, carCodeTitleView.getText().toString() + "不能为空！");
				return;
			}

			if (StringUtils.isBlank(startDate)) {
				ApplicationUtil.showTip(FeeModule.this, "请选择查询起始日期！");
				return;
			}

			if (StringUtils.isBlank(endDate)) {
				ApplicationUtil.showTip(FeeModule.this, "请选择查询终止日期！");
				return;
			}

			loading = ApplicationUtil.showLoading(FeeModule.this, "加载中...");
			loading.show();

			Server.feeQuery(FeeModule.this, carCode, startDate, endDate, feeType, feeServer);
		}
	};

	private Server feeServer = new Server() {
		@Override
		public void callback(String json) {
			loading.dismiss();

			RspEntity entity = JSON.parseObject(json, RspEntity.class);
			// A response code of "0" shows the server's description. "9" asks the user to log in
			// again. Any other code is treated as carrying data.
			if (entity.getRspCode().equals("0")) {
				ApplicationUtil.showTip(FeeModule.this, entity.getRspDesc());
			} else if ("9".equals(entity.getRspCode())) {
				ApplicationUtil.showReloginDialog(FeeModule.this);
			} else {
				// Rows of an earlier query are cleared first, so a query that finds nothing
				// leaves the list empty.
				feeList.clear();
				adapter.notifyDataSetChanged();
				if (entity.containsKey("list")) {
					List<Map<String, String>> rows = entity.getList(new TypeReference<List<Map<String, String>>>() {
					});
					if (rows == null || rows.size() == 0) {
						ApplicationUtil.showTip(FeeModule.this, "没有查询到相关数据！");
						return;
					}
					for (int i = 0; i < rows.size(); i++) {
						Map row = rows.get(i);

						String feeDate = (String) row.get("feeDate");
						String fee = (String) row.get("fee");
						String id = (String) row.get("id");

						// Each row becomes a six-element array: its index as text, date, amount,
						// record id, the current fee type and an edit activity class.
						feeList.add(new Object[] { i + "", feeDate, fee, id, feeType, FeeModuleRepairEdit.class });
					}

					adapter.notifyDataSetChanged();
				} else {
					ApplicationUtil.showTip(FeeModule.this, "没有查询到相关数据！");
				}
			}
		}
	};

	private OnClickListener endTimeOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A fresh Calendar per click starts the picker on today. The chosen fields overwrite
			// it before it is formatted as yyyy-MM-dd.
			Calendar calendar = Calendar.getInstance();

			DatePickerDialog datePickerDialog = new DatePickerDialog(FeeModule.this, new DatePickerDialog.OnDateSetListener() {
				@Override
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

			datePickerDialog.show();
		}
	};

	private OnClickListener startTimeOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same flow as the end-date picker, but it writes into startTime.
			Calendar calendar = Calendar.getInstance();

			DatePickerDialog datePickerDialog = new DatePickerDialog(FeeModule.this, new DatePickerDialog.OnDateSetListener() {
				@Override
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

			datePickerDialog.show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("查询车辆车队:", requestCode + "  " + resultCode);
		// Request code 2 matches the vehicle selector launched by clicking the first field. Only a
		// RESULT_OK reply is applied. The chosen car is looked up by id, its name is shown, and
		// the whole car is kept as the view's tag.
		if (requestCode == AppC.REQUEST_CAR && resultCode == Activity.RESULT_OK) {
			String carId = data.getStringExtra("carId");
			SimpleCar car = carDao.findById(carId);

			carCodeView.setText(car.getName());
			carCodeView.setTag(car);
		}
	}
}
