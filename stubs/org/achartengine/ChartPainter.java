/*
 * Part of the stand-in for AChartEngine (org.achartengine): what a GraphicalView asks of its chart,
 * drawing it into a view of a given size and finding what lies under a point of that view. Both
 * use the same geometry, so a touch is resolved from the values the chart holds now.
 */
package org.achartengine;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.SeriesSelection;

import java.text.DecimalFormat;

abstract class ChartPainter {

	abstract void draw(Canvas canvas, int width, int height);

	/** The series and point under (x, y) in a view of the given size, or null when none. */
	abstract SeriesSelection select(float x, float y, int width, int height);

	static String format(double value) {
		if (Math.abs(value - Math.rint(value)) < 1e-9) {
			return String.valueOf((long) Math.rint(value));
		}
		return new DecimalFormat("0.##").format(value);
	}

	static Paint textPaint(int color, float size, Paint.Align align) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(size);
		paint.setTextAlign(align);
		return paint;
	}
}
