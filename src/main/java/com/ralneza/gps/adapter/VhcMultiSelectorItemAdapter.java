/*
 * Lists teams and cars for picking several vehicles. Team rows hide the checkbox and show one of
 * two team icons. Car rows show a checkbox tied to selectList: checking adds the car, and
 * unchecking removes it by id. The caller's list is changed in place, so the caller sees the
 * selection directly. A distance line appears when the hosting selector is in QUERY_NEAR mode and
 * Cache holds data for the row's id. isAlias switches car rows from the name to the alias.
 */
package com.ralneza.gps.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.bean.CarData;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.bean.SimpleTeam;
import com.ralneza.gps.bean.TeamCarItem;
import com.ralneza.gps.util.Cache;
import com.ralneza.gps.widget.VhcMultiSelector;
import com.ralneza.gps.widget.VhcSelectorNew;

import java.util.List;

public class VhcMultiSelectorItemAdapter extends ArrayAdapter<TeamCarItem> { 
	
	private int viewLayout; 
	private List<TeamCarItem> teamList;
	/**
	 * Stored as the caller's own list reference, so addCar and removeCar change the caller's
	 * selection directly.
	 */
	private List<SimpleCar> selectList;
	private boolean isAlias = false;
	/**
	 * Set only when the context is a VhcMultiSelector. getView calls it without a null check, so
	 * the adapter must be built with that context.
	 */
	private VhcMultiSelector vhcSelector;

	public VhcMultiSelectorItemAdapter(Context context, int textViewResourceId,List<TeamCarItem> teamList,List<SimpleCar> selectList) {
		super(context, textViewResourceId, teamList);
		if(context instanceof VhcMultiSelector){
			vhcSelector = (VhcMultiSelector)context;
		}
		this.viewLayout = textViewResourceId;
		this.teamList = teamList;
		this.selectList = selectList;
	}
	

	class ViewHolder {
		public CheckBox checkBox;
		public TextView teamNameView;
		public ImageView imageView;
		public TextView distanceView;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
	       if (convertView == null) {  
	           LayoutInflater inflater = (LayoutInflater) getContext()  
	                   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	           convertView = inflater.inflate(viewLayout, null);  
	           viewHolder = new ViewHolder();  
	           viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
	           viewHolder.teamNameView = (TextView) convertView.findViewById(R.id.teamName);  
	           viewHolder.imageView = (ImageView) convertView.findViewById(R.id.teamImage);  
	           viewHolder.distanceView = (TextView) convertView.findViewById(R.id.distance);  
	           convertView.setTag(viewHolder);  
	       } else {  
	           viewHolder = (ViewHolder) convertView.getTag();  
	       }  
	       
	       // Read from teamList, the same list handed to the superclass.
	       final TeamCarItem team = teamList.get(position);
	       viewHolder.teamNameView.setText(team.getName());
	       
	       if(team instanceof SimpleTeam){
	    	   
	    	   viewHolder.checkBox.setVisibility(CheckBox.GONE);
	    	   
	    	   if(!team.isTeam()){
		    		Drawable drawable = convertView.getResources().getDrawable(R.drawable.icon_team_noson);  
				    drawable.setBounds(0, 0, 45, 45);
				    viewHolder.imageView.setImageDrawable(drawable);
		       }else{
				    Drawable drawable = convertView.getResources().getDrawable(R.drawable.icon_team);  
				    drawable.setBounds(0, 0, 45, 45);
				    viewHolder.imageView.setImageDrawable(drawable);
			   }
	    	   
	       }else if(team instanceof SimpleCar){
	    	   
	    	   final SimpleCar simpleCar = (SimpleCar)team;

	    	   viewHolder.checkBox.setVisibility(CheckBox.VISIBLE);
	    	   
	    	   // The listener is replaced before setChecked runs, so the programmatic check below
	    	   // fires it for the current car, not a recycled row's old one. The guards then make
	    	   // that call a no-op: for example, checked with the car already selected changes
	    	   // nothing.
	    	   viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The containment checks keep a car from being added twice and keep removeCar
					// from running for a car that is not selected.
					if(isChecked && !isContainsCar(simpleCar)){//添加车辆
						addCar(simpleCar);
					}else if(!isChecked && isContainsCar(simpleCar)){//删除车辆
						removeCar(simpleCar);
					}
				}
			 });
	    	   
	    	   //设置选中
	    	   if(isContainsCar(simpleCar)){
	    		   viewHolder.checkBox.setChecked(true);
	    	   }else{
	    		   viewHolder.checkBox.setChecked(false);
	    	   }
	    	   
	    	   Drawable drawable = null;
			   // State "1" online, "0" offline, "2" warning; any other state leaves drawable null,
			   // which clears the icon a recycled row may still show.
			   if("1".equals(simpleCar.getState())){
				   drawable = convertView.getResources().getDrawable(R.drawable.icon_car);  
			   }else if("0".equals(simpleCar.getState())){
				   drawable = convertView.getResources().getDrawable(R.drawable.icon_car_offline);
			   }else if("2".equals(simpleCar.getState())){
				   drawable = convertView.getResources().getDrawable(R.drawable.icon_car_warn);
			   }
			   
			   if(drawable != null) drawable.setBounds(0, 0, 45, 45);
			   viewHolder.imageView.setImageDrawable(drawable);
			   
			   // Overrides the name already set from team.getName() for car rows.
			   if(isAlias){
				   viewHolder.teamNameView.setText(simpleCar.getVhcAlias());
			   }else{
				   viewHolder.teamNameView.setText(team.getName());
			   }
	       }
	       
	     //查询最接近
	       CarData carData = Cache.carDataMap.get(team.getId());
	       if(VhcSelectorNew.QUERY_NEAR.equals(vhcSelector.getQueryType()) && carData != null){
	    	   viewHolder.distanceView.setVisibility(TextView.VISIBLE);
	    	   viewHolder.distanceView.setText("距离:"+carData.getDiffMile()+"米");
	       }else{
	    	   viewHolder.distanceView.setVisibility(TextView.GONE);
	       }
	       

		return convertView;
	}

    public boolean isAlias() {
		return isAlias;
	}

	public void setAlias(boolean isAlias) {
		this.isAlias = isAlias;
	}
    
    //判断车辆是否选中
    public boolean isContainsCar(SimpleCar car){
    	
    	for(SimpleCar simpleCar:selectList){
    		if(simpleCar.getId().equals(car.getId())){
    			return true;
    		}
    	}
    	
    	return false;
    }

    //移除车辆
    private void removeCar(SimpleCar car){
    	
    	// Removes only the first car with a matching id. The break stops the loop right after the
    	// removal, so the for-each never continues over the changed list, which would throw
    	// ConcurrentModificationException.
    	for(SimpleCar simpleCar : selectList){
    		if(simpleCar.getId().equals(car.getId())){
    			selectList.remove(simpleCar);
    			break;
    		}
    	}
    }
    
    //添加车辆
    private void addCar(SimpleCar car){
    	// No duplicate check here; the checkbox listener calls this only after isContainsCar
    	// returns false.
    	selectList.add(car);
    }

}
