/*
 * Shows the user's stored vehicles with their latest positions. Each time the view is created, the
 * pipe-separated vehicle codes are read from per-user preferences and a multi-vehicle GPS request
 * is sent while a spinner is shown. The callback replaces the adapter's list with the returned
 * CarGps entries. Item clicks mark the row checked and are passed to an optional listener set
 * through setmListener.
 */
package com.ralneza.gps.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.R;
import com.ralneza.gps.adapter.StoreCarNewAdapter;
import com.ralneza.gps.bean.CarGps;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.util.ApplicationUtil;
import com.ralneza.gps.util.FileUtil;
import com.ralneza.gps.util.Server;
import com.ralneza.gps.util.ShareConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class StoreCarListFragment extends Fragment implements AdapterView.OnItemClickListener {

	private SharedPreferences config;
	private List<String> storeCarList = new ArrayList<String>();
	private ListView listView;
	/**
	 * The same list instance is handed to the adapter, so it is refilled in place and never
	 * reassigned.
	 */
	private List<CarGps> storeCarGpsList = new ArrayList<CarGps>();
	private StoreCarNewAdapter newAdapter;
	private ProgressDialog loading;
	private OnMenuListOnItemClickListener mListener;

	public interface OnMenuListOnItemClickListener {  
		public void onSelectItem(int position, StoreCarNewAdapter adapter);  
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.car_map_real_store_list, null);
		listView = (ListView) view.findViewById(R.id.storeCarListView);
		config = ShareConfig.getSharedPreferences(getActivity());
		String storeCars = config.getString(
				ShareConfig.getUserNameKey(getActivity(), "STORE_CARS"), "");
		// The field outlives the view, so a recreated view starts from an empty list.
		storeCarList.clear();
		if(StringUtils.isNotBlank(storeCars)){
			String[] cars = storeCars.split("\\|");
			for(String car : cars){
				storeCarList.add(car);
			}
		}
		newAdapter = new StoreCarNewAdapter(getActivity(), storeCarGpsList);
		listView.setAdapter(newAdapter);
		listView.setOnItemClickListener(this);
		
		// The spinner is dismissed in mutiGpsserver.callback, before the response code is checked.
		loading = ApplicationUtil.showLoading(getActivity(), "正在获取定位...");
		loading.show();
		Server.getMutiGps(getActivity(), storeCarList, mutiGpsserver);
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Checks and scrolls to the tapped row before telling the listener, which receives the
		// adapter so it can read the item.
		listView.setItemChecked(position,true);  
		listView.setSelection(position);  
		// When no listener has been set, the click only updates the selection.
		if(mListener != null){  
            //调用接口方法   
            mListener.onSelectItem(position,newAdapter);  
        }  
		
	}
	
	public void setmListener(OnMenuListOnItemClickListener mListener) {  
        this.mListener = mListener;
    }
	
	/**
	 * Response codes are checked in order: "0" shows the server text, "9" asks for a new login,
	 * "4" reports lost permission, and a missing "entity" means there is no position data; only
	 * the last branch updates the list.
	 */
	private Server mutiGpsserver = new Server() {
		@Override
		public void callback(String result) {
			RspEntity rspEntity = JSON
					.parseObject(result, RspEntity.class);
			FileUtil.logMsg("定位查询返回结果：" + result);
			loading.dismiss();
			if ("0".equals(rspEntity.getRspCode())) {
				ApplicationUtil.showTip(getActivity(),
						rspEntity.getRspDesc());
			} else if ("9".equals(rspEntity.getRspCode())) {
				ApplicationUtil.showReloginDialog(getActivity());
			} else if ("4".equals(rspEntity.getRspCode())) {
				ApplicationUtil.showTip(getActivity(),
						"你已经失去该车的权限!");
			} else if (!rspEntity.containsKey("entity")) {
				ApplicationUtil.showTip(getActivity(),
						"该车无定位数据！");
			} else {
				String gpsMapStr = rspEntity
						.getEntity(String.class);
				// The entity is a JSON string holding an array of CarGps.
				List<CarGps> gpsList = JSON.parseObject(gpsMapStr,
						new TypeReference<ArrayList<CarGps>>() {
						});
				// Clearing and refilling keeps the list instance the adapter holds, so
				// notifyDataSetChanged shows the new entries.
				storeCarGpsList.clear();
				storeCarGpsList.addAll(gpsList);
				newAdapter.notifyDataSetChanged();
			}
		}
	};

}
