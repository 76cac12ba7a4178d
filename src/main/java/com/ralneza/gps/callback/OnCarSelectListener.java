/*
 * Callback that receives the SimpleCar chosen by a selection.
 */
package com.ralneza.gps.callback;

import com.ralneza.gps.bean.SimpleCar;

public interface OnCarSelectListener {
	
	public void onCarSelect(SimpleCar car);
}
