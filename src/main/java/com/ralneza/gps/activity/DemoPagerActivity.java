/*
 * Pages through the slides of one feature demo, as DemoActivity hands them over: "lable" is the
 * title, "images" the drawable of each slide, and "titles" / "descs" the texts of the slide at the
 * same index. The text of the current slide shows under the pager, and one dot per slide marks
 * the current one.
 */
package com.ralneza.gps.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralneza.gps.R;

import java.util.ArrayList;
import java.util.List;

public class DemoPagerActivity extends Activity implements ViewPager.OnPageChangeListener {

	private ViewPager demoPager;
	private TextView demoDesc;
	private LinearLayout demoDotGroup;
	/**
	 * These are the drawable ids of the slides. The page count and the number of dots both come
	 * from this array's length. titles and descs may be shorter or null, which is why they are
	 * read through textAt.
	 */
	private int[] images;
	private String[] titles;
	private String[] descs;
	private List<ImageView> dots = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_pager);

		setTitle(getIntent().getStringExtra("lable"));
		images = getIntent().getIntArrayExtra("images");
		titles = getIntent().getStringArrayExtra("titles");
		descs = getIntent().getStringArrayExtra("descs");
		// A missing "images" extra becomes an empty array. The dot loop, getCount and
		// onPageSelected can then use images.length without null checks, and the screen shows no
		// pages and no dots.
		if (images == null) {
			images = new int[0];
		}

		demoPager = (ViewPager) findViewById(R.id.demoPager);
		demoDesc = (TextView) findViewById(R.id.demoDesc);
		demoDotGroup = (LinearLayout) findViewById(R.id.demoDotGroup);

		// 每页一个圆点
		for (int i = 0; i < images.length; i++) {
			ImageView dot = new ImageView(this);
			dot.setPadding(5, 5, 5, 5);
			demoDotGroup.addView(dot);
			dots.add(dot);
		}

		demoPager.setAdapter(new DemoPagerAdapter());
		demoPager.setOnPageChangeListener(this);
		// Setting the listener does not report the first page, so page 0 is selected by hand here.
		// That fills in the text and marks the first dot.
		onPageSelected(0);
	}

	@Override
	public void onPageSelected(int position) {
		// With no slides there is neither text nor a dot to update, so the method returns early.
		if (images.length == 0) {
			return;
		}
		String title = textAt(titles, position);
		String desc = textAt(descs, position);
		// The newline is inserted only when both texts are non-empty. Title "A" with desc "" shows
		// "A", and two empty texts show "".
		demoDesc.setText(title.length() > 0 && desc.length() > 0 ? title + "\n" + desc : title + desc);
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setImageResource(i == position ? R.drawable.dot_selected : R.drawable.dot_normal);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private static String textAt(String[] texts, int index) {
		// Returns "" for a null array, an index past the end, or a null entry. This lets titles
		// and descs hold fewer entries than images.
		return (texts != null && index < texts.length && texts[index] != null) ? texts[index] : "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 演示图片页
	 */
	private class DemoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so the page view and
			// its key are matched by identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(DemoPagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageResource(images[position]);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the ImageView that instantiateItem added for this page, so only the pages
			// the pager keeps stay in the container.
			container.removeView((View) object);
		}
	}
}
