/*
 * Shows oil report rows, each a String array, as a 1-based row number and four text columns taken
 * from indexes 0, 2, 3 and 4. Row views are inflated from the constructor's layout id only when
 * none is recycled. The five TextViews are cached in a ViewHolder kept as the view's tag for
 * reuse. Any exception during binding is logged by message, and the view is returned as built so
 * far.
 */
package com.ralneza.gps.report.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralneza.gps.R;

import java.util.List;

public class ReportOilItempAdapter extends ArrayAdapter<String[]>{

	private int resourceId; // 适配器的布局文件
	private List<String[]> list = null;

	public ReportOilItempAdapter(Context context, int textViewResourceId,

	List<String[]> objects) {

		super(context, textViewResourceId, objects);

		resourceId = textViewResourceId;

		this.list = objects;

	}

	// 缓存布局中的各个控件, 达到优化ListView的目的

	class ViewHolder {

		public TextView dataIndex;
		
		public TextView carTeamName;
		public TextView dataDate;
		public TextView oilVal1;
		public TextView oilVal2;
		

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			String[] oilStr = getItem(position); // 获取当前项的数据

			ViewHolder viewHolder;

			// 提升性能：判断缓存View是否为空

			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// The caller's layout must contain dataIndex, carTeamName, dataDate, oilVal1 and
				// oilVal2 TextViews, or binding throws into the catch below.
				convertView = inflater.inflate(resourceId, null); // 实例化布局

																		// 获取布局文件里的控件实例
				viewHolder = new ViewHolder();

				viewHolder.dataIndex = (TextView) convertView
						.findViewById(R.id.dataIndex);

				viewHolder.carTeamName = (TextView) convertView.findViewById(R.id.carTeamName);
				viewHolder.dataDate = (TextView) convertView.findViewById(R.id.dataDate);
				viewHolder.oilVal1 = (TextView) convertView.findViewById(R.id.oilVal1);
				viewHolder.oilVal2 = (TextView) convertView.findViewById(R.id.oilVal2);
				

				convertView.setTag(viewHolder); // 将ViewHolder存储在View中

			} else

			{

				viewHolder = (ViewHolder) convertView.getTag(); // 重新获取ViewHolder

			}

			viewHolder.dataIndex.setText(String.valueOf(position + 1));
			// Index 1 is never shown, and every array needs at least five elements. A shorter
			// array stops binding at the first missing index, leaving the rest of the row's
			// columns unchanged.
			viewHolder.carTeamName.setText(oilStr[0]);
			viewHolder.dataDate.setText(oilStr[2]);
			viewHolder.oilVal1.setText(oilStr[3]);
			viewHolder.oilVal2.setText(oilStr[4]);

		}catch(Exception e) {
			Log.e("", e.getMessage());
		}
		return convertView;

	}
}
