/*
 * Stand-in for the Mapabc map SDK's com.mapabc.mapapi.map.ZoomButtonsController (not Android's):
 * the zoom buttons of a MapView. A tap zooms the map one level and tells the listener: onZoom,
 * then onZoomAnimationStart and, as there is no animation, onZoomAnimationStop at once.
 */
package com.mapabc.mapapi.map;

import android.view.View;
import android.widget.ZoomControls;

public class ZoomButtonsController {

	public interface OnZoomListener {
		void onZoomAnimationStop();

		void onZoomAnimationStart(boolean zoomIn);

		void onZoom(boolean zoomIn);

		void onVisibilityChanged(boolean visible);
	}

	private final MapView mapView;
	private final ZoomControls zoomControls;
	private OnZoomListener listener;

	ZoomButtonsController(MapView mapView) {
		this.mapView = mapView;
		zoomControls = new ZoomControls(mapView.getContext());
		zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoom(true);
			}
		});
		zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoom(false);
			}
		});
	}

	public void setOnZoomListener(OnZoomListener listener) {
		this.listener = listener;
	}

	ZoomControls getZoomControls() {
		return zoomControls;
	}

	private void zoom(boolean zoomIn) {
		if (listener != null) {
			listener.onZoom(zoomIn);
		}
		boolean changed = zoomIn ? mapView.getController().zoomIn() : mapView.getController().zoomOut();
		if (changed && listener != null) {
			listener.onZoomAnimationStart(zoomIn);
			listener.onZoomAnimationStop();
		}
	}
}
