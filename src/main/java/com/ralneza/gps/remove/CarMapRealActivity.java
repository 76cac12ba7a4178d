/*
 * Shows one chosen vehicle's last reported position on a map, draws the phone's own position as a
 * compass arrow, and keeps a per-user list of favourite vehicles in a sliding drawer. A vehicle
 * name reaches showCarInMap from several places: the stored default car, the selector activity's
 * result, a tap on a favourite, or the refresh button. showCarInMap stores the name in selectCar,
 * shows a loading dialog and asks Server.getGps; gpsserver.callback then parses the reply, sets
 * carPoi and places the car marker. The fields selectCar, carPoi and gps are shared by all these
 * handlers. Favourites live in storeCarList and are saved as one "|"-joined string, which is
 * rewritten in full on every add or remove.
 */
package com.ralneza.gps.remove;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mapabc.mapapi.core.GeoPoint;
import com.mapabc.mapapi.core.MapAbcException;
import com.mapabc.mapapi.geocoder.Geocoder;
import com.mapabc.mapapi.map.MapActivity;
import com.mapabc.mapapi.map.MapView;
import com.mapabc.mapapi.map.ZoomButtonsController;
import com.ralneza.gps.R;
import com.ralneza.gps.adapter.StoreCarAdapter;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.db.impl.SimpleCarDao;
import com.ralneza.gps.location.GpsDecorator;
import com.ralneza.gps.map.ArrowOverlay;
import com.ralneza.gps.map.MapUtil;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Cache;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;
import com.ralneza.gps.widget.VhcSelectorNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Registered as the orientation sensor listener in onResume and removed in onPause, so the compass
 * arrow only updates while the activity is in the foreground.
 */
public class CarMapRealActivity extends MapActivity implements SensorEventListener {
	private Button storeBtn, mapCenterBtn;
	private Button refreshBtn;

	private Button myLocationBtn;

	private GeoPoint carPoi;// 车辆的坐标

	/**
	 * Name of the vehicle now shown, blank until the first selection; it is also the key MapUtil
	 * uses to find and remove that vehicle's marker.
	 */
	private String selectCar;
	private MapView mapView;
	private Geocoder geocoder;
	private ProgressDialog loading;
	/**
	 * Request code given to startActivityForResult for the vehicle selector and matched again in
	 * onActivityResult.
	 */
	private static final int VHC_SELECTED = 1;
	private SharedPreferences config;
	private SensorManager sensorManager;
	private ArrowOverlay phoneOverlay; // 指南针层

	private Button drawerBtn;
	private SlidingDrawer slidingDrawer;
	private GridView gridView;
	/**
	 * Backs the grid adapter directly, so every change to it must be followed by
	 * notifyDataSetChanged for the drawer to show it.
	 */
	private List<String> storeCarList = new ArrayList<String>();

	private StoreCarAdapter adapter;

	private int userType = 0;

	private SimpleCarDao carDao;

	private LinearLayout btnTools;

	/**
	 * Last entity string from a successful position reply; the callback compares against it to
	 * skip redrawing an unchanged position, and it is reset to null on failure so the next success
	 * always draws.
	 */
	private String gps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setCachInInstalledPackage(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_map_real);
		config = ShareConfig.getSharedPreferences(this);
		carDao = new SimpleCarDao(this);
		mapView = (MapView) findViewById(R.id.mapView);
		refreshBtn = (Button) findViewById(R.id.refreshBtn);
		refreshBtn.setOnClickListener(refreshBtnOnClickListener);
		mapCenterBtn = (Button) findViewById(R.id.mapCenterBtn);
		myLocationBtn = (Button) findViewById(R.id.myLocationBtn);
		myLocationBtn.setOnClickListener(myLocationBtnClickListener);
		drawerBtn = (Button) findViewById(R.id.drawer);
		drawerBtn.setOnClickListener(drawerBtnClickListener);
		btnTools = (LinearLayout) findViewById(R.id.tools);
		mapView.setEnabled(true);
		mapView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		geocoder = new Geocoder(this, getResources().getString(R.string.maps_api_key));
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		slidingDrawer.setOnDrawerOpenListener(drawerOpenListener);
		slidingDrawer.setOnDrawerCloseListener(drawerCloseListener);
		storeBtn = (Button) findViewById(R.id.storeBtn);
		storeBtn.setOnClickListener(storeBtnOnClickListener);
		mapCenterBtn = (Button) findViewById(R.id.mapCenterBtn);
		mapCenterBtn.setOnClickListener(mapCenterBtnClickListener);
		gridView = (GridView) findViewById(R.id.gridContent);
		config = ShareConfig.getSharedPreferences(this);
		// The key is scoped to the current user through getUserNameKey, and the empty default
		// means no favourites; the split escapes the pipe because String.split takes a regex, so
		// "A|B" yields two entries.
		String storeCars = config.getString(ShareConfig.getUserNameKey(this, "STORE_CARS"), "");
		if (StringUtils.isNotBlank(storeCars)) {
			String[] cars = storeCars.split("\\|");
			for (String car : cars) {
				storeCarList.add(car);
			}
		}
		adapter = new StoreCarAdapter(storeCarList, this);
		gridView.setAdapter(adapter);
		Log.e("车辆个数：", storeCarList.size() + "");
		gridView.setOnItemClickListener(gridViewClickListener);
		gridView.setOnItemLongClickListener(itemLongClickListener);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
		// When a zoom animation ends the map is re-centred on the vehicle, keeping it in view;
		// before the first successful fix carPoi is null and nothing moves.
		mapView.getZoomButtonsController().setOnZoomListener(new ZoomButtonsController.OnZoomListener() {

			@Override
			public void onZoomAnimationStop() {
				if (carPoi != null) {
					mapView.getController().setCenter(carPoi);
				}

			}

			@Override
			public void onZoomAnimationStart(boolean isZoomIn) {

			}

			@Override
			public void onZoom(boolean zoomIn) {
			}

			@Override
			public void onVisibilityChanged(boolean isVisiable) {

			}
		});
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		FileUtil.logMsg("savedInstanceState   " + (savedInstanceState == null) + "");
		// Runs after onCreate has wired every view and listener, so the default car can be loaded
		// with the map and loading dialog ready.
		String defaultCar = ShareConfig.getDefaultCar(this);
		if (StringUtils.isNotBlank(defaultCar)) {
			showCarInMap(defaultCar);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Re-read each time the menu is built; only user type 0 gets the vehicle search item.
		userType = config.getInt("USER_TYPE", 0);
		if (userType == Integer.parseInt(ShareConfig.USER_TYPE_CMP)) {
			getMenuInflater().inflate(R.menu.car_search, menu);
			MenuItem menuItem = menu.findItem(R.id.car_search_view);
			menuItem.setOnMenuItemClickListener(searchCarClickListener);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the current vehicle's marker from the map before the activity goes away.
		if (StringUtils.isNotBlank(selectCar)) {
			MapUtil.removeFromMap(mapView, selectCar);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Only the first orientation sensor is used; if the device has none, no arrow is ever
		// drawn.
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		if (sensors.size() > 0) {
			Sensor sensor = sensors.get(0);
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		GpsDecorator phoneGps = Cache.getPhoneGps(this);

		// The map centres on the phone only while no vehicle is selected, so coming back to a
		// selected vehicle keeps the view on it. Degrees become microdegrees: 31.230416 turns into
		// 31230416.
		if (StringUtils.isBlank(selectCar) && phoneGps != null) {
			GeoPoint centerGeoPoint = new GeoPoint((int) (phoneGps.getLat() * 1000000), (int) (phoneGps.getLon() * 1000000));
			mapView.getController().setCenter(centerGeoPoint);
			mapView.getController().setZoom(14);
		}
		updateStoreCar();
	}

	/**
	 * Lays the favourites out in two rows, with columns = ceil(count / 2): 5 items give 3 columns,
	 * 4 give 2. The grid gets at least 200 px per column, so 3 columns on a 480 px screen widen it
	 * to 600. With no favourites, columns is 0 and the width stays at the screen width.
	 */
	private void updateStoreCar() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();
		display.getHeight();
		int columns = -1;
		if (gridView.getAdapter().getCount() % 2 == 0) {
			columns = gridView.getAdapter().getCount() / 2;
		} else {
			columns = gridView.getAdapter().getCount() / 2 + 1;
		}
		if (width < columns * 200) {
			width = columns * 200;
		}
		gridView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.FILL_PARENT));
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setColumnWidth(200);
		gridView.setNumColumns(columns);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar home arrow, enabled in onResume, closes this screen; super is still
		// called afterwards.
		case android.R.id.home:
			finish();
			break;
		default:
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		switch (requestCode) {
		case VHC_SELECTED:
			// Only a RESULT_OK reply shows a vehicle; any other result falls through to default
			// and is ignored. The returned carId is looked up in the local DAO and that car's id
			// is shown.
			if (resultCode == RESULT_OK) {
				String carId = data.getStringExtra("carId");
				SimpleCar car = carDao.findById(carId);
				showCarInMap(car.getId());
				break;
			}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] is the azimuth in degrees. The map's own rotation is subtracted so the arrow
		// matches the rotated map, and 360 is added first to keep the value non-negative: azimuth
		// 10 with map angle 30 gives (10 + 360 - 30) % 360 = 340.
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			float drection = event.values[0];
			GpsDecorator phoneGps = Cache.getPhoneGps(this);
			if (phoneGps != null) {
				float drct = (drection + 360 - mapView.getMapAngle()) % 360;
				new GeoPoint((int) (phoneGps.getLat() * 1E6), (int) (phoneGps.getLon() * 1E6));
				if (mapView != null && mapView.isShown() && mapView.getOverlays() != null) {
					// The previous arrow is removed before a new one is added; otherwise every
					// sensor event would stack another overlay.
					if (null != phoneOverlay) {
						mapView.getOverlays().remove(phoneOverlay);
					}
					mapView.getMapCenter();
					phoneOverlay = new ArrowOverlay(this, phoneGps.getLon(), phoneGps.getLat(), drct);
					mapView.getOverlays().add(phoneOverlay);
					mapView.postInvalidate();
				}
			}
		}
	}

	/*
	 * 地图展示选中车辆位置 add组件到地图
	 */
	public void showCarInMap(String carName) {
		// The old marker is removed only when switching to a different vehicle. Refreshing the
		// same vehicle keeps its marker, so an unchanged position needs no redraw.
		if (StringUtils.isNotBlank(carName) && StringUtils.isNotBlank(selectCar) && !carName.equals(selectCar)) {// 切换车辆时删除组件
			MapUtil.removeFromMap(mapView, selectCar);
		}
		selectCar = carName;
		// The dialog is kept in a field because gpsserver.callback dismisses it when the reply
		// arrives.
		loading = ApplicationUtil.showLoading(this, "正在获取定位...");
		loading.show();
		// The reply is handled by gpsserver.callback, which reads selectCar as set just above.
		Server.getGps(this, selectCar, gpsserver);
		mapView.requestFocus();
	}

	private View.OnClickListener myLocationBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			GpsDecorator phoneGps = Cache.getPhoneGps(CarMapRealActivity.this);
			if (phoneGps != null) {
				// Same microdegree conversion as in onResume, but the zoom level is left
				// unchanged.
				GeoPoint centerGeoPoint = new GeoPoint((int) (phoneGps.getLat() * 1000000), (int) (phoneGps.getLon() * 1000000));
				mapView.getController().setCenter(centerGeoPoint);
			}
		}
	};

	private MenuItem.OnMenuItemClickListener searchCarClickListener = new MenuItem.OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// When the current vehicle is found in the local DAO, its fatherId is passed to the
			// selector; the chosen carId comes back through onActivityResult with VHC_SELECTED.
			Intent i = new Intent(CarMapRealActivity.this, VhcSelectorNew.class);
			if (StringUtils.isNotBlank(selectCar)) {
				Log.e("当前车辆:", selectCar);
				SimpleCar car = carDao.findById(selectCar);
				if (car != null) {
					i.putExtra("fatherId", car.getFatherId());
				}
			}
			startActivityForResult(i, VHC_SELECTED);
			return false;
		}
	};

	/*
	 * 车辆位置的接口回调
	 */
	private Server gpsserver = new Server() {
		@Override
		public void callback(String result) {
			// rspCode "0" shows the server's description, "9" asks for a new login, and a reply
			// without "entity" means the vehicle has no position. Any other reply carries an
			// entity string holding a JSON map with glat and glng in decimal degrees.
			RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);
			FileUtil.logMsg("定位查询返回结果：" + result);
			loading.dismiss();
			if ("0".equals(rspEntity.getRspCode())) {
				gps = null;
				ApplicationUtil.showTip(CarMapRealActivity.this, rspEntity.getRspDesc());
			} else if ("9".equals(rspEntity.getRspCode())) {
				ApplicationUtil.showReloginDialog(CarMapRealActivity.this);
			} else if (!rspEntity.containsKey("entity")) {
				gps = null;
				ApplicationUtil.showTip(CarMapRealActivity.this, "该车无定位数据！");
			} else {
				String gpsMapStr = rspEntity.getEntity(String.class);
				// An identical entity string skips everything below, including saving the
				// last-located vehicle, so the marker is not redrawn.
				if (!gpsMapStr.equals(gps)) {
					gps = gpsMapStr;
					SharedPreferences.Editor editor = config.edit();
					// Records the last successfully located vehicle under a user-scoped key.
					editor.putString(ShareConfig.getUserNameKey(CarMapRealActivity.this, "LASTEST_GPS_CAR"), selectCar);
					editor.commit();
					Map<String, String> gpsMap = JSON.parseObject(gpsMapStr, HashMap.class);
					double lng = Double.parseDouble(gpsMap.get("glng"));
					double lat = Double.parseDouble(gpsMap.get("glat"));
					// GeoPoint takes latitude first, in microdegrees: glat 22.5 and glng 114.05
					// become (22500000, 114050000). carPoi is then used to re-centre after
					// zooming.
					carPoi = new GeoPoint(((int) (lat * 1E6)), ((int) (lng * 1E6)));
					MapUtil.addCarToMap(CarMapRealActivity.this, mapView, selectCar, gpsMap);
				}
			}
		}
	};

	private View.OnClickListener refreshBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Refresh simply repeats showCarInMap for the current vehicle, which keeps its marker.
			if (StringUtils.isBlank(selectCar)) {
				ApplicationUtil.showTip(CarMapRealActivity.this, "请选择车辆后刷新!");
			} else {
				showCarInMap(selectCar);
			}
		}
	};

	private View.OnClickListener drawerBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (slidingDrawer.isOpened()) {
				slidingDrawer.close();
			} else {
				slidingDrawer.open();
			}
		}
	};

	private SlidingDrawer.OnDrawerOpenListener drawerOpenListener = new SlidingDrawer.OnDrawerOpenListener() {

		@Override
		public void onDrawerOpened() {
			Log.e("drawer  ", "展开");
			// An open drawer is 250 px tall, and the toolbar gets a matching 250 px bottom margin
			// so its buttons sit just above the drawer; closing sets the height to 0 and drops the
			// margin.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 250);
			lp.gravity = Gravity.BOTTOM;
			slidingDrawer.setLayoutParams(lp);

			ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.FILL_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
			mlp.bottomMargin = 250;
			FrameLayout.LayoutParams toosLp = new FrameLayout.LayoutParams(mlp);
			toosLp.gravity = Gravity.BOTTOM;
			btnTools.setLayoutParams(toosLp);

		}
	};

	private SlidingDrawer.OnDrawerCloseListener drawerCloseListener = new SlidingDrawer.OnDrawerCloseListener() {

		@Override
		public void onDrawerClosed() {
			Log.e("drawer  ", "收起");
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 0);
			lp.gravity = Gravity.BOTTOM;
			slidingDrawer.setLayoutParams(lp);
			ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.FILL_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
			FrameLayout.LayoutParams toosLp = new FrameLayout.LayoutParams(mlp);
			toosLp.gravity = Gravity.BOTTOM;
			btnTools.setLayoutParams(toosLp);

		}
	};

	private View.OnClickListener storeBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (StringUtils.isNotBlank(selectCar)) {
				// Duplicates are rejected here, so each name appears in the list at most once.
				if (storeCarList.contains(selectCar)) {
					ApplicationUtil.showTip(CarMapRealActivity.this, "收藏夹中已经存在该车辆");
				} else {
					storeCarList.add(selectCar);
					adapter.notifyDataSetChanged();
					ApplicationUtil.showTip(CarMapRealActivity.this, "车辆收藏成功.");
					SharedPreferences config = ShareConfig.getSharedPreferences(CarMapRealActivity.this);
					SharedPreferences.Editor editor = config.edit();
					// The whole list is rejoined, e.g. [A, B] becomes "A|B", the same format
					// onCreate splits back apart.
					String storeCars = StringUtils.join(storeCarList.iterator(), "|");
					editor.putString(ShareConfig.getUserNameKey(CarMapRealActivity.this, "STORE_CARS"), storeCars);
					editor.commit();
					// Recomputes the grid columns because the favourites count has just changed.
					updateStoreCar();
				}
			} else {
				ApplicationUtil.showTip(CarMapRealActivity.this, "请选择车辆后收藏!");
			}

		}

	};

	private View.OnClickListener mapCenterBtnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Reverse geocoding runs in doInBackground; onPostExecute shows the text on the UI
			// thread.
			AsyncTask<GeoPoint, Integer, String> asynTask = new AsyncTask<GeoPoint, Integer, String>() {

				@Override
				protected String doInBackground(GeoPoint... params) {
					StringBuffer sb = new StringBuffer();
					try {
						// Microdegrees go back to degrees and at most one address is asked for. On
						// MapAbcException the empty buffer is returned, so the tip shows empty
						// text.
						List<Address> list = geocoder.getFromLocation(params[0].getLatitudeE6() / 1e6, params[0].getLongitudeE6() / 1e6, 1);
						String format = "地图中心位置: %s%s%s %s%s";
						for (Address address : list) {
							sb.append(String.format(format, address.getCountryName(), address.getAdminArea(), address.getLocality(), address.getSubLocality(),
									address.getFeatureName())
									+ " ;");
						}
						Log.e("地理描述", sb.toString());
					} catch (MapAbcException e) {
						e.printStackTrace();
					}
					return sb.toString();
				}

				protected void onPostExecute(String result) {

					ApplicationUtil.showTip(CarMapRealActivity.this, result);
				};

			};
			// The map centre is captured at click time and passed as params[0].
			asynTask.execute(mapView.getMapCenter());

		}
	};

	private AdapterView.OnItemClickListener gridViewClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The name is read from the tapped cell's carName text rather than looked up by
			// position in storeCarList.
			String selectedCar = ((TextView) view.findViewById(R.id.carName)).getText().toString();
			try {
				showCarInMap(selectedCar);
			} catch (Exception e) {
				Log.e(e.getMessage(), "");
			}
		}
	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The name is made final so the confirm button's listener can remove it from the list.
			final String selectedCar = ((TextView) view.findViewById(R.id.carName)).getText().toString();
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CarMapRealActivity.this);
			dialogBuilder.setMessage("车牌号:" + selectedCar);
			dialogBuilder.setTitle("移除车辆");
			dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Removes the name by value and saves the remaining list in the same "|"
					// format used when adding.
					storeCarList.remove(selectedCar);
					SharedPreferences config = ShareConfig.getSharedPreferences(CarMapRealActivity.this);
					SharedPreferences.Editor editor = config.edit();
					String storeCars = StringUtils.join(storeCarList.iterator(), "|");
					editor.putString(ShareConfig.getUserNameKey(CarMapRealActivity.this, "STORE_CARS"), storeCars);
					editor.commit();
					adapter.notifyDataSetChanged();
				}
			});
			dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Do nothing

				}
			});
			dialogBuilder.create().show();
			// Returning true consumes the long press, so the item click that would show the
			// vehicle does not also fire.
			return true;
		}
	};

}
