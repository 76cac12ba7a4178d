/*
 * Shows fee report rows, each a String array, as a 1-based row number plus three text columns
 * taken from array indexes 1, 2 and 3. A row view is inflated from the constructor's layout id
 * only when none is recycled. Its TextViews are cached in a ViewHolder kept as the view's tag, and
 * recycled views read that holder back. Exceptions are caught and logged by message, and the view
 * is returned either way.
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

public class ReportFeeItempAdapter extends ArrayAdapter<String[]>{

	private int resourceId; // 适配器的布局文件
	private List<String[]> list = null;

	public ReportFeeItempAdapter(Context context, int textViewResourceId,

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
		public TextView mile;
		

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			String[] feeStr = getItem(position); // 获取当前项的数据

			ViewHolder viewHolder;

			// 提升性能：判断缓存View是否为空

			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// The caller's layout must hold dataIndex, carTeamName, dataDate and mile
				// TextViews for the lookups below to find them.
				convertView = inflater.inflate(resourceId, null); // 实例化布局

																		// 获取布局文件里的控件实例
				viewHolder = new ViewHolder();

				viewHolder.dataIndex = (TextView) convertView
						.findViewById(R.id.dataIndex);

				viewHolder.carTeamName = (TextView) convertView.findViewById(R.id.carTeamName);
				viewHolder.dataDate = (TextView) convertView.findViewById(R.id.dataDate);
				viewHolder.mile = (TextView) convertView.findViewById(R.id.mile);
				

				convertView.setTag(viewHolder); // 将ViewHolder存储在View中

			} else

			{

				viewHolder = (ViewHolder) convertView.getTag(); // 重新获取ViewHolder

			}

			viewHolder.dataIndex.setText(String.valueOf(position + 1));
			// Index 0 is never shown. An array shorter than four elements throws at the first
			// missing index, and the catch logs it, leaving the remaining columns with whatever
			// text they already had.
			viewHolder.carTeamName.setText(feeStr[1]);
			viewHolder.dataDate.setText(feeStr[2]);
			viewHolder.mile.setText(feeStr[3]);

		}catch(Exception e) {
			Log.e("", e.getMessage());
		}
		return convertView;

	}
}
