/*
 * Lists cities for offline map downloads and drives the map SDK's start, pause and remove calls
 * from each row's buttons. Besides the list held by ArrayAdapter, it keeps a map from city id to
 * entry that changes only through add and remove. getView picks which buttons show from the
 * entry's record and update status. Each click listener calls the offline map, refreshes the
 * entry's status where needed, then calls notifyDataSetChanged so rows are redrawn.
 */
package com.ralneza.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.ralneza.gps.R;
import com.ralneza.gps.bean.MapCityOfflineStts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapOfflineCityAdapter extends ArrayAdapter<MapCityOfflineStts> implements android.view.View.OnClickListener{

    
    private LayoutInflater inflater ;
    
    private Context  context;
    
    private List<MapCityOfflineStts> cityList;
    
    private MKOfflineMap offlineMap;
    
    /**
     * Keyed by String.valueOf(cityId); entries in the list given to the constructor are not put
     * here, only those added later through add.
     */
    private Map<String,MapCityOfflineStts> map = new HashMap<String,MapCityOfflineStts>();
    
    /**
     * Holds this so the anonymous click listeners can call remove and notifyDataSetChanged on the
     * adapter.
     */
    private MapOfflineCityAdapter adapter;
    
    public MapOfflineCityAdapter(Context context,List<MapCityOfflineStts> cityList,MKOfflineMap offlineMap) {
        super(context,R.layout.map_baidu_offline_city_item,cityList);
        this.context = context;
        this.cityList = cityList ;
        this.offlineMap = offlineMap;
        inflater = LayoutInflater.from(context);
        adapter = this;
    }
    
    @Override
    public void add(MapCityOfflineStts object) {
    	super.add(object);
    	// A second entry with the same city id replaces the first in the map, while the list keeps
    	// both.
    	map.put(String.valueOf(object.getCityId()), object);
    }
    
    @Override
    public void remove(MapCityOfflineStts object) {
    	super.remove(object);
    	// Removing by id drops the map entry even if another list entry shares that city id.
    	map.remove(String.valueOf(object.getCityId()));
    }
    
    /**
     * Returns null when no entry with that id was added through add.
     */
    public MapCityOfflineStts getByCityId(int cityId){
    	return map.get(String.valueOf(cityId));
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	final MapCityOfflineStts bean = getItem(position);
        bean.getRecord();
        ViewHolder holder = null;
    	// Only new rows get a holder; the branches below show or hide each button again, so a
    	// recycled row does not keep the visibility set for the previous item.
    	if(convertView == null){
    		convertView = inflater.inflate(R.layout.map_baidu_offline_city_item, null);
    		convertView.setBackgroundResource(android.R.color.transparent);
    		holder = new ViewHolder();
    		holder.cityNameView = (TextView)convertView.findViewById(R.id.cityNameView);
    		holder.cityMapSizeView = (TextView)convertView.findViewById(R.id.cityMapSizeView);
    		holder.downloadRadioView = (TextView) convertView.findViewById(R.id.downloadRadioView);
    		holder.downloadBtn = (ImageButton)convertView.findViewById(R.id.downloadBtn);
    		holder.delBtn = (ImageButton)convertView.findViewById(R.id.delBtn);
    		holder.paultBtn = (ImageButton) convertView.findViewById(R.id.paultBtn);
    		
    		
    		
    		convertView.setTag(holder);
    		// The holder is also tagged on the name view and download button, so a handler given
    		// either view can read it back.
    		holder.cityNameView.setTag(holder);
    		holder.downloadBtn.setTag(holder);
    		
    	}else{
    		holder = (ViewHolder)convertView.getTag();
    	}
    	
    	holder.cityNameView.setText(bean.getCityName());
    	holder.cityMapSizeView.setText(formatDataSize(bean.getSize()));
    	// A non-null record takes priority: the row shows only the download button even when an
    	// update status exists too.
    	if(bean.getRecord()!=null){
    		holder.downloadBtn.setVisibility(View.VISIBLE);
    		holder.delBtn.setVisibility(View.GONE);
    		holder.paultBtn.setVisibility(View.GONE);
    	    holder.downloadRadioView.setVisibility(View.GONE);
    	}else if(bean.getUpdateStts()!=null){
    		holder.downloadBtn.setVisibility(View.GONE);
    		holder.delBtn.setVisibility(View.VISIBLE);
    		holder.paultBtn.setVisibility(View.VISIBLE);
    		holder.downloadRadioView.setVisibility(View.VISIBLE);
            holder.downloadRadioView.setText(bean.getRatio()+"%");
            holder.paultBtn.setEnabled(true);
            // At 100% the pause button becomes a renew button, enabled only when the status
            // reports an update. Below 100% its image follows the status: go for suspended, stop
            // for downloading.
            if(bean.getRatio() == 100){
                holder.paultBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_renew_style));
                if(bean.getUpdateStts().update){
                    holder.paultBtn.setEnabled(true);
                }else{
                    holder.paultBtn.setEnabled(false);
                } 
            }else{
                if(bean.getUpdateStts().status == MKOLUpdateElement.SUSPENDED){
                    holder.paultBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_go_style));
                }else if(bean.getUpdateStts().status == MKOLUpdateElement.DOWNLOADING){
                    holder.paultBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_stop_style));
                }
            } 
        }
    	// Listeners are set on every bind, so a recycled button always acts on the current bean,
    	// captured as final.
    	holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				offlineMap.start(bean.getCityId());
			}
		});
    	holder.delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The SDK removal comes first, then the adapter drops the entry from both the list
				// and the id map before the redraw.
				offlineMap.remove(bean.getCityId());
				adapter.remove(bean);
				adapter.notifyDataSetChanged();
			}
		});
    	holder.paultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No update status yet, like any status other than downloading, starts the
                // download.
                if(bean.getUpdateStts() == null || bean.getUpdateStts().status == MKOLUpdateElement.SUSPENDED){
                    offlineMap.start(bean.getCityId());
                }else if(bean.getUpdateStts().status == MKOLUpdateElement.DOWNLOADING){
                    offlineMap.pause(bean.getCityId());
                }else{
                    offlineMap.start(bean.getCityId());
                }  
                // The status is read back from the SDK right after the call so the row redraws
                // with the new state.
                MKOLUpdateElement info = offlineMap.getUpdateInfo(bean.getCityId());
                bean.setUpdateStts(info);
                adapter.notifyDataSetChanged();
            }
        });
        return convertView;
    }
    
    @Override
    public void onClick(View v) {
        ViewHolder holder =  (ViewHolder)v.getTag();
        switch (v.getId()) {
		
		}
    }
    
    

    
    
    /**
     * Sizes under 1 MiB show as whole kilobytes, truncated by integer division: 1500 gives 1K and
     * 500 gives 0K. Larger sizes show megabytes to one decimal: 1572864 gives 1.5M. String.format
     * uses the default locale, so the decimal mark may be a comma.
     */
    public String formatDataSize(long size){
        String ret = "";
        if (size < (1024 * 1024)) {
            ret = String.format("%dK", size / 1024);
        } else {
            ret = String.format("%.1fM", size / (1024 * 1024.0));
        }
        return ret;
    }
    
    
    /**
     * Caches the six child views of a row so rebinding skips findViewById.
     */
    class ViewHolder{
        public TextView cityNameView;
        public TextView cityMapSizeView;
        public TextView downloadRadioView;
        public ImageButton downloadBtn;
        public ImageButton delBtn;
        public ImageButton paultBtn;
    }

}
