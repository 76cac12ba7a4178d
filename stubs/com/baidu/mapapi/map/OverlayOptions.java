/*
 * Stand-in for the Baidu map SDK's base of overlay descriptions
 * (com.baidu.mapapi.map.OverlayOptions): BaiduMap.addOverlay turns one into its Overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	OverlayOptions() {
	}

	abstract Overlay createOverlay();
}
