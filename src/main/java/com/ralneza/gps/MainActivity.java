/*
 * Runs the home screen: a banner of rotating images with dot indicators above a grid of feature
 * menus, each menu opening another activity. onCreate wires the views and builds menuMap, a fixed
 * table of every known menu id. onPostCreate then asks the server which menus the user may see and
 * copies into menuList only the returned entries whose ids are in menuMap, and it also fetches
 * custom banner image links into the static imageList. A single-thread scheduler started in
 * onStart posts to the main-thread handler every five seconds to advance the banner, and onStop
 * shuts it down. The back key and several other keys open an exit dialog that logs out before
 * finishing.
 */
package com.ralneza.gps;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.activity.BdMapOfflineActivity;
import com.ralneza.gps.activity.CameraActivity;
import com.ralneza.gps.activity.CarEditActivity;
import com.ralneza.gps.activity.CarMapHisActivity;
import com.ralneza.gps.activity.CarMapRealBaiduActivity;
import com.ralneza.gps.activity.ContactUsActivity;
import com.ralneza.gps.activity.DevelopingActivity;
import com.ralneza.gps.activity.EditUserPwdActivity;
import com.ralneza.gps.activity.PublishMsgActivity;
import com.ralneza.gps.activity.PushAlarmCtgActivity;
import com.ralneza.gps.activity.ShopListActivity;
import com.ralneza.gps.activity.SimEditActivity;
import com.ralneza.gps.activity.SmsListUpdateActivity;
import com.ralneza.gps.activity.SmsUpdateActivity;
import com.ralneza.gps.activity.TmnEditActivity;
import com.ralneza.gps.activity.TmnInstallCheckNewActivity;
import com.ralneza.gps.activity.ToolListActivity;
import com.ralneza.gps.activity.pay.PayActivity;
import com.ralneza.gps.activity.poi.PoiNewListActivity;
import com.ralneza.gps.adapter.MainPicPagerAdapter;
import com.ralneza.gps.adapter.MenuAdapter;
import com.ralneza.gps.bean.CustomCfg;
import com.ralneza.gps.bean.MenuBean;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.cmd.CmdListActivity;
import com.ralneza.gps.cmd.SetDefenceActivity;
import com.ralneza.gps.fee.FeeMainActivity;
import com.ralneza.gps.fee.RptFeeChartActivity;
import com.ralneza.gps.loader.ImageLoader;
import com.ralneza.gps.report.AlarmChartActivity;
import com.ralneza.gps.report.MileChartActivity;
import com.ralneza.gps.report.NoticeChartActivity;
import com.ralneza.gps.report.OilChartActivity;
import com.ralneza.gps.service.AppInit;
import com.ralneza.gps.service.task.LoadPublishMsgTask;
import com.ralneza.gps.setting.AppSetting;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Cache;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;
import com.ralneza.gps.widget.Mvc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

/**
 * 应用主页面
 * 
 */
public class MainActivity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnTouchListener,Mvc {
	/** 页面业务数据 */
	private List<MenuBean> menuList = new ArrayList<MenuBean>();
	/**
	 * Set to this activity in onCreate; loadCustomImg receives it as its context.
	 */
	private Context ctx;
	/**
	 * Static, so every instance of this activity shares one list; the banner adapter is built from
	 * it, and loadCustomImg refills it in place before notifying the adapter.
	 */
	private static List<String> imageList = new ArrayList<String>();
	/** 滚动图片 */
	private ViewPager vp;
	private MainPicPagerAdapter av;
	/**
	 * Indicator dots in page order; onPageSelected compares their indexes with the page position.
	 */
	private ArrayList<View> dots;
	/**
	 * Created anew in every onStart and set to null in onStop, so it only exists while the
	 * activity is started.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/** 当前滚动页面位置 */
	private AtomicInteger currPosition = new AtomicInteger(0);

	/** 加载提示 */
	private ProgressDialog loading;
	/** 主窗口菜单列表 */
	private GridView menuGV;
	/** 菜单适配器 */
	private MenuAdapter ma;
	
	/**
	 * User-scoped preferences; the unread message list for menu "15" is read from it.
	 */
	private SharedPreferences config;
	
	/**
	 * Lookup of every menu id this screen knows, keyed by id string; server entries whose id is
	 * missing here are dropped.
	 */
	private Map<String,MenuBean> menuMap = new HashMap<String, MenuBean>();
	
	/**
	 * When true, the menu callback ignores the server list and shows every entry of menuMap.
	 */
	private boolean isTest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks its views up by id.
		setContentView(R.layout.main);
		ctx = this;
		config = ShareConfig.getSharedPreferences(this);
		// The order matters: setListener and initData both use the views found by initView, and
		// initData needs the adapter field only after the grid exists.
		initView();
		setListener();
		initData();
		
		LoadPublishMsgTask task = new LoadPublishMsgTask();
		task.setContext(this);
		task.run();	
		this.task.execute();
		
	}

	@Override
	public void initView() {
		// Both views come from R.layout.main; if either id were absent, setListener would fail on
		// a null reference.
		vp = (ViewPager) findViewById(R.id.vp);
		menuGV = (GridView) findViewById(R.id.menuGV);
	}

	@Override
	public void setListener() {
		// This activity is both the page listener and the touch listener, so the dot update and
		// touch handling live in the methods below.
		vp.setOnPageChangeListener(this);
		vp.setOnTouchListener(this);
		menuGV.setOnItemClickListener(menuClick);
	}

	@Override
	public void initData() {
		// The adapter shares the static imageList, which starts empty until loadCustomImg fills
		// it.
		av = new MainPicPagerAdapter(this, imageList);
		vp.setAdapter(av);
		// Exactly three dots are registered, so only banner positions 0 to 2 get a highlighted
		// dot.
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.dot_0));
		dots.add(findViewById(R.id.dot_1));
		dots.add(findViewById(R.id.dot_2));
		// Each entry holds an id, a title, a drawable id looked up by name in the app package, and
		// the activity to open; the ids are the keys that server menu items must match.
		menuMap.put("0",new MenuBean("0", "实时定位", getResources().getIdentifier("home_icon03", "drawable", "com.ralneza.gps"),CarMapRealBaiduActivity.class));
		menuMap.put("1", new MenuBean("1", "历史轨迹", getResources().getIdentifier("home_icon06", "drawable", "com.ralneza.gps"), CarMapHisActivity.class));		
		menuMap.put("2", new MenuBean("2", "车辆维护", getResources().getIdentifier("home_icon01", "drawable", "com.ralneza.gps"), CarEditActivity.class));
		menuMap.put("3", new MenuBean("3", "终端检测", getResources().getIdentifier("home_icon02", "drawable", "com.ralneza.gps"), TmnInstallCheckNewActivity.class));
		menuMap.put("4", new MenuBean("4", "图片抓拍", getResources().getIdentifier("home_icon04", "drawable", "com.ralneza.gps"), CameraActivity.class));
		menuMap.put("5", new MenuBean("5", "年检提醒", getResources().getIdentifier("home_icon05", "drawable", "com.ralneza.gps"), NoticeChartActivity.class));
		menuMap.put("6", new MenuBean("6", "里程统计", getResources().getIdentifier("home_icon07", "drawable", "com.ralneza.gps"), MileChartActivity.class));
		menuMap.put("7", new MenuBean("7", "密码修改", getResources().getIdentifier("home_icon_pwd", "drawable", "com.ralneza.gps"), EditUserPwdActivity.class));
		menuMap.put("8", new MenuBean("8", "商务中心", getResources().getIdentifier("home_icon12", "drawable", "com.ralneza.gps"), ShopListActivity.class));
		menuMap.put("9", new MenuBean("9", "三方工具", getResources().getIdentifier("home_icon_tool", "drawable", "com.ralneza.gps"), ToolListActivity.class));
		menuMap.put("10", new MenuBean("10", "下发指令", getResources().getIdentifier("home_icon15", "drawable", "com.ralneza.gps"), CmdListActivity.class));
		menuMap.put("11", new MenuBean("11", "周边导航", getResources().getIdentifier("home_icon19", "drawable", "com.ralneza.gps"), PoiNewListActivity.class));
		menuMap.put("12", new MenuBean("12", "费用录入", getResources().getIdentifier("home_icon10", "drawable", "com.ralneza.gps"), FeeMainActivity.class));
		menuMap.put("13", new MenuBean("13", "费用分析", getResources().getIdentifier("home_icon11", "drawable", "com.ralneza.gps"), RptFeeChartActivity.class));
		menuMap.put("14", new MenuBean("14", "车辆设防", getResources().getIdentifier("home_icon_defence", "drawable", "com.ralneza.gps"), SetDefenceActivity.class));
		menuMap.put("15", new MenuBean("15", "消息盒子", getResources().getIdentifier("home_icon_msg", "drawable", "com.ralneza.gps"), PublishMsgActivity.class));
		menuMap.put("16", new MenuBean("16", "续费", getResources().getIdentifier("home_icon_pay", "drawable", "com.ralneza.gps"), PayActivity.class));
		menuMap.put("17", new MenuBean("17", "报警查询", getResources().getIdentifier("home_icon_alarm_h", "drawable", "com.ralneza.gps"), AlarmChartActivity.class));
		menuMap.put("18", new MenuBean("18", "实时报警", getResources().getIdentifier("home_icon_alarm_r", "drawable", "com.ralneza.gps"), PushAlarmCtgActivity.class));
		menuMap.put("19", new MenuBean("19", "终端维护", getResources().getIdentifier("home_icon03", "drawable", "com.ralneza.gps"), TmnEditActivity.class));
		menuMap.put("20", new MenuBean("20", "sim维护", getResources().getIdentifier("home_icon03", "drawable", "com.ralneza.gps"), SimEditActivity.class));
		menuMap.put("21", new MenuBean("21", "短信升级", getResources().getIdentifier("home_icon03", "drawable", "com.ralneza.gps"), SmsUpdateActivity.class));
		menuMap.put("22", new MenuBean("22", "短信升级列表", getResources().getIdentifier("home_icon03", "drawable", "com.ralneza.gps"), SmsListUpdateActivity.class));
		menuMap.put("24", new MenuBean("24", "油耗报表", getResources().getIdentifier("home_icon03", "drawable", "com.ralneza.gps"), OilChartActivity.class));
		
		// The grid adapter wraps menuList, which is still empty here; loadMenuServer fills it
		// later and calls notifyDataSetChanged.
		ma = new MenuAdapter(menuList, this,R.layout.menu_item);
		menuGV.setAdapter(ma);		
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate, so the views and menuMap already exist when the server callbacks
		// fire.
		AppInit.init(MainActivity.this);	
		// The dialog is stored in the field so that loadMenuServer can dismiss it in its finally
		// block.
		loading = ApplicationUtil.showLoading(this, "正在加载...");
		loading.show();
		// The permitted menu list arrives asynchronously in loadMenuServer.
		Server.loadMenu(this, loadMenuServer);
		// 如果配置控制，则余额为0时弹出相应提示框
		boolean isAlert = getResources().getBoolean(R.bool.enabledAlertFee);
		if (isAlert) {
			ApplicationUtil.showTip(this, "账户余额为0.0元，为保证正常使用，请及时充值!");
		}
		// Fetches the banner links; the banner stays empty until this callback succeeds.
		loadCustomImg(ctx);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int mask = Intent.FLAG_ACTIVITY_CLEAR_TOP;
		// Bitwise test of the intent flags; when CLEAR_TOP is set, this screen hands over to
		// LoginActivity and finishes itself.
		if ((intent.getFlags() & mask) != 0) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	@SuppressLint("ShowToast")
	public void showTip(String tip) {		
			Toast toast = Toast.makeText(this, tip, Toast.LENGTH_LONG);
			// 设置此Toast显示的位置
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
	}

	/**
	 * 重新定义系统按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eventConsumed = false;
		// Keys outside this list fall through to the return of false, so their normal handling
		// still happens.
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_HOME
				|| keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_SEARCH
				|| keyCode == KeyEvent.KEYCODE_POWER
				|| keyCode == KeyEvent.KEYCODE_UNKNOWN
		) {
			// The dialog only asks; leaving really happens in the positive button's callback after
			// the server logout answers.
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("温馨提示")
					.setIcon(R.drawable.icon_tips)
					.setMessage("你确定要退出系统吗?")
					.setPositiveButton("确定",				
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// A separate progress dialog covers the wait for the logout
									// reply.
									final ProgressDialog loading = ApplicationUtil
											.showLoading(MainActivity.this,"正在退出...");
									loading.show();
									final DialogInterface dialogTmp = dialog;
									// finish runs inside the callback, so the activity only closes
									// once Server.logout calls back, whatever its result text.
									Server.logout(MainActivity.this, new Server() {
										@Override
										public void callback(String result) {
											loading.dismiss();
											dialogTmp.dismiss();
											MainActivity.this.finish();
										}
									});
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			dialog.show();
			// Reporting the key as consumed stops the default back behaviour, so the activity is
			// not closed before the dialog is answered.
			eventConsumed = true;
		}
		return eventConsumed;
	}

	private Server loadCarServer = new Server() {
		@Override
		public void callback(String result) {			
			FileUtil.logMsg("查询车辆-->"+result);
			// A response code of "0" means failure, "9" means the session must be renewed, and any
			// other code is treated as success with the cars cached through Cache.
			RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);
			if ("0".equals(rspEntity.getRspCode())) {
				ApplicationUtil.showTip(MainActivity.this, "加载车队，车辆失败");
			} else if ("9".equals(rspEntity.getRspCode())) {
				// This branch returns before the loading dialog is dismissed.
				ApplicationUtil.showReloginDialog(MainActivity.this);
				return;
			} else {
				Cache.initTeamCar(MainActivity.this, rspEntity);
			}
			// The check guards against the callback arriving before onPostCreate has created the
			// dialog.
			if (loading != null) {
				loading.dismiss();
			}
		}
	};

	/**
	 * Once executed, it starts the team and car query from a worker thread, and loadCarServer
	 * receives the reply.
	 */
	AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {

		@Override
		protected String doInBackground(String... params) {
			Server.loadTeamCar(MainActivity.this, loadCarServer);
			return null;
		}
	};

	private AdapterView.OnItemClickListener menuClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The grid position indexes menuList directly, so the grid must always show menuList
			// in the same order.
			MenuBean bean = menuList.get(position);
			Class<Activity> cls = bean.getClazz();
			// A menu with no activity class shows the under-development tip instead of starting
			// anything.
			if (cls == null) {
				showTip("模块开发中...");
			} else {
				Intent in = new Intent(MainActivity.this, cls);
				startActivity(in);
			}
		}
	};

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The dot at the selected index gets the selected background and every other dot the
		// normal one; a position of 3 or more leaves all three dots normal.
		for (int i = 0; i < dots.size(); i++) {
			if (position == i) { // 当前页面
				dots.get(position).setBackgroundResource(R.drawable.dot_selected);
			} else {
				dots.get(i).setBackgroundResource(R.drawable.dot_normal);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the ViewPager still handles swipes
		// itself.
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 每5秒钟切换一张图片
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first run happens 5 seconds after start, and each later run waits 5 seconds after
		// the previous one ends.
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5,
				5, TimeUnit.SECONDS);
	}

	@Override
	protected void onStop() {		
		super.onStop();
		// Shutting down stops further scheduled runs; onStart makes a fresh executor, because a
		// shut-down one cannot be reused.
		scheduledExecutorService.shutdown();
		scheduledExecutorService = null;
	}

	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// This runs on the executor thread, so it only sends an empty message; the handler
			// does the view change on the thread that owns it.
			handler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there and can safely move the
	 * ViewPager.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The size check avoids a modulo by zero while no banner images are loaded yet.
			if(imageList.size()>0){
				// The counter only grows and the modulo wraps it: with 3 images it goes 1, 2, 3,
				// giving pages 1, 2, 0, and then 4 gives page 1.
				vp.setCurrentItem(currPosition.incrementAndGet() % imageList.size());
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The app icon is shown without an up arrow, because this is the top screen.
		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setIcon(getResources().getDrawable(R.drawable.home_icon_home));
		// Menu "15" badge is refreshed on every resume, because messages may have been read in
		// another screen.
		for(MenuBean bean : menuList){
			if(bean.getId().equals("15")){
				String tmp = config.getString(ShareConfig.getUserNameKey(this, "PUB_MSG_NO_READ"), "");
				if(StringUtils.isNotBlank(tmp)){
					// The stored value is a JSON array of string arrays, and the badge shows its
					// length; two stored entries show 2.
					List<String[]> list = JSON.parseObject(tmp,new TypeReference<ArrayList<String[]>>() {});
					bean.setNum(list.size());
				}
			}
		}
		// The adapter is notified even when nothing changed, so the badges always match the list.
		ma.notifyDataSetChanged();
	}
	
	private Server loadMenuServer = new Server() {
		@Override
		public void callback(String result) {
			FileUtil.logMsg("加载菜单权限-->" + result);
			try {
				// The response codes mean the same here as in loadCarServer: "0" shows the server
				// description, "9" asks to log in again, anything else fills the menu.
				RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);
				if ("0".equals(rspEntity.getRspCode())) {
					ApplicationUtil.showTip(MainActivity.this,rspEntity.getRspDesc());
				} else if ("9".equals(rspEntity.getRspCode())) {
					ApplicationUtil.showReloginDialog(MainActivity.this);
				} else {
					if(!isTest){
						if(rspEntity.containsKey("list")){
							FileUtil.logMsg("menuList:" + rspEntity.get("list"));
							// Each item is a string array: index 0 is the menu id, 1 the title, 2
							// a fully qualified class name, and 3 a drawable name.
							ArrayList<String[]> list = rspEntity.getList(new TypeReference<ArrayList<String[]>>() {});
							for (String[] item : list) {
								String menuId = item[0];
								// Only ids known to menuMap are kept, so an id the app does not
								// know is skipped silently.
								if (menuMap.containsKey(menuId)) {
									try {
										// The activity class is loaded by name; if Class.forName
										// fails, the catch below logs it and only this item is
										// skipped, while the rest of the loop goes on.
										MenuBean bean = new MenuBean(item[0], item[1], MainActivity.this.getApplicationContext().getResources().getIdentifier(item[3], "drawable", "com.ralneza.gps"), Class.forName(item[2]));
										// The badge count for "15" is set as in onResume, so it
										// already shows on the first display.
										if (item[0].equals("15")) {
											String tmp = config.getString(ShareConfig.getUserNameKey(MainActivity.this, "PUB_MSG_NO_READ"), "");
											if (StringUtils.isNotBlank(tmp)) {
												List<String[]> _list = JSON.parseObject(tmp,new TypeReference<ArrayList<String[]>>() {});
												bean.setNum(_list.size());
											}
										}
										// Entries are appended in server order, which sets the
										// grid order; nothing clears menuList first, so a repeated
										// callback would add the items again.
										menuList.add(bean);
									} catch (Exception ex) {
										Log.e("加载菜单失败", ex.getMessage());
									}
								}
							}
							ma.notifyDataSetChanged();
						}else {
							// If the response has no "list" key, a fixed set of four menus is used
							// instead, with sign-in and sign-out opening DevelopingActivity.
							menuList.add(new MenuBean("0", "实时定位", getResources().getIdentifier("home_icon03", "drawable","com.ralneza.gps"), CarMapRealBaiduActivity.class));							
							menuList.add(new MenuBean("1", "签到", getResources().getIdentifier("home_icon03", "drawable","com.ralneza.gps"), DevelopingActivity.class));
							menuList.add(new MenuBean("2", "签退", getResources().getIdentifier("home_icon03", "drawable","com.ralneza.gps"), DevelopingActivity.class));
							menuList.add(new MenuBean("4", "图片抓拍", getResources().getIdentifier("home_icon04", "drawable","com.ralneza.gps"), CameraActivity.class));
							ma.notifyDataSetChanged();
						}
					}else{
						// HashMap iteration order is not by key, so this branch shows every known
						// menu in no fixed order.
						for (MenuBean bean : menuMap.values()) {
							menuList.add(bean);
						}
						ma.notifyDataSetChanged();
					}
				}
			} catch (Exception ex) {
				Log.e(ex.getMessage(), ex.getMessage(),ex);
			}
			finally{
				// The dialog was created in onPostCreate before loadMenu was called, so it is
				// dismissed here on every path, parse errors included.
				loading.dismiss();
			}
		}
	};
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The four items all share one listener, which tells them apart by item id.
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem item = menu.findItem(R.id.contactUsMenu);
		item.setOnMenuItemClickListener(menuItemClickListener);
		// 离线地图
		MenuItem offlineItem = menu.findItem(R.id.offlineMap);
		offlineItem.setOnMenuItemClickListener(menuItemClickListener);
		MenuItem sysSetMenu = menu.findItem(R.id.sysSetMenu);
		sysSetMenu.setOnMenuItemClickListener(menuItemClickListener);
		MenuItem pwdMdfMenu = menu.findItem(R.id.pwdMdfMenu);
		pwdMdfMenu.setOnMenuItemClickListener(menuItemClickListener);
		return true;
	}

	private MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem.OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()) {
			case R.id.contactUsMenu: {// 联系我们
				startActivity(new Intent(MainActivity.this, ContactUsActivity.class));
				break;
			}
			case R.id.offlineMap: {// 离线地图
				startActivity(new Intent(MainActivity.this, BdMapOfflineActivity.class));
				break;
			}
			case R.id.sysSetMenu: {// 系统设置
				startActivity(new Intent(MainActivity.this, AppSetting.class));
				break;
			}
			case R.id.pwdMdfMenu: {// 密码修改
				startActivity(new Intent(MainActivity.this, EditUserPwdActivity.class));
				break;
			}
			}
			// Returning false marks the click as not consumed, so onOptionsItemSelected still runs
			// for these items afterwards.
			return false;
		}
	};

	/**
	 * 加载客户自定义图片链接
	 * @param ctx
	 */
	public void loadCustomImg(final Context ctx) {		
	 // 自定义图片
    Server.loadCustomImg(ctx, new Server() {
      @Override
      public void callback(String result) {
        // Only codes "0" and "1" are handled; any other code leaves the banner and the saved
        // config as they were.
        RspEntity rspEntity = JSON.parseObject(result, RspEntity.class);
        if (rspEntity.getRspCode().equals("0")) {
          FileUtil.logMsg(" 加载客户自定义信息失败");
        } else if (rspEntity.getRspCode().equals("1")) {
          FileUtil.logMsg(" 加载客户自定义图片链接..." + result);
          // This is the config saved by an earlier successful call, and it may be null on the
          // first run.
          Map<String, CustomCfg> map = ShareConfig.getCustomCfg(ctx);
          ImageLoader imgLoader = new ImageLoader(ctx);
          List<CustomCfg> list = rspEntity.getList(new TypeReference<List<CustomCfg>>(){});
          Map<String, CustomCfg> userMap = new HashMap<String, CustomCfg>();
          // The new list is rebuilt into a map keyed by config key, and each entry is compared
          // with the saved entry of the same key.
          for (CustomCfg cfg : list) {
            userMap.put(cfg.getKey(), cfg);
            CustomCfg tmp = null;
            if(map == null){
            	tmp = null;
            }else{
            	tmp = map.get(cfg.getKey());
            }
            // If the saved time is not blank and differs from the new one, for example "a" against
            // "b", the cached image for the new value is removed so it will be downloaded again.
            if (tmp != null && StringUtils.isNotBlank(tmp.getTime())) {
              if (!tmp.getTime().equals(cfg.getTime())) {
                // 重新下载自定义图片
                imgLoader.removeCache(cfg.getValue());
              }
            }
          }
          // The new map replaces the stored one, so keys missing from this response are dropped
          // from the saved config.
          ShareConfig.saveUserCfg(ctx, "CFG_CUSTOM",JSON.toJSONString(userMap));
          // The banner always gets three entries, the ad1, ad2 and ad3 URLs from ShareConfig,
          // which matches the three dots.
          imageList.clear();
          imageList.add(ShareConfig.getCustomImgUrl(MainActivity.this, "ad1"));
          imageList.add(ShareConfig.getCustomImgUrl(MainActivity.this, "ad2"));
          imageList.add(ShareConfig.getCustomImgUrl(MainActivity.this, "ad3"));
          av.notifyDataSetChanged();
        }
      }
    });
  }

	@Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case android.R.id.home:
      finish();
      break;
    }
    // For the home button the activity finishes and still passes the item on to the superclass.
    return super.onOptionsItemSelected(item);
  }
	
	
}
