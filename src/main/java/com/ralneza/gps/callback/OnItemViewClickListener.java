/*
 * Callback for a click that passes parent and child positions plus an associated object.
 */
package com.ralneza.gps.callback;

public interface OnItemViewClickListener {
	
	public void onItemViewClick(int parentPos, int childPos, Object obj);

}
