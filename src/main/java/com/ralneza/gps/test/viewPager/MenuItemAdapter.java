/*
 * Supplies list or grid rows from an array in which each element is itself an Object array of
 * title, detail text, image resource id and, in the callers shown, a target class. Each row is
 * inflated once; its three child views are stored in a ViewHolder set as the view's tag, and later
 * calls for a recycled view read that tag instead of searching the layout again. Item ids are just
 * positions.
 */
package com.ralneza.gps.test.viewPager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneza.gps.R;

public class MenuItemAdapter extends BaseAdapter{
	/**
	 * Each element must be an Object[] laid out as {String title, String detail, Integer drawable
	 * id, ...}; getView casts it that way.
	 */
	private Object [] menus;
	private LayoutInflater inflater;
	
	public MenuItemAdapter(Object [] menus,Context context) {
		this.menus = menus;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return menus.length;
	}

	@Override
	public Object getItem(int position) {
		return menus[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder is attached; otherwise the holder is read from the tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.test_item_menu, null);
			viewHolder = new ViewHolder();
			viewHolder.menuImage = (ImageView)convertView.findViewById(R.id.menuImage);
			viewHolder.menuTitle = (TextView)convertView.findViewById(R.id.menuTitle);
			viewHolder.menuDetail = (TextView)convertView.findViewById(R.id.menuDetail);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The indexes come from the element layout: for an entry such as {"title", "detail", icon,
		// SomeActivity.class}, index 0 fills the title, 1 the detail and 2 the image. Any other
		// type at these indexes throws ClassCastException.
		Object[] fun = (Object[]) menus[position];
		viewHolder.menuImage.setImageResource((Integer)fun[2]);
		viewHolder.menuTitle.setText((String)fun[0]);
		viewHolder.menuDetail.setText((String)fun[1]);
		return convertView;
	}
}
