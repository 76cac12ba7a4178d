/*
 * Lets a popup window hand its selection back as strings.
 */
package com.ralneza.gps.widget.window;

public interface WindowReturnCallBack {
	void result(String[] result);
}
