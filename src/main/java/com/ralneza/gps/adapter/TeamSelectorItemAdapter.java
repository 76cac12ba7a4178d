/*
 * Lists vehicle groups for selection. Each row shows the group name and an icon that tells whether
 * the group has child groups. getView inflates the layout id given to the constructor and asks
 * SimpleTeamDao for children whose father id is the row's id. Neither views nor DAO results are
 * cached, so every row drawn costs a fresh inflate and a lookup.
 */
package com.ralneza.gps.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneza.gps.R;
import com.ralneza.gps.bean.SimpleTeam;
import com.ralneza.gps.db.impl.SimpleTeamDao;

import java.util.List;

/**
 * 车辆组列表适配器
 */
public class TeamSelectorItemAdapter extends ArrayAdapter<SimpleTeam> {
	// 视图布局
	private int viewLayout;
	// 车队列表集
	private List<SimpleTeam> teamList;
	// 简单车辆组持久化对象
	private SimpleTeamDao teamDao;

	/**
	 * 构造函数
	 */
	public TeamSelectorItemAdapter(Context context, int textViewResourceId,
			List<SimpleTeam> teamList) {
		super(context, textViewResourceId, teamList);
		viewLayout = textViewResourceId;
		this.teamList = teamList;
		this.teamDao = new SimpleTeamDao(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so a new view is inflated on every call rather than recycled.
		View view = layoutInflater.inflate(viewLayout, null);
		TextView teamNameView = (TextView) view.findViewById(R.id.teamName);
		ImageView teamImage = (ImageView) view.findViewById(R.id.teamImage);
		// 获取当前车辆组对象
		SimpleTeam teamItem = teamList.get(position);
		// A non-null, non-empty result means the group has children. A null or empty result picks
		// the no-child icon.
		List<SimpleTeam> myTeamList = teamDao.findByFatherId(teamItem.getId());
		// 如果有子节点
		if (myTeamList != null && myTeamList.size() != 0) {
			Drawable d = view.getResources().getDrawable(R.drawable.icon_team_son);
			// 定位大小
			d.setBounds(0, 0, 45, 45);
			teamImage.setImageDrawable(d);
		}
		else {
			Drawable d = view.getResources().getDrawable(R.drawable.icon_team_noson);
			// 定位大小
			d.setBounds(0, 0, 45, 45);
			teamImage.setImageDrawable(d);
		}
		teamNameView.setText(teamItem.getName());
		return view;
	}
}
