/*
 * Stand-in for the Mapabc map SDK's com.mapabc.mapapi.map.MapView: a plain map view group with no
 * tiles. It keeps a centre, a zoom level and a list of overlays; each time it draws it fills a
 * plain background, calls draw(canvas, this, false) on every overlay, then draws its children.
 * Children added with MapView.LayoutParams are placed at their GeoPoint (Web Mercator projection,
 * 256 px tiles) with the given alignment. A zoom-buttons controller puts zoom buttons in the
 * bottom-right corner.
 */
package com.mapabc.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.mapabc.mapapi.core.GeoPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends ViewGroup {

	static final int MIN_ZOOM = 3;
	static final int MAX_ZOOM = 18;

	private static final int BACKGROUND = Color.rgb(0xF2, 0xEF, 0xE9);

	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	/** Starts on Beijing (Tiananmen) until the app sets a centre. */
	private GeoPoint center = new GeoPoint(39908722, 116397499);
	private int zoom = 12;
	private boolean mapGestureRotate = true;

	private final MapController controller;
	private final Projection projection;
	private final ZoomButtonsController zoomButtonsController;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		controller = new MapController(this);
		projection = new Projection(this);
		zoomButtonsController = new ZoomButtonsController(this);
		addView(zoomButtonsController.getZoomControls());
	}

	public void setMapGestureRotate(boolean mapGestureRotate) {
		this.mapGestureRotate = mapGestureRotate;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public ZoomButtonsController getZoomButtonsController() {
		return zoomButtonsController;
	}

	public Projection getProjection() {
		return projection;
	}

	/** The map is never rotated here: there are no gestures, so the angle stays 0. */
	public float getMapAngle() {
		return 0;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	void setCenter(GeoPoint point) {
		center = point;
		requestLayout();
		invalidate();
	}

	int getZoomLevel() {
		return zoom;
	}

	int setZoomLevel(int level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		requestLayout();
		invalidate();
		return zoom;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left;
			int top;
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof LayoutParams && ((LayoutParams) params).point != null) {
				LayoutParams lp = (LayoutParams) params;
				Point p = projection.toPixels(lp.point, null);
				int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				if (horizontal == Gravity.CENTER_HORIZONTAL) {
					left = p.x - w / 2;
				} else if (horizontal == Gravity.RIGHT) {
					left = p.x - w;
				} else {
					left = p.x;
				}
				if (vertical == Gravity.CENTER_VERTICAL) {
					top = p.y - h / 2;
				} else if (vertical == Gravity.BOTTOM) {
					top = p.y - h;
				} else {
					top = p.y;
				}
			} else if (child == zoomButtonsController.getZoomControls()) {
				left = width - w;
				top = height - h;
			} else {
				left = 0;
				top = 0;
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	/** Places a child at a GeoPoint; alignment is a Gravity value relative to that point. */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		GeoPoint point;
		int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
