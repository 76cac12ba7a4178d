/*
 * Lets the user pick a vehicle and returns its id to the caller as the "carId" extra. The user can
 * browse the team tree, filter by name, or run a nearby, area or POI query from one of three popup
 * windows. On first start a background task waits for the shared Cache to finish loading, then
 * lists the children of the team given as "fatherId", or of the root team. Tapping a team row
 * descends into it, and tapping a car row finishes the activity; typing in the search box replaces
 * the list with matching cars from the local table. Popup queries come back through result(),
 * which calls the server and hands the reply to queryNearCarServer to rebuild the list; queryType
 * records which of these paths filled the list.
 */
package com.ralneza.gps.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.adapter.VhcSelectorItemAdapter;
import com.ralneza.gps.bean.CarData;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.bean.TeamCarItem;
import com.ralneza.gps.db.impl.SimpleCarDao;
import com.ralneza.gps.db.impl.SimpleTeamDao;
import com.ralneza.gps.location.GpsProvider;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Cache;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.widget.window.EnclosurePopupWindow;
import com.ralneza.gps.widget.window.MyDistancePopupWindow;
import com.ralneza.gps.widget.window.PoiPopupWindow;
import com.ralneza.gps.widget.window.WindowReturnCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 车辆选择器
 */
public class VhcSelector extends Activity implements WindowReturnCallBack {

    /**
     * Marks the list as holding results of a popup query; queryNearCarServer sets it and
     * getQueryType reads it back.
     */
    public static String QUERY_NEAR = "QUERY_NEAR";//是否为"附近查询"范围内查询
    /**
     * Marks the list as coming from tree browsing or name search; it is the starting value of
     * queryType, and onQueryTextChange sets it again.
     */
    public static String QUERY_COMMON = "QUERY_COMMON"; // 普通"队形结构树"下浏览，搜索
    private Button submitBtn;//确定按钮
    private TextView currTeamView;
    private SearchView carSearchView;
    private ListView carTeamListView;
    private SimpleCarDao carDao;//车辆信息数据层
    private SimpleTeamDao teamDao;//车队信息数据层
    /**
     * List handed to the adapter at construction; chooseTeamListener reads the tapped row from it
     * by position.
     */
    private List<TeamCarItem> sonList = new ArrayList<>();
    private VhcSelectorItemAdapter adapter;//车辆选择适配器
    /**
     * Holds a team or a car, since taps on rows of both kinds store the item here; the submit
     * button and the back handler both read it.
     */
    private TeamCarItem currTeam;//当前选中的车队
    private GpsProvider gpsProvider;
    /**
     * Replaced on each load or query; whichever callback finishes dismisses the dialog held here,
     * so a new one is assigned before each show.
     */
    private ProgressDialog loading;
    /**
     * Null when the intent has no extras, and "" when the extra is absent; onPostExecute treats
     * both as blank and falls back to the root team.
     */
    private String fatherId;//点击车辆树上的父亲车队
    private Button areaSelector;
    private PopupWindow areaWindow;
    private Button poiSelector;
    private PopupWindow myWindow;//查询我的车辆window
    private PopupWindow poiWindow; //Poi查询window
    private String queryType = QUERY_COMMON;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selector_car);
        carDao = new SimpleCarDao(this);
        teamDao = new SimpleTeamDao(this);
        carSearchView = (SearchView) findViewById(R.id.teamSearch); // 搜索框
        carTeamListView = (ListView) findViewById(R.id.teamList);
        currTeamView = (TextView) findViewById(R.id.currTeam);
        carTeamListView.setOnItemClickListener(chooseTeamListener);//点击
        if (getIntent().getExtras() != null) {
            fatherId = getIntent().getExtras().getString("fatherId", "");//获取点击车辆中心上面车队的id
            Log.e("父亲车队", fatherId);
        }
        adapter = new VhcSelectorItemAdapter(this, R.layout.selector_team_item, sonList);//车辆选择器
        carTeamListView.setAdapter(adapter);
        carSearchView.setQueryHint("搜索车辆");
        // Set iconified, then expanded at once so the field starts open; the close listener below
        // keeps it from collapsing.
        carSearchView.setIconifiedByDefault(true);//默认显示为图标
        carSearchView.setIconified(true);
        carSearchView.onActionViewExpanded();//一直展开
        //搜索框关闭操作
        carSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return true;//拦截默认的关闭行为
            }
        });
        carSearchView.setOnQueryTextListener(queryListener);//查询监听
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(submitListener); // 提交按钮选择
        submitBtn.setVisibility(View.GONE);
        areaSelector = (Button) findViewById(R.id.areaSelector); // 区域内查询
        areaSelector.setOnClickListener(areaSelectorClickListener); // 区域内车辆查询监听器
        poiSelector = (Button) findViewById(R.id.poiSelector); // poi查询
        poiSelector.setOnClickListener(poiSelectorClickListener); // poi点查询
        mySelector = (Button) findViewById(R.id.mySelector); // 我的车辆选择
        mySelector.setOnClickListener(mySelectorClickListener); // 我的车辆选择
    }

    /**
     * 我的车辆选择
     */
    private Button mySelector;
    private View.OnClickListener mySelectorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View clickedView) {
            // Each window is built on its first click and then reused, so its inflated layout
            // survives between openings; a second click on the button closes it.
            if (myWindow == null) {
                View view = VhcSelector.this.getLayoutInflater().inflate(R.layout.selector_mydistance, null);
                // The activity goes in twice, as context and as the WindowReturnCallBack whose
                // result() runs the chosen query.
                myWindow = new MyDistancePopupWindow(VhcSelector.this, VhcSelector.this, view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
            }
            if (myWindow.isShowing()) {
                myWindow.dismiss();
            } else {
                myWindow.showAsDropDown(poiSelector);
                myWindow.update();
            }
            // Clearing focus here and after list changes keeps the always-expanded search field
            // from holding focus while a popup or result list is shown.
            carSearchView.clearFocus();
        }
    };

    /**
     * 调整弹出窗口的监听器
     */
    private View.OnClickListener poiSelectorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (poiWindow == null) {
                View contentView = VhcSelector.this.getLayoutInflater().inflate(R.layout.selector_poi, null);
                poiWindow = new PoiPopupWindow(VhcSelector.this, VhcSelector.this, contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
            }
            if (poiWindow.isShowing()) {
                poiWindow.dismiss();
            } else {
                // On older Android versions a PopupWindow needs a non-null background for outside
                // touches and the back key to dismiss it, so an empty BitmapDrawable is set before
                // each show.
                poiWindow.setBackgroundDrawable(new BitmapDrawable());
                poiWindow.showAsDropDown(poiSelector);
                poiWindow.update();
            }
            carSearchView.clearFocus();
        }
    };

    /**
     * 区域内查询
     */
    private View.OnClickListener areaSelectorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (areaWindow == null) {
                View contentView = VhcSelector.this.getLayoutInflater().inflate(R.layout.selector_area, null);
                areaWindow = new EnclosurePopupWindow(VhcSelector.this, VhcSelector.this, contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
            }
            Log.e("弹出窗口", " " + areaWindow.isShowing());
            if (areaWindow.isShowing()) {
                areaWindow.dismiss();
            } else {
                // Same empty background as the POI window, but anchored under the area button.
                areaWindow.setBackgroundDrawable(new BitmapDrawable());
                areaWindow.showAsDropDown(areaSelector);
                areaWindow.update();
            }
            carSearchView.clearFocus();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // An AsyncTask instance can run only once, so it is started on the first onStart only;
        // later starts keep the list it loaded. The loading dialog is shown before the task starts
        // and dismissed in onPostExecute.
        if (loadingData.getStatus().equals(AsyncTask.Status.PENDING)) {
            loading = ApplicationUtil.showLoading(this, "正在加载数据...");
            loading.show();//加载进度条
            loadingData.execute(""); // 加载数据
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears focus on every return to the screen, so the expanded search field does not take
        // focus and raise the soft keyboard.
        carSearchView.clearFocus();
    }

    /**
     * Its String parameter and result go unused; the task only blocks until the shared cache is
     * ready, so that onPostExecute can read from it.
     */
    public AsyncTask<String, Integer, String> loadingData = new AsyncTask<String, Integer, String>() {

        @Override
        protected String doInBackground(String... params) {
            // Polls the cache flag once a second off the UI thread; an interrupt is printed and
            // the loop keeps waiting, so the task ends only when the flag turns false.
            while (Cache.isLoading.get()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the wait. With a non-blank fatherId the list opens at
            // that team, otherwise at the root team; a fatherId missing from the team table leaves
            // currTeam null and lists what the cache holds under that id.
            List<TeamCarItem> carList = null;
            if (StringUtils.isNotBlank(fatherId)) {
                currTeam = teamDao.findById(fatherId);
                Log.e("父亲车队名称", (currTeam == null ? "" : currTeam.getName()) + " id-->" + fatherId);
                if (currTeam != null) {
                    Log.e("父亲车队", currTeam.getName());
                    currTeamView.setText(currTeam.getName());
                }
                carList = Cache.getSonTeamCarItems(VhcSelector.this, fatherId);
            } else {
                currTeam = teamDao.getRootTeam();//查询根车队
                currTeamView.setText(currTeam.getName());
                carList = Cache.getSonTeamCarItems(VhcSelector.this, teamDao.getRootTeam().getId());
            }
            Log.e("加载车辆数:", "" + carList.size());
            // Clear then addAll replaces the whole list; the dialog is dismissed last, after the
            // rows are in place.
            adapter.clear();
            adapter.addAll(carList);
            adapter.notifyDataSetChanged();//如果使用clear清仓之后必须通知适配器，
            loading.dismiss();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.vhc_selector_menu, menu);
        // Returning true shows the inflated menu; item selection is left to the default handling
        // below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * 查询到车信息后响应
     */
    private Server queryNearCarServer = new Server() {
        @Override
        public void callback(String str) {
            // Dismissed first, so the dialog closes whatever the response code is.
            loading.dismiss();
            RspEntity rspEntity = JSON.parseObject(str, RspEntity.class);
            // Codes: "0" shows the server's description, and "9" asks the user to log in again.
            // Any other code with a "list" key fills the list; anything else reports that no car
            // matched.
            if ("0".equals(rspEntity.getRspCode())) {//失败
                ApplicationUtil.showTip(VhcSelector.this, rspEntity.getRspDesc());
            } else if ("9".equals(rspEntity.getRspCode())) {//重新登陆
                ApplicationUtil.showReloginDialog(VhcSelector.this);
            } else if (rspEntity.containsKey("list")) { // 查询到数据

                // Cleared before entries are added, so a reply with an empty list leaves the
                // screen empty.
                adapter.clear();
                queryType = QUERY_NEAR;
                List<Map<String, String>> nearList = rspEntity.getList(new TypeReference<List<Map<String, String>>>() {
                });

                // Builds an id index of the local car table so each returned vhcCode is found with
                // one map lookup; with duplicate ids the last row read wins.
                List<SimpleCar> carList = carDao.findAll(); // 先获取车辆数据
                Map<String, SimpleCar> carIdMap = new HashMap<String, SimpleCar>();
                for (SimpleCar simpleCar : carList) {
                    carIdMap.put(simpleCar.getId(), simpleCar);
                }
                for (Map<String, String> map : nearList) {
                    CarData carData = new CarData();
                    carData.setId(map.get("vhcCode"));
                    // Distance is parsed as a whole number; every entry updates the shared cache,
                    // even when the car is not in the local table.
                    carData.setDiffMile(Integer.parseInt(map.get("distance")));
                    carData.setCarStatus(map.get("state"));
                    Cache.updateCarData(carData);
                    SimpleCar car = carIdMap.get(carData.getId());
                    // Codes unknown locally are skipped, so the list can be shorter than the
                    // reply. Rows follow the server's order, and a code returned twice appears
                    // twice: reply codes A, X, A with only A stored give rows A, A.
                    if (car != null) {
                        adapter.add(car);
                    }
                }
                adapter.notifyDataSetChanged();
                carSearchView.clearFocus();
            } else {
                ApplicationUtil.showTip(VhcSelector.this, "没有查询到匹配的车辆！");
            }
        }
    };

    /**
     * Returns the list's current origin, one of the two QUERY_ constants unless something else was
     * stored through setQueryType.
     */
    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    /**
     * 查询提交回调
     */
    @Override
    public void result(String[] result) {
        // result[0] is the query type, and the remaining entries are vehicle codes joined with
        // "|". For {"2","A","B"} the type is "2" and the codes "A|B"; with only a type, the codes
        // string is empty.
        String type = result[0];
        StringBuffer vhcCodes = new StringBuffer();
        for (int i = 1; i < result.length; i++) {
            vhcCodes.append(result[i]).append("|");
        }
        // Drops the trailing separator; the guard leaves an empty buffer as it is.
        if (vhcCodes.length() > 0) {
            vhcCodes = vhcCodes.deleteCharAt(vhcCodes.length() - 1);
        }
        Log.e("获取widows 结果:" + JSON.toJSONString(result), "  poiType=" + type + "  params :" + vhcCodes.toString());
        // The new dialog is stored in loading so queryNearCarServer can dismiss it when the reply
        // arrives.
        loading = ApplicationUtil.showLoading(this, "正在查询...");
        loading.show();
        Server.getPoiCars(this, type, vhcCodes.toString(), queryNearCarServer);
    }


    /**
     * 提交按钮监听
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // currTeam stays null when fatherId was not found and no row has been tapped;
            // otherwise its id is returned as "carId", even when it is a team.
            if (currTeam == null) {
                ApplicationUtil.showTip(VhcSelector.this, "请选择车辆!");
            } else {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("carId", currTeam.getId());
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        }
    };

    /**
     * ListView选择监听
     */
    private AdapterView.OnItemClickListener chooseTeamListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            // position indexes sonList, the list given to the adapter. currTeam changes before the
            // type check, so a tap on a car also leaves it set.
            currTeam = sonList.get(position);
            if (currTeam.isTeam()) {//是车队
                currTeamView.setText(currTeam.getName());
                List<TeamCarItem> carList = Cache.getSonTeamCarItems(VhcSelector.this, currTeam.getId());
                // A team with no children keeps the previous rows on screen, while currTeam and
                // the header already name the new team.
                if (carList != null && carList.size() > 0) {
                    adapter.clear();
                    adapter.addAll(carList);
                    adapter.notifyDataSetChanged();
                }
            } else { //车，返回选中的车辆
                // Same return path as the submit button: the tapped car's id goes back as "carId"
                // with RESULT_OK.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("carId", currTeam.getId());
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        }
    };

    /**
     * 搜索监听器
     */
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            Log.e("", "onQueryTextSubmit");
            // Returning false leaves submit to SearchView's default handling; filtering happens on
            // every text change instead.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            Log.e("", "onQueryTextChange:  " + newText);
            // Search switches the list back to the common origin and drops any popup query
            // results.
            queryType = QUERY_COMMON;
            List<TeamCarItem> carList = new ArrayList<>();
            // Reads the whole car table on each keystroke and keeps cars whose name contains the
            // text, case-sensitively. Empty text matches every car, so clearing the box lists all
            // cars and no teams.
            List<SimpleCar> cars = carDao.findAll();
            for (SimpleCar simpleCar : cars) {
                if (simpleCar.getName().contains(newText)) {
                    carList.add(simpleCar);
                }
            }
            adapter.clear();
            adapter.addAll(carList);
            adapter.notifyDataSetChanged();
            return true;
        }
    };

    /**
     * Moves one level up. At the root it only shows a tip; otherwise it loads the father team
     * named by currTeam's fatherId and shows its children.
     */
    private View.OnClickListener backOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TeamCarItem fatherTeam = null;
            if (currTeam.getId().equals(teamDao.getRootTeam().getId())) {
                ApplicationUtil.showTip(VhcSelector.this, "已经在根目录下！");
            } else {
                fatherTeam = teamDao.findById(currTeam.getFatherId());
                Log.e("fatherId", fatherTeam == null ? currTeam.getFatherId() : " 名称：" + fatherTeam.getName());
                // If the father team is not found, nothing changes. If it is found but has no
                // children, currTeam and the header move up while the old rows stay.
                if (fatherTeam != null) {
                    currTeam = fatherTeam;
                    currTeamView.setText(currTeam.getName());
                    List<TeamCarItem> carList = Cache.getSonTeamCarItems(VhcSelector.this, currTeam.getId());
                    if (carList != null && carList.size() > 0) {
                        adapter.clear();
                        adapter.addAll(carList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };
}
