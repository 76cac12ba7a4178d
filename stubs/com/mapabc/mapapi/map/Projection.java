/*
 * Stand-in for the Mapabc map SDK's com.mapabc.mapapi.map.Projection: converts between GeoPoints
 * and screen pixels of its MapView, with the Web Mercator projection (256 px tiles, world width
 * 256 * 2^zoom px) centred on the map centre.
 */
package com.mapabc.mapapi.map;

import android.graphics.Point;

import com.mapabc.mapapi.core.GeoPoint;

public class Projection {

	private static final double EARTH_CIRCUMFERENCE = 2 * Math.PI * 6378137;

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double worldSize() {
		return 256.0 * Math.pow(2, mapView.getZoomLevel());
	}

	private static double worldX(GeoPoint p, double worldSize) {
		return (p.getLongitudeE6() / 1E6 + 180) / 360 * worldSize;
	}

	private static double worldY(GeoPoint p, double worldSize) {
		double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, p.getLatitudeE6() / 1E6)));
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize;
	}

	/** Fills out (or a new Point when out is null) with the pixel of the point on the view. */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double size = worldSize();
		GeoPoint center = mapView.getMapCenter();
		out.x = (int) Math.round(worldX(in, size) - worldX(center, size) + mapView.getWidth() / 2.0);
		out.y = (int) Math.round(worldY(in, size) - worldY(center, size) + mapView.getHeight() / 2.0);
		return out;
	}

	/** Pixels that a distance in metres covers at the equator at the current zoom level. */
	public float metersToEquatorPixels(float meters) {
		return (float) (meters * worldSize() / EARTH_CIRCUMFERENCE);
	}
}
