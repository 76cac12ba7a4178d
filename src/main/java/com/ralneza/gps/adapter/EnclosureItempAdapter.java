/*
 * Shows Enclosure items, putting each one's id and area name into two TextViews of the given row
 * layout. getView inflates a row only when no recycled view is offered. It caches the two lookups
 * in a ViewHolder stored as the view's tag, so reused rows skip findViewById.
 */
package com.ralneza.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.bean.Enclosure;

import java.util.List;

/**
 * 围栏
 */
public class EnclosureItempAdapter extends ArrayAdapter<Enclosure> {
	
	private int layout;
	private List<Enclosure> list;
	
	public EnclosureItempAdapter(Context context, int resource,List<Enclosure> list) {
		super(context, resource, list);
		layout = resource;
		this.list = list;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Enclosure item = getItem(position);
		View view;
		ViewHolder viewHolder;
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(layout, null);
			viewHolder = new ViewHolder();
			viewHolder.enclosureId = (TextView) view.findViewById(R.id.enclosureId);
			viewHolder.enclosureName = (TextView) view.findViewById(R.id.enclosureName);
			view.setTag(viewHolder);
		}else{
			view = convertView;
			// The tag is only ever set to a ViewHolder in the branch above, so the cast holds for
			// views this adapter created.
			viewHolder = (ViewHolder)view.getTag();
		}
		
		viewHolder.enclosureId.setText(item.getId());
		viewHolder.enclosureName.setText(item.getAreaName());
		return view;
	}
	
	class ViewHolder{
		public TextView enclosureId;
		public TextView enclosureName;
	}


}
