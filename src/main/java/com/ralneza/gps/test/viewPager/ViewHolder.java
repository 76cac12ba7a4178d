/*
 * Caches one menu row's image, title and detail views so they are found only once.
 */
package com.ralneza.gps.test.viewPager;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	public ImageView menuImage;
	public TextView menuTitle;
	public TextView menuDetail;
}
