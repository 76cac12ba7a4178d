/*
 * Stand-in for the Baidu navigation SDK's guidance screen: a plain view that shows the trip of
 * the Bundle BaiduNaviManager.launchNavigator handed out (start, end, length, heading).
 */
package com.baidu.navisdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the trip only as four lines of text, with a heading that is the compass point of the
 * straight-line bearing, unlike the SDK's guidance screen, which shows a map with turn-by-turn
 * guidance.
 */
public class BNavigatorView extends LinearLayout {

	private static final String[] HEADINGS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	public BNavigatorView(Context context, Bundle b) {
		super(context);
		setOrientation(VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		int distance = b.getInt(BaiduNaviManager.KEY_DISTANCE);
		addLine("起点：" + b.getString(BaiduNaviManager.KEY_START_NAME, ""), 18);
		addLine("终点：" + b.getString(BaiduNaviManager.KEY_END_NAME, ""), 18);
		addLine("全程：" + formatDistance(distance), 18);
		addLine("向" + heading(b) + "行驶" + formatDistance(distance) + "到达终点", 22);
	}

	private void addLine(String text, int sizeSp) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextSize(sizeSp);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static String formatDistance(int metres) {
		if (metres < 1000)
			return metres + "米";
		return String.format(Locale.US, "%.1f公里", metres / 1000.0);
	}

	private static String heading(Bundle b) {
		double lat1 = Math.toRadians(b.getDouble(BaiduNaviManager.KEY_START_LATITUDE));
		double lat2 = Math.toRadians(b.getDouble(BaiduNaviManager.KEY_END_LATITUDE));
		double dLng = Math.toRadians(b.getDouble(BaiduNaviManager.KEY_END_LONGITUDE)
				- b.getDouble(BaiduNaviManager.KEY_START_LONGITUDE));
		double y = Math.sin(dLng) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
		double deg = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
		return HEADINGS[(int) Math.round(deg / 45) % 8];
	}
}
