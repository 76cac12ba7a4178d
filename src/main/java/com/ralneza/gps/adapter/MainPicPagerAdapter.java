/*
 * Pages a ViewPager over a list of image addresses. It creates one stretched ImageView per page
 * and removes that view when the pager destroys the page. Blank or null addresses use bundled
 * images. Other addresses go to ImageLoader, which shows a placeholder until the download
 * finishes.
 */
package com.ralneza.gps.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralneza.gps.R;
import com.ralneza.gps.loader.ImageLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 首页广告图片轮播<br>
 * 每页一张图片，按地址由ImageLoader加载；地址为空时显示本地默认广告图片。
 */
public class MainPicPagerAdapter extends PagerAdapter {

	/**
	 * 地址为空时依次使用的默认广告图片
	 */
	private static final int[] DEFAULT_ADS = new int[] { R.drawable.home_ad_01, R.drawable.home_ad_02,
			R.drawable.home_ad_03 };

	private Context context;
	/**
	 * 图片地址列表，与调用者共用，元素可为null
	 */
	private List<String> urlList;
	private ImageLoader imageLoader;

	public MainPicPagerAdapter(Context context, List<String> urlList) {
		this.context = context;
		this.urlList = urlList;
		// Each adapter creates its own loader, but the loader's caches, thread pool and view map
		// are static and therefore shared.
		this.imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return urlList.size();
	}

	/**
	 * 地址列表刷新后(notifyDataSetChanged)所有页面重建，以显示新的地址
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the ImageView itself, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		String url = urlList.get(position);
		if (StringUtils.isBlank(url)) {
			// Cycles through the three defaults by position. For example, position 4 gives 4 % 3 =
			// 1, the second image.
			imageView.setImageResource(DEFAULT_ADS[position % DEFAULT_ADS.length]);
		} else {
			imageLoader.DisplayImage(url, imageView);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
