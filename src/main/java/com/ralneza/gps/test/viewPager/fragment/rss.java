/*
 * Fragment page that lists the two RSS_ITMES subscription entries in a grid from the
 * test_view_pager_item_2 layout. A click opens the activity class stored in the tapped entry. The
 * adapter and the click handler index the same static array, so positions stay aligned.
 */
package com.ralneza.gps.test.viewPager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralneza.gps.R;
import com.ralneza.gps.activity.CarMapRealBaiduActivity;
import com.ralneza.gps.test.viewPager.MenuItemAdapter;

public class rss extends Fragment {
	/**
	 * Same entry layout as the adapter expects: title, detail, drawable id, then the activity
	 * class used on click.
	 */
	public static final Object[] RSS_ITMES = { 
		new Object[] { "报警订阅", "当车辆发生报警时，主动消息推送，通知用户.", R.drawable.home_icon04, CarMapRealBaiduActivity.class },
		new Object[] { "上下线通知", "车载终端开始或者停止上报数据时，向用户推送通知消息.", R.drawable.home_icon05, CarMapRealBaiduActivity.class } };
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.test_view_pager_item_2, container, false);
		final GridView gridView = (GridView) view
				.findViewById(R.id.managerItemList);
		gridView.setAdapter(new MenuItemAdapter(RSS_ITMES, getActivity()));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Looks the entry up in RSS_ITMES by the clicked position and starts the class at
				// index 3.
				Object[] item = (Object[]) RSS_ITMES[position];
				startActivity(new Intent(view.getContext(), (Class<?>) item[3]));
			}
		});
		return view;
	}

}
