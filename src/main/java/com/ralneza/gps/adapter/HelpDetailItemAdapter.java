/*
 * Shows FAQ entries as an expandable list. Each question is a group header, and expanding it
 * reveals a single child row with its answer. Both views read directly from the FaqDetail at the
 * group position, and child rows are reported as not selectable.
 */
package com.ralneza.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.bean.FaqDetail;

import java.util.List;

/**
 * 帮助问答列表：每个问题为一组，组内只有一项，即该问题的答案
 */
public class HelpDetailItemAdapter extends BaseExpandableListAdapter {

	private List<FaqDetail> list;
	private LayoutInflater inflater;

	public HelpDetailItemAdapter(Context context, List<FaqDetail> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the answer. getChild and getChildView ignore
		// childPosition.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getAnswer();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only child position 0 exists, so every child id is 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.help_detail_item, parent, false);
		}
		TextView queView = (TextView) convertView.findViewById(R.id.helpDetailQue);
		queView.setText(list.get(groupPosition).getQuestion());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.help_detail_item_ans, parent, false);
		}
		TextView ansView = (TextView) convertView.findViewById(R.id.helpDetailAnswer);
		// Reads the answer from the group's FaqDetail, the same value getChild returns.
		ansView.setText(list.get(groupPosition).getAnswer());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
