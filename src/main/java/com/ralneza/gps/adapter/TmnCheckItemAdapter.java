/*
 * Shows terminal check rows, where each String[] holds the item name, the result and the reason in
 * slots 0, 1 and 2. Every getView inflates a fresh row, and getIndex finds a row by its item name.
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

/***
 * 终端检查项列表适配器
 */
public class TmnCheckItemAdapter extends ArrayAdapter<String[]> {
	 
	private int textViewResourceId; 
	private List<String[]> list;

	public TmnCheckItemAdapter(Context context, int textViewResourceId,List<String[]> list) {
		super(context, textViewResourceId, list);
		this.textViewResourceId = textViewResourceId;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(  
                Context.LAYOUT_INFLATER_SERVICE);
		
     	// convertView is ignored, so each call builds a new row.
     	View view = inflater.inflate(textViewResourceId, null);
       
     	TextView tmnChectItem = (TextView)view.findViewById(R.id.tmnChectItem);
     	TextView tmnCheckItemResult = (TextView)view.findViewById(R.id.tmnChectItemResult);
     	TextView tmnCheckItemReason = (TextView)view.findViewById(R.id.tmnChectItemReason);

     	//列表数据列表
     	String[] data = list.get(position);
     	tmnChectItem.setText(data[0]);
     	tmnCheckItemResult.setText(data[1]);
     	tmnCheckItemReason.setText(data[2]);
       
		return view;		
	}
	
	/**
     * 获取列索引
     * @param title
     * @return
     */
    public int getIndex(String title){
   
    	 // Returns the first row whose slot 0 equals title, or -1 when none match. A null title
    	 // throws, because equals is called on it.
    	 for(int i=0;i<list.size();i++){
    		 if(title.equals(list.get(i)[0])){
    			 return i;
    		 }
    	 }
   	
    	return -1;
    }
}
