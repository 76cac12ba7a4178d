/*
 * Stand-in for the Baidu map SDK's place search (com.baidu.mapapi.search.poi.PoiSearch), which
 * asks Baidu's servers. The stand-in answers from its data file places.json (next to this class
 * on the class path, else stubs/com/baidu/mapapi/search/poi/places.json): a place matches when
 * the keyword is part of its name, address or tags. searchNearby keeps the matches within the
 * radius, nearest first; searchInCity the matches in the city, in file order. The listener hears
 * one page on the main thread after the call returns.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.DataFiles;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PoiSearch {

	private static List<Place> places;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private static final class Place {
		PoiInfo info;
		String tags;

		boolean matches(String keyword) {
			String k = keyword.trim().toLowerCase(Locale.ROOT);
			return contains(info.name, k) || contains(info.address, k) || contains(tags, k);
		}

		private static boolean contains(String text, String k) {
			return text != null && text.toLowerCase(Locale.ROOT).contains(k);
		}
	}

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		final LatLng c = option.location;
		List<Place> hits = new ArrayList<Place>();
		for (Place p : places()) {
			if (p.matches(option.keyword) && distance(c, p) <= option.radius)
				hits.add(p);
		}
		Collections.sort(hits, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(distance(c, a), distance(c, b));
			}
		});
		deliver(page(hits, option.pageNum, option.pageCapacity));
		// Always true here, as nothing goes over the network; in the SDK the result tells whether
		// the request could be sent.
		return true;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		String city = option.city.trim();
		List<Place> hits = new ArrayList<Place>();
		for (Place p : places()) {
			// A city matches when either name contains the other, so a short city name finds
			// places stored under a longer form and the reverse; the SDK resolves the city on its
			// servers instead.
			if ((p.info.city.contains(city) || city.contains(p.info.city)) && p.matches(option.keyword))
				hits.add(p);
		}
		deliver(page(hits, option.pageNum, 10));
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static double distance(LatLng c, Place p) {
		return DataFiles.distance(c.latitude, c.longitude, p.info.location.latitude, p.info.location.longitude);
	}

	private static List<PoiInfo> page(List<Place> hits, int pageNum, int pageCapacity) {
		List<PoiInfo> page = new ArrayList<PoiInfo>();
		for (int i = pageNum * pageCapacity; i < hits.size() && page.size() < pageCapacity; i++)
			page.add(hits.get(i).info);
		return page;
	}

	private void deliver(List<PoiInfo> pois) {
		final PoiResult result = new PoiResult(pois);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetPoiResult(result);
			}
		});
	}

	private static synchronized List<Place> places() {
		if (places == null) {
			List<Place> list = new ArrayList<Place>();
			try {
				JSONArray array = new JSONArray(DataFiles.read(PoiSearch.class, "places.json"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					Place p = new Place();
					p.info = new PoiInfo();
					p.info.uid = o.getString("uid");
					p.info.name = o.getString("name");
					p.info.address = o.optString("address");
					p.info.city = o.optString("city");
					p.info.phoneNum = o.optString("phone");
					p.info.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
					p.tags = o.optString("tags");
					list.add(p);
				}
			} catch (Exception e) {
				throw new IllegalStateException("cannot read the places data file", e);
			}
			places = list;
		}
		return places;
	}
}
