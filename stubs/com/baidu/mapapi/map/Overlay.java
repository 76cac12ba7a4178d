/*
 * Stand-in for the Baidu map SDK's base of everything drawn on the map
 * (com.baidu.mapapi.map.Overlay). BaiduMap.addOverlay makes one from its options; remove() takes
 * it off the map again.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	BaiduMap map;
	Bundle extraInfo;

	protected Overlay() {
	}

	/** The Bundle given to the options' extraInfo, or null. */
	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void remove() {
		if (map != null)
			map.removeOverlay(this);
	}
}
