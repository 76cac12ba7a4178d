/*
 * "Under development" screen, opened for the features that are not ready yet (the demo entries
 * without slides, the sign-in and sign-out fallback tiles of the home screen).
 */
package com.ralneza.gps.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.ralneza.gps.R;

public class DevelopingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.developing);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
