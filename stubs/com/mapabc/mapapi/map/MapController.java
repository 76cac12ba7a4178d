/*
 * Stand-in for the Mapabc map SDK's com.mapabc.mapapi.map.MapController: moves the centre and
 * the zoom level of its MapView.
 */
package com.mapabc.mapapi.map;

import com.mapabc.mapapi.core.GeoPoint;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}

	/** Returns the zoom level actually set, kept between MapView.MIN_ZOOM and MAX_ZOOM. */
	public int setZoom(int zoomLevel) {
		return mapView.setZoomLevel(zoomLevel);
	}

	boolean zoomIn() {
		int before = mapView.getZoomLevel();
		return mapView.setZoomLevel(before + 1) != before;
	}

	boolean zoomOut() {
		int before = mapView.getZoomLevel();
		return mapView.setZoomLevel(before - 1) != before;
	}
}
