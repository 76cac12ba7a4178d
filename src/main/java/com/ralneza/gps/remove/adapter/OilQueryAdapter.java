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
 * 油量查询结果，每项为 {日期, 加油量, 减油量, 漏油量}；每项的各值依次显示在行布局的各文本框中
 */
public class OilQueryAdapter extends BaseAdapter {

	public List<String[]> list;
	private Context context;
	private int layout;
	private int[] ids;

	public OilQueryAdapter(List<String[]> list, Context context) {
		this(list, context, R.layout.oil_query_item, new int[] { R.id.date, R.id.addoil, R.id.deloil, R.id.leakoil });
	}

	protected OilQueryAdapter(List<String[]> list, Context context, int layout, int[] ids) {
		this.list = list;
		this.context = context;
		this.layout = layout;
		this.ids = ids;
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
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		String[] item = list.get(position);
		for (int i = 0; i < ids.length; i++) {
			TextView textView = (TextView) convertView.findViewById(ids[i]);
			textView.setText(i < item.length ? item[i] : "");
		}
		return convertView;
	}
}
