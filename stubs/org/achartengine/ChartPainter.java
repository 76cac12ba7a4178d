/*
 * Part of the stand-in for AChartEngine (org.achartengine): what a GraphicalView asks of its chart,
 * drawing it into a view of a given size and finding what lies under a point of that view. Both
 * use the same geometry, so a touch is resolved from the values the chart holds now.
 */
package org.achartengine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import java.text.DecimalFormat;
import java.util.List;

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

	/** Series renderer i of the chart (series i or pie slice i), or null when it has fewer. */
	static SimpleSeriesRenderer rendererFor(DefaultRenderer renderer, int index) {
		return index < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(index) : null;
	}

	static int colorOf(SimpleSeriesRenderer r) {
		return r != null ? r.getColor() : Color.GRAY;
	}

	/** The height the chart title takes at the top; 0 without a title. */
	static float titleHeight(DefaultRenderer renderer) {
		String title = renderer.getChartTitle();
		return title == null || title.length() == 0 ? 0 : renderer.getChartTitleTextSize() + 10;
	}

	/** The height the legend takes at the bottom; 0 without a legend or without entries. */
	static float legendHeight(DefaultRenderer renderer, int entries) {
		return renderer.isShowLegend() && entries > 0 ? renderer.getLegendTextSize() + 10 : 0;
	}

	/** The chart title centred at the top, its baseline at top plus its text size. */
	static void drawTitle(Canvas canvas, DefaultRenderer renderer, int width, float top) {
		if (titleHeight(renderer) > 0) {
			canvas.drawText(renderer.getChartTitle(), width / 2f, top + renderer.getChartTitleTextSize(),
					textPaint(renderer.getLabelsColor(), renderer.getChartTitleTextSize(), Paint.Align.CENTER));
		}
	}

	/** A colour box and a name for each entry (series or slice), left to right along the bottom from x. */
	static void drawLegend(Canvas canvas, DefaultRenderer renderer, List<String> names, float x, int height) {
		float size = renderer.getLegendTextSize();
		Paint text = textPaint(renderer.getLabelsColor(), size, Paint.Align.LEFT);
		Paint box = new Paint();
		float y = height - 5;
		for (int i = 0; i < names.size(); i++) {
			box.setColor(colorOf(rendererFor(renderer, i)));
			canvas.drawRect(x, y - size, x + size, y, box);
			canvas.drawText(names.get(i), x + size + 4, y, text);
			x += size + 14 + text.measureText(names.get(i));
		}
	}
}
