/*
 * Fragment page that shows a grid of the GPS_ITMES entries and a button that scrolls the hosting
 * ViewPager. onAttach finds the pager in the activity's layout before onCreateView builds the
 * grid. The same static array feeds the adapter and the click handler, so a clicked position
 * indexes the entry that was drawn. A click opens the activity class stored at index 3 of that
 * entry.
 */
package com.ralneza.gps.test.viewPager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.ralneza.gps.R;
import com.ralneza.gps.activity.CarMapRealBaiduActivity;
import com.ralneza.gps.test.viewPager.MenuItemAdapter;

public class Manager extends Fragment implements View.OnClickListener {
	Button button;
	ViewPager mViewPager;
	View view;
	/**
	 * Each entry is {title, detail, drawable id, activity class}, the order MenuItemAdapter reads
	 * for indexes 0 to 2 and the click handler reads for index 3.
	 */
	public static final Object[] GPS_ITMES = { new Object[] { "安装新车", "录入车辆信息，绑定车牌、终端号、手机号.", R.drawable.home_icon02,
					CarMapRealBaiduActivity.class }, new Object[] { "车队管理", "新增、修改、删除车队信息.", R.drawable.home_icon01,
					CarMapRealBaiduActivity.class } };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Looked up in the host activity's view tree, so the activity's layout must contain a view
		// with id pager that is a ViewPager, or the cast fails or leaves the field null.
		mViewPager = (ViewPager) activity.findViewById(R.id.pager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.test_view_pager_item, container, false);
		final GridView gridView = (GridView) view
				.findViewById(R.id.managerItemList);
		gridView.setAdapter(new MenuItemAdapter(GPS_ITMES, getActivity()));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object[] item = (Object[]) GPS_ITMES[position];
				// Index 3 holds the activity class for the entry, so clicking position 1 opens the
				// class stored in the second entry.
				startActivity(new Intent(view.getContext(), (Class<?>) item[3]));
			}
		});
		button = (Button) view.findViewById(R.id.btnNextPager);
		button.setOnClickListener(this);
		return view;
	}

	public void onClick(View v) {
		TranslateAnimation tt = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
				-300, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0);
		tt.setDuration(1000);
		tt.setFillAfter(true);
		// Moves the pager's scroll offset straight to x = 200 pixels; this uses the field set in
		// onAttach.
		mViewPager.scrollTo(200,0);
	}

}
