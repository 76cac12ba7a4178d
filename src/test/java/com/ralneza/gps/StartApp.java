/*
 * Starts the platform server on its default port, resolves the app's launcher activity through the
 * package manager, builds and sets it up under Robolectric, and prints the texts its screen shows.
 * Background replies get time to post back to the UI thread before the view tree is walked. The
 * server is stopped in a finally block, so the port is freed even when resolving or setting up the
 * activity throws.
 */
package com.ralneza.gps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GpsPlatformServer;

/**
 * The start (not a test): the stand-in platform server on its default port, then the app opened
 * as Android opens it (the manifest's Application, then its launcher activity), and what the
 * screen shows. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		GpsPlatformServer server = GpsPlatformServer.start(GpsPlatformServer.DEFAULT_PORT);
		try {
			// The launcher intent is limited to the app's own package, so only its activities
			// resolve. The first match is taken, so when there are several launcher activities the
			// package manager's order decides which one runs.
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(main, 0);
			Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
			// Fifty rounds of draining the main looper, each followed by a 20 ms sleep, give about
			// one second for server-thread replies to reach the UI thread before the screen is
			// read.
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			System.out.println("== " + launcher.getName() + " (server " + server.baseUrl() + ")");
			print(activity.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the tree depth-first and returns at any view that is not VISIBLE, so INVISIBLE and
	 * GONE subtrees are skipped whole.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text falls back to the hint. Concatenating with "" turns a null hint into
			// the string "null", which the next check drops.
			String shown = text.getText().length() > 0 ? text.getText().toString() : "" + text.getHint();
			if (!"null".equals(shown)) {
				System.out.println("[" + view.getClass().getSimpleName() + "] " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
