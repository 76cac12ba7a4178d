/*
 * Drives the offline-map activity through a search, a download, a pause and resume, and a delete,
 * reading both lists through their adapters. Rows are built fresh with getView on each read, so a
 * row must be fetched again after time passes before it shows new progress. Main-looper time is
 * advanced in virtual milliseconds by idleFor rather than by sleeping.
 */
package com.ralneza.gps.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.R;

import java.time.Duration;

import org.junit.Test;

public class BdMapOfflineActivityTest extends AppTestCase {

	/**
	 * Builds a detached row with no recycled view, so it reflects the adapter's state at call
	 * time. Clicks on it go to that row's own listeners.
	 */
	private static View row(BdMapOfflineActivity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int count(BdMapOfflineActivity activity, int listId) {
		return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
	}

	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void searchDownloadPauseResumeAndDeleteACity() {
		BdMapOfflineActivity activity = start(BdMapOfflineActivity.class);
		// The unfiltered list holds 16 cities, and typing into the search box cuts it to one.
		assertEquals(16, count(activity, R.id.cityListView));
		((EditText) activity.findViewById(R.id.cityEditView)).setText("深圳");
		assertEquals(1, count(activity, R.id.cityListView));
		View city = row(activity, R.id.cityListView, 0);
		assertEquals("深圳市", text(city, R.id.cityNameView));
		assertEquals("67.9M", text(city, R.id.cityMapSizeView));

		city.findViewById(R.id.downloadBtn).performClick();
		// 350 ms of looper time after the download starts are expected to leave it at 30%, which
		// is checked below.
		idleFor(350);
		activity.findViewById(R.id.updateListBtn).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.updateListLayout).getVisibility());
		assertEquals(1, count(activity, R.id.updateListView));
		View download = row(activity, R.id.updateListView, 0);
		assertEquals("深圳市", text(download, R.id.cityNameView));
		assertEquals("30%", text(download, R.id.downloadRadioView));

		// pause holds the progress, a second tap resumes it to the end
		download.findViewById(R.id.paultBtn).performClick();
		idleFor(2000);
		download = row(activity, R.id.updateListView, 0);
		assertEquals("30%", text(download, R.id.downloadRadioView));
		download.findViewById(R.id.paultBtn).performClick();
		idleFor(2000);
		download = row(activity, R.id.updateListView, 0);
		assertEquals("100%", text(download, R.id.downloadRadioView));

		download.findViewById(R.id.delBtn).performClick();
		assertEquals(0, count(activity, R.id.updateListView));
		// A newly started activity also shows an empty download list, so the deletion must be
		// stored, not only held in memory.
		assertEquals(0, count(start(BdMapOfflineActivity.class), R.id.updateListView));
	}
}
