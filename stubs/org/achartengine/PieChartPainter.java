/*
 * Part of the stand-in for AChartEngine (org.achartengine): a plain pie chart. The pie is centred
 * in the space left by the title (top) and legend (bottom), its radius 0.4 of the smaller side of
 * that space. Slice i takes 360 * value / total degrees, clockwise from the renderer's start angle
 * (0 = 3 o'clock), in series order; a highlighted slice is drawn pulled out by HIGHLIGHT_OFFSET.
 */
package org.achartengine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

class PieChartPainter extends ChartPainter {

	static final float HIGHLIGHT_OFFSET = 10;

	private final CategorySeries series;
	private final DefaultRenderer renderer;

	PieChartPainter(CategorySeries series, DefaultRenderer renderer) {
		this.series = series;
		this.renderer = renderer;
	}

	/** {centre x, centre y, radius} */
	private float[] geometry(int width, int height) {
		float top = titleHeight(renderer);
		float bottom = height - legendHeight(renderer, series.getItemCount());
		float radius = 0.4f * Math.min(width, bottom - top);
		return new float[] { width / 2f, (top + bottom) / 2f, Math.max(radius, 0) };
	}

	private double total() {
		double total = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			total += Math.max(series.getValue(i), 0);
		}
		return total;
	}

	@Override
	void draw(Canvas canvas, int width, int height) {
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getBackgroundColor());
		}
		drawTitle(canvas, renderer, width, 0);
		float[] g = geometry(width, height);
		double total = total();
		if (total > 0 && g[2] > 0) {
			Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			slicePaint.setStyle(Paint.Style.FILL);
			Paint labelPaint = textPaint(renderer.getLabelsColor(), renderer.getLabelsTextSize(), Paint.Align.CENTER);
			float angle = renderer.getStartAngle();
			for (int i = 0; i < series.getItemCount(); i++) {
				float sweep = (float) (360 * Math.max(series.getValue(i), 0) / total);
				double mid = Math.toRadians(angle + sweep / 2);
				SimpleSeriesRenderer r = rendererFor(renderer, i);
				float offset = r != null && r.isHighlighted() ? HIGHLIGHT_OFFSET : 0;
				float cx = g[0] + (float) (offset * Math.cos(mid));
				float cy = g[1] + (float) (offset * Math.sin(mid));
				slicePaint.setColor(colorOf(r));
				canvas.drawArc(new RectF(cx - g[2], cy - g[2], cx + g[2], cy + g[2]), angle, sweep, true, slicePaint);
				String label = series.getCategory(i);
				if (renderer.isDisplayValues()) {
					label = label + " " + format(series.getValue(i));
				}
				float lr = g[2] * 1.15f + offset;
				canvas.drawText(label, g[0] + (float) (lr * Math.cos(mid)), g[1] + (float) (lr * Math.sin(mid)),
						labelPaint);
				angle += sweep;
			}
		}
		if (legendHeight(renderer, series.getItemCount()) > 0) {
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < series.getItemCount(); i++) {
				names.add(series.getCategory(i));
			}
			drawLegend(canvas, renderer, names, 5, height);
		}
	}

	@Override
	SeriesSelection select(float x, float y, int width, int height) {
		float[] g = geometry(width, height);
		double total = total();
		float dx = x - g[0];
		float dy = y - g[1];
		if (total <= 0 || Math.sqrt(dx * dx + dy * dy) > g[2]) {
			return null;
		}
		double touch = Math.toDegrees(Math.atan2(dy, dx));
		double fromStart = ((touch - renderer.getStartAngle()) % 360 + 360) % 360;
		double angle = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			double sweep = 360 * Math.max(series.getValue(i), 0) / total;
			if (sweep > 0 && fromStart >= angle && fromStart < angle + sweep) {
				return new SeriesSelection(0, i, series.getValue(i));
			}
			angle += sweep;
		}
		return null;
	}
}
