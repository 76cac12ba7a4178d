/*
 * Lets the user browse a team hierarchy, search or query cars near an address, tick several cars,
 * and return them to the caller as a JSON list. Each level's teams and cars come from
 * Server.loadTeamCar, whose loadTeamCarSrv callback refreshes the local team and car tables and
 * refills the adapter over sonList. Text search filters all locally stored cars, and the area, POI
 * and distance popups report back through result(String[]), which fetches nearby cars.
 * selectCarList starts from the "storeCarList" extra, is shared with the adapter, and is what the
 * submit button returns.
 */
package com.ralneza.gps.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.adapter.VhcMultiSelectorItemAdapter;
import com.ralneza.gps.bean.CarData;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.bean.SimpleTeam;
import com.ralneza.gps.bean.TeamCarItem;
import com.ralneza.gps.db.impl.SimpleCarDao;
import com.ralneza.gps.db.impl.SimpleTeamDao;
import com.ralneza.gps.setting.AppSetting;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Cache;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.PerferenceC;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;
import com.ralneza.gps.widget.window.EnclosurePopupWindow;
import com.ralneza.gps.widget.window.MyDistancePopupWindow;
import com.ralneza.gps.widget.window.PoiPopupWindow;
import com.ralneza.gps.widget.window.WindowReturnCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class VhcMultiSelector extends Activity implements WindowReturnCallBack,View.OnClickListener
{
	/**
	 * Assigned on each resume; not read elsewhere in this class.
	 */
	private SharedPreferences config;
	/**
	 * Default preferences; onResume reads the real-alias display flag from them.
	 */
	private SharedPreferences preConfig;
	/**
	 * Team whose children are loaded on every onStart, so returning to this activity reloads this
	 * team, not the one browsed to last.
	 */
	private String fatherId;
	private ListView carTeamListView;
	/**
	 * Backing list handed to the adapter; chooseTeamListener reads it by position, so it must stay
	 * the same list the adapter displays.
	 */
	private List<TeamCarItem> sonList = new ArrayList<TeamCarItem>();
	private TextView currTeamView;
	private SimpleCarDao carDao;
	private SimpleTeamDao teamDao;
	private ProgressDialog loading;
	/**
	 * The team last loaded by loadTeamCarSrv, or the item last tapped in the list; it is null
	 * until the first load or tap finishes.
	 */
	private TeamCarItem currTeam;
	private SearchView carSearchView;
	private ImageButton preTeamBtn;
	private ImageButton rootBtn;
	private VhcMultiSelectorItemAdapter adapter;
	/**
	 * Opens AppSetting; returning false lets the normal menu handling go on to
	 * onOptionsItemSelected.
	 */
	private MenuItem.OnMenuItemClickListener setOnClickListener = new MenuItem.OnMenuItemClickListener()
	{
		@Override
		public boolean onMenuItemClick(MenuItem item)
		{
			Intent intent = new Intent(VhcMultiSelector.this, AppSetting.class);
			startActivity(intent);
			return false;
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selector_car_multi);
		preConfig = PreferenceManager.getDefaultSharedPreferences(this);
		carDao = new SimpleCarDao(this);
		teamDao = new SimpleTeamDao(this);
		carSearchView = (SearchView) findViewById(R.id.teamSearch);
		carTeamListView = (ListView) findViewById(R.id.teamList);
		currTeamView = (TextView) findViewById(R.id.currTeam);
		rootBtn = (ImageButton) findViewById(R.id.rootBtn);
		preTeamBtn = (ImageButton) findViewById(R.id.preTeamBtn);
		preTeamBtn.setOnClickListener(backOnclick);
		rootBtn.setOnClickListener(backOnclick);
		submitLayout = (LinearLayout) findViewById(R.id.submitLayout);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		carTeamListView.setOnItemClickListener(chooseTeamListener);
		if (getIntent().getExtras() != null)
		{
			Bundle bundle = getIntent().getExtras();
			// A missing key gives "root" as the starting team id.
			fatherId = bundle.getString("fatherId", "root");
			Log.e("父亲车队", fatherId);
			String json = bundle.getString("storeCarList");
			if(StringUtils.isNotBlank(json)){
				// The extra holds a JSON array of car ids; each is looked up locally, and ids with
				// no stored car are dropped, so they are never returned on submit.
				List<String> storeCarList = JSON.parseObject(json, new TypeReference<List<String>>(){});
				for(String car : storeCarList){
					SimpleCar model = carDao.findById(car);
					if(model != null){
						selectCarList.add(model);
					}
				}
			}
			
		}
		else
		{
			// With no extras at all, browsing starts at the root team stored in the local table.
			fatherId = teamDao.getRootTeam().getId();
		}
		// selectCarList is the same instance that onClick serialises, so it links the adapter's
		// ticked cars to the returned result.
		adapter = new VhcMultiSelectorItemAdapter(this, R.layout.selector_team_item_multi, sonList,selectCarList);
		carTeamListView.setAdapter(adapter);
		carSearchView.setQueryHint("搜索车辆");
		carSearchView.setIconifiedByDefault(true);// 设置展开后图标的样式,这里只有两种,一种图标在搜索框外,一种在搜索框内
		carSearchView.setIconified(true);
		carSearchView.onActionViewExpanded();
		carSearchView.setOnCloseListener(new SearchView.OnCloseListener()
		{
			@Override
			public boolean onClose()
			{
				return true;// 返回false则跳转默认
			}
		});
		carSearchView.setOnQueryTextListener(queryListener);
		
		areaSelector = (Button) findViewById(R.id.areaSelector);
		areaSelector.setOnClickListener(areaSelectorClickListener);
		poiSelector = (Button) findViewById(R.id.poiSelector);
		poiSelector.setOnClickListener(poiSelectorClickListener);
		mySelector = (Button) findViewById(R.id.mySelector);
		mySelector.setOnClickListener(mySelectorClickListener);
		
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Shows the dialog before the request so the callback can dismiss it when the reply
		// arrives.
		loading = ApplicationUtil.showLoading(this, "正在加载车队车辆数据...");
		Server.loadTeamCar(this, loadTeamCarSrv, fatherId);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		carSearchView.clearFocus();
		// Read on every resume so a change made in AppSetting takes effect when the user comes
		// back.
		config = ShareConfig.getSharedPreferences(this);
		boolean isViewAlias = preConfig.getBoolean(PerferenceC.SET_CAR_REAL_ALIAS, false);
		adapter.setAlias(isViewAlias);
		// Invalidates instead of notifying a change, so rows are rebuilt with the new alias
		// setting.
		adapter.notifyDataSetInvalidated();
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setting, menu);
		MenuItem menuItem = menu.findItem(R.id.setting);
		menuItem.setOnMenuItemClickListener(setOnClickListener);
		return true;
	}
	
	/**
	 * 点击事件监听
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// The action bar up arrow, enabled in onResume, closes the selector without setting a
			// result.
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**多车选择地址**********************************************************************************************************/
	
	private List<SimpleCar> selectCarList = new ArrayList<SimpleCar>(); 
	private LinearLayout submitLayout;
	private Button submitBtn;
	private Button areaSelector;
	private Button poiSelector;
	private Button mySelector;
	private PopupWindow myWindow;
	private PopupWindow areaWindow;// 区域窗口
	private PopupWindow poiWindow;// poi选择地址窗口
	/**
	 * QUERY_NEAR after a successful nearby-car query, and QUERY_COMMON after any change to the
	 * search text.
	 */
	private String queryType = QUERY_COMMON;
	public static String QUERY_NEAR = "QUERY_NEAR";
	public static String QUERY_COMMON = "QUERY_COMMON";
	
	
	public String getQueryType()
	{
		return queryType;
	}
	
	public void setQueryType(String queryType)
	{
		this.queryType = queryType;
	}
	
	/**
	 * 点击地法查询附近车辆结果
	 */
	@Override
	public void result(String[] data)
	{
		// data[0] is the POI type and the rest are address parts joined by "|", for example
		// {"t","a","b"} gives "a|b", and {"t"} alone gives an empty address.
		String poiType = data[0];
		StringBuffer aroundAddress = new StringBuffer();
		for(int i = 1 ; i< data.length;i++){//跳过第一个poi类型，构造附近地址
			aroundAddress.append(data[i]).append("|");
		}
		if (aroundAddress.length() > 0)
		{
			aroundAddress.deleteCharAt(aroundAddress.length() - 1);
		}
		Log.e("获取widows 结果:"+JSON.toJSONString(data), "  poiType="+poiType+"  params :"+aroundAddress.toString());
		loading = ApplicationUtil.showLoading(this, "正在查询...");
		loading.show();
		Server.getPoiCars(this, poiType, aroundAddress.toString(), queryNearCarServer);
	}
	
	private View.OnClickListener mySelectorClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Created once on first click and reused; later clicks toggle it between shown and
			// dismissed.
			if (myWindow == null)
			{
				View popView = VhcMultiSelector.this.getLayoutInflater().inflate(R.layout.selector_mydistance, null);
				myWindow = new MyDistancePopupWindow(VhcMultiSelector.this, VhcMultiSelector.this, popView, ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT, true);
			}
			if (myWindow.isShowing())
			{
				myWindow.dismiss();
			}
			else
			{
				// Anchored below the POI button, not below the button that opened it.
				myWindow.showAsDropDown(poiSelector);
				myWindow.update();
			}
			carSearchView.clearFocus();
		}
	};
	
	private View.OnClickListener poiSelectorClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Same lazy creation and show or dismiss toggle as the other two popups.
			if (poiWindow == null)
			{
				View popView = VhcMultiSelector.this.getLayoutInflater().inflate(R.layout.selector_poi, null);
				poiWindow = new PoiPopupWindow(VhcMultiSelector.this, VhcMultiSelector.this, popView, ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT, true);
			}
			if (poiWindow.isShowing())
			{
				poiWindow.dismiss();
			}
			else
			{
				// Same empty background as the area window, so a touch outside dismisses it.
				poiWindow.setBackgroundDrawable(new BitmapDrawable());
				poiWindow.showAsDropDown(poiSelector);
				poiWindow.update();
			}
			carSearchView.clearFocus();
		}
	};
	
	private View.OnClickListener areaSelectorClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if (areaWindow == null)
			{
				// Created on first click; the activity is passed as both context and
				// WindowReturnCallBack, so a choice made here comes back to result().
				View popView = VhcMultiSelector.this.getLayoutInflater().inflate(R.layout.selector_area, null);
				areaWindow = new EnclosurePopupWindow(VhcMultiSelector.this, VhcMultiSelector.this, popView, ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT, true);
			}
			Log.e("弹出窗口", " " + areaWindow.isShowing());
			
			if (areaWindow.isShowing())
			{
				areaWindow.dismiss();
			}
			else
			{
				// setBackgroundDrawable(new BitmapDrawable()) 设置空白背景
				// 否则点击其它区域popupWindow不能自动关闭
				areaWindow.setBackgroundDrawable(new BitmapDrawable());
				areaWindow.showAsDropDown(areaSelector);
				areaWindow.update();
			}
			carSearchView.clearFocus();
		}
	};
	
	/**
	 * 附近车辆查询
	 */
	private Server queryNearCarServer = new Server()
	{
		@Override
		public void callback(String json)
		{
			// Dismissed first so the dialog closes on every branch, including the early return.
			loading.dismiss();
			RspEntity rspEntity = JSON.parseObject(json, RspEntity.class);
			// Code "0" shows the server's description as a tip, code "9" asks for a new login, and
			// any other code is read as data.
			if ("0".equals(rspEntity.getRspCode()))
			{
				ApplicationUtil.showTip(VhcMultiSelector.this, rspEntity.getRspDesc());
				
			}
			else if ("9".equals(rspEntity.getRspCode()))
			{
				ApplicationUtil.showReloginDialog(VhcMultiSelector.this);
			}
			else
			{
				if (!rspEntity.containsKey("list"))
				{
					ApplicationUtil.showTip(VhcMultiSelector.this, "没有查询到匹配的车辆！");
					adapter.clear();
					adapter.notifyDataSetChanged();
					return;
				}
				adapter.clear();
				queryType = QUERY_NEAR;
				List<Map<String,String>> rspList = rspEntity.getList(new TypeReference<List<Map<String,String>>>(){});
				
				// Builds an id-to-car map from every stored car, so each returned vhcCode is
				// matched in constant time.
				List<SimpleCar> list = carDao.findAll();
				Map<String,SimpleCar> carMap = new HashMap<String, SimpleCar>();
				for(SimpleCar item:list){
					carMap.put(item.getId(), item);
				}
				
				for(Map<String, String> item:rspList){
					
					FileUtil.logMsg(" 查询附近车辆:"+JSON.toJSONString(item));
					CarData carData = new CarData();
					carData.setId(item.get("vhcCode"));
					// distance is parsed as a plain integer; a missing or non-numeric value makes
					// parseInt throw.
					carData.setDiffMile(Integer.parseInt(item.get("distance")));
					carData.setCarStatus(item.get("state"));
					// The cache is updated for every returned car, even one that has no local
					// record.
					Cache.updateCarData(carData);
					SimpleCar car = carMap.get(carData.getId());
					// Only cars already stored locally are listed, each with its state replaced by
					// the reported one.
					if(car != null){
						car.setState(carData.getCarStatus());
						adapter.add(car);
					}
				}
				
				adapter.notifyDataSetChanged();
				carSearchView.clearFocus();
			}
		}
	};
	
	/**
	 * Returns only currTeam's id under "carId", with RESULT_OK (-1).
	 */
	private View.OnClickListener submitListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if (currTeam == null)
			{
				ApplicationUtil.showTip(VhcMultiSelector.this, "请选择车辆!");
			}
			else
			{
				Intent intent = new Intent();
				intent.putExtra("carId", currTeam.getId());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	};
	
	@Override
	public void onClick(View view)
	{
		if(view.getId() == R.id.submitBtn){
			Intent intent = new Intent();
			// Returns the full selected SimpleCar objects as JSON under "carList", with RESULT_OK
			// (-1).
			intent.putExtra("carList", JSON.toJSONString(selectCarList));
			 setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
	
	/***********************************单车选择***********************************************************************************/
	/**
	 * 加载车队车辆的Server
	 */
	public Server loadTeamCarSrv = new Server()
	{
		@Override
		public void callback(String json)
		{
			RspEntity rspEntity = JSON.parseObject(json, RspEntity.class);
			if ("0".equals(rspEntity.getRspCode()))
			{
				ApplicationUtil.showTip(VhcMultiSelector.this, "加载车队，车辆失败");
			}
			else if ("9".equals(rspEntity.getRspCode()))
			{
				ApplicationUtil.showReloginDialog(VhcMultiSelector.this);
				return;
			}
			else
			{
				// The reply describes the team just loaded, which then becomes currTeam and its
				// name the header text.
				String currTeamName = (String) rspEntity.get("teamName");
				String currTeamFatherId = (String) rspEntity.get("parentId");
				String currTeamId = (String) rspEntity.get("teamId");
				currTeam = new SimpleTeam(currTeamId, currTeamName, currTeamFatherId);
				currTeamView.setText(currTeam.getName());
				// Stored children of this team are deleted before the new ones are added, so the
				// tables hold exactly the latest listing for it.
				teamDao.deleteByFatherId(currTeamId);
				carDao.deleteByFatherId(currTeamId);
				List<SimpleCar> carList = new ArrayList<SimpleCar>();
				List<SimpleTeam> teamList = new ArrayList<SimpleTeam>();
				if (rspEntity.containsKey("list"))
				{
					// Each list element is a JSON string array; the first value "1" marks a team
					// row of id, name and parent id, and any other value marks a car row.
					List list = rspEntity.getList(new TypeReference<List>(){});
					for (Object carJson : list)
					{
						String teamCar = carJson.toString();
						if (!StringUtils.isBlank(teamCar))
						{
							String[] teamCarArr = JSON.parseObject(teamCar, String[].class);
							if ("1".equals(teamCarArr[0]))
							{
								SimpleTeam teamModel = new SimpleTeam(teamCarArr[1], teamCarArr[2], teamCarArr[3]);
								teamList.add(teamModel);
							}
							else
							{
								String colorKey = teamCarArr[6];
								// Index 6 is a colour key turned into a colour name through the cache
								// map; a key not in the map gives null.
								String colorName = Cache.colorKeyValueMap.get(colorKey);
								String commId = teamCarArr[3];
								String teamId = teamCarArr[2];
								String carId = teamCarArr[1];
								String simCode = teamCarArr[4];
								// A blank alias falls back to the comm id; for example, a 7-value
								// row with alias " " gets alias = commId, realAlias "" and
								// carState "".
								String alias = teamCarArr[5].trim();
								if(StringUtils.isBlank(alias))
									alias = commId;
								String realAlias = "";
								if(teamCarArr.length>7){
									realAlias =  teamCarArr[7];
								}
								String carState="";
								if(teamCarArr.length>8){
									carState =  teamCarArr[8];
								}
								SimpleCar carModel = new SimpleCar(carId, commId, simCode, teamId, alias, colorName,realAlias);
								// A state sent at index 8 replaces the car's default state.
								if(StringUtils.isNotBlank(carState))
									carModel.setState(carState);
								carList.add(carModel);
							}
						}
					}
				}
				// Teams are listed before cars whatever their order in the reply.
				List<TeamCarItem> foundTeamCarList = new ArrayList<TeamCarItem>();
				foundTeamCarList.addAll(teamList);
				teamDao.addAll(teamList);
				foundTeamCarList.addAll(carList);
				carDao.addAll(carList);
				adapter.clear();
				adapter.addAll(foundTeamCarList);
				adapter.notifyDataSetChanged();
			}
			// Runs after the "0" tip and after success; the "9" branch has already returned.
			carSearchView.clearFocus();
			loading.dismiss();
		}
	};
	
	private AdapterView.OnItemClickListener chooseTeamListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			// Relies on sonList being the adapter's list, so position maps straight to the tapped
			// item.
			currTeam = sonList.get(position);
			
			if (currTeam.isTeam())
			{
				// Tapping a team loads its children; loadTeamCarSrv then replaces currTeam with
				// the loaded team.
				currTeamView.setText(currTeam.getName());
				loading = ApplicationUtil.showLoading(VhcMultiSelector.this, "正在加载车队车辆数据...");
				Server.loadTeamCar(VhcMultiSelector.this, loadTeamCarSrv, currTeam.getId());
			}
			else
			{
				SimpleCar currCar = (SimpleCar) currTeam;
			}
		}
	};
	
	
	
	
	private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener()
	{
		@Override
		public boolean onQueryTextSubmit(String query)
		{
			Log.e("", "onQueryTextSubmit");
			// Returning false leaves the submit to the SearchView's default handling; filtering
			// happens only as the text changes.
			return false;
		}
		
		/**
		 * query为搜索框内的字符串
		 */
		@Override
		public boolean onQueryTextChange(String query)
		{
			Log.e("", "onQueryTextChange:  " + query);
			// Filtering by text ends any nearby-car view, so the mode goes back to QUERY_COMMON.
			queryType = QUERY_COMMON;
			List<TeamCarItem> searchResult = new ArrayList<TeamCarItem>();
			
			// Searches every stored car, not only the current team's, with a case-sensitive
			// substring match; an empty query matches every car.
			List<SimpleCar> list = carDao.findAll();
			for (SimpleCar model : list)
			{
				if (model.getName().contains(query))
				{
					searchResult.add(model);
				}
			}
			adapter.clear();
			adapter.addAll(searchResult);
			adapter.notifyDataSetChanged();
			return true;
			
		}
	};
	/**
	 * 点击back时触发
	 */
	private View.OnClickListener backOnclick = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			// At the root team neither button reloads anything; the tip says the list is already
			// at the top.
			if (currTeam != null && currTeam.getId().equals(teamDao.getRootTeam().getId()))
			{
				ApplicationUtil.showTip(VhcMultiSelector.this, "已经在监控中心下！");
				return;
			}
			String parentId;
			// The root button jumps straight to the root team, and the other button goes up one
			// level to currTeam's parent, or to the root while no level has loaded.
			if (v.getId() == R.id.rootBtn || currTeam == null)
			{
				parentId = teamDao.getRootTeam().getId();
			}
			else
			{
				parentId = currTeam.getFatherId();
			}
			loading = ApplicationUtil.showLoading(VhcMultiSelector.this, "正在加载车队车辆数据...");
			Server.loadTeamCar(VhcMultiSelector.this, loadTeamCarSrv, parentId);
		}
	};
	
}
