/*
 * Stand-in for the Baidu map SDK's text overlay (com.baidu.mapapi.map.Text): a label centred on a
 * position, shown by MapView as a TextView.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Text extends Overlay {

	final String text;
	final LatLng position;
	final int fontSize, fontColor, bgColor;
	final float rotate;

	Text(TextOptions o) {
		text = o.text;
		position = o.position;
		fontSize = o.fontSize;
		fontColor = o.fontColor;
		bgColor = o.bgColor;
		rotate = o.rotate;
	}

	public LatLng getPosition() {
		return position;
	}
}
