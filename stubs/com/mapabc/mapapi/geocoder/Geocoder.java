/*
 * Stand-in for the Mapabc map SDK's com.mapabc.mapapi.geocoder.Geocoder: reverse geocoding from a
 * small file of places instead of the vendor's service. getFromLocation gives the places within
 * MAX_DISTANCE_METERS of the position, nearest first, or an empty list.
 *
 * The place file is places.csv beside this class, read through the Baidu stand-ins' DataFiles
 * (class path first, then stubs/com/mapabc/mapapi/geocoder/places.csv under the working
 * directory).
 */
package com.mapabc.mapapi.geocoder;

import android.content.Context;
import android.location.Address;

import com.baidu.mapapi.DataFiles;
import com.mapabc.mapapi.core.MapAbcException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Geocoder {

	/** A place farther than this from the position is not its address. */
	static final double MAX_DISTANCE_METERS = 30000;

	/** The key is not checked: there is no vendor service to show it to. */
	public Geocoder(Context context, String apiKey) {
	}

	public List<Address> getFromLocation(final double latitude, final double longitude, int maxResults)
			throws MapAbcException {
		List<Address> found = new ArrayList<Address>();
		for (Address place : readPlaces()) {
			if (distance(latitude, longitude, place) <= MAX_DISTANCE_METERS) {
				found.add(place);
			}
		}
		Collections.sort(found, new Comparator<Address>() {
			@Override
			public int compare(Address a, Address b) {
				return Double.compare(distance(latitude, longitude, a), distance(latitude, longitude, b));
			}
		});
		return new ArrayList<Address>(found.subList(0, Math.min(Math.max(maxResults, 0), found.size())));
	}

	private static List<Address> readPlaces() throws MapAbcException {
		try {
			List<Address> places = new ArrayList<Address>();
			for (String line : DataFiles.read(Geocoder.class, "places.csv").split("\n")) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split(",", -1);
				Address address = new Address(Locale.CHINA);
				address.setLatitude(Double.parseDouble(f[0]));
				address.setLongitude(Double.parseDouble(f[1]));
				address.setCountryName(f[2]);
				address.setAdminArea(f[3]);
				address.setLocality(f[4]);
				address.setSubLocality(f[5]);
				address.setFeatureName(f[6]);
				places.add(address);
			}
			return places;
		} catch (IOException | RuntimeException e) {
			throw new MapAbcException("place data unreadable: places.csv", e);
		}
	}

	private static double distance(double latitude, double longitude, Address place) {
		return DataFiles.distance(latitude, longitude, place.getLatitude(), place.getLongitude());
	}
}
