/*
 * Lists tracked vehicles on the map screen and sends taps back to the host activity. The adapter
 * is created in onAttach. The host then fills it through add, addAll and remove, which rebuild the
 * list in place. Tapping a row's name, tapping its more button, or long-pressing the row calls
 * showCarRealInMap, showMoreInfo or removeCar with that row's vehicle code. A pipe-separated list
 * of stored vehicle codes is also read from preferences when the fragment attaches.
 */
package com.ralneza.gps.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.bean.CarGps;
import com.ralneza.gps.util.ShareConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MapCarListFragment extends ListFragment {
	
	private ProgressDialog loading;

	/**
	 * Callbacks that both this list and MapCarDetailFragment expect from their host activity.
	 */
	public static interface OnCarSelectedListener {
		public void showCarRealInMap(String carCode);
		public void showMoreInfo(String carCode);
		public void removeCar(String carCode);
		public CarGps getCarGps(String vhcCode);
		public void goBack();
	}

	private CarListAdapter carListAdapter;
	private OnCarSelectedListener itemClickedListener;
	private SharedPreferences config;
	/**
	 * Filled only in onAttach and never cleared, so attaching the same instance again appends the
	 * codes a second time.
	 */
	private List<String> storeCarList = new ArrayList<String>();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host does not implement the interface, the exception is swallowed and
			// itemClickedListener stays null.
			itemClickedListener = (OnCarSelectedListener) activity;
		} catch (Exception e) {

		}
		
		// add, addAll and remove all go through this adapter, so they need onAttach to have run
		// first.
		carListAdapter = new CarListAdapter(getActivity());
		setListAdapter(carListAdapter);
		carListAdapter.clear();
		
		config = ShareConfig.getSharedPreferences(getActivity());
		// The key is scoped per user, and the stored value is split on "|"; for example, "A1|B2"
		// gives ["A1", "B2"].
		String storeCars = config.getString(ShareConfig.getUserNameKey(getActivity(), "STORE_CARS"), "");
		if(StringUtils.isNotBlank(storeCars)){
			String[] cars = storeCars.split("\\|");
			for(String car : cars){
				storeCarList.add(car);
			}
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		carListAdapter.clear();
		carListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	

	public void add(CarGps carGps){
		carListAdapter.add(carGps);
		carListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Replaces the whole contents rather than appending.
	 */
	public void addAll(Collection<CarGps> list){
		carListAdapter.clear();
		carListAdapter.addAll(list);
		carListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Matches vehicle codes without regard to case and notifies the list after each removal.
	 */
	public void remove(String vhcCode){
		for (int i = 0; i < carListAdapter.getCount(); i++) {
			CarGps carGps = carListAdapter.getItem(i);
			if (carGps.getVhcCode().equalsIgnoreCase(vhcCode)) {
				carListAdapter.remove(carGps);
				carListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public class CarListAdapter extends ArrayAdapter<CarGps> {
		public CarListAdapter(Context context) {
			// The resource id is 0 because getView inflates its own layout rather than relying on
			// the default text view.
			super(context, 0);
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			final CarGps carGps = getItem(position);
			ViewHolder viewHolder;
			// A new row builds a ViewHolder and keeps it as the view's tag; a recycled row reuses
			// it, so findViewById runs once per row view.
			if (null == contentView) {
				contentView = LayoutInflater.from(getContext()).inflate(
						R.layout.car_map_real_store_item_new, null);
				viewHolder = new ViewHolder();
				viewHolder.carNameView = (TextView) contentView.findViewById(R.id.carNameView);
				viewHolder.carAliasNameView = (TextView) contentView.findViewById(R.id.carAliasNameView);
				viewHolder.tmnCodeView = (TextView)contentView.findViewById(R.id.tmnCodeView);
				viewHolder.simCodeView = (TextView)contentView.findViewById(R.id.simCodeView);
				viewHolder.teamNameView = (TextView)contentView.findViewById(R.id.teamNameView);
				viewHolder.carGpsMoreView = (ImageButton)contentView
						.findViewById(R.id.carGpsMoreView);
				contentView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contentView.getTag();
			}
			// bound on every call so a recycled row acts on its current car
			contentView.setOnLongClickListener(new View.OnLongClickListener(){
				@Override
				public boolean onLongClick(View v) {
					itemClickedListener.removeCar(carGps.getVhcCode());
					// Returning false leaves the long press unconsumed.
					return false;
				}
				
			});
			viewHolder.carNameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        	TextPaint tp = viewHolder.carNameView.getPaint();
        	// Sets a bold typeface and a fake-bold paint, so the code is drawn bold even where the
        	// font has no bold face.
        	tp.setFakeBoldText(true);
			viewHolder.carNameView.setText(carGps.getVhcCode());
			viewHolder.carAliasNameView.setText("车辆名:" + carGps.getVhcAlias());
			viewHolder.tmnCodeView.setText("终端号:" + carGps.getTmnId());
			viewHolder.simCodeView.setText("SIM 卡:" + carGps.getSimCode());
			viewHolder.teamNameView.setText("车    队:" + carGps.getTeamName());
			// Click listeners are set again on every bind, so a recycled row reports the car it
			// currently shows.
			viewHolder.carNameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClickedListener.showCarRealInMap(carGps.getVhcCode());
				}
			});
			viewHolder.carGpsMoreView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					itemClickedListener.showMoreInfo(carGps.getVhcCode());
				}
				
			});
			return contentView;
		}
		
		class ViewHolder {
			public TextView carNameView;
			public TextView carAliasNameView;
			public TextView tmnCodeView;
			public TextView simCodeView;
			public TextView teamNameView;
			public ImageButton carGpsMoreView;
		}
	}



}
