/*
 * Stand-in for the Mapabc map SDK's com.mapabc.mapapi.geocoder.Geocoder: reverse geocoding from a
 * small file of places instead of the vendor's service. getFromLocation gives the places within
 * MAX_DISTANCE_METERS of the position, nearest first, or an empty list.
 *
 * The place file is places.csv beside this class: read from the class path as
 * /com/mapabc/mapapi/geocoder/places.csv when it is there, otherwise from
 * stubs/com/mapabc/mapapi/geocoder/places.csv under the working directory (the project root when
 * Maven runs the tests).
 */
package com.mapabc.mapapi.geocoder;

import android.content.Context;
import android.location.Address;

import com.mapabc.mapapi.core.MapAbcException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Geocoder {

	static final String PLACES_RESOURCE = "/com/mapabc/mapapi/geocoder/places.csv";
	static final String PLACES_FILE = "stubs/com/mapabc/mapapi/geocoder/places.csv";
	/** A place farther than this from the position is not its address. */
	static final double MAX_DISTANCE_METERS = 30000;

	private static final double EARTH_RADIUS = 6371000;

	private final Context context;
	private final String apiKey;

	public Geocoder(Context context, String apiKey) {
		this.context = context;
		this.apiKey = apiKey;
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

	private List<Address> readPlaces() throws MapAbcException {
		InputStream in = Geocoder.class.getResourceAsStream(PLACES_RESOURCE);
		try {
			if (in == null) {
				in = new FileInputStream(new File(System.getProperty("user.dir"), PLACES_FILE));
			}
			List<Address> places = new ArrayList<Address>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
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
		} catch (IOException e) {
			throw new MapAbcException("place data unreadable: " + PLACES_FILE, e);
		} catch (RuntimeException e) {
			throw new MapAbcException("place data malformed: " + PLACES_FILE, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing more to do with a stream already read
				}
			}
		}
	}

	/** Great-circle (haversine) distance in metres. */
	private static double distance(double lat1, double lng1, Address place) {
		double lat2 = place.getLatitude();
		double lng2 = place.getLongitude();
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
