/*
 * Checks the location providers handed out by GpsProviderFactory after the statics they keep for
 * the process are reset. A MAPABC request must yield a MapabcGpsProvider. Both SYSTEM and MAPABC
 * providers must pass a simulated phone fix to a registered Handler and record it as Cache's phone
 * position. The second test starts two MAPABC providers of different types, stops one, and checks
 * that the other still receives fixes.
 */
package com.ralneza.gps.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.util.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class GpsProviderFactoryTest extends AppTestCase {

	@Test
	public void mapabcReportsThePhonePositionAsSystemDoes() throws Exception {
		// Providers, their LocationManager and the Mapabc proxy are kept in statics for the process.
		setStatic(GpsProviderFactory.class, "gpsProviderMap", new HashMap<String, GpsProvider>());
		// Cleared so that no LocationManager kept from an earlier test is reused.
		setStatic(SysGpsProvider.class, "locationManager", null);
		setStatic(MapabcGpsProvider.class, "proxy", null);
		assertTrue(GpsProviderFactory.getGpsProvider("MAPABC", "gps") instanceof MapabcGpsProvider);
		double lng = 112.97;
		for (String type : new String[] { "SYSTEM", "MAPABC" }) {
			// Each pass raises the longitude by 0.01, giving 112.98 for SYSTEM and 112.99 for
			// MAPABC, so a fix left from the previous pass cannot satisfy the wait.
			final double expected = lng += 0.01;
			GpsProvider provider = GpsProviderFactory.getGpsProvider(type, "gps");
			List<Location> fixes = new ArrayList<Location>();
			Handler handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					fixes.add((Location) msg.obj);
				}
			};
			provider.addHandler(handler);
			provider.startListening(app);
			setPhoneLocation(28.2, expected);
			// Waits until the latest fix delivered to the handler, not just any fix, carries this
			// pass's longitude.
			waitUntil(() -> !fixes.isEmpty() && fixes.get(fixes.size() - 1).getLongitude() == expected);
			assertEquals(type, expected, Cache.getPhoneGps(app).getLon(), 1e-9);
			assertEquals(type, 28.2, Cache.getPhoneGps(app).getLat(), 1e-9);
			// Unregistered and stopped so that only the next pass's provider reports.
			provider.removeHandler(handler);
			provider.stopListening();
		}
	}

	@Test
	public void mapabcKeepsListeningWhenAnotherMapabcProviderStops() throws Exception {
		setStatic(GpsProviderFactory.class, "gpsProviderMap", new HashMap<String, GpsProvider>());
		setStatic(MapabcGpsProvider.class, "proxy", null);
		GpsProvider gps = GpsProviderFactory.getGpsProvider("MAPABC", MapabcGpsProvider.TYPE_GPS);
		GpsProvider lbs = GpsProviderFactory.getGpsProvider("MAPABC", MapabcGpsProvider.TYPE_LBS);
		gps.startListening(app);
		lbs.startListening(app);
		// Stopping the LBS provider while the GPS one still listens is the case under test, since
		// both use the proxy kept in a static.
		lbs.stopListening();
		setPhoneLocation(28.2, 113.05);
		// getLastGps must reflect a fix set after the other provider stopped.
		waitUntil(() -> gps.getLastGps() != null && gps.getLastGps().getLongitude() == 113.05);
		gps.stopListening();
	}
}
