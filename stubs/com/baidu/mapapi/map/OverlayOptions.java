/*
 * Stand-in for the Baidu map SDK's base of overlay descriptions
 * (com.baidu.mapapi.map.OverlayOptions): BaiduMap.addOverlay turns one into its Overlay.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class OverlayOptions {

	Bundle extraInfo;

	OverlayOptions() {
	}

	abstract Overlay createOverlay();
}
