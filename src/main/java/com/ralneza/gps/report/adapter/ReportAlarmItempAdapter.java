/*
 * Fills alarm report rows from string maps, one map per row. Each row shows a 1-based row number,
 * the alarm type name, the report time and the end time. A new row view is inflated from the
 * constructor's layout id, and its four TextViews are cached in a ViewHolder stored as the view's
 * tag. A recycled view reuses that holder. Any exception during binding is caught and logged, and
 * the view is returned as built so far.
 */
package com.ralneza.gps.report.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralneza.gps.R;
import com.ralneza.gps.util.FileUtil;

import java.util.List;
import java.util.Map;

public class ReportAlarmItempAdapter extends ArrayAdapter<Map<String, String>>{

	private int resourceId; // 适配器的布局文件
	private List<Map<String, String>> list = null;

	public ReportAlarmItempAdapter(Context context, int textViewResourceId,

	List<Map<String, String>> objects) {

		super(context, textViewResourceId, objects);

		resourceId = textViewResourceId;

		this.list = objects;

	}

	// 缓存布局中的各个控件, 达到优化ListView的目的

	class ViewHolder {

		public TextView dataIndex;
		
		public TextView alarmTypeView;
		public TextView startTimeView;
		public TextView endTimeView;
		

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			Map<String, String> alarm = getItem(position); // 获取当前项的报警数据

			ViewHolder viewHolder;

			// 提升性能：判断缓存View是否为空

			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// Inflates the caller's layout id, so that layout must contain dataIndex,
				// alarmTypeView, startTimeView and endTimeView TextViews, or binding throws into
				// the catch below.
				convertView = inflater.inflate(resourceId, null); // 实例化布局

																		// 获取布局文件里的控件实例
				viewHolder = new ViewHolder();

				viewHolder.dataIndex = (TextView) convertView
						.findViewById(R.id.dataIndex);

				viewHolder.alarmTypeView = (TextView) convertView
						.findViewById(R.id.alarmTypeView);
				viewHolder.startTimeView = (TextView) convertView
						.findViewById(R.id.startTimeView);
				viewHolder.endTimeView = (TextView) convertView
						.findViewById(R.id.endTimeView);
				

				convertView.setTag(viewHolder); // 将ViewHolder存储在View中

			} else

			{

				viewHolder = (ViewHolder) convertView.getTag(); // 重新获取ViewHolder

			}

			// Writes the whole map as JSON through FileUtil each time a row is bound, including
			// when scrolling brings a row back.
			FileUtil.logMsg(String.format("  alarm data -->%s", JSON.toJSONString(alarm)));
			// Position is zero-based, so the first row shows "1" and the tenth shows "10".
			viewHolder.dataIndex.setText(String.valueOf(position + 1));
			// Map.get returns null for a missing key, so a map without alarmTypeName, reportTime
			// or endTime passes null to that column.
			viewHolder.alarmTypeView.setText(alarm.get("alarmTypeName"));
			viewHolder.startTimeView.setText(alarm.get("reportTime"));
			viewHolder.endTimeView.setText(alarm.get("endTime"));

		}catch(Exception e) {
			Log.e("", "", e);
		}
		return convertView;

	}
}
