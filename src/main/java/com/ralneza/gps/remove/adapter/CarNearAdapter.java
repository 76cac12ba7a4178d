package com.ralneza.gps.remove.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.remove.CarNearActivity;

import java.util.List;

/**
 * 附近车辆列表，每项为 car_near.jsp 的一条记录 {车牌号, 状态, ...}，状态"0"为离线。
 * 点击一项时由 CarNearActivity.onCarSelect 在地图上显示该车。
 */
public class CarNearAdapter extends BaseAdapter {

	private List<String[]> list;
	private CarNearActivity activity;

	public CarNearAdapter(List<String[]> list, CarNearActivity activity) {
		this.list = list;
		this.activity = activity;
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.car_near_item, parent, false);
		}
		final String[] item = list.get(position);
		ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
		TextView nameView = (TextView) convertView.findViewById(R.id.name);
		iconView.setImageResource("0".equals(item[1]) ? R.drawable.car_offline : R.drawable.car_online);
		nameView.setText(item[0]);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onCarSelect(item[0]);
			}
		});
		return convertView;
	}
}
