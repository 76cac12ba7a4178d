/*
 * Lists fleet entries that can be either a team or a single car. Each row gets a group or car icon
 * depending on isTeam, plus the entry's name. Views are recycled through a ViewHolder in the tag.
 */
package com.ralneza.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.bean.TeamCarItem;

import java.util.List;

/**
 * @描述 车队列表适配器
 */
public class TeamCarItemAdapter extends ArrayAdapter<TeamCarItem> {
	// 车队列表集
	private List<TeamCarItem> list;

	public TeamCarItemAdapter(Context context, int textViewResourceId,
			List<TeamCarItem> list) {
		super(context, textViewResourceId, list);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeamCarItem item = getItem(position);
		ViewHolder vh;
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Always inflates car_team_item, whatever resource id was passed to the constructor.
			// That id only reaches the ArrayAdapter super constructor.
			convertView = layoutInflater.inflate(R.layout.car_team_item, null);
			vh = new ViewHolder();
			// 图标
			vh.imageView = (ImageView) convertView.findViewById(R.id.teamCarView);
			// 名称
			vh.textView = (TextView) convertView.findViewById(R.id.teamCarName);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The icon is set in both branches, so a recycled view that last showed a team gets the
		// car icon back when needed.
		if (item.isTeam()) {
			vh.imageView.setImageResource(R.drawable.car_group);
		} else {
			vh.imageView.setImageResource(R.drawable.icon_car);
		}
		vh.textView.setText(item.getName());
		return convertView;
	}

	/**
	 * 车队列表对象UI
	 */
	class ViewHolder {
		// 图标
		public ImageView imageView;
		// 文字
		public TextView textView;
	}
}
