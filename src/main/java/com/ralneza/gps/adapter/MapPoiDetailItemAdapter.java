/*
 * Shows points of interest as rows built from Object arrays and lets the user dial a number or
 * start turn-by-turn navigation to the point. Each array is read by position: 0 name, 1 distance
 * text, 2 address, 3 optional phone, 4 a LatLng destination. getView binds these into a cached
 * ViewHolder, and the navigation click takes its start point from the hosting activity's current
 * location. The phone number reaches callClickListener through the phone view's tag.
 */
package com.ralneza.gps.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.ralneza.gps.R;
import com.ralneza.gps.activity.BNavigatorActivity;
import com.ralneza.gps.activity.poi.PoiNewDetailListActivity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MapPoiDetailItemAdapter extends ArrayAdapter<Object[]> {
	
	private int resouceId;
	private List<Object[]> list;
	/**
	 * Typed as the concrete activity because navigation needs its getLocation, and it starts the
	 * dial and navigation activities.
	 */
	private PoiNewDetailListActivity ctx;

	public MapPoiDetailItemAdapter(PoiNewDetailListActivity context, int textViewResourceId,List<Object[]> list) {
		super(context, textViewResourceId,list);
		this.resouceId = textViewResourceId;
		this.list = list;
		this.ctx = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;   
		Object data[] = getItem(position);
		ViewHolder viewHolder;
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(resouceId, null);
			viewHolder = new ViewHolder();
			viewHolder.indexView = (TextView)view.findViewById(R.id.indexView);
			viewHolder.poiNameView = (TextView)view.findViewById(R.id.poiNameView);
			viewHolder.poiDistanceView = (TextView)view.findViewById(R.id.poiDistanceView);
			viewHolder.poiAddrView = (TextView)view.findViewById(R.id.poiAddrView);
			viewHolder.poiNaviView = (TextView)view.findViewById(R.id.poiNaviView);
			viewHolder.phoneView = (TextView) view.findViewById(R.id.phoneView);
			view.setTag(viewHolder);
		}else{
			view = convertView;
			viewHolder = (ViewHolder)view.getTag();
		}
		// Numbering starts at 0, so the first row reads "0.".
		viewHolder.indexView.setText(String.valueOf(position)+".");
		viewHolder.poiNameView.setText((String)data[0]);
		viewHolder.poiDistanceView.setText((String)data[1]);
		String detail = (String)data[2];
		viewHolder.poiAddrView.setText(detail);
		// The phone is optional: an array shorter than four or a blank fourth entry gets the
		// disabled icon. data[4] is still read below in every case, so each array must have at
		// least five entries.
		if(data.length >=4 && !StringUtils.isBlank((String)data[3])){
			Drawable phoneDrawable =
					ctx.getResources().getDrawable(R.drawable.phone_24_enable);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// to its minimum size first.
			phoneDrawable.setBounds(0, 0, phoneDrawable.getMinimumWidth(), phoneDrawable.getMinimumHeight());
			viewHolder.phoneView.setCompoundDrawables(phoneDrawable, null, null, null);
			viewHolder.phoneView.setTag(data[3]);
			viewHolder.phoneView.setOnClickListener(callClickListener);
		}else{
			Drawable phoneDrawable =
					ctx.getResources().getDrawable(R.drawable.phone_24_disable);
			phoneDrawable.setBounds(0, 0, phoneDrawable.getMinimumWidth(), phoneDrawable.getMinimumHeight());
			viewHolder.phoneView.setCompoundDrawables(phoneDrawable, null, null, null);
			// A recycled row drops the previous item's number and dial listener.
			viewHolder.phoneView.setTag(null);
			viewHolder.phoneView.setOnClickListener(null);
		}
		// The name is read back from the view after setText, so it is the one just bound; final
		// lets the listener capture it.
		final String poiName = viewHolder.poiNameView.getText().toString();
		final LatLng destPoi = (LatLng)data[4];
		viewHolder.poiNaviView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				BDLocation location = ctx.getLocation() ;
				
				// Longitude comes before latitude in the BNaviPoint constructor for both points.
				BNaviPoint startPoint = new BNaviPoint(location.getLongitude(), location.getLatitude(), "我的位置", BNaviPoint.CoordinateType.BD09_MC);
		        BNaviPoint endPoint = new BNaviPoint(destPoi.longitude, destPoi.latitude, poiName, BNaviPoint.CoordinateType.BD09_MC);
		        // The manager's onJumpToNavigator callback hands over a config bundle, which is
		        // forwarded unchanged as extras to BNavigatorActivity.
		        BaiduNaviManager.getInstance().launchNavigator(ctx, startPoint, endPoint, 2, true, 1, new BaiduNaviManager.OnStartNavigationListener() {
					
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						Intent intent = new Intent(ctx,BNavigatorActivity.class);
			            intent.putExtras(configParams);
			            ctx.startActivity(intent); // 跳转到诱导页面
			            
					}
					
					@Override
					public void onJumpToDownloader() {
					}
				});
			}
		});
		
		return view;
	}
	
	class ViewHolder{
		
		public TextView indexView;
		public TextView poiNameView;
		public TextView poiDistanceView;
		public TextView poiAddrView;
		public TextView poiNaviView;
		public TextView phoneView;
	}
	
	/**
	 * Shared by every row; the switch on view id means only the phone view triggers a dial, using
	 * the number stored as its tag. ACTION_DIAL opens the dialer with the number filled in and
	 * does not place the call itself.
	 */
	private View.OnClickListener  callClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.phoneView://电话
					String phoneNumber =  (String) v.getTag();
					Log.e("打电话", phoneNumber);
					Intent phoneIntent = new Intent();
					phoneIntent.setAction(Intent.ACTION_DIAL);
					phoneIntent.setData(Uri.parse("tel:"+phoneNumber));
					ctx.startActivity(phoneIntent);
					break;
			}
		}
	};
}
