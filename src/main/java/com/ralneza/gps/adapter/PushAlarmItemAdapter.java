/*
 * Lists pushed alarms, one PushAlarm per row, showing an index, report time, vehicle code, alarm
 * type name and, when present, an end time. getView inflates a row only when none is recycled. It
 * caches the five TextViews in a ViewHolder stored as the view's tag.
 */
package com.ralneza.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.bean.PushAlarm;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PushAlarmItemAdapter extends ArrayAdapter<PushAlarm> {  
  
    private int textViewResourceId;
    private Context ctx;

    public PushAlarmItemAdapter(Context context, int textViewResourceId,  
            List<PushAlarm> objects) {  
        super(context, textViewResourceId, objects);
        ctx = context;
        this.textViewResourceId = textViewResourceId;
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
         PushAlarm data = getItem(position);
         ViewHolder viewHolder;
         View view;
         if(convertView == null){
        	 LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
        			 Context.LAYOUT_INFLATER_SERVICE);
        	 view = inflater.inflate(textViewResourceId, null);
        	 viewHolder = new ViewHolder();
        	 viewHolder.dataIndexView = (TextView) view.findViewById(R.id.dataIndexView);
        	 viewHolder.rptTimeView = (TextView) view.findViewById(R.id.rptTimeView);
        	 viewHolder.vhcCodeView = (TextView) view.findViewById(R.id.vhcCodeView);
        	 viewHolder.alarmNameView = (TextView) view.findViewById(R.id.alarmNameView);
        	 viewHolder.endTimeView = (TextView) view.findViewById(R.id.endTimeView);
        	 view.setTag(viewHolder);
         }else{
        	 view = convertView;
        	 viewHolder = (ViewHolder)view.getTag();
         }
         // The index is the zero-based list position turned into text, so the third row shows "2".
         viewHolder.dataIndexView.setText(position+"");
         viewHolder.rptTimeView.setText(data.getReportTime());
         viewHolder.vhcCodeView.setText(data.getVhcCode());
         viewHolder.alarmNameView.setText(data.getAlarmTypeName());
         // Blank end times (null, empty or whitespace only) hide the view. The other branch sets
         // it visible again, so a recycled row that hid it shows the new time.
         if(StringUtils.isBlank(data.getEndTime())){
        	 viewHolder.endTimeView.setVisibility(View.GONE);
         }else{
        	 viewHolder.endTimeView.setVisibility(View.VISIBLE);
        	 viewHolder.endTimeView.setText(data.getEndTime());
         }
         return view;  
    }
    
    /**
     * Static so holders do not keep the adapter alive.
     */
    static class ViewHolder{
    	public TextView dataIndexView;
    	public TextView rptTimeView;
    	public TextView vhcCodeView;
    	public TextView alarmNameView;
    	public TextView endTimeView;
    }  
}
