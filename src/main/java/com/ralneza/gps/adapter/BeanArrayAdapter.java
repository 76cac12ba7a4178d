/*
 * Generic list adapter that stores a row layout, a list of items and parallel from/to arrays.
 * getView inflates a new row from the layout on every call, without reusing convertView, and looks
 * up a TextView for each id in to.
 */
package com.ralneza.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class BeanArrayAdapter<T> extends ArrayAdapter<T>{

	private Context ctx;
	private int layout;
	private List<T> list;
	private String from[];
	private int to[];
	
	
	public BeanArrayAdapter(Context context, int resource, String[] from,int[] to,List<T> list) {
		super(context, resource,list);
		this.ctx = context;
		this.layout = resource;
		this.list = list;
		this.from = from;
		this.to = to;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater factory = LayoutInflater.from(ctx);
		// Inflating with a null parent means the row root's layout params from the XML are not
		// applied.
		View view = factory.inflate(layout, null);
		T item = list.get(position);
		for(int i=0;i<this.to.length;i++){
			TextView text = (TextView)view.findViewById(to[i]);
			
		}
		
		return view;
	}

	
	
}
