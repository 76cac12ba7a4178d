/*
 * Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView). A plain picture of
 * what its BaiduMap keeps: a background for the map type, lines, the device position as a dot,
 * and child views for markers (ImageView, tag = the Marker, click = marker tap), texts
 * (TextView) and the info window (the app's view), placed by a Web-Mercator projection of the
 * map status. It holds a ZoomControls child that zooms by one level.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MapView extends ViewGroup {

	private static final int FALLBACK_WIDTH = 480, FALLBACK_HEIGHT = 800;

	private final BaiduMap map;
	private final ZoomControls zoomControls;
	private final Map<Overlay, View> overlayViews = new IdentityHashMap<Overlay, View>();
	private View infoView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private boolean paused;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		density = context.getResources().getDisplayMetrics().density;
		map = new BaiduMap(this);
		zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.zoomBy(1);
			}
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.zoomBy(-1);
			}
		});
		addView(zoomControls);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		paused = false;
		invalidate();
	}

	public void onPause() {
		paused = true;
	}

	public void onDestroy() {
		map.clear();
	}

	int mapWidth() {
		return getWidth() > 0 ? getWidth() : FALLBACK_WIDTH;
	}

	int mapHeight() {
		return getHeight() > 0 ? getHeight() : FALLBACK_HEIGHT;
	}

	// ---- projection: world pixels at zoom 0 (256 wide), then scaled by 2^zoom ----

	static double worldX(double longitude) {
		return (longitude + 180) / 360 * 256;
	}

	static double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256;
	}

	/** Screen position of a point, in this view's pixels. */
	float[] toScreen(LatLng point) {
		MapStatus s = map.getMapStatus();
		double scale = Math.pow(2, s.zoom);
		float x = (float) ((worldX(point.longitude) - worldX(s.target.longitude)) * scale + mapWidth() / 2f);
		float y = (float) ((worldY(point.latitude) - worldY(s.target.latitude)) * scale + mapHeight() / 2f);
		return new float[] { x, y };
	}

	// ---- child views for what the map keeps ----

	/** Brings the child views in line with the map's overlays and info window. */
	void refresh() {
		List<Overlay> overlays = map.getOverlays();
		for (Iterator<Map.Entry<Overlay, View>> it = overlayViews.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Overlay, View> e = it.next();
			if (!overlays.contains(e.getKey())) {
				removeView(e.getValue());
				it.remove();
			}
		}
		for (Overlay overlay : overlays) {
			if (!overlayViews.containsKey(overlay)) {
				View v = createOverlayView(overlay);
				if (v != null) {
					overlayViews.put(overlay, v);
					addView(v);
				}
			}
		}
		InfoWindow window = map.getInfoWindow();
		View wanted = window != null ? window.view : null;
		if (infoView != wanted) {
			if (infoView != null)
				removeView(infoView);
			infoView = wanted;
			if (infoView != null) {
				if (infoView.getParent() instanceof ViewGroup)
					((ViewGroup) infoView.getParent()).removeView(infoView);
				addView(infoView);
			}
		}
		// keeps the zoom buttons and the info window on top
		zoomControls.bringToFront();
		if (infoView != null)
			infoView.bringToFront();
		requestLayout();
		invalidate();
	}

	private View createOverlayView(Overlay overlay) {
		if (overlay instanceof Marker) {
			final Marker marker = (Marker) overlay;
			ImageView image = new ImageView(getContext());
			if (marker.icon == null) {
				ShapeDrawable dot = new ShapeDrawable(new OvalShape());
				dot.getPaint().setColor(Color.RED);
				dot.setIntrinsicWidth((int) (16 * density));
				dot.setIntrinsicHeight((int) (16 * density));
				image.setImageDrawable(dot);
			} else if (marker.icon.bitmap != null) {
				image.setImageBitmap(marker.icon.bitmap);
			} else {
				image.setImageResource(marker.icon.resourceId);
			}
			image.setTag(marker);
			image.setContentDescription(marker.title);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					map.performMarkerClick(marker);
				}
			});
			return image;
		}
		if (overlay instanceof Text) {
			Text text = (Text) overlay;
			TextView label = new TextView(getContext());
			label.setText(text.text);
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.fontSize);
			label.setTextColor(text.fontColor);
			label.setBackgroundColor(text.bgColor);
			label.setRotation(text.rotate);
			label.setTag(text);
			return label;
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wrap = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(wrap, wrap);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		int margin = (int) (8 * density);
		zoomControls.layout(w - margin - zoomControls.getMeasuredWidth(), h - margin - zoomControls.getMeasuredHeight(),
				w - margin, h - margin);
		for (Map.Entry<Overlay, View> e : overlayViews.entrySet()) {
			View v = e.getValue();
			float ax = 0.5f, ay = 0.5f;
			LatLng position;
			if (e.getKey() instanceof Marker) {
				Marker marker = (Marker) e.getKey();
				ax = marker.anchorX;
				ay = marker.anchorY;
				position = marker.position;
			} else {
				position = ((Text) e.getKey()).position;
			}
			float[] p = toScreen(position);
			int left = Math.round(p[0] - ax * v.getMeasuredWidth());
			int top = Math.round(p[1] - ay * v.getMeasuredHeight());
			v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
		}
		InfoWindow window = map.getInfoWindow();
		if (infoView != null && window != null) {
			float[] p = toScreen(window.position);
			int left = Math.round(p[0] - infoView.getMeasuredWidth() / 2f);
			int bottom = Math.round(p[1]) - window.yOffset;
			infoView.layout(left, bottom - infoView.getMeasuredHeight(), left + infoView.getMeasuredWidth(), bottom);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The background is one flat colour per map type, unlike the Baidu SDK, which draws map
		// tiles. Here only lines, child views and the position dot show anything placed on the
		// map.
		canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? 0xFF39452F : 0xFFF2EFE9);
		if (paused)
			return;
		paint.setStyle(Paint.Style.STROKE);
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof Polyline) {
				Polyline line = (Polyline) overlay;
				Path path = new Path();
				for (int i = 0; i < line.points.size(); i++) {
					float[] p = toScreen(line.points.get(i));
					if (i == 0)
						path.moveTo(p[0], p[1]);
					else
						path.lineTo(p[0], p[1]);
				}
				paint.setColor(line.color);
				paint.setStrokeWidth(line.width);
				canvas.drawPath(path, paint);
			}
		}
		MyLocationData me = map.getLocationData();
		if (map.isMyLocationEnabled() && me != null) {
			float[] p = toScreen(new LatLng(me.latitude, me.longitude));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFF2F7CF6);
			canvas.drawCircle(p[0], p[1], 6 * density, paint);
		}
		// Traffic shows only as the word 路况 near the top-left corner, unlike the Baidu SDK, which
		// colours the roads by traffic.
		if (map.isTrafficEnabled()) {
			paint.setColor(0xFF1E9E3E);
			paint.setTextSize(12 * density);
			canvas.drawText("路况", 8 * density, 20 * density, paint);
		}
	}
}
