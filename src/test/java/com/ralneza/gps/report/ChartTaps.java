package com.ralneza.gps.report;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.TreeMap;

import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;

/** Reads an XY chart the way a user's taps find it: every point a tap on the view selects. */
final class ChartTaps {

	private ChartTaps() {
	}

	/** Point index → value of series 0, from taps over the whole view laid out at 400 x 300 px. */
	static TreeMap<Integer, Double> points(GraphicalView chart) {
		chart.layout(0, 0, 400, 300);
		TreeMap<Integer, Double> found = new TreeMap<Integer, Double>();
		long t = SystemClock.uptimeMillis();
		for (int x = 0; x < 400; x += 3) {
			for (int y = 0; y < 300; y += 3) {
				chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				SeriesSelection s = chart.getCurrentSeriesAndPoint();
				if (s != null && s.getSeriesIndex() == 0) {
					found.put(s.getPointIndex(), s.getValue());
				}
			}
		}
		return found;
	}
}
