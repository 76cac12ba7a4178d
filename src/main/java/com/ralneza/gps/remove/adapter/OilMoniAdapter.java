package com.ralneza.gps.remove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneza.gps.R;

import java.util.List;

/**
 * 油量拟合数据，每项为 {模拟值, 实际值}；OilSetDialog 直接增改 list 后调用 notifyDataSetChanged
 */
public class OilMoniAdapter extends BaseAdapter {

	public List<String[]> list;
	private Context context;

	public OilMoniAdapter(List<String[]> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.oil_moni_item, parent, false);
		}
		String[] item = list.get(position);
		((TextView) convertView.findViewById(R.id.moni1)).setText(item[0]);
		((TextView) convertView.findViewById(R.id.moni2)).setText(item[1]);
		return convertView;
	}
}
