/*
 * Binds NoticeMsg reminders to report rows showing the category, the plate, the due date and the
 * number of days left until that date. getView inflates report_notice_item only when no recycled
 * view is given, caches its four TextViews in a ViewHolder on the view's tag, and reads the holder
 * back for recycled views. Days left come from DateUtil's time difference between today and the
 * due date, both using the yyyy-MM-dd pattern. Any exception is logged, and the view is returned
 * as built so far.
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
import com.ralneza.gps.bean.NoticeMsg;
import com.ralneza.gps.util.DateUtil;

import java.util.List;

public class ReportNoticeItempAdapter extends ArrayAdapter<NoticeMsg>{

	private int resourceId; // 适配器的布局文件
	private List<NoticeMsg> list = null;

	public ReportNoticeItempAdapter(Context context, int textViewResourceId,

	List<NoticeMsg> objects) {

		super(context, textViewResourceId, objects);

		resourceId = textViewResourceId;

	}

	// 缓存布局中的各个控件, 达到优化ListView的目的

	class ViewHolder {

		public TextView noticeType;
		public TextView noticeVhc;
		public TextView noticeMsg;
		public TextView leftTime;
		

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			NoticeMsg noticeMsg = getItem(position); // 获取当前项的提醒数据

			ViewHolder viewHolder;

			// 提升性能：判断缓存View是否为空

			if (convertView == null) {

				// Inflates report_notice_item by its own id, not the stored resourceId.
				convertView = ((LayoutInflater) getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.report_notice_item, null); // 实例化布局
																		// 获取布局文件里的控件实例
				viewHolder = new ViewHolder();

				viewHolder.noticeType = (TextView) convertView
						.findViewById(R.id.noticeType);
				viewHolder.noticeVhc = (TextView) convertView
						.findViewById(R.id.noticeVhc);
				viewHolder.noticeMsg = (TextView) convertView
						.findViewById(R.id.noticeMsg);
				viewHolder.leftTime = (TextView) convertView
						.findViewById(R.id.leftTime);
				

				convertView.setTag(viewHolder); // 将ViewHolder存储在View中

			} else

			{

				viewHolder = (ViewHolder) convertView.getTag(); // 重新获取ViewHolder

			}

			viewHolder.noticeType.setText(noticeMsg.getCtgName());
			// Unlike NoticeItempAdapter, the plate and the due date are shown without label
			// prefixes.
			viewHolder.noticeVhc.setText(noticeMsg.getVhcCode());
			viewHolder.noticeMsg.setText(noticeMsg.getNoticeDate());
			// 剩余天数：今天到到期日期的毫秒差换算成天
			long leftDay = DateUtil.getBetweenTime(
					DateUtil.getSysFormat("yyyy-MM-dd"),
					noticeMsg.getNoticeDate(),
					"yyyy-MM-dd")/24/3600/1000;
			// Dividing by 24, 3600 and 1000 uses long division and drops any partial day, so
			// 129,600,000 ms (1.5 days) shows as "1 天" and 172,800,000 ms shows as "2 天".
			viewHolder.leftTime.setText(leftDay + " 天");

		}catch(Exception e) {
			Log.e("", e.getMessage());
		}
		return convertView;

	}


}
