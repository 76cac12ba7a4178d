// Stand-in for the GPS platform server (the fleet back end the app talks to): its data store.
// Loads stubs/server/data.json once and keeps every write in memory; lookups, the user's view of
// teams and cars, coordinate and date helpers.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlatformData {

	static final String ROOT = "root";
	static final String ROOT_NAME = "监控中心";

	/** The whole data file, changed in place by writes. */
	final JSONObject data;
	/** sessionId -> userName */
	final Map<String, String> sessions = new HashMap<String, String>();
	/** sessionId -> cars chosen in the last load_alarm_ctg call */
	final Map<String, List<String>> alarmCars = new HashMap<String, List<String>>();
	private int seq = 1000;

	PlatformData(String path) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		data = JSON.parseObject(text, Feature.OrderedField);
		// reminder dates may be written relative to today ("+20" = in 20 days)
		for (JSONObject car : list("cars")) {
			for (JSONObject n : objs(car.getJSONArray("notices"))) {
				String d = n.getString("noticeDate");
				if (d != null && (d.startsWith("+") || d.startsWith("-"))) {
					n.put("noticeDate", LocalDate.now().plusDays(Long.parseLong(d.replace("+", ""))).toString());
				}
			}
			JSONObject gps = car.getJSONObject("gps");
			if (gps != null && gps.get("blng") == null) setBaidu(gps);
		}
	}

	synchronized String nextId(String prefix) {
		return prefix + (++seq);
	}

	// ---------------------------------------------------------------- generic access

	/** The data's array under key, created empty when missing. */
	JSONArray array(String key) {
		return arr(data, key);
	}

	List<JSONObject> list(String key) {
		return objs(array(key));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static List<JSONObject> objs(JSONArray a) {
		return a == null ? new ArrayList<JSONObject>() : (List) a;
	}

	/** o's array under key, created empty when missing. */
	static JSONArray arr(JSONObject o, String key) {
		JSONArray a = o.getJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			o.put(key, a);
		}
		return a;
	}

	static JSONObject find(List<JSONObject> list, String key, String value) {
		if (value == null) return null;
		for (JSONObject o : list) {
			if (value.equals(o.getString(key))) return o;
		}
		return null;
	}

	static String s(Object o) {
		return o == null ? "" : o.toString();
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	// ---------------------------------------------------------------- users, sessions

	JSONObject user(String userName) {
		return find(list("users"), "userName", userName);
	}

	String openSession(String userName) {
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, userName);
		return id;
	}

	// ---------------------------------------------------------------- teams and cars as a user sees them

	JSONObject team(String id) {
		return find(list("teams"), "id", id);
	}

	JSONObject car(String vhcCode) {
		return find(list("cars"), "vhcCode", vhcCode);
	}

	/** The team a company user is placed in; "root" (the whole tree) when it has none. */
	static String topTeam(JSONObject user) {
		return blank(user.getString("teamId")) ? ROOT : user.getString("teamId");
	}

	/** Teams a company user sees: the subtree under the user's teamId (the whole tree for "root"). */
	Set<String> visibleTeams(JSONObject user) {
		Set<String> ids = new LinkedHashSet<String>();
		if (!"0".equals(user.getString("userType"))) return ids;
		String top = topTeam(user);
		if (!ROOT.equals(top)) ids.add(top);
		boolean grew = true;
		while (grew) {
			grew = false;
			for (JSONObject t : list("teams")) {
				String p = t.getString("parentId");
				if ((ROOT.equals(top) && ROOT.equals(p) || ids.contains(p)) && ids.add(t.getString("id"))) grew = true;
			}
		}
		return ids;
	}

	/** A company user sees the cars of its teams; a vehicle or staff user sees the car named like the user. */
	boolean canSee(JSONObject user, JSONObject car) {
		if (user == null || car == null) return false;
		if ("0".equals(user.getString("userType"))) {
			return ROOT.equals(topTeam(user)) || visibleTeams(user).contains(car.getString("teamId"));
		}
		return user.getString("userName").equals(car.getString("vhcCode"));
	}

	List<JSONObject> visibleCars(JSONObject user) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : list("cars")) {
			if (canSee(user, c)) out.add(c);
		}
		return out;
	}

	/** Parent as the user sees it: a team whose parent is hidden hangs under "root". */
	String shownParent(Set<String> visible, String parentId) {
		return visible.contains(parentId) ? parentId : ROOT;
	}

	String teamName(String id) {
		JSONObject t = team(id);
		return t == null ? ROOT_NAME : t.getString("name");
	}

	/** Teams under id (inclusive), used for team totals. */
	Set<String> subtree(String id) {
		Set<String> ids = new LinkedHashSet<String>();
		ids.add(id);
		boolean grew = true;
		while (grew) {
			grew = false;
			for (JSONObject t : list("teams")) {
				if (ids.contains(t.getString("parentId")) && ids.add(t.getString("id"))) grew = true;
			}
		}
		return ids;
	}

	/** "0" offline, "2" online with an alarm that has not ended, "1" online. */
	String state(JSONObject car) {
		if (!"1".equals(car.getString("online"))) return "0";
		for (JSONObject a : objs(car.getJSONArray("alarms"))) {
			if (blank(a.getString("endTime"))) return "2";
		}
		return "1";
	}

	String alarmName(String type) {
		JSONObject t = find(list("alarmTypes"), "alarmType", type);
		return t == null ? type : t.getString("alarmName");
	}

	/** The CarGps record the app reads (all values strings), or null when the car has no position. */
	JSONObject carGps(JSONObject car) {
		JSONObject g = car.getJSONObject("gps");
		if (g == null) return null;
		JSONObject o = new JSONObject(true);
		o.put("vhcCode", car.getString("vhcCode"));
		o.put("vhcAlias", s(car.get("alias")));
		o.put("teamName", teamName(car.getString("teamId")));
		for (String k : new String[] { "tmnId", "simCode", "drvName", "drvPhone" }) o.put(k, s(car.get(k)));
		for (String k : new String[] { "rptTime", "speed", "angle", "satlCount", "gsmCount", "acc", "glng", "glat", "blng", "blat",
				"province", "road", "nearby", "mile", "preMile" }) {
			o.put(k, s(g.get(k)));
		}
		o.put("state", state(car));
		o.put("addr", s(g.get("province")) + ";" + s(g.get("road")) + ";" + s(g.get("nearby")));
		JSONArray alarms = new JSONArray();
		for (JSONObject a : objs(car.getJSONArray("alarms"))) {
			if (blank(a.getString("endTime"))) alarms.add(alarmName(a.getString("alarmType")) + " " + a.getString("reportTime"));
		}
		o.put("alarmList", alarms);
		o.put("settings", car.getJSONObject("settings") == null ? new JSONObject() : car.getJSONObject("settings"));
		return o;
	}

	// ---------------------------------------------------------------- positions

	/** A new position from the terminal (or the phone standing in for it): moves the car, adds a track point and the distance. */
	void report(JSONObject car, double lng, double lat, double speed, double angle) {
		JSONObject g = car.getJSONObject("gps");
		if (g == null) {
			g = new JSONObject(true);
			g.put("mile", "0");
			g.put("preMile", "0");
			g.put("satlCount", "0");
			g.put("gsmCount", "0");
			g.put("acc", "1");
			car.put("gps", g);
		} else if (g.get("glng") != null) {
			long add = Math.round(distance(g.getDoubleValue("glng"), g.getDoubleValue("glat"), lng, lat));
			g.put("mile", String.valueOf((long) num(g.get("mile")) + add));
		}
		String now = now();
		g.put("rptTime", now);
		g.put("glng", String.valueOf(lng));
		g.put("glat", String.valueOf(lat));
		g.put("speed", String.valueOf(Math.round(speed)));
		g.put("angle", String.valueOf(Math.round(angle) % 360));
		setBaidu(g);
		car.put("online", "1");
		JSONArray pt = new JSONArray();
		pt.add(now);
		pt.add(String.valueOf(lng));
		pt.add(String.valueOf(lat));
		pt.add(g.getString("speed"));
		pt.add(g.getString("angle"));
		arr(car, "track").add(pt);
	}

	static void setBaidu(JSONObject g) {
		double[] bd = wgsToBaidu(Double.parseDouble(g.getString("glng")), Double.parseDouble(g.getString("glat")));
		g.put("blng", String.format("%.6f", bd[0]));
		g.put("blat", String.format("%.6f", bd[1]));
	}

	/** WGS-84 to the Baidu BD-09 datum (through GCJ-02), the published conversion formulas. */
	static double[] wgsToBaidu(double lng, double lat) {
		double a = 6378245.0, ee = 0.00669342162296594323;
		double x = lng - 105.0, y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		double gLat = lat + (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
		double gLng = lng + (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
		double xPi = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(gLng * gLng + gLat * gLat) + 0.00002 * Math.sin(gLat * xPi);
		double theta = Math.atan2(gLat, gLng) + 0.000003 * Math.cos(gLng * xPi);
		return new double[] { z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006 };
	}

	/** Great-circle distance in metres. */
	static double distance(double lng1, double lat1, double lng2, double lat2) {
		double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	// ---------------------------------------------------------------- dates

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Whether t lies in [start, end]; blank bounds are open. Date-only values compare by day,
	 * so "2025-06-01" to "2025-06-01" holds every time of that day.
	 */
	static boolean inRange(String t, String start, String end) {
		if (blank(t)) return false;
		t = t.trim();
		if (!blank(start)) {
			start = start.trim();
			if (start.length() == 10 || t.length() == 10 ? day(t).compareTo(day(start)) < 0 : t.compareTo(start) < 0) return false;
		}
		if (!blank(end)) {
			end = end.trim();
			if (end.length() == 10 || t.length() == 10 ? day(t).compareTo(day(end)) > 0 : t.compareTo(end) > 0) return false;
		}
		return true;
	}

	static String day(String t) {
		return t.length() > 10 ? t.substring(0, 10) : t;
	}

	/** Codes joined by | or , (or a JSON array); blank gives an empty list. */
	static List<String> split(String v) {
		List<String> out = new ArrayList<String>();
		if (blank(v)) return out;
		v = v.trim();
		if (v.startsWith("[")) {
			for (Object o : JSON.parseArray(v)) out.add(s(o).trim());
			return out;
		}
		for (String p : v.split("[|,;]")) {
			if (!p.trim().isEmpty()) out.add(p.trim());
		}
		return out;
	}

	static double num(Object o) {
		try {
			return Double.parseDouble(s(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A decimal without a needless ".0": 12.0 -> "12", 12.50 -> "12.5". */
	static String dec(double d) {
		return new java.math.BigDecimal(String.valueOf(Math.round(d * 100) / 100.0)).stripTrailingZeros().toPlainString();
	}
}
