/*
 * Binds NoticeMsg reminders to list rows, showing the category name, a labelled plate number and a
 * labelled due date. getView inflates a row only when the list gives it no recycled view. It then
 * caches that row's three TextViews in a ViewHolder stored as the view's tag. Later calls read the
 * holder back from the tag, so the findViewById lookups run once per row view rather than once per
 * bind.
 */
package com.ralneza.gps.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.bean.NoticeMsg;

import java.util.List;

public class NoticeItempAdapter extends ArrayAdapter<NoticeMsg>{

	private int resourceId; // 适配器的布局文件
	private List<NoticeMsg> list = null;

	public NoticeItempAdapter(Context context, int textViewResourceId,

	List<NoticeMsg> objects) {

		super(context, textViewResourceId, objects);

		resourceId = textViewResourceId;

	}

	// 缓存布局中的各个控件, 达到优化ListView的目的

	class ViewHolder {

		public TextView noticeType;
		public TextView noticeVhc;
		public TextView noticeMsg;
		

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// ArrayAdapter.getItem reads from the list passed to the constructor, so position must lie
		// between 0 and getCount()-1.
		NoticeMsg noticeMsg = getItem(position); // 获取当前项的提醒数据

		ViewHolder viewHolder;

		// 提升性能：判断缓存View是否为空

		if (convertView == null) {

			convertView = ((LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.car_notice_item, null); // 实例化布局
																	// 获取布局文件里的控件实例
			viewHolder = new ViewHolder();

			viewHolder.noticeType = (TextView) convertView.findViewById(R.id.noticeType);
			viewHolder.noticeVhc = (TextView) convertView.findViewById(R.id.noticeVhc);
			viewHolder.noticeMsg = (TextView) convertView.findViewById(R.id.noticeMsg);
			

			// The else branch casts this tag back, so any recycled view must first have passed
			// through this branch to carry a ViewHolder.
			convertView.setTag(viewHolder); // 将ViewHolder存储在View中

		} else

		{

			viewHolder = (ViewHolder) convertView.getTag(); // 重新获取ViewHolder

		}

		viewHolder.noticeType.setText(noticeMsg.getCtgName());
		viewHolder.noticeVhc.setText("车牌号:"+noticeMsg.getVhcCode());
		viewHolder.noticeMsg.setText("到期日期:"+noticeMsg.getNoticeDate());

		return convertView;

	}


}
