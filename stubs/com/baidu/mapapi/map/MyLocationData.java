/*
 * Stand-in for the Baidu map SDK's position of the device on the map
 * (com.baidu.mapapi.map.MyLocationData). MapView draws it as a plain dot, so the builder takes
 * accuracy and direction but keeps neither.
 */
package com.baidu.mapapi.map;

public class MyLocationData {

	final double latitude;
	final double longitude;

	MyLocationData(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public static class Builder {
		private double latitude, longitude;

		public Builder accuracy(float accuracy) {
			return this;
		}

		public Builder direction(float direction) {
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(latitude, longitude);
		}
	}
}
