/*
 * Stand-in for the Baidu map SDK's map state (com.baidu.mapapi.map.MapStatus): centre and zoom
 * level. A status built without a target or a zoom leaves that part of the map as it is when
 * applied.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	/** Centre; null in a built status that does not move the centre. */
	final LatLng target;
	/** Zoom level (3 to 21); NaN in a built status that does not change the zoom. */
	final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static final class Builder {
		private LatLng target;
		private float zoom = Float.NaN;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
