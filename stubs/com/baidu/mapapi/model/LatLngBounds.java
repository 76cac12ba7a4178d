/*
 * Stand-in for the Baidu map SDK's coordinate box (com.baidu.mapapi.model.LatLngBounds). The
 * overlay managers use it to fit the map to their overlays (zoomToSpan).
 */
package com.baidu.mapapi.model;

public class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public LatLng getCenter() {
		return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
	}

	public static class Builder {
		private double minLat = Double.NaN, maxLat, minLng, maxLng;

		public Builder include(LatLng point) {
			if (Double.isNaN(minLat)) {
				minLat = maxLat = point.latitude;
				minLng = maxLng = point.longitude;
			} else {
				minLat = Math.min(minLat, point.latitude);
				maxLat = Math.max(maxLat, point.latitude);
				minLng = Math.min(minLng, point.longitude);
				maxLng = Math.max(maxLng, point.longitude);
			}
			return this;
		}

		/** Null when no point was included. */
		public LatLngBounds build() {
			if (Double.isNaN(minLat))
				return null;
			return new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
		}
	}
}
