/*
 * Lists teams and cars for picking one vehicle, with the same icon rules as the multi-select list
 * but no checkboxes. Every getView inflates a fresh row. A car row takes its icon from its state
 * and shows the alias when isAlias is set. A distance is shown only when the context is a
 * VhcSelectorNew in QUERY_NEAR mode and Cache has data for the row's id.
 */
package com.ralneza.gps.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.bean.CarData;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.bean.SimpleTeam;
import com.ralneza.gps.bean.TeamCarItem;
import com.ralneza.gps.util.Cache;
import com.ralneza.gps.widget.VhcSelectorNew;

import java.util.List;

public class VhcSelectorItemAdapter extends ArrayAdapter<TeamCarItem> { 
	
	private int viewLayout; 
	private List<TeamCarItem> teamList;
	private boolean isAlias = false;
	private VhcSelectorNew vhcSelector;

	public VhcSelectorItemAdapter(Context context, int textViewResourceId,List<TeamCarItem> teamList) {
		super(context, textViewResourceId, teamList);
		// vhcSelector stays null unless the context is a VhcSelectorNew, and getView then shows
		// no distance.
		if(context instanceof VhcSelectorNew){
			vhcSelector = (VhcSelectorNew)context;
		}
		this.viewLayout = textViewResourceId;
		this.teamList = teamList;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	       
	       LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(  
	                Context.LAYOUT_INFLATER_SERVICE);  
	     	 
	    	// A fresh row each call means nothing carries over from earlier rows. When the
	    	// distance branch is skipped, the distance view keeps the layout's own visibility.
	    	View view = inflater.inflate(viewLayout, null);  
	        TextView teamNameView = (TextView) view.findViewById(R.id.teamName);  
	        ImageView teamImage = (ImageView) view.findViewById(R.id.teamImage);  

	        TeamCarItem team = teamList.get(position); 
	        teamNameView.setText(team.getName());
	        
	        if(team instanceof SimpleTeam){
		       // A team whose isTeam() is false gets the icon_team_noson icon instead of the
		       // regular team icon.
		       if(!team.isTeam()){
		    	   Drawable drawable = view.getResources().getDrawable(R.drawable.icon_team_noson);  
				   drawable.setBounds(0, 0, 45, 45);
				   teamImage.setImageDrawable(drawable);
		       }else{
		    	   Drawable drawable = view.getResources().getDrawable(R.drawable.icon_team);  
				   drawable.setBounds(0, 0, 45, 45);
				   teamImage.setImageDrawable(drawable);
			   }
	        }else if(team instanceof SimpleCar){
		       SimpleCar simpleCar = (SimpleCar)team;
			   Drawable drawable = null;
			   // State "1" online, "0" offline, "2" warning; any other value leaves drawable null and
			   // the row without an icon.
			   if("1".equals(simpleCar.getState())){
				   drawable = view.getResources().getDrawable(R.drawable.icon_car);  
			   }else if("0".equals(simpleCar.getState())){
				   drawable = view.getResources().getDrawable(R.drawable.icon_car_offline);
			   }else if("2".equals(simpleCar.getState())){
				   drawable = view.getResources().getDrawable(R.drawable.icon_car_warn);
			   }
			   
			   if(drawable != null) drawable.setBounds(0, 0, 45, 45);
			   teamImage.setImageDrawable(drawable);
			  
			   // Takes effect only on rows bound after setAlias is called, since the setter just
			   // stores the flag.
			   if(isAlias){
				   teamNameView.setText(simpleCar.getVhcAlias());
			   }else{
				   teamNameView.setText(team.getName());
			   }
		   }
	        
	       //查询最接近
	       CarData carData = Cache.carDataMap.get(team.getId());
	       if(vhcSelector != null && VhcSelectorNew.QUERY_NEAR.equals(vhcSelector.getQueryType()) && carData != null){
	    	   TextView carDistance = (TextView)view.findViewById(R.id.distance);
	    	   carDistance.setVisibility(TextView.VISIBLE);
	    	   carDistance.setText("距离:"+carData.getDiffMile()+"米");
	       }

		return view;
	}

    public boolean isAlias() {
		return isAlias;
	}

	public void setAlias(boolean isAlias) {
		this.isAlias = isAlias;
	}
}
