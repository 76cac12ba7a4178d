/*
 * Stand-in for the Baidu map SDK's map-state change (com.baidu.mapapi.map.MapStatusUpdate): a
 * new centre and/or zoom, or a box the map is fitted to.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

	static final float MIN_ZOOM = 3f, MAX_ZOOM = 21f;

	private final MapStatus status;
	private final LatLngBounds bounds;

	MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
		this.status = status;
		this.bounds = bounds;
	}

	/** The status after this change, on a map view of the given size in pixels. */
	MapStatus applyTo(MapStatus current, int width, int height) {
		if (bounds != null) {
			double dx = Math.abs(MapView.worldX(bounds.northeast.longitude) - MapView.worldX(bounds.southwest.longitude));
			double dy = Math.abs(MapView.worldY(bounds.northeast.latitude) - MapView.worldY(bounds.southwest.latitude));
			float zoom = current.zoom;
			if (dx > 0 || dy > 0) {
				double scale = Math.min(dx > 0 ? width * 0.8 / dx : Double.MAX_VALUE, dy > 0 ? height * 0.8 / dy : Double.MAX_VALUE);
				zoom = (float) Math.floor(Math.log(scale) / Math.log(2));
			}
			return new MapStatus(bounds.getCenter(), clamp(zoom));
		}
		LatLng target = status.target != null ? status.target : current.target;
		float zoom = Float.isNaN(status.zoom) ? current.zoom : clamp(status.zoom);
		return new MapStatus(target, zoom);
	}

	static float clamp(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
