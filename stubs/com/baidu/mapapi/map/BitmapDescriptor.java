/*
 * Stand-in for the Baidu map SDK's marker picture (com.baidu.mapapi.map.BitmapDescriptor): a
 * drawable resource id or a bitmap, shown by MapView for a marker.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	final int resourceId;
	final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}
}
