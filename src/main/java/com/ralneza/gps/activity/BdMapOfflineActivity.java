/*
 * Manages Baidu offline map data on two tabs: a city list that can be searched and a list of
 * downloads. A single MKOfflineMap feeds both adapters. Typing in the search view or the edit text
 * rebuilds the city list through queryCity. Download progress callbacks add a row to the download
 * list or update an existing one. The setup order matters: views first, then listeners, then data.
 */
package com.ralneza.gps.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.ralneza.gps.R;
import com.ralneza.gps.adapter.MapOfflineCityAdapter;
import com.ralneza.gps.bean.MapCityOfflineStts;
import com.ralneza.gps.widget.Mvc;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Describe:百度离线地图界面
 */
public class BdMapOfflineActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,Mvc,MKOfflineMapListener,SearchView.OnQueryTextListener,CompoundButton.OnCheckedChangeListener {
    private Button upAsHomeBtn;
    private SearchView mapCitySearchView;
    private ListView cityListView;
    private ListView updateListView;
    private RadioButton updateListBtn,cityListBtn;
    private LinearLayout cityListLayout,updateListLayout;

//    城市列表集合
    private List<MapCityOfflineStts> cityList = new ArrayList<MapCityOfflineStts>();
    private MapOfflineCityAdapter adapter;

//    下载的城市列表集合
    private List<MapCityOfflineStts> downloadList = new ArrayList<MapCityOfflineStts>();
    private MapOfflineCityAdapter downloadAdapter;

    private EditText cityEditView;
    private MKOfflineMap mOfflineMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_baidu_offline_new);
        initView();
        setListener();
        // initData must run after setListener because the listeners call queryCity. queryCity
        // needs adapter and mOfflineMap, and both exist only after initData.
        initData();
        cityListBtn.requestFocus();
    }

    @Override
    public void initView() {
        upAsHomeBtn = (Button) findViewById(R.id.upAsHomeBtn);
        updateListView = (ListView) findViewById(R.id.updateListView);
        updateListLayout = (LinearLayout) findViewById(R.id.updateListLayout);
        updateListBtn = (RadioButton) findViewById(R.id.updateListBtn);
        cityListBtn = (RadioButton) findViewById(R.id.cityListBtn);
        cityListLayout = (LinearLayout) findViewById(R.id.cityListLayout);
        cityListView = (ListView) findViewById(R.id.cityListView);
        mapCitySearchView = (SearchView) findViewById(R.id.mapCitySearchView);
        cityEditView = (EditText) findViewById(R.id.cityEditView);
    }

    @Override
    public void setListener() {

        cityEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is read from the field itself, not from s. Each keystroke runs a new
                // search or a full listing.
                queryCity(cityEditView.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mapCitySearchView.setOnQueryTextListener(this);
        updateListBtn.setOnCheckedChangeListener(this);
        cityListBtn.setOnCheckedChangeListener(this);
        // performClick checks the city tab. That fires onCheckedChanged, which shows the city
        // layout and colours the tab as selected.
        cityListBtn.performClick();
        upAsHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
//        创建离线地图对象
        mOfflineMap = new MKOfflineMap();
//        将离线地图初始化，注册监听
        mOfflineMap.init(this);

        adapter = new MapOfflineCityAdapter(this,cityList,mOfflineMap);
        cityListView.setAdapter(adapter);
        mapCitySearchView.setIconifiedByDefault(true);
        // The search view starts expanded, not as an icon.
        mapCitySearchView.onActionViewExpanded();
        mapCitySearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning true consumes the close request, so the search view stays expanded.
                return true;
            }
        });
        // A blank query loads the full offline city list when the screen opens.
        queryCity("");

        //        下载的城市列表
        downloadAdapter = new MapOfflineCityAdapter(this,downloadList,mOfflineMap);
        updateListView.setAdapter(downloadAdapter);
        updateListChange();
    }

    private void queryCity(String query) {
        ArrayList<MKOLSearchRecord> cityList;
        // A null, empty or whitespace-only query lists every city; other text uses searchCity. For
        // example, a query of "   " shows the full list.
        if (StringUtils.isBlank(query))
            cityList = mOfflineMap.getOfflineCityList();
        else
            cityList = mOfflineMap.searchCity(query);
        adapter.clear();
        // A null or empty result leaves the adapter cleared, so the list shows no rows.
        if (cityList != null && cityList.size()>0) {
            for (MKOLSearchRecord record:cityList) {
                adapter.add(new MapCityOfflineStts(record));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void updateListChange() {
        // The download list is built from every update record the offline map already holds, so
        // earlier downloads appear when the screen opens.
        ArrayList<MKOLUpdateElement> updateList = mOfflineMap.getAllUpdateInfo();
        downloadAdapter.clear();
        if (updateList != null && updateList.size()>0) {
            for (MKOLUpdateElement updateElement:updateList) {
                MapCityOfflineStts bean = new MapCityOfflineStts(updateElement);
                downloadAdapter.add(bean);
            }
        }
        downloadAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapCitySearchView.clearFocus();
        cityEditView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

        View focusView = getCurrentFocus();
        // The keyboard is hidden only if the input method is active and a view has focus. A null
        // window token is never requested.
        if (imm.isActive() && focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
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
    protected void onDestroy() {
        super.onDestroy();
        // Releases the offline map together with the activity. Any use of mOfflineMap after this
        // point is invalid.
        mOfflineMap.destroy();
    }

    @Override
    public void onClick(View view) {
        // Only updateListBtn shows the download layout. Any other view id shows the city layout.
        if (view.getId() == R.id.updateListBtn) {
            updateListLayout.setVisibility(View.VISIBLE);
            cityListLayout.setVisibility(View.GONE);
        } else {
            updateListLayout.setVisibility(View.GONE);
            cityListLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row comes from the city adapter. A download starts only when the clicked view's id
        // is downloadBtn.
        MapCityOfflineStts bean = adapter.getItem(position);
        MKOLSearchRecord record = bean.getRecord();
        cityListView.setSelection(position);
        switch (view.getId()) {

            case R.id.downloadBtn:
                mOfflineMap.start(record.cityID);
                break;
        }
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {
        // 下载进度更新时，刷新下载列表中对应城市的状态
        switch(type){
            // For type 0, state is used as the city ID for getUpdateInfo. If the download list has
            // a row for that city, its status is updated in place; otherwise a new row is added.
            // This keeps one row per city.
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:{
                MKOLUpdateElement update = mOfflineMap.getUpdateInfo(state);
//                根据cityId，查询有没有该城市

                MapCityOfflineStts bean = downloadAdapter.getByCityId(update.cityID);
                if (bean != null){
                    bean.setUpdateStts(update);
                }else {
                    downloadAdapter.add(new MapCityOfflineStts(update));
                }
                downloadAdapter.notifyDataSetChanged();
            }
            break;
        }
    }

    @Override
    public boolean onQueryTextChange(String query) {
        queryCity(query);
        // Returning true marks each change as handled after the city list is refreshed.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView's default behaviour.
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Each tab sets only its own layout's visibility and text colour when its checked state
        // changes.
        switch (button.getId()) {

            case R.id.cityListBtn:
                if (isChecked) {
                    cityListLayout.setVisibility(View.VISIBLE);
                    cityListBtn.setTextColor(getResources().getColor(R.color.tab_select));
                } else {
                    cityListLayout.setVisibility(View.GONE);
                    cityListBtn.setTextColor(getResources().getColor(R.color.tab_select_not));
                }
                break;
            case R.id.updateListBtn:
                if (isChecked) {
                    updateListLayout.setVisibility(View.VISIBLE);
                    updateListBtn.setTextColor(getResources().getColor(R.color.tab_select));
                } else {
                    updateListLayout.setVisibility(View.GONE);
                    updateListBtn.setTextColor(getResources().getColor(R.color.tab_select_not));
                }
                break;
        }
    }
}
