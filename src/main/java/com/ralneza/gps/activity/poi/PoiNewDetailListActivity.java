/*
 * Lists points of interest near the device that match the keyword passed in the starting intent,
 * and draws a walking route on the embedded map to whichever row the user taps. Location fixes
 * arrive through onReceiveLocation, and the first good fix stores the position and starts the first
 * nearby search. Each search result is turned into rows and appended to the adapter. Stopping a
 * scroll at the bottom of the list requests the next page, so pageNum advances by one per search.
 * The search, the distance labels and the route request all read the stored location, so they
 * depend on a fix having arrived first.
 */
package com.ralneza.gps.activity.poi;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.ralneza.gps.R;
import com.ralneza.gps.adapter.MapPoiDetailItemAdapter;
import com.ralneza.gps.location.GpsDecorator;
import com.ralneza.gps.map.MyWalkingRouteOverlay;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.BaibuMapUtil;
import com.ralneza.gps.util.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

public class PoiNewDetailListActivity extends Activity implements
		BDLocationListener, AbsListView.OnScrollListener,
		OnGetRoutePlanResultListener {

	private ListView poiListView;
	private MapPoiDetailItemAdapter adapter;
	/**
	 * Each row is {name, distance label, address, phone, LatLng}, and the click handler reads
	 * indexes 0 and 4, so this order must be kept.
	 */
	private List<Object[]> poiDetailList = new ArrayList<Object[]>();
	/**
	 * Last good fix received; it stays null until the first one, which is how onReceiveLocation
	 * tells the first fix apart from later ones.
	 */
	private BDLocation location;

	public LocationClient mLocationClient = null;

	/**
	 * 最后一个项目
	 */
	private int lastItem;
	/**
	 * One dialog is shared by the locating step and the route loading step, and whichever callback
	 * finishes first dismisses it.
	 */
	private ProgressDialog loading;
	private ProgressBar loadingBar;
	/**
	 * Zero-based page index for the next nearby search; getAndIncrement hands out 0, 1, 2 and so
	 * on, so each search asks for a new page.
	 */
	private AtomicInteger pageNum = new AtomicInteger();

	// 浏览路线节点相关
	RouteLine route = null;
	/**
	 * Holds the route now drawn on the map, so it can be removed before a new one is added.
	 */
	OverlayManager routeOverlay = null;
	RoutePlanSearch routeSearch = null;
	// 搜索信息
	private String poiKey;

	private PoiSearch mPoiSearch;
	private MapView mapView;
	private BaiduMap baiduMap;

	/**
	 * Turns each page of nearby-search results into list rows.
	 */
	private OnGetPoiSearchResultListener searchListener = new OnGetPoiSearchResultListener() {

		@Override
		public void onGetPoiResult(PoiResult result) {
			try {
				if (loading != null && loading.isShowing()) 
					loading.dismiss();
				
				if(loadingBar.isShown())
					loadingBar.setVisibility(View.GONE);

				// Distances are measured from the fix stored when the results arrive, which may be
				// newer than the one the search was sent with.
				LatLng myLoction = new LatLng(location.getLatitude(), location.getLongitude());

				List<PoiInfo> list = result.getAllPoi();

				// A null or empty page shows a tip instead of adding rows, and rows from earlier
				// pages stay in the list.
				if (list != null && list.size() != 0) {
					String addr, city, name, phone;
					double mile;
					Map<String, String> map;
					for (PoiInfo poiInfo : list) {

						LatLng latLng = poiInfo.location;
						addr = poiInfo.address;
						city = poiInfo.city;
						name = poiInfo.name;
						phone = poiInfo.phoneNum;
						map = new HashMap<String, String>();
						map.put("latlng", latLng.toString());
						map.put("addr", addr);
						map.put("city", city);
						map.put("name", name);
						map.put("phone", phone);

						// MapUtil.distance takes longitude before latitude for each point.
						mile = MapUtil.distance(myLoction.longitude, myLoction.latitude,
								latLng.longitude, latLng.latitude);
						// Drops the fraction but keeps the double type, so 123.9 becomes 123.0 and
						// the label reads "123.0米   ".
						mile = new Double(mile).intValue();
						adapter.add(new Object[] { name,
								String.valueOf(mile) + "米   ", addr, phone,
								latLng });
					}

					// The list is refreshed once, after the whole page has been added.
					adapter.notifyDataSetChanged();
				} else 
					ApplicationUtil.showTip(PoiNewDetailListActivity.this, "没有查询到匹配的兴趣点！");
			} catch (Exception e) {
				// An exception is logged and the rest of that page is skipped.
				Log.e("sss", "error:" + e.getMessage());
			}

		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_poi_new_detail);

		mapView = (MapView) findViewById(R.id.bmapView);
		poiListView = (ListView) findViewById(R.id.poiListView);
		loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
		poiListView.setOnItemClickListener(poiListItemClickListener);
		adapter = new MapPoiDetailItemAdapter(this, R.layout.map_poi_list_item,
				poiDetailList);
		poiListView.setAdapter(adapter);
		// The activity itself tracks scrolling, so it can load the next page at the bottom of the
		// list.
		poiListView.setOnScrollListener(this);

		// 初始化搜索模块，注册搜索事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(searchListener);

		// 初始化搜索路线模块
		routeSearch = RoutePlanSearch.newInstance();
		routeSearch.setOnGetRoutePlanResultListener(this);

		// 获取搜索关键词
		poiKey = getIntent().getStringExtra("poiKey");
		// The title is replaced only when the keyword has non-whitespace text.
		if (StringUtils.isNotBlank(poiKey))
			setTitle(poiKey);

		BaibuMapUtil.setZoomControl(mapView, false);

		baiduMap = mapView.getMap();
		// 设置地图类型为普通地图
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Turns on the location layer that setMyLocationData in onReceiveLocation draws on.
		baiduMap.setMyLocationEnabled(true);
		MyLocationConfiguration config = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null);
		baiduMap.setMyLocationConfigeration(config);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The location client starts after onCreate, so baiduMap and the adapter already exist
		// when the first fix arrives.
		super.onPostCreate(savedInstanceState);
		// 设置定位选项
		LocationClientOption option = new LocationClientOption();
		// 设置定位模式为高精度
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置返回定位结果是百度经纬度
		option.setCoorType("bd09ll");
		option.setScanSpan(300000);// 自动刷新时间,5分钟
		option.setIsNeedAddress(true);// 设置需要地址信息
		option.setNeedDeviceDirect(true);// 设置需要设备方向结果
 		mLocationClient = new LocationClient(this.getApplicationContext());
		mLocationClient.setForBaiduMap(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(this);
		mLocationClient.start();

		// An offline location is requested only when the client reports that it has started.
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.requestOfflineLocation();

		// This dialog stays up until a POI page or a walking route dismisses it, and
		// onReceiveLocation uses its visibility to decide whether to recenter the map.
		loading = ApplicationUtil.showLoading(this, "正在定位...");
	}

	@Override
	protected void onPause() {

		super.onPause();

		// 如果要用地图,必须显示调用onPause
		mapView.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// 如果要用地图,必须显示调用onResume
		mapView.onResume();

		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Both search objects are destroyed with the activity, and the location client is stopped
		// so no more fixes reach this listener.
		routeSearch.destroy();

		// 如果要用地图,必须显示调用onDestroy
		mapView.onDestroy();

		mPoiSearch.destroy();

		if (mLocationClient != null) {
			mLocationClient.stop();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home arrow closes the screen, and the item is still passed to super.
			finish();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	// 兴趣点列表项点击事件
	private AdapterView.OnItemClickListener poiListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Reads the row back as the Object[] built in onGetPoiResult.
			Object[] poi = adapter.getItem(position);

			String name = (String) poi[0];
			LatLng latLng = (LatLng) poi[4];

			LatLng personPt = new LatLng(location.getLatitude(), location.getLongitude());

			// 设置位置和搜索节点
			PlanNode stNode = PlanNode.withLocation(personPt);
			PlanNode enNode = PlanNode.withLocation(latLng);

			// 执行路线搜索
			routeSearch.walkingSearch((new WalkingRoutePlanOption()).from(
					stNode).to(enNode));

			// A new dialog is opened only when none is showing, so a dialog that is already
			// visible is not replaced.
			if (!loading.isShowing()) {
				loading = ApplicationUtil.showLoading(PoiNewDetailListActivity.this,
						"正在加载线路...");
				loading.show();
			}
		}

	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Counts the rows up to the bottom of the visible window: with firstVisibleItem 5 and 6
		// visible rows this gives 11, which equals the adapter count when 11 rows are loaded and
		// the last one is on screen.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// 当不滚动时
		if (lastItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadingBar.setVisibility(View.VISIBLE);
			searchPoi(poiKey);

		}
	}

	private void searchPoi(String poiKey) {

		// Asks for a page of up to 10 matches within a radius of 100000 around the stored fix.
		mPoiSearch
				.searchNearby((new PoiNearbySearchOption()).keyword(poiKey)
						.location(new LatLng(location.getLatitude(), location.getLongitude()))
						.pageCapacity(10).radius(100000)
						.pageNum(pageNum.getAndIncrement()));
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Null fixes and failed ones (a result type other than a GPS, network, offline or cached
		// position) are ignored and the previous position is kept.
		if (null != location && GpsDecorator.isFix(location)) {
			
			boolean isFirst = false;

			if (this.location == null)
				isFirst = true;

			this.location = location;

			new LatLng(location.getLatitude(), location.getLongitude());
			LatLng personPt = new LatLng(location.getLatitude(), location.getLongitude());
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(location.getDirection())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude())
					.build();

			baiduMap.setMyLocationData(locData);

			// The map is recentered at zoom 17 only while the dialog is showing, so later periodic
			// fixes move the marker without moving the view.
			if (loading != null && loading.isShowing())
				BaibuMapUtil.setCenter(baiduMap, personPt, 17f);

			// Only the first fix starts a search; later fixes just update the position used for
			// distances and routes.
			if (isFirst)
				searchPoi(poiKey);

		} else if (null != location && this.location == null && loading != null && loading.isShowing()) {
			// A failed fix before the first good one closes the locating dialog and says so.
			loading.dismiss();
			ApplicationUtil.showTip(this, "定位失败，请检查网络或GPS！");
		}

	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult driving) {
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transit) {
	}

	/**
	 * 步行路线回调
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walking) {
		// The dialog is dismissed before the result is checked, so a failed search does not leave
		// it on screen.
		if (loading != null && loading.isShowing())
			loading.dismiss();

		if (walking == null || walking.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}

		if (walking.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

			// 起终点或途经点地址有岐义
			return;
		}
		if (walking.error == SearchResult.ERRORNO.NO_ERROR) {

			try {
				// The previous route is removed so that only one route is drawn at a time.
				if (routeOverlay != null) {
					routeOverlay.removeFromMap();
				}

				// The first route line is stored and is also the one drawn.
				route = walking.getRouteLines().get(0);
				WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(baiduMap);
				routeOverlay = overlay;
				// The overlay receives marker taps on the map.
				baiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(walking.getRouteLines().get(0));
				overlay.addToMap();
				// Zooms the map so the whole route fits on screen.
				overlay.zoomToSpan();

			} catch (Exception e) {
				Log.e(" route error ", e.getMessage(), e);
			}

		}

	}

	/**
	 * Gives other code the last fix, or null before the first one arrives.
	 */
	public BDLocation getLocation() {
		return location;
	}

	public void setLocation(BDLocation location) {
		this.location = location;
	}

}
