/*
 * Shows a grid of demo entries and, on tap, opens DemoPagerActivity with that entry's images,
 * titles and descriptions, or DevelopingActivity when the entry carries no demo data. onCreate
 * fills the demos list and hands it to a MenuAdapter for the grid. The click listener reads the
 * same list by grid position, so list order must match grid order. Each entry's params array
 * follows a fixed layout that the listener depends on.
 */
package com.ralneza.gps.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.ralneza.gps.R;
import com.ralneza.gps.adapter.MenuAdapter;
import com.ralneza.gps.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

public class DemoActivity extends Activity {

	private GridView demoGrid;
	/**
	 * Grid positions index straight into this list. It is filled once in onCreate, before the
	 * adapter is attached, and is never changed afterwards.
	 */
	private List<MenuBean> demos = new ArrayList<MenuBean>();
	
	private OnItemClickListener clickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MenuBean menuBean = demos.get(position);
			// A null or zero-length params array, such as the fourth entry's, routes to
			// DevelopingActivity instead of the pager.
			if(menuBean.getParams() != null && menuBean.getParams().length > 0) {
				Intent intent = new Intent(DemoActivity.this, DemoPagerActivity.class);
				intent.putExtra("lable", menuBean.getName());
				// The params layout is [image ids int[], description String[], title String[]].
				// Index 2 goes to "titles" and index 1 to "descs", so swapping the array order
				// inside an entry would swap the texts the pager receives.
				intent.putExtra("images", (int[])menuBean.getParams()[0]);
				intent.putExtra("titles", (String[])menuBean.getParams()[2]);
				intent.putExtra("descs", (String[])menuBean.getParams()[1]);
				startActivity(intent);
			} else {
				startActivity(new Intent(DemoActivity.this, DevelopingActivity.class));
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo);
		
		demoGrid = (GridView) findViewById(R.id.demoGrid);
		// The same drawable appears at several positions in this int array. Every position is
		// passed to the pager unchanged, in this order.
		demos.add(	new MenuBean("实时定位", R.drawable.home_icon03, 
					new Object[] { 
					new int[] { R.drawable.demo_real_map_0, R.drawable.demo_real_map_1, R.drawable.demo_real_map_2, 
							R.drawable.demo_real_map_3, R.drawable.demo_real_map_4, R.drawable.demo_real_map_0, 
							R.drawable.demo_real_map_5, R.drawable.demo_real_map_0 },
							getResources().getStringArray(R.array.demo_real_map_desc),
							getResources().getStringArray(R.array.demo_real_map_title) 
					}));
		demos.add(	new MenuBean("历史轨迹", R.drawable.home_icon06, 
					new Object[] { 
					new int[] { R.drawable.demo_his_map_0, R.drawable.demo_his_map_1 },
					getResources().getStringArray(R.array.demo_his_map_descs),
					getResources().getStringArray(R.array.demo_his_map_title)
					}));
		demos.add(	new MenuBean("车辆维护", R.drawable.home_icon01, 
					new Object[] { 
					new int[] { R.drawable.demo_edit_car_add, R.drawable.demo_edit_car_modify },
					getResources().getStringArray(R.array.demo_edit_car_descs),
					getResources().getStringArray(R.array.demo_edit_car_title)
					}));
		// An empty Object[] marks an entry with no demo content. The click listener's length check
		// turns it into the DevelopingActivity route.
		demos.add(	new MenuBean("终端检测", R.drawable.home_icon02, 
					new Object[] {}));
		demos.add(	new MenuBean("图片抓拍", R.drawable.home_icon04, 
					new Object[] { 
					new int[] { R.drawable.demo_take_pic_0, R.drawable.demo_take_pic_1 },
					getResources().getStringArray(R.array.demo_take_pic_descs),
					getResources().getStringArray(R.array.demo_take_pic_title)
					}));
		demos.add(	new MenuBean("年检提醒", R.drawable.home_icon05, 
					new Object[] { 
					new int[] { R.drawable.demo_rpt_car_notice_0, R.drawable.demo_rpt_car_notice_1 },
					getResources().getStringArray(R.array.demo_rpt_car_notice_descs),
					getResources().getStringArray(R.array.demo_rpt_car_notice_title)
					}));
		demos.add(	new MenuBean("里程统计", R.drawable.home_icon07, 
					new Object[] { 
					new int[] { R.drawable.demo_rpt_mile_car, R.drawable.demo_rpt_mile_team },
					getResources().getStringArray(R.array.demo_rpt_mile_descs),
					getResources().getStringArray(R.array.demo_rpt_mile_title)
					}));
		// The adapter receives the list only after all seven entries are added, so the grid and
		// the click listener see the same contents.
		demoGrid.setAdapter(new MenuAdapter(demos, this, R.layout.menu_item));
		demoGrid.setOnItemClickListener(clickListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//激活返回按钮
		ActionBar actionBar = getActionBar();
        // Shows the up arrow in the action bar. Taps on it arrive in onOptionsItemSelected as
        // android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:    
        	// Up closes this activity and returns to whatever is below it on the back stack. The
        	// call then still falls through to the superclass.
        	this.finish();        	
        	break;
		}

		return super.onOptionsItemSelected(item);
	}
	
}
