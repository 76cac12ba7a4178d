/*
 * Stand-in for the Mapabc map SDK's com.mapabc.mapapi.map.Overlay: something drawn over the map.
 * MapView calls draw(canvas, mapView, false) on every overlay in getOverlays() each time it draws.
 */
package com.mapabc.mapapi.map;

import android.graphics.Canvas;

public class Overlay {

	/** The base overlay draws nothing of its own; subclasses draw and call super. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
