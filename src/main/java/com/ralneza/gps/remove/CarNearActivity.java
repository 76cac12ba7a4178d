/*
 * Lists vehicles near the phone's current position and lets the user pick one. On start, and on
 * demand, the provider is started and the handler is registered; the first successful fix stops
 * the provider and sends a query with the typed distance to the server callback. The callback
 * parses the reply into allCars, and appendPage copies slices of it into adapterCars, which backs
 * the grid. Scrolling to the bottom and toggling the online filter call appendPage again. Choosing
 * a vehicle opens the map screen with the vehicle string and the phone's location.
 */
package com.ralneza.gps.remove;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ralneza.gps.R;
import com.ralneza.gps.location.GpsProvider;
import com.ralneza.gps.location.GpsProviderFactory;
import com.ralneza.gps.location.MapabcGpsProvider;
import com.ralneza.gps.remove.adapter.CarNearAdapter;
import com.ralneza.gps.util.Server;

import java.util.ArrayList;
import java.util.List;

public class CarNearActivity extends Activity {
	
	/******** 界面UI *********/
	private GridView carGV;
	private EditText mileET;
	private ImageButton searchIB;
	private ImageButton locationIB;
	private ImageButton onlineIB;
	private CarNearAdapter adapter;
	
	/**
	 * Rows shown by the grid, always a prefix-ordered subset of allCars; the adapter holds this
	 * same list, so it must be changed in place rather than replaced.
	 */
	public List<String[]> adapterCars = new ArrayList<String[]>();
	/**
	 * Every vehicle from the last server reply, one String array of pipe-split fields per vehicle.
	 */
	public List<String[]> allCars = new ArrayList<String[]>();
	/**
	 * When true, appendPage skips rows whose second field is "0".
	 */
	private boolean filterOnline = false;
	
	/******** 当前定位信息 *********/
	private Location gps;
	private ProgressDialog loading;
	private GpsProvider gpsProvider;
	
	/******** 监听手机GPS *********/
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
        // Any other message hides the dialog and leaves the provider and handler as they are.
        public void handleMessage(Message msg) {
        	// 1 表示定位成功
        	if(msg.what==1) {
        		loading.setMessage("正在查询附近车辆...");
        		
        		// Detaching first means later fixes do not start further queries; the cached gps
        		// is reused by the search button instead.
        		gpsProvider.removeHandler(handler);
        		gpsProvider.stopListening();
        		
        		gps = (Location)msg.obj;
        		// The distance is read at fix time, so an edit made while locating is honoured.
        		String mile = mileET.getText().toString();
        		Server.getCarNear(CarNearActivity.this, gps.getLongitude(), gps.getLatitude(), mile, server);
        	}
        	else {
        		hideLoading();
        	}
        }
    };
    
	/******** 网络服务调用 *********/
	private Server server = new Server() {
		@Override
		public void callback(String result) {
			hideLoading();
			
			if("error".equals(result))
				showTip("系统异常，请确认网络是否正常！");
			else if("".equals(result))
				showTip("附近没有查询到车辆！");
			else {
				allCars.clear();
				adapterCars.clear();
				
				// A reply such as "a|1,b|0" becomes two rows, ["a","1"] and ["b","0"].
				String[] items = result.split(",");
				for(String item : items)
					allCars.add(item.split("\\|"));
				
				// The paging cursor is reset because allCars now holds a new list.
				lastIndex = 0;
				appendPage();
			}
		}
	};
	
	/******** 分页相关 *********/
	private boolean pagging = false;
	/**
	 * Index in allCars of the next row appendPage will examine; it always grows by one per row
	 * examined, shown or skipped.
	 */
	private int lastIndex = 0;
	
	// 绑定车辆列表滚动事件
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// 正在分页或数据已全部显示时不处理
			if(pagging || totalItemCount>=allCars.size())
				return;

			// 滚动到底部时显示新的数据
			if(firstVisibleItem+visibleItemCount>=totalItemCount) 
				appendPage();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_near);
		
		carGV = (GridView)findViewById(R.id.carGV);
		carGV.setAdapter(adapter = new CarNearAdapter(adapterCars, this));
		carGV.setOnScrollListener(scrollListener);
		
		mileET = (EditText)findViewById(R.id.mileET);
		searchIB = (ImageButton)findViewById(R.id.searchIB);
		locationIB = (ImageButton)findViewById(R.id.locationIB);
		onlineIB = (ImageButton)findViewById(R.id.onlineIB);
		
		searchIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mile = mileET.getText().toString();
				if(mile.length()==0)
					showTip("请输入距离当前的千米数！");
				else {
					// Without a cached fix the search waits for one; the handler then runs the
					// query itself.
					if(gps==null)
						startLocation();
					else {
						showLoading("正在查询附近车辆...");
						Server.getCarNear(CarNearActivity.this, gps.getLongitude(), gps.getLatitude(), mile, server);
					}
				}
			}
		});
		
		locationIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLocation();
			}
		});
		
		onlineIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterOnline = !filterOnline;
				onlineIB.setBackgroundResource(filterOnline ? R.drawable.round_no_selected : R.drawable.round_no_style);
				
				// Paging restarts from the first vehicle so the grid reflects the new filter.
				adapterCars.clear();
				lastIndex = 0;
				appendPage();
			}
		});
		
		// Called last so the handler's views and the adapter already exist when a fix arrives.
		startLocation();
    }

	public void onCarSelect(String car) {
		Intent intent = new Intent(this, CarNearMapActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("car", car);
		// The phone's coordinates and accuracy travel with the vehicle so the map can draw the
		// phone marker and its circle.
		bundle.putDouble("lng", gps.getLongitude());
		bundle.putDouble("lat", gps.getLatitude());
		bundle.putDouble("acc", gps.getAccuracy());
		intent.putExtras(bundle);
		startActivity(intent);
    }
	
	/******** 开始定位 *********/
	private void startLocation() {
		// The provider is created once and reused; each call starts it again if the first fix or
		// onPause stopped it, re-registers the handler and opens a new loading dialog.
		if(gpsProvider==null) {
			gpsProvider = GpsProviderFactory.getGpsProvider("MAPABC", MapabcGpsProvider.TYPE_LBS);
    	}
		if(!gpsProvider.isRunning())
			gpsProvider.startListening(this);
		
		gpsProvider.addHandler(handler);
		showLoading("正在定位当前手机...");
	}
	
	@Override
	protected void onPause() {
		hideLoading();
		// gpsProvider is non-null here because onCreate always calls startLocation.
		gpsProvider.removeHandler(handler);
		gpsProvider.stopListening();
		
		super.onPause();
	}
	
	private void showLoading(String msg) {
		loading = ProgressDialog.show(this, "", msg, true);
		loading.show();
	}
	
	private void hideLoading() {
		if(loading!=null) {
			loading.dismiss();
			// Clearing the field makes a second call do nothing.
			loading = null;
		}
	}
	
	//显示通用提示信息
    @SuppressLint("ShowToast") 
	private void showTip(String msg) {
    	Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
    	toast.setGravity(Gravity.CENTER, 0, 0);
    	toast.show();
    }
    
    /**
     * Examines up to pageSize rows from lastIndex; each offline row skipped under the filter
     * extends the window by one, capped at total, so a page still aims for pageSize shown rows.
     * With an 800 pixel screen, pageSize is 2*800/25 = 64.
     */
    private void appendPage() {
    	// The flag keeps onScroll from starting another page while this one is being built.
    	pagging = true;
    	
    	int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
    	int total = allCars.size();
    	int pageSize = 2*screenHeight/25;	// 显示2页的内容
    	int lastNum = Math.min(lastIndex+pageSize, total);
    	
    	for(int i=lastIndex; i<lastNum; i++) {
    		String[] item = allCars.get(i);
    		
    		if(filterOnline) {
    			if(!"0".equals(item[1]))	// 在线（运动或静止）状态 
    				adapterCars.add(item);
    			else	// 下线（无定位）状态
    				lastNum = Math.min(lastNum+1, total);
    		}
    		else
    			adapterCars.add(item);
    		
    		lastIndex++;
    	}
    	
    	// The grid redraws only after this call, since adapterCars was changed directly.
    	adapter.notifyDataSetChanged();
    	
    	pagging = false;
    }
}
