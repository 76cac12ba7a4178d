/*
 * Renders login history rows showing the user name, a user type label and the last login time.
 * Inflated rows are reused through a ViewHolder stored in the row tag. The type label is looked up
 * in the string array userTypeArray using the userType string as an index.
 */
package com.ralneza.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.bean.UserLoginHis;

import java.util.List;

/**
 * 用户登录记录列表：用户名、用户类型(R.array.userTypeArray)和最后登录时间
 */
public class UserItemAdapter extends ArrayAdapter<UserLoginHis> {

	private int layout;

	public UserItemAdapter(Context context, int rowLayout, List<UserLoginHis> list) {
		super(context, rowLayout, list);
		this.layout = rowLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserLoginHis item = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row gets its layout parameters
			// from the list.
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
			viewHolder.loginCtg = (TextView) convertView.findViewById(R.id.loginCtg);
			viewHolder.loginTime = (TextView) convertView.findViewById(R.id.loginTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The array is fetched on every bind and needs an entry for each userType value the
		// records can carry.
		String[] userTypes = getContext().getResources().getStringArray(R.array.userTypeArray);
		viewHolder.userName.setText(item.getUserName());
		// userType must be decimal text within the array's range. For example, "1" selects the
		// second entry.
		viewHolder.loginCtg.setText(userTypes[Integer.parseInt(item.getUserType())]);
		viewHolder.loginTime.setText(item.getLastLoginTime());
		return convertView;
	}

	static class ViewHolder {
		public TextView userName;
		public TextView loginCtg;
		public TextView loginTime;
	}
}
