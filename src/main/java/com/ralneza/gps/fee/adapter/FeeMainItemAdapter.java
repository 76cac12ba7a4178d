/*
 * Shows fee categories in a plain list, each row with an icon and a name taken from an Object
 * array entry. Rows are recycled through a ViewHolder kept in the row tag. getItem returns the
 * whole entry array, so a click handler can read its further elements.
 */
package com.ralneza.gps.fee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneza.gps.R;

/**
 * 费用类别列表，每项为 Object[]{名称, 图标资源id, Class, 费用类型}，显示图标和名称
 */
public class FeeMainItemAdapter extends BaseAdapter {

	private Object[] menus;
	private LayoutInflater inflater;

	public FeeMainItemAdapter(Object[] menus, Context context) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fee_main_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.feeItemImage);
			viewHolder.name = (TextView) convertView.findViewById(R.id.feeItemName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Object[] item = (Object[]) menus[position];
		// Element 1 must be an Integer resource id and element 0 a String, or these casts throw
		// ClassCastException.
		viewHolder.icon.setImageResource((Integer) item[1]);
		viewHolder.name.setText((String) item[0]);
		return convertView;
	}
}
