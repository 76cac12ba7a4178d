/*
 * Shows the test_drawer_main layout as this activity's whole screen when it is created.
 */
package com.ralneza.gps.test.drawder;

import android.app.Activity;
import android.os.Bundle;

import com.ralneza.gps.R;

public class TestDrawderLayout extends Activity {
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_drawer_main);
	}
	
}
