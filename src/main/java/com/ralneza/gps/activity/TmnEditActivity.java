/*
 * Lets the user browse a tree of teams and their terminals, search terminals by code and add a new
 * terminal to the team being viewed. onCreate runs initView, setListener and initData in that
 * order, so the views exist before listeners are attached, and the list starts with only the root
 * team read from the local SimpleTeamDao. Tapping a row, the back and root buttons and the search
 * button each show a loading dialog and start a Server request whose callback (loadTmnSrv,
 * queryTmnSrv or server) dismisses it and refills the adapter. currTeam and the currTeamView label
 * hold the team being viewed and are shared by navigation and the add dialog.
 */
package com.ralneza.gps.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.adapter.TeamTmnSimItemAdapter;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.bean.SimpleTeam;
import com.ralneza.gps.bean.TeamTmnSimItem;
import com.ralneza.gps.db.impl.SimpleTeamDao;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.widget.Mvc;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 终端选择器
 */
public class TmnEditActivity extends Activity implements Mvc, View.OnClickListener,
        AdapterView.OnItemClickListener, SearchView.OnQueryTextListener, MenuItem.OnMenuItemClickListener {

    private ListView teamListView;
    private TeamTmnSimItemAdapter adapter;
    private List<TeamTmnSimItem> sonList = new ArrayList<TeamTmnSimItem>();
    private SimpleTeam rootTeam;

    private SearchView tmnSearchView;
    private TextView currTeamView;
    private ImageButton preTeamBtn, rootBtn;
    private Button searchBtn;

    private SimpleTeamDao teamDao;

    private ProgressDialog loading;
    /**
     * Callback for the add-terminal request. Response code "0" shows the server's description as a
     * business error, "9" means the login timed out and asks to log in again, and any other code
     * counts as success: a row {"1", current team id, newTmnCode} is appended to the list.
     */
    private Server server = new Server() {

        @Override
        public void callback(String _json) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            RspEntity rsp = JSON
                    .parseObject(_json, RspEntity.class);
            if ("0".equals(rsp.getRspCode())) {
                // 处理业务异常
                ApplicationUtil.showTip(TmnEditActivity.this,
                        rsp.getRspDesc());
            } else if ("9".equals(rsp.getRspCode())) {
                // 处理登录超时
                ApplicationUtil
                        .showReloginDialog(TmnEditActivity.this);
            } else {
                ApplicationUtil.showTip(TmnEditActivity.this,
                        "添加成功!");
                TeamTmnSimItem tmnItem = new TeamTmnSimItem(
                        new String[]{"1", currTeam.getTeamId(),
                                newTmnCode});
                adapter.add(tmnItem);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Set by the add dialog's confirm button before Server.mdfTmn is called, and read later by the
     * server callback to build the new row.
     */
    private String newTmnCode;
    /**
     * Team being viewed; it is null until a team is first opened and again once the list is back
     * at the root row or shows search results, and the add menu treats null as being at the root.
     */
    private TeamTmnSimItem currTeam;

    /**
     * Callback for loading one team's children. On success the response carries the team's own
     * teamId, teamName and parentId, plus an optional list of String[] rows.
     */
    private Server loadTmnSrv = new Server() {

        @Override
        public void callback(String _json) {
            loading.dismiss();
            RspEntity rsp = JSON.parseObject(_json, RspEntity.class);
            if ("0".equals(rsp.getRspCode())) {
                // 处理业务异常
                ApplicationUtil.showTip(TmnEditActivity.this, rsp.getRspDesc());
            } else if ("9".equals(rsp.getRspCode())) {
                // 处理登录超时
                ApplicationUtil.showReloginDialog(TmnEditActivity.this);
                return;
            } else {
                String teamName = (String) rsp.get("teamName");
                String parentId = (String) rsp.get("parentId");
                String teamId = (String) rsp.get("teamId");

                // Rebuilds currTeam from the response, so the label and later back navigation use
                // the server's values.
                currTeam = new SimpleTeam(teamId, teamName, parentId)
                        .toTeamTmnItem();
                currTeamView.setText(currTeam.getTeamName());
                // 1-删除label下面的节点
                teamDao.deleteByFatherId(teamId);

                // Collects the child teams so the cache can be refilled after the old children
                // were deleted, which keeps findById working for the back button.
                List<SimpleTeam> teamList = new ArrayList<SimpleTeam>();
                SimpleTeam team;
                adapter.clear();
                if (rsp.containsKey("list")) {
                    List<String[]> list = rsp
                            .getList(new TypeReference<List<String[]>>() {
                            });
                    // Rows whose first element is "0" are teams laid out as id, name and father id
                    // at indexes 1 to 3, and they go into the cache; every row, team or not,
                    // becomes a list item. For example {"0","12","A","5"} becomes team 12 named A
                    // under team 5 and also a list row.
                    for (String[] li : list) {
                        if ("0".equals(li[0])) {
                            team = new SimpleTeam(li[1], li[2], li[3]);
                            teamList.add(team);
                        }
                        TeamTmnSimItem tmnItem = new TeamTmnSimItem(li);
                        adapter.add(tmnItem);
                    }

                    // 2-重新添加label下面的节点
                    teamDao.addAll(teamList);
                }
                adapter.notifyDataSetChanged();
            }
            // The "9" branch returns before this line, so focus is left as it is when the relogin
            // dialog appears.
            tmnSearchView.clearFocus();
        }
    };

    /**
     * Callback for a terminal search by code: it uses the same response codes, but it only
     * replaces the list with the returned rows and leaves currTeam and the team cache untouched.
     */
    private Server queryTmnSrv = new Server() {
        @Override
        public void callback(String _json) {
            loading.dismiss();
            RspEntity rsp = JSON.parseObject(_json, RspEntity.class);
            if ("0".equals(rsp.getRspCode())) {
                // 处理业务异常
                ApplicationUtil.showTip(TmnEditActivity.this, rsp.getRspDesc());
            } else if ("9".equals(rsp.getRspCode())) {
                // 处理登录超时
                ApplicationUtil.showReloginDialog(TmnEditActivity.this);
                return;
            } else {
                adapter.clear();
                if (rsp.containsKey("list")) {
                    List<String[]> list = rsp
                            .getList(new TypeReference<List<String[]>>() {
                            });
                    for (String[] li : list) {
                        TeamTmnSimItem tmnItem = new TeamTmnSimItem(li);
                        adapter.add(tmnItem);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            tmnSearchView.clearFocus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selector_tmn);
        initView();
        setListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing focus stops the search field from taking input focus each time the screen
        // returns.
        tmnSearchView.clearFocus();
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the add menu and sends its menu_add item to onMenuItemClick.
        getMenuInflater().inflate(R.menu.add, menu);
        MenuItem mi = menu.findItem(R.id.menu_add);
        mi.setOnMenuItemClickListener(this);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onResume arrives as android.R.id.home and closes the
            // selector.
            case android.R.id.home:
                this.finish();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initView() {
        teamDao = new SimpleTeamDao(this);
        tmnSearchView = (SearchView) findViewById(R.id.tmnSearch);
        searchBtn = (Button) findViewById(R.id.searchBtn);
        teamListView = (ListView) findViewById(R.id.teamList);
        currTeamView = (TextView) findViewById(R.id.currTeam);
        preTeamBtn = (ImageButton) findViewById(R.id.preTeamBtn);
        rootBtn = (ImageButton) findViewById(R.id.rootBtn);
    }

    @Override
    public void setListener() {
        searchBtn.setOnClickListener(this);
        rootBtn.setOnClickListener(this);
        preTeamBtn.setOnClickListener(this);

        teamListView.setOnItemClickListener(this);

        // Returning true consumes the close event, so the SearchView keeps its text and does not
        // collapse when its close control is pressed.
        tmnSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return true;
            }
        });
        tmnSearchView.setOnQueryTextListener(this);
    }

    @Override
    public void initData() {
        tmnSearchView.setQueryHint("搜索终端");
        tmnSearchView.setIconifiedByDefault(true); // 设置搜索图标是否显示在搜索框内
        tmnSearchView.setIconified(true); // 设置输入框是否为iconify(默认)或者是否展开(false)
        tmnSearchView.onActionViewExpanded();// 设置是否展开

        // The root comes from the local cache, not the server, and is kept in rootTeam for the
        // back and root buttons when the label is empty.
        rootTeam = teamDao.getRootTeam();
        // sonList starts with only the root row and is the list given to the adapter, which
        // onItemClick indexes by position.
        sonList.add(rootTeam.toTeamTmnItem());
        adapter = new TeamTmnSimItemAdapter(TmnEditActivity.this,
                R.layout.tmn_team_item, sonList, true);
        teamListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.searchBtn) {
            // Looks up the framework id of the SearchView's inner text field by name, because the
            // typed text is read straight from that field rather than from a submitted query.
            int searchSrcTextId = tmnSearchView.getContext().getResources()
                    .getIdentifier("android:id/search_src_text", null, null);
            TextView searchEditText = (TextView) tmnSearchView
                    .findViewById(searchSrcTextId);
            String tmnCode = searchEditText.getText().toString();
            if (StringUtils.isBlank(tmnCode)) {
                ApplicationUtil.showTip(TmnEditActivity.this, "请输入查询信息！");
            } else {
                // Blanking the label marks the results as belonging to no team, so a later back or
                // root tap takes the already-at-root branch.
                currTeamView.setText("");
                currTeam = null;
                loading = ApplicationUtil.showLoading(TmnEditActivity.this,
                        "正在加载...");
                loading.show();
                Server.queryTmn(this, tmnCode, queryTmnSrv);
            }

        } else if (v.getId() == R.id.preTeamBtn || v.getId() == R.id.rootBtn) {
            // An empty label means the list shows the root or search results; in both cases the
            // list is reset to the single root row.
            String check = currTeamView.getText().toString().trim();
            if (StringUtils.isBlank(check)) {
                ApplicationUtil.showTip(TmnEditActivity.this, "已经在根目录下！");
                adapter.clear();
                adapter.add(this.rootTeam.toTeamTmnItem());
                adapter.notifyDataSetChanged();
            } else {
                // When the root team itself is open, back and root both clear the label and show
                // the root row, built locally as {"0", id, name, father id}, with no request.
                if (currTeam.getTeamId().equals(teamDao.getRootTeam().getId())) {
                    currTeamView.setText("");
                    currTeam = null;
                    adapter.clear();
                    SimpleTeam rootTeam = teamDao.getRootTeam();
                    TeamTmnSimItem rootTeamItem = new TeamTmnSimItem(new String[]{"0",
                            rootTeam.getId(), rootTeam.getName(),
                            rootTeam.getFatherId()});
                    adapter.addAll(new TeamTmnSimItem[]{rootTeamItem});
                    adapter.notifyDataSetChanged();
                } else {
                    loading = ApplicationUtil.showLoading(TmnEditActivity.this,
                            "正在加载...");
                    loading.show();
                    // The back button looks up the parent among the cached teams by currTeam's
                    // father id, and the root button always uses the cached root; the dialog shown
                    // above is dismissed by loadTmnSrv, or below when no parent is found.
                    SimpleTeam fatherTeam = null;
                    if (v.getId() == R.id.preTeamBtn) {
                        fatherTeam = teamDao.findById(currTeam.getFatherId());
                    } else if (v.getId() == R.id.rootBtn) {
                        fatherTeam = teamDao.getRootTeam();
                    }
                    Log.e("fatherId", fatherTeam == null ? currTeam
                            .getFatherId() : " 名称：" + fatherTeam.getName());
                    this.tmnSearchView.clearFocus();
                    // If the parent is not in the cache, currTeam, the label and the list stay as
                    // they are, no request is sent and the dialog is dismissed here.
                    if (fatherTeam != null) {
                        currTeam = fatherTeam.toTeamTmnItem();
                        currTeamView.setText(currTeam.getTeamName());
                        Server.queryTeamTmn(this, currTeam.getTeamId(),
                                loadTmnSrv);
                    } else {
                        loading.dismiss();
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Opens the tapped team: currTeam is taken from sonList at the tapped position, the label
        // updates at once, and loadTmnSrv later replaces the list with that team's children.
        loading = ApplicationUtil.showLoading(TmnEditActivity.this, "加载车队...");
        loading.show();
        currTeam = sonList.get(position);
        currTeamView.setText(currTeam.getTeamName());
        Server.queryTeamTmn(this, currTeam.getTeamId(), loadTmnSrv);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false in both query methods leaves text changes and submits to the
        // SearchView's default handling, so a search runs only from searchBtn.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }


    @Override
    public boolean onMenuItemClick(MenuItem menu) {

        // Adding needs an opened team; currTeam is null before any team has been opened and at the
        // root row or search results, so this blocks adding there.
        if (menu.getItemId() == R.id.menu_add) {
            if (currTeam == null) {
                ApplicationUtil.showTip(TmnEditActivity.this,
                        "不允许在根目录下添加终端。");
                return false;
            }

            AlertDialog.Builder build = new AlertDialog.Builder(this);
            LayoutInflater
                    inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View tmnItemAdd = inflater.inflate(R.layout.tmn_item_add, null);

            build.setTitle("添加新终端");
            build.setView(tmnItemAdd);
            final EditText tmnCodeView = (EditText) tmnItemAdd
                    .findViewById(R.id.tmnCodeView);
            TextView tmnTeamNameView = (TextView) tmnItemAdd
                    .findViewById(R.id.tmnTeamNameView);
            tmnTeamNameView.setText(currTeam.getTeamName());

            build.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The code goes into the newTmnCode field rather than a local, because the
                    // server callback reads it when the add succeeds; blank input only shows a tip
                    // and sends nothing.
                    newTmnCode = tmnCodeView.getText().toString();
                    if (StringUtils.isBlank(newTmnCode)) {
                        ApplicationUtil.showTip(TmnEditActivity.this,
                                "请录入终端号!");
                    } else {
                        // Requests an "add" of this terminal code to the current team; the server
                        // callback appends the row on success.
                        Server.mdfTmn(TmnEditActivity.this, "add",
                                newTmnCode, currTeam.getTeamId(), server);
                        dialog.dismiss();
                    }
                }
            });

            build.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog dlg = build.create();
            dlg.show();

        }
        // Returning false lets the platform still pass the item on to onOptionsItemSelected, which
        // ignores menu_add.
        return false;
    }

}
