/*
 * Stand-in for the Baidu map SDK's offline-map manager (com.baidu.mapapi.map.offline.MKOfflineMap),
 * which downloads city map data from Baidu's servers. The stand-in's city list is its data file
 * cities.json (next to this class on the class path, else stubs/com/baidu/mapapi/map/offline/).
 * start(cityID) downloads in ten steps of 10% (one every 100 ms on the main thread), reporting
 * onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID) at the start and after each step until the
 * city is FINISHED; pause(cityID) suspends it, remove(cityID) deletes it. The download states are
 * kept in the file baidu_offline.properties in the files folder of the context given to
 * SDKInitializer (in memory when there is none), so they outlive this object.
 */
package com.baidu.mapapi.map.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.DataFiles;
import com.baidu.mapapi.SDKInitializer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.TreeMap;

public class MKOfflineMap {

	public static final int TYPE_DOWNLOAD_UPDATE = 0;

	static final long STEP_MS = 100;
	static final int STEP_RATIO = 10;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final TreeMap<Integer, MKOLSearchRecord> cities = new TreeMap<Integer, MKOLSearchRecord>();
	/** cityID -> {ratio, status} */
	private final TreeMap<Integer, int[]> states = new TreeMap<Integer, int[]>();
	private MKOfflineMapListener listener;
	private File store;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		try {
			JSONArray array = new JSONArray(DataFiles.read(MKOfflineMap.class, "cities.json"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				MKOLSearchRecord r = new MKOLSearchRecord();
				r.cityID = o.getInt("cityID");
				r.cityName = o.getString("cityName");
				r.size = o.getInt("size");
				cities.put(r.cityID, r);
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the offline city data file", e);
		}
		Context context = SDKInitializer.getContext();
		store = context != null ? new File(context.getFilesDir(), "baidu_offline.properties") : null;
		load();
		return true;
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return new ArrayList<MKOLSearchRecord>(cities.values());
	}

	/** The cities whose name contains the text. */
	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		ArrayList<MKOLSearchRecord> found = new ArrayList<MKOLSearchRecord>();
		String key = name == null ? "" : name.trim();
		for (MKOLSearchRecord r : cities.values()) {
			if (r.cityName.contains(key))
				found.add(r);
		}
		return found;
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		ArrayList<MKOLUpdateElement> all = new ArrayList<MKOLUpdateElement>();
		for (Integer id : states.keySet())
			all.add(getUpdateInfo(id));
		return all;
	}

	/** The city's download state, or null when it was never started (or was removed). */
	public MKOLUpdateElement getUpdateInfo(int cityID) {
		int[] s = states.get(cityID);
		MKOLSearchRecord r = cities.get(cityID);
		if (s == null || r == null)
			return null;
		MKOLUpdateElement e = new MKOLUpdateElement();
		e.cityID = cityID;
		e.cityName = r.cityName;
		e.serversize = r.size;
		e.ratio = s[0];
		e.status = s[1];
		return e;
	}

	/** Starts or resumes the download; false for an unknown or finished city. */
	public boolean start(int cityID) {
		if (!cities.containsKey(cityID))
			return false;
		int[] s = states.get(cityID);
		if (s == null) {
			s = new int[] { 0, MKOLUpdateElement.DOWNLOADING };
			states.put(cityID, s);
		} else if (s[1] == MKOLUpdateElement.FINISHED || s[1] == MKOLUpdateElement.DOWNLOADING) {
			return false;
		} else {
			s[1] = MKOLUpdateElement.DOWNLOADING;
		}
		save();
		report(cityID);
		scheduleStep(cityID);
		return true;
	}

	public boolean pause(int cityID) {
		int[] s = states.get(cityID);
		if (s == null || s[1] != MKOLUpdateElement.DOWNLOADING)
			return false;
		s[1] = MKOLUpdateElement.SUSPENDED;
		handler.removeCallbacksAndMessages(token(cityID));
		save();
		report(cityID);
		return true;
	}

	public boolean remove(int cityID) {
		handler.removeCallbacksAndMessages(token(cityID));
		if (states.remove(cityID) == null)
			return false;
		save();
		return true;
	}

	/** Suspends the running downloads and stops the callbacks. */
	public void destroy() {
		for (int[] s : states.values()) {
			if (s[1] == MKOLUpdateElement.DOWNLOADING)
				s[1] = MKOLUpdateElement.SUSPENDED;
		}
		save();
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}

	private void scheduleStep(final int cityID) {
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				int[] s = states.get(cityID);
				if (s == null || s[1] != MKOLUpdateElement.DOWNLOADING)
					return;
				s[0] = Math.min(100, s[0] + STEP_RATIO);
				if (s[0] == 100)
					s[1] = MKOLUpdateElement.FINISHED;
				save();
				notifyListener(cityID);
				if (s[1] == MKOLUpdateElement.DOWNLOADING)
					scheduleStep(cityID);
			}
		}, token(cityID), android.os.SystemClock.uptimeMillis() + STEP_MS);
	}

	/** Reports a state change after the current call returns. */
	private void report(final int cityID) {
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				notifyListener(cityID);
			}
		}, token(cityID), android.os.SystemClock.uptimeMillis());
	}

	private void notifyListener(int cityID) {
		if (listener != null && states.containsKey(cityID))
			listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
	}

	/** One token object per city, so a city's pending steps can be cancelled alone. */
	private final TreeMap<Integer, Object> tokens = new TreeMap<Integer, Object>();

	private Object token(int cityID) {
		Object t = tokens.get(cityID);
		if (t == null) {
			t = new Object();
			tokens.put(cityID, t);
		}
		return t;
	}

	private void load() {
		states.clear();
		if (store == null || !store.isFile())
			return;
		Properties p = new Properties();
		try {
			InputStream in = new FileInputStream(store);
			try {
				p.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return;
		}
		for (String key : p.stringPropertyNames()) {
			String[] v = p.getProperty(key).split(",");
			int ratio = Integer.parseInt(v[0]);
			int status = Integer.parseInt(v[1]);
			// a download that was running when the app ended continues only when started again
			if (status == MKOLUpdateElement.DOWNLOADING)
				status = MKOLUpdateElement.SUSPENDED;
			states.put(Integer.valueOf(key), new int[] { ratio, status });
		}
	}

	private void save() {
		if (store == null)
			return;
		Properties p = new Properties();
		for (java.util.Map.Entry<Integer, int[]> e : states.entrySet())
			p.setProperty(String.valueOf(e.getKey()), e.getValue()[0] + "," + e.getValue()[1]);
		try {
			OutputStream out = new FileOutputStream(store);
			try {
				p.store(out, "offline map downloads: cityID=ratio,status");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// kept in memory only
		}
	}
}
