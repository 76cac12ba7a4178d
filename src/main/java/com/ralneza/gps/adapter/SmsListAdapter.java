/*
 * Lists terminal update states, one row per TmnUpdateState, showing plate, SIM number, device id
 * and a status text. The status text comes from TmnUpdateState.getStatusValue. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.ralneza.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.bean.TmnUpdateState;

import java.util.List;

/**
 * @描述 终端更新状态列表适配器
 */
public class SmsListAdapter extends ArrayAdapter<TmnUpdateState> {
	// 上下文
	private Context ctx;
	// 终端更新状态列表集
	private List<TmnUpdateState> list;

	/**
	 * The list is given to the super constructor and also kept, so getView reads the same entries
	 * the adapter counts.
	 */
	public SmsListAdapter(Context context, List<TmnUpdateState> list) {
		super(context, R.layout.sms_update_item, list);
		this.ctx = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The model is read straight from the held list by position, which matches getItem only
		// while that list stays the one passed to the constructor.
		TmnUpdateState model = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.sms_update_item, null);
			viewHolder = new ViewHolder();
			// 车牌号码
			viewHolder.vhcCodeView = (TextView) convertView
					.findViewById(R.id.vhcCodeView);
			// sim卡号
			viewHolder.simCodeView = (TextView) convertView
					.findViewById(R.id.simCodeView);
			// 终端编号
			viewHolder.tmnCodeView = (TextView) convertView
					.findViewById(R.id.tmnCodeView);
			// 终端更新状态
			viewHolder.updateSttsView = (TextView) convertView
					.findViewById(R.id.updateSttsView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.vhcCodeView.setText(model.getVhcCode());
		viewHolder.simCodeView.setText(model.getSimCode());
		viewHolder.tmnCodeView.setText(model.getDeviceId());
		// The raw status code is not shown. It is turned into display text by
		// TmnUpdateState.getStatusValue.
		viewHolder.updateSttsView.setText(TmnUpdateState.getStatusValue(model
				.getStatus()));
		return convertView;
	}

	/**
	 * 短信下发终端配置列表适配器内部类
	 */
	class ViewHolder {
		// 车牌号
		public TextView vhcCodeView;
		// sim卡号
		public TextView simCodeView;
		// 终端号
		public TextView tmnCodeView;
		// 更新状态
		public TextView updateSttsView;
	}
}
