/*
 * Stand-in for AChartEngine's org.achartengine.GraphicalView: the View that shows one chart. It
 * keeps the chart's series and renderer objects (so changes to them show after repaint()), draws
 * the chart plainly on the canvas at its own size, and remembers the last touch so that
 * getCurrentSeriesAndPoint() can tell which series and point lie under it.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.SeriesSelection;

public class GraphicalView extends View {

	private final ChartPainter chart;
	private boolean touched;
	private float touchX;
	private float touchY;

	GraphicalView(Context context, ChartPainter chart) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.draw(canvas, getWidth(), getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touched = true;
		touchX = event.getX();
		touchY = event.getY();
		return super.onTouchEvent(event);
	}

	/** Redraws the chart from the values its series and renderer hold now. */
	public void repaint() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	/** The series and point under the last touch, or null when there was none or it hit nothing. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		if (!touched) {
			return null;
		}
		return chart.select(touchX, touchY, getWidth(), getHeight());
	}
}
