/*
 * Lets the user browse a tree of vehicle teams and pick one vehicle, which is returned to the
 * caller with RESULT_OK. Each level comes from Server.loadTeamCar. Its reply goes to
 * loadTeamCarSrv, which saves the level's teams and cars through the DAOs and puts them in the
 * list. The cars saved this way are the local pool that the text filter searches and that
 * nearby-query results are matched against. The three popup windows report back through result(),
 * and the reply to that query is handled by queryNearCarServer. The listeners share currTeam,
 * sonList and queryType; until a level has loaded, currTeam is null and both back buttons load the
 * root level.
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
import com.ralneza.gps.bean.SimpleTeam;
import com.ralneza.gps.bean.TeamCarItem;
import com.ralneza.gps.db.impl.SimpleCarDao;
import com.ralneza.gps.db.impl.SimpleTeamDao;
import com.ralneza.gps.location.GpsProvider;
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

/*
 车辆选择
 */
public class VhcSelectorNew extends Activity implements WindowReturnCallBack {
    private SharedPreferences config;
    private String fatherId;//父亲车队id
    private SharedPreferences preConfig;
    /**
     * The list that backs the adapter. chooseTeamListener reads the clicked row from here, so this
     * only matches the screen while the adapter's clear/add calls change this same list.
     */
    private List<TeamCarItem> sonList = new ArrayList();// 儿子车队列表
    private SimpleCarDao carDao;// 车辆

    private SimpleTeamDao teamDao;//车队

    private VhcSelectorItemAdapter adapter;// 车辆选择适配器
    private SearchView carSearchView;//车辆搜索
    private ListView carTeamListView;//车队列表
    private TextView currTeamView;//车队
    private ImageButton rootBtn;
    private ImageButton preTeamBtn;

    private Button areaSelector;//圈选车辆选择

    private Button poiSelector;//廊线车辆选择
    private Button mySelector;//附近车辆选择


    private ProgressDialog loading;//查询提示
    //车队列表点击返回
    private TeamCarItem currTeam;
    private GpsProvider gpsProvider;
    private PopupWindow poiWindow;
    private PopupWindow areaWindow;
    private PopupWindow myWindow;
    public static String QUERY_NEAR = "QUERY_NEAR";
    public static String QUERY_COMMON = "QUERY_COMMON";
    /**
     * Set to QUERY_NEAR when the list shows nearby-query results, and back to QUERY_COMMON
     * whenever the search text changes.
     */
    private String queryType = QUERY_COMMON ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selector_car);
        preConfig = PreferenceManager.getDefaultSharedPreferences(this);
        //  获得Dao
        carDao = new SimpleCarDao(this);
        teamDao = new SimpleTeamDao(this);
        //车队搜索
        carSearchView = (SearchView) findViewById(R.id.teamSearch);

        //车队列表
        carTeamListView = (ListView) findViewById(R.id.teamList);
        //车队名称
        currTeamView = (TextView) findViewById(R.id.currTeam);
        //回到根车队
        rootBtn = (ImageButton) findViewById(R.id.rootBtn);
        //回到上一级车队
        preTeamBtn = (ImageButton) findViewById(R.id.preTeamBtn);
        preTeamBtn.setOnClickListener(backOnclick);
        rootBtn.setOnClickListener(backOnclick);
        carTeamListView.setOnItemClickListener(chooseTeamListener);

        // When the intent has extras but no "fatherId", the literal "root" is used as the starting
        // team. Without any extras, the root team stored in the team DAO is used.
        if (getIntent().getExtras() != null) {
            fatherId = getIntent().getExtras().getString("fatherId", "root");
            Log.e("父亲车队", fatherId);
        } else {
            fatherId = teamDao.getRootTeam().getId();
        }

        // 设置车辆选择适配器
        adapter = new VhcSelectorItemAdapter(this, R.layout.selector_team_item, sonList);
        carTeamListView.setAdapter(adapter);
        carSearchView.setQueryHint("搜索车辆");
        carSearchView.setIconifiedByDefault(true);
        carSearchView.setIconified(true);
        // Opens the search view at start even though it is set to iconified by default.
        carSearchView.onActionViewExpanded();
        carSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning true consumes the close event, so SearchView's default
                // clear-and-collapse does not run.
                return true;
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
    protected void onStart() {
        super.onStart();
        loading = ApplicationUtil.showLoading(this, "正在加载车队车辆数据...");
        // onStart runs again whenever the activity comes back into view, for example from
        // AppSetting, so the list returns to fatherId's level rather than the level last browsed.
        Server.loadTeamCar(VhcSelectorNew.this, loadTeamCarSrv, fatherId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        carSearchView.clearFocus();
        config = ShareConfig.getSharedPreferences(this);
        // Read on every resume, so a change to the alias setting made in AppSetting shows as soon
        // as the user returns.
        boolean isViewAlias = preConfig.getBoolean(PerferenceC.SET_CAR_REAL_ALIAS, false);
        adapter.setAlias(isViewAlias);
        adapter.notifyDataSetInvalidated();
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setting, menu);
        MenuItem item = menu.findItem(R.id.setting);
        // Opening the settings screen leads, on return, to the onStart reload and the onResume
        // alias refresh.
        item.setOnMenuItemClickListener(setOnClickListener);
        return true;
    }

    private MenuItem.OnMenuItemClickListener setOnClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            //打开设置界面
            startActivity(new Intent(VhcSelectorNew.this, AppSetting.class));
            return false;
        }
    };


    //根据条件搜索
    private View.OnClickListener mySelectorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each popup is inflated and built once, on first click, and then reused. Later clicks
            // toggle it between shown and dismissed.
            if (myWindow == null) {

                View outView = getLayoutInflater().inflate(R.layout.selector_mydistance, null);
                myWindow = new MyDistancePopupWindow(VhcSelectorNew.this, VhcSelectorNew.this, outView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            }
            if (myWindow.isShowing()) {
                myWindow.dismiss();
            } else {
                myWindow.showAsDropDown(poiSelector);
                myWindow.update();
            }
            carSearchView.clearFocus();

        }
    };
    //按照poi 搜索搜索
    private View.OnClickListener poiSelectorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (poiWindow == null) {

                View outView = getLayoutInflater().inflate(R.layout.selector_poi, null);
                poiWindow = new PoiPopupWindow(VhcSelectorNew.this, VhcSelectorNew.this, outView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            }
            if (poiWindow.isShowing()) {
                poiWindow.dismiss();
            } else {
                // An empty BitmapDrawable is set as the background before showing. On PopupWindow
                // a non-null background lets touches outside the window and the back key dismiss
                // it.
                poiWindow.setBackgroundDrawable(new BitmapDrawable());
                poiWindow.showAsDropDown(poiSelector);
                poiWindow.update();
            }
            carSearchView.clearFocus();
        }
    };

    private View.OnClickListener areaSelectorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (areaWindow == null) {

                View outView = getLayoutInflater().inflate(R.layout.selector_area, null);
                areaWindow = new EnclosurePopupWindow(VhcSelectorNew.this, VhcSelectorNew.this, outView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);


            }
            // The area popup follows the same lazy-create-then-toggle pattern as the other two
            // selectors.
            Log.e("弹出窗口", " " + areaWindow.isShowing());
            if (areaWindow.isShowing()) {
                areaWindow.dismiss();
            } else {
                areaWindow.setBackgroundDrawable(new BitmapDrawable());
                areaWindow.showAsDropDown(areaSelector);
                areaWindow.update();
            }
            carSearchView.clearFocus();
        }
    };


    /**
     * Handles the reply for one team level. Rsp code "0" shows a failure tip, "9" asks the user to
     * log in again, and any other code is treated as success.
     */
    public Server loadTeamCarSrv = new Server() {

        @Override
        public void callback(String resptext) {
            RspEntity re = JSON.parseObject(resptext, RspEntity.class);
            if ("0".equals(re.getRspCode())) {
                ApplicationUtil.showTip(VhcSelectorNew.this, "加载车队，车辆失败");
            } else if ("9".equals(re.getRspCode())) {
                ApplicationUtil.showReloginDialog(VhcSelectorNew.this);
                // Returns at once, which skips the focus clear and the dismissal of the loading
                // dialog at the end of the method.
                return;
            } else {
                String teamName = (String) re.get("teamName");
                String parentId = (String) re.get("parentId");
                String teamId = (String) re.get("teamId");
                // currTeam is replaced with the team described by the reply. This is the team the
                // back buttons later compare with the root and take the parent of.
                currTeam = new SimpleTeam(teamId, teamName, parentId);
                currTeamView.setText(currTeam.getName());
                // The stored teams and cars under this team are deleted first, so reloading a
                // level replaces its children instead of adding duplicates.
                teamDao.deleteByFatherId(teamId);
                carDao.deleteByFatherId(teamId);
                //保存车辆和车队
                List<SimpleCar> cars = new ArrayList();
                List<SimpleTeam> teams = new ArrayList();
                if (re.containsKey("list")) {
                    List<String> list = re.getList(new TypeReference<List>() {
                    });
                    // Each entry is a JSON array of strings; blank entries are skipped. When
                    // element 0 is "1", the row is a team: [id, name, parentId]. Otherwise it is a
                    // car: [1] id, [2] team id, [3] tmnId, [4] sim code, [5] tmnCode, [6] colour
                    // key, with alias at [7] and state at [8] only when the array is long enough.
                    for (Object entry : list) {
                        String entryJson = entry.toString();
                        //判断是空字符串
                        if (!StringUtils.isBlank(entryJson)) {
                            String[] entryArr = JSON.parseObject(entryJson, String[].class);
                            //车队
                            if ("1".equals(entryArr[0])) {
                                SimpleTeam team = new SimpleTeam(entryArr[1], entryArr[2], entryArr[3]);
                                teams.add(team);
                            } else {
                                String color = Cache.colorKeyValueMap.get(entryArr[6]);
                                String simCode = entryArr[4];
                                String fatherTeamId = entryArr[2];
                                String id = entryArr[1];
                                String tmnId = entryArr[3];
                                String tmnCode = entryArr[5].trim();
                                // A blank tmnCode falls back to tmnId. For example,
                                // ["0","c1","t1","T9","sim"," ","k"] gives tmnCode "T9".
                                if (StringUtils.isBlank(tmnCode)) tmnCode = tmnId;
                                String alias = "";
                                if (entryArr.length > 7) alias = entryArr[7];
                                String state = "";
                                if (entryArr.length > 8) state = entryArr[8];
                                SimpleCar car = new SimpleCar(id, tmnId, simCode, fatherTeamId, tmnCode, color, alias);
                                if (StringUtils.isNotBlank(state)) car.setState(state);
                                cars.add(car);
                            }
                        }
                    }
                }

                // Teams are added before cars, so sub-teams are listed above the vehicles of this
                // level.
                List<TeamCarItem> teamCarList = new ArrayList<TeamCarItem>();
                teamCarList.addAll(teams);
                teamDao.addAll(teams);
                teamCarList.addAll(cars);
                carDao.addAll(cars);
                adapter.clear();
                adapter.addAll(teamCarList);
                adapter.notifyDataSetChanged();
            }
            carSearchView.clearFocus();
            loading.dismiss();
        }

    };

    private Server queryNearCarServer = new Server() {
        @Override
        public void callback(String resptext) {
            // Dismissed at the start, so the dialog closes on every reply branch, unlike in
            // loadTeamCarSrv.
            loading.dismiss();
            RspEntity re = JSON.parseObject(resptext, RspEntity.class);
            if ("0".equals(re.getRspCode())) {
                ApplicationUtil.showTip(VhcSelectorNew.this, re.getRspDesc());
            } else if ("9".equals(re.getRspCode())) {
                ApplicationUtil.showReloginDialog(VhcSelectorNew.this);
            } else if (re.containsKey("list")) {
                adapter.clear();
                queryType =  QUERY_NEAR ;
                // Each result map gives the vehicle id as "vhcCode", a distance and a state.
                // Integer.parseInt throws when "distance" is missing or not an integer string.
                List<Map<String, String>> list = re.getList(new TypeReference<List<Map<String, String>>>() {
                });
                List<SimpleCar> cars = carDao.findAll();
                // Indexes every stored car by id, so each result is matched in constant time.
                Map<String, SimpleCar> mapCar = new HashMap<String, SimpleCar>();
                for (SimpleCar car : cars) {
                    mapCar.put(car.getId(), car);
                }
                for (Map<String, String> map : list) {
                    FileUtil.logMsg(" 查询附近车辆:" + JSON.toJSONString(map));
                    CarData cd = new CarData();
                    //设置id
                    cd.setId(map.get("vhcCode"));
                    //里程
                    cd.setDiffMile(Integer.parseInt(map.get("distance")));
                    //设置状态
                    cd.setCarStatus(map.get("state"));
                    //更新缓存
                    Cache.updateCarData(cd);
                    SimpleCar car = mapCar.get(cd.getId());
                    if (car != null) {
                        car.setState(cd.getCarStatus());
                        adapter.add(car);
                    }
                }
                adapter.notifyDataSetChanged();
                carSearchView.clearFocus();
            } else {
                // Reached when the reply succeeded but had no "list" key. The previous rows are
                // cleared so old results don't stay on screen.
                ApplicationUtil.showTip(VhcSelectorNew.this, "没有查询到匹配的车辆！");
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
        }
    };

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currTeam == null) {
                ApplicationUtil.showTip(VhcSelectorNew.this, "请选择车辆!");
            } else {
                Intent returnData = new Intent();
                returnData.putExtra("carId", currTeam.getId());
                setResult(Activity.RESULT_OK, returnData);
                finish();
            }
        }
    };


    private AdapterView.OnItemClickListener chooseTeamListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // The row is read from sonList, so rows from a search or a nearby query can be picked
            // here the same way as browsed rows.
            currTeam = sonList.get(pos);
            //点击车队
            if (currTeam.isTeam()) {
                currTeamView.setText(currTeam.getName());
                loading = ApplicationUtil.showLoading(VhcSelectorNew.this, "正在加载车队车辆数据...");
                Server.loadTeamCar(VhcSelectorNew.this, loadTeamCarSrv, currTeam.getId());
            } else {
                Intent returnData = new Intent();
                returnData.putExtra("carId", currTeam.getId());
                if (currTeam instanceof SimpleCar) {
                    returnData.putExtra("model", JSON.toJSONString(currTeam));
                }
                setResult(Activity.RESULT_OK, returnData);
                finish();
            }
        }
    };

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        public boolean onQueryTextSubmit(String query) {
            Log.e("", "onQueryTextSubmit");
            // Returning false leaves the submit to SearchView's default handling; the filtering
            // happens as the text changes.
            return false;
        }

        // Searches every car the DAO holds, that is, the cars of every level loaded so far, not
        // only the current level. The match is a case-sensitive substring test, so an empty query
        // lists all stored cars.
        public boolean onQueryTextChange(String queryStr) {
            Log.e("", "onQueryTextChange:  " + queryStr);
            queryType = QUERY_COMMON ;
            List<TeamCarItem> carList = new ArrayList();
            List<SimpleCar> allCarList = carDao.findAll();
            for (SimpleCar car : allCarList) {
                if (car.getName().contains(queryStr)) {
                    carList.add(car);
                }
            }
            adapter.clear();
            adapter.addAll(carList);
            adapter.notifyDataSetChanged();
            return true;
        }
    };

    private View.OnClickListener backOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both buttons do nothing but show a tip when the current team is already the root.
            // Otherwise the root button goes to the root, and the other button goes to currTeam's
            // parent, or to the root while no level has loaded.
            if (currTeam != null && currTeam.getId().equals(teamDao.getRootTeam().getId())) {
                ApplicationUtil.showTip(VhcSelectorNew.this, "已经在监控中心下！");
            } else {
                String teamId;
                if (view.getId() == R.id.rootBtn || currTeam == null) {
                    teamId = teamDao.getRootTeam().getId();
                } else {
                    teamId = currTeam.getFatherId();
                }
                loading = ApplicationUtil.showLoading(VhcSelectorNew.this, "正在加载车队车辆数据...");
                Server.loadTeamCar(VhcSelectorNew.this, loadTeamCarSrv, teamId);
            }
        }
    };


    //选择返回事件
    @Override
    public void result(String[] params) {
        String poiType = params[0];
        StringBuffer sb = new StringBuffer();
        for (int i = 1; i < params.length; i++) {
            sb.append(params[i]).append("|");
        }
        if (sb.length() > 0) {
            sb = sb.deleteCharAt(sb.length() - 1);
        }
        Log.e("获取widows 结果:" + JSON.toJSONString(params), "  poiType=" + poiType + "  params :" + sb.toString());
        loading = ApplicationUtil.showLoading(VhcSelectorNew.this, "正在查询...");
        loading.show();
        // The reply is handled by queryNearCarServer, which replaces the list contents.
        Server.getPoiCars(this, poiType, sb.toString(), queryNearCarServer);
    }


    // 设置返回事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case has no break; after finish() control still reaches the superclass call.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports whether the list currently holds nearby-query results (QUERY_NEAR) or browsed or
     * filtered rows (QUERY_COMMON).
     */
    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }
}
