/*
 * Shows published messages, each a String array, in rows with a date and a detail text. Only
 * positions 1 and 3 of each array are shown, so every array needs at least four entries. Rows are
 * inflated once and then reused through a ViewHolder kept as the view's tag.
 */
package com.ralneza.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralneza.gps.R;

import java.util.List;

public class PublishMsgItemAdapter extends ArrayAdapter<String[]> {  
  
    private int textViewResourceId;
    private Context ctx;

    public PublishMsgItemAdapter(Context context, int textViewResourceId,  
            List<String[]> objects) {  
        super(context, textViewResourceId, objects);
        ctx = context;
        this.textViewResourceId = textViewResourceId;
    }  
  
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {  
         String[] data = getItem(position);
         ViewHolder viewHolder;
         View view;
         if(convertView == null){
        	 LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
        			 Context.LAYOUT_INFLATER_SERVICE);
        	 // A null parent means the row root's layout params from the XML are dropped.
        	 view = inflater.inflate(textViewResourceId, null);
        	 viewHolder = new ViewHolder();
        	 viewHolder.msgDateView = (TextView) view.findViewById(R.id.msgDateView);
        	 viewHolder.msgDetailView = (TextView) view.findViewById(R.id.msgDetailView);
        	 view.setTag(viewHolder);
         }else{
        	 view = convertView;
        	 viewHolder = (ViewHolder)view.getTag();
         }
         
         viewHolder.msgDateView.setText(data[1]);
         viewHolder.msgDetailView.setText(data[3]);
         return view;  
    }
    
    /**
     * Static so holders keep no reference to the adapter.
     */
    static class ViewHolder{
    	public TextView msgDateView;
    	public TextView msgDetailView;
    }  
}
