/*
 * Part of the stand-in for AChartEngine (org.achartengine): a plain line or bar chart.
 *
 * Plot area: LEFT px from the left, RIGHT px from the right, TOP px (plus the title's height) from
 * the top and BOTTOM px (plus the legend's height) from the bottom. Axis bounds are the renderer's,
 * or the data's where the renderer leaves them unset. Bars (BarChart.Type.DEFAULT): the bars of
 * all series at one x value share a group of width unit / (1 + barSpacing), where unit is the
 * pixel width of one x unit; series k takes the k-th equal part of the group, which is centred on
 * the x value. A touch inside the plot area selects the bar whose horizontal span holds it; on a
 * line chart it selects the nearest point within LINE_TOUCH_RADIUS px.
 */
package org.achartengine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

class XYChartPainter extends ChartPainter {

	/**
	 * Fixed pixel margins of the plot area in this stub; AChartEngine takes the margins from the
	 * renderer instead.
	 */
	static final float LEFT = 50;
	static final float RIGHT = 20;
	static final float TOP = 10;
	static final float BOTTOM = 40;
	static final float LINE_TOUCH_RADIUS = 30;
	private static final float POINT_SIZE = 4;

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final boolean bars;

	XYChartPainter(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, boolean bars) {
		this.dataset = dataset;
		this.renderer = renderer;
		this.bars = bars;
	}

	/** The plot area and the axis bounds of the values held now. */
	private final class Frame {
		final RectF plot;
		final double xMin, xMax, yMin, yMax;

		Frame(int width, int height) {
			plot = new RectF(LEFT, TOP + titleHeight(renderer), width - RIGHT,
					height - BOTTOM - legendHeight(renderer, dataset.getSeriesCount()));
			double dxMin = Double.POSITIVE_INFINITY, dxMax = Double.NEGATIVE_INFINITY;
			double dyMin = Double.POSITIVE_INFINITY, dyMax = Double.NEGATIVE_INFINITY;
			for (int s = 0; s < dataset.getSeriesCount(); s++) {
				XYSeries series = dataset.getSeriesAt(s);
				for (int i = 0; i < series.getItemCount(); i++) {
					dxMin = Math.min(dxMin, series.getX(i));
					dxMax = Math.max(dxMax, series.getX(i));
					dyMin = Math.min(dyMin, series.getY(i));
					dyMax = Math.max(dyMax, series.getY(i));
				}
			}
			if (dxMin > dxMax) {
				dxMin = 0;
				dxMax = 1;
				dyMin = 0;
				dyMax = 1;
			}
			if (bars) {
				dxMin -= 0.5;
				dxMax += 0.5;
				dyMin = Math.min(dyMin, 0);
				dyMax = Math.max(dyMax, 0);
			}
			double x0 = Double.isNaN(renderer.getXAxisMin()) ? dxMin : renderer.getXAxisMin();
			double x1 = Double.isNaN(renderer.getXAxisMax()) ? dxMax : renderer.getXAxisMax();
			double y0 = Double.isNaN(renderer.getYAxisMin()) ? dyMin : renderer.getYAxisMin();
			double y1 = Double.isNaN(renderer.getYAxisMax()) ? dyMax : renderer.getYAxisMax();
			xMin = x0;
			xMax = x1 > x0 ? x1 : x0 + 1;
			yMin = y0;
			yMax = y1 > y0 ? y1 : y0 + 1;
		}

		float sx(double x) {
			return (float) (plot.left + (x - xMin) / (xMax - xMin) * plot.width());
		}

		float sy(double y) {
			return (float) (plot.bottom - (y - yMin) / (yMax - yMin) * plot.height());
		}

		/** Width in px of the bars of all series at one x value. */
		float groupWidth() {
			double unit = plot.width() / (xMax - xMin);
			return (float) (unit / (1 + renderer.getBarSpacing()));
		}

		/** Left and right edge of the bar of series s at x. */
		float[] bar(int s, double x) {
			float group = groupWidth();
			float width = group / Math.max(dataset.getSeriesCount(), 1);
			float left = sx(x) - group / 2 + s * width;
			return new float[] { left, left + width };
		}
	}

	@Override
	void draw(Canvas canvas, int width, int height) {
		Frame f = new Frame(width, height);
		canvas.drawColor(renderer.getMarginsColor());
		if (f.plot.width() <= 0 || f.plot.height() <= 0) {
			return;
		}
		if (renderer.isApplyBackgroundColor()) {
			Paint bg = new Paint();
			bg.setColor(renderer.getBackgroundColor());
			canvas.drawRect(f.plot, bg);
		}
		drawLabelsAndGrid(canvas, f);
		if (renderer.isShowAxes()) {
			Paint axes = new Paint();
			axes.setColor(renderer.getAxesColor());
			canvas.drawLine(f.plot.left, f.plot.bottom, f.plot.right, f.plot.bottom, axes);
			canvas.drawLine(f.plot.left, f.plot.top, f.plot.left, f.plot.bottom, axes);
		}
		canvas.save();
		canvas.clipRect(f.plot);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			drawSeries(canvas, f, s);
		}
		canvas.restore();
		drawTitles(canvas, f, width, height);
	}

	private void drawLabelsAndGrid(Canvas canvas, Frame f) {
		Paint grid = new Paint();
		grid.setColor(renderer.getGridColor());
		float size = renderer.getLabelsTextSize();
		Paint xPaint = textPaint(renderer.getXLabelsColor(), size, renderer.getXLabelsAlign());
		Paint yPaint = textPaint(renderer.getYLabelsColor(), size, renderer.getYLabelsAlign());
		int n = renderer.getXLabels();
		for (int j = 0; n > 0 && j <= n; j++) {
			// Labels fall at exactly n + 1 evenly spaced values from the axis minimum to its
			// maximum. AChartEngine rounds its labels to nice values, so there the count only
			// approximates the renderer's setting.
			double x = f.xMin + j * (f.xMax - f.xMin) / n;
			float px = f.sx(x);
			if (renderer.isShowGrid()) {
				canvas.drawLine(px, f.plot.top, px, f.plot.bottom, grid);
			}
			canvas.drawText(format(x), px, f.plot.bottom + size + 2, xPaint);
		}
		n = renderer.getYLabels();
		for (int j = 0; n > 0 && j <= n; j++) {
			double y = f.yMin + j * (f.yMax - f.yMin) / n;
			float py = f.sy(y);
			if (renderer.isShowGrid()) {
				canvas.drawLine(f.plot.left, py, f.plot.right, py, grid);
			}
			canvas.drawText(format(y), f.plot.left - 4, py + size / 3, yPaint);
		}
	}

	private void drawSeries(Canvas canvas, Frame f, int s) {
		XYSeries series = dataset.getSeriesAt(s);
		SimpleSeriesRenderer r = rendererFor(renderer, s);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(colorOf(r));
		paint.setStrokeWidth(2);
		Paint values = r != null && r.isDisplayChartValues()
				? textPaint(r.getColor(), r.getChartValuesTextSize(), r.getChartValuesTextAlign()) : null;
		float prevX = 0, prevY = 0;
		for (int i = 0; i < series.getItemCount(); i++) {
			float px = f.sx(series.getX(i));
			float py = f.sy(series.getY(i));
			if (bars) {
				float[] edges = f.bar(s, series.getX(i));
				float base = f.sy(Math.max(f.yMin, Math.min(0, f.yMax)));
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(edges[0], Math.min(py, base), edges[1], Math.max(py, base), paint);
				px = (edges[0] + edges[1]) / 2;
			} else {
				if (i > 0) {
					canvas.drawLine(prevX, prevY, px, py, paint);
				}
				drawPoint(canvas, paint, r, px, py);
				prevX = px;
				prevY = py;
			}
			if (values != null) {
				canvas.drawText(format(series.getY(i)), px, py - 4, values);
			}
		}
		Paint note = textPaint(paint.getColor(), renderer.getLabelsTextSize(), Paint.Align.CENTER);
		for (int a = 0; a < series.getAnnotationCount(); a++) {
			canvas.drawText(series.getAnnotationAt(a), f.sx(series.getAnnotationX(a)), f.sy(series.getAnnotationY(a)),
					note);
		}
	}

	private void drawPoint(Canvas canvas, Paint paint, SimpleSeriesRenderer r, float x, float y) {
		if (!(r instanceof XYSeriesRenderer)) {
			return;
		}
		XYSeriesRenderer xr = (XYSeriesRenderer) r;
		paint.setStyle(xr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
		float d = POINT_SIZE;
		PointStyle style = xr.getPointStyle();
		if (style == PointStyle.CIRCLE) {
			canvas.drawCircle(x, y, d, paint);
		} else if (style == PointStyle.SQUARE) {
			canvas.drawRect(x - d, y - d, x + d, y + d, paint);
		} else if (style == PointStyle.TRIANGLE || style == PointStyle.DIAMOND) {
			Path path = new Path();
			path.moveTo(x, y - d);
			if (style == PointStyle.TRIANGLE) {
				path.lineTo(x + d, y + d);
				path.lineTo(x - d, y + d);
			} else {
				path.lineTo(x + d, y);
				path.lineTo(x, y + d);
				path.lineTo(x - d, y);
			}
			path.close();
			canvas.drawPath(path, paint);
		} else {
			canvas.drawPoint(x, y, paint);
		}
	}

	private void drawTitles(Canvas canvas, Frame f, int width, int height) {
		drawTitle(canvas, renderer, width, TOP);
		float size = renderer.getAxisTitleTextSize();
		Paint axisTitle = textPaint(renderer.getLabelsColor(), size, Paint.Align.CENTER);
		canvas.drawText(renderer.getXTitle(), f.plot.centerX(), f.plot.bottom + renderer.getLabelsTextSize() + size + 6,
				axisTitle);
		canvas.save();
		canvas.rotate(-90, size, f.plot.centerY());
		canvas.drawText(renderer.getYTitle(), size, f.plot.centerY(), axisTitle);
		canvas.restore();
		if (renderer.isShowLegend()) {
			List<String> names = new ArrayList<String>();
			for (int s = 0; s < dataset.getSeriesCount(); s++) {
				names.add(dataset.getSeriesAt(s).getTitle());
			}
			drawLegend(canvas, renderer, names, LEFT, height);
		}
	}

	@Override
	SeriesSelection select(float x, float y, int width, int height) {
		Frame f = new Frame(width, height);
		if (!f.plot.contains(x, y)) {
			return null;
		}
		SeriesSelection nearest = null;
		double best = LINE_TOUCH_RADIUS;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				if (bars) {
					float[] edges = f.bar(s, series.getX(i));
					if (x >= edges[0] && x < edges[1]) {
						return new SeriesSelection(s, i, series.getY(i));
					}
				} else {
					double d = Math.hypot(x - f.sx(series.getX(i)), y - f.sy(series.getY(i)));
					if (d <= best) {
						best = d;
						nearest = new SeriesSelection(s, i, series.getY(i));
					}
				}
			}
		}
		return nearest;
	}
}
