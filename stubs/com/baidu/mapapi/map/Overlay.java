/*
 * Stand-in for the Baidu map SDK's base of everything drawn on the map
 * (com.baidu.mapapi.map.Overlay). BaiduMap.addOverlay makes one from its options; remove() takes
 * it off the map again.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

	BaiduMap map;

	protected Overlay() {
	}

	public void remove() {
		if (map != null)
			map.removeOverlay(this);
	}
}
