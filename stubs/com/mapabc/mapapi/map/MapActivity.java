/*
 * Stand-in for the Mapabc map SDK's com.mapabc.mapapi.map.MapActivity: the Activity that hosts a
 * Mapabc MapView. It declares no abstract method.
 */
package com.mapabc.mapapi.map;

import android.app.Activity;

public class MapActivity extends Activity {

	/** Whether map tiles may be cached inside the installed package; called before onCreate. */
	private boolean cachInInstalledPackage;

	public void setCachInInstalledPackage(boolean cachInInstalledPackage) {
		this.cachInInstalledPackage = cachInInstalledPackage;
	}
}
