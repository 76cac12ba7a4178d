/*
 * Feeds an expandable list from a list of arrays. In each array, index 0 is the group title and
 * every later element is a child array whose first element is the child's label. Group and child
 * positions map straight onto indexes, with child position n read from array index n+1. Both rows
 * use the platform's simple one-text layouts.
 */
package com.ralneza.gps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 指令菜单列表<br>
 * 每组为 Object[]{组名, Object[]{指令名, Fragment类}, ...}：组显示组名，
 * 子项显示指令名，getChild 返回该子项的 Object[]{指令名, Fragment类}。
 */
public class CmdItemAdapter extends BaseExpandableListAdapter {

	private List<Object[]> list;
	private LayoutInflater inflater;

	public CmdItemAdapter(Context context, List<Object[]> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One is subtracted for the title at index 0, so a group holding only its title has no
		// children.
		return list.get(groupPosition).length - 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Shifted past the title, so child 0 is element 1. The whole child array is returned, not
		// just its label.
		return list.get(groupPosition)[childPosition + 1];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
		// The cast requires element 0 of each group array to be a String.
		textView.setText((String) list.get(groupPosition)[0]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		Object[] child = (Object[]) getChild(groupPosition, childPosition);
		TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
		textView.setText((String) child[0]);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
