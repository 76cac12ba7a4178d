// Stand-in for the GPS platform server (the fleet back end the app talks to): the
// /gps/mobile/android/<name>.jsp endpoints. Each answers from PlatformData and writes into it;
// replies are RspEntity objects with every scalar a string (rspCode "1" ok, "0" refused,
// "4" no right to the car, "9" unknown session).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static server.PlatformData.*;

class JspDispatcher {

	static final List<String> FEE_TYPES = Arrays.asList("FEE_REPAIR", "FEE_TRAFFIC", "FEE_ADD_OIL", "FEE_YEAR_VRF", "FEE_INSURE",
			"FEE_DRIVER_VRF", "FEE_OTHER");
	static final String[] FEE_FIELDS = { "repairFee", "trafficFee", "addOilFee", "yearAdtFee", "insureFee", null, "otherFee" };
	static final int PAGE = 10;

	private final PlatformData db;
	/** http://host:port of this server, for the absolute image and page links. */
	String origin = "";

	JspDispatcher(PlatformData db) {
		this.db = db;
	}

	static JSONObject rsp(String code, String desc) {
		JSONObject o = new JSONObject(true);
		o.put("rspCode", code);
		o.put("rspDesc", desc);
		return o;
	}

	static JSONObject ok(String desc) {
		return rsp("1", desc);
	}

	static JSONObject fail(String desc) {
		return rsp("0", desc);
	}

	static JSONObject list(JSONObject o, List<?> rows) {
		JSONArray a = new JSONArray();
		a.addAll(rows);
		o.put("list", a);
		return o;
	}

	/** A new object with these keys of o, in this order. */
	static JSONObject pick(JSONObject o, String... keys) {
		JSONObject out = new JSONObject(true);
		for (String k : keys) out.put(k, o.getString(k));
		return out;
	}

	static JSONArray row(Object... v) {
		JSONArray a = new JSONArray();
		for (Object o : v) a.add(s(o));
		return a;
	}

	/** The reply to one request: a JSONObject, or a String for the plain-text car_near.jsp. Callers lock the data. */
	Object handle(String name, Map<String, String> p) {
		switch (name) {
		case "get_version": return getVersion();
		case "login": return login(p);
		case "report_mile": return reportMile(p);
		case "report_oil": return reportOil(p);
		case "car_near": return carNear(p);
		default:
		}
		String sid = p.get("sessionId");
		JSONObject user;
		if (!blank(sid)) {
			user = db.user(db.sessions.get(sid));
			if (user == null) return rsp("9", "会话已过期,请重新登录");
		} else {
			user = db.user(blank(p.get("userName")) ? p.get("un") : p.get("userName"));
			if (user == null) return fail("缺少参数sessionId");
		}
		switch (name) {
		case "logout": db.sessions.remove(sid); return ok("已退出");
		case "phone_reg": return phoneReg(user, p);
		case "mdf_user_pwd": return mdfPwd(user, p);
		case "load_menu": return loadMenu(user);
		case "load_custom_imgs": return customImgs();
		case "load_contacts": return list(ok(""), db.array("contacts"));
		case "load_shops": return loadShops();
		case "load_msg": return loadMsg(p);
		case "team_car_query": return teamCarTree(user);
		case "team_car_query_new": return teamCarLevel(user, p.get("teamId"));
		case "get_poi": return getPoi();
		case "get_enclosure": return getEnclosure();
		case "get_poi_cars": return poiCars(user, p);
		case "load_alarm_type": return list(ok(""), alarmTypes());
		case "get_gps": return getGps(user, p.get("vhcCode"));
		case "get_gps_muti": return getGpsMuti(user, p.get("vhcList"));
		case "get_gps_his": return gpsHis(user, p);
		case "send_cmd": return sendCmd(user, p);
		case "report_alarm": return reportAlarm(user, p);
		case "get_notice": return getNotice(user);
		case "notice_action": return noticeAction(user, p);
		case "fee_his": return feeHis(p);
		case "fee_entity": return feeEntity(p);
		case "fee_save": return feeSave(user, p);
		case "fee_delete": return feeDelete(p);
		case "fee_analyze": return feeAnalyze(p);
		case "load_alarm_ctg": return alarmCtg(user, sid, p);
		case "load_alarm_detail": return alarmDetail(user, sid, p);
		case "team_tmn_query": return teamCodes(user, "terminals", p.get("teamId"));
		case "team_sim_query": return teamCodes(user, "sims", p.get("teamId"));
		case "tmn_query": return queryCodes(user, "terminals", p.get("tmnCode"));
		case "sim_query": return queryCodes(user, "sims", p.get("simCode"));
		case "tmn_mdf": return mdfCode(user, "terminals", "终端", p.get("tmnCode"), p);
		case "sim_mdf": return mdfCode(user, "sims", "SIM卡", p.get("simCode"), p);
		case "car_mgr": return carMgr(user, p);
		case "cs_reg": return csReg(user, p);
		case "oil_query": return oilQuery(user, p.get("car"), p.get("start"), p.get("end"));
		case "oil_set": return oilSet(user, p);
		case "sms_update_versions": return list(ok(""), db.list("smsVersions"));
		case "sms_update": return smsUpdate(user, p);
		case "sms_update_refresh": return smsTasks(user, p.get("vhcSims"), null);
		case "sms_update_list":
		case "sms_update_stts": return smsTasks(user, p.get("vhcSims"), p.get("status"));
		default: return fail("未知接口:" + name);
		}
	}

	// ------------------------------------------------------------ login, home screen, account

	private JSONObject getVersion() {
		JSONObject v = db.data.getJSONObject("version");
		JSONObject o = ok("最新版本" + v.getString("verName"));
		o.put("verCode", s(v.get("verCode")));
		o.put("verName", s(v.get("verName")));
		o.put("fileName", s(v.get("fileName")));
		o.put("fileSize", String.valueOf(GpsPlatformServer.updateFile(v).length));
		return o;
	}

	private JSONObject login(Map<String, String> p) {
		String name = s(p.get("userName")).trim(), pwd = s(p.get("pwd")), type = s(p.get("userType")).trim();
		if (name.isEmpty() || pwd.isEmpty()) return fail("请输入用户名和密码");
		JSONObject u = db.user(name);
		if (u == null || !pwd.equals(u.getString("pwd"))) return fail("用户名或密码错误");
		if (!type.equals(u.getString("userType"))) return fail("用户类型错误");
		JSONObject o = ok("登录成功");
		o.put("sessionId", db.openSession(name));
		return o;
	}

	private JSONObject phoneReg(JSONObject user, Map<String, String> p) {
		String phone = s(p.get("phone")).trim();
		if (!phone.matches("\\d{5,20}")) return fail("请输入正确的手机号码");
		for (JSONObject u : db.list("users")) {
			if (u != user && phone.equals(u.getString("phone"))) return fail("该手机号已被其他用户激活");
		}
		user.put("phone", phone);
		return ok("手机激活成功");
	}

	private JSONObject mdfPwd(JSONObject user, Map<String, String> p) {
		if (!s(p.get("pwdOld")).equals(user.getString("pwd"))) return fail("原密码错误");
		if (blank(p.get("pwdNew"))) return fail("新密码不能为空");
		user.put("pwd", p.get("pwdNew"));
		return ok("密码修改成功");
	}

	private JSONObject loadMenu(JSONObject user) {
		JSONArray ids = user.getJSONArray("menus");
		if (ids == null) ids = db.data.getJSONObject("menus").getJSONArray(user.getString("userType"));
		List<Object> out = new ArrayList<Object>();
		for (Object id : ids) {
			for (Object item : db.array("menuItems")) {
				if (s(id).equals(((JSONArray) item).getString(0))) out.add(item);
			}
		}
		return list(ok(""), out);
	}

	private JSONObject customImgs() {
		List<Object> out = new ArrayList<Object>();
		JSONObject imgs = db.data.getJSONObject("images");
		for (String key : imgs.keySet()) {
			JSONObject o = new JSONObject(true);
			o.put("key", key);
			o.put("value", origin + "/gps/img/" + key + ".png");
			o.put("time", s(imgs.getJSONObject(key).get("time")));
			out.add(o);
		}
		return list(ok(""), out);
	}

	private JSONObject loadShops() {
		List<Object> out = new ArrayList<Object>();
		for (JSONObject sh : db.list("shops")) out.add(row(sh.get("id"), sh.get("name"), origin + "/gps/shop/" + sh.get("id") + ".html"));
		return out.isEmpty() ? fail("没有电子商店信息！") : list(ok(""), out);
	}

	private JSONObject loadMsg(Map<String, String> p) {
		long since = (long) num(p.get("synTime")), last = since;
		List<Object> out = new ArrayList<Object>();
		for (Object m : db.array("messages")) {
			long id = (long) num(((JSONArray) m).get(0));
			if (id > since) {
				out.add(m);
				last = Math.max(last, id);
			}
		}
		JSONObject o = list(ok(""), out);
		o.put("synTime", String.valueOf(last));
		return o;
	}

	// ------------------------------------------------------------ team / car tree

	private JSONArray carRow(JSONObject c, String shownTeam) {
		return row("0", c.get("vhcCode"), shownTeam, c.get("tmnId"), c.get("simCode"), c.get("tmnKey"), c.get("color"), c.get("alias"),
				db.state(c));
	}

	private JSONObject teamCarTree(JSONObject user) {
		Set<String> vis = db.visibleTeams(user);
		List<Object> out = new ArrayList<Object>();
		for (JSONObject t : db.list("teams")) {
			if (vis.contains(t.getString("id"))) out.add(row("1", t.get("id"), t.get("name"), db.shownParent(vis, t.getString("parentId"))));
		}
		for (JSONObject c : db.visibleCars(user)) out.add(carRow(c, db.shownParent(vis, c.getString("teamId"))));
		return list(ok(""), out);
	}

	/** Rows [flag, id, name, teamId] of the teams the user sees directly under teamId. */
	private List<Object> subTeams(Set<String> vis, String teamId, String flag) {
		List<Object> out = new ArrayList<Object>();
		for (JSONObject t : db.list("teams")) {
			if (vis.contains(t.getString("id")) && teamId.equals(db.shownParent(vis, t.getString("parentId")))) {
				out.add(row(flag, t.get("id"), t.get("name"), teamId));
			}
		}
		return out;
	}

	/** One level of a tree: its rows, with the level's teamId, teamName and parentId. */
	private JSONObject level(Set<String> vis, String teamId, List<Object> rows) {
		JSONObject o = ok("");
		o.put("teamId", teamId);
		o.put("teamName", db.teamName(teamId));
		o.put("parentId", ROOT.equals(teamId) ? "" : db.shownParent(vis, db.team(teamId).getString("parentId")));
		return list(o, rows);
	}

	private JSONObject teamCarLevel(JSONObject user, String teamId) {
		if (blank(teamId)) teamId = ROOT;
		Set<String> vis = db.visibleTeams(user);
		if (!ROOT.equals(teamId) && !vis.contains(teamId)) return fail("车队不存在");
		List<Object> out = subTeams(vis, teamId, "1");
		for (JSONObject c : db.visibleCars(user)) {
			if (teamId.equals(db.shownParent(vis, c.getString("teamId")))) out.add(carRow(c, teamId));
		}
		return level(vis, teamId, out);
	}

	private JSONObject getPoi() {
		List<Object> out = new ArrayList<Object>();
		for (JSONObject poi : db.list("pois")) out.add(pick(poi, "id", "ctgId", "name"));
		return list(ok(""), out);
	}

	private JSONObject getEnclosure() {
		List<Object> out = new ArrayList<Object>();
		for (JSONObject a : db.list("areas")) out.add(pick(a, "id", "areaName", "areaType"));
		return out.isEmpty() ? ok("") : list(ok(""), out);
	}

	/** Cars near a POI, inside an area or near a point (Baidu coordinates), nearest first. */
	private JSONObject poiCars(JSONObject user, Map<String, String> p) {
		String type = s(p.get("poiType")), params = s(p.get("params"));
		double cx, cy, radius;
		JSONObject area = null;
		boolean farther = false;
		if ("poi".equals(type)) {
			JSONObject poi = find(db.list("pois"), "id", params);
			if (poi == null || poi.get("lng") == null) return fail("兴趣点不存在");
			cx = num(poi.get("lng"));
			cy = num(poi.get("lat"));
			radius = poi.get("radius") == null ? 5000 : num(poi.get("radius"));
		} else if ("enclosure".equals(type)) {
			area = find(db.list("areas"), "id", params);
			if (area == null) return fail("区域不存在");
			JSONArray pts = area.getJSONArray("points");
			cx = 0;
			cy = 0;
			for (Object pt : pts) {
				cx += ((JSONArray) pt).getDoubleValue(0) / pts.size();
				cy += ((JSONArray) pt).getDoubleValue(1) / pts.size();
			}
			radius = num(area.get("radius"));
		} else if ("myDistance".equals(type)) {
			String[] v = params.split("\\|");
			if (v.length < 3) return fail("参数错误");
			cx = num(v[0]);
			cy = num(v[1]);
			radius = num(v[2]);
			if (radius < 0) {
				farther = true;
				radius = 5000;
			}
		} else {
			return fail("不支持的查询类型");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : db.visibleCars(user)) {
			JSONObject g = c.getJSONObject("gps");
			if (g == null) continue;
			double x = num(g.get("blng")), y = num(g.get("blat"));
			double d = distance(cx, cy, x, y);
			boolean hit = area != null ? inside(area, x, y) : farther ? d > radius : d <= radius;
			if (hit) {
				JSONObject o = new JSONObject(true);
				o.put("vhcCode", c.getString("vhcCode"));
				o.put("distance", String.valueOf(Math.round(d)));
				o.put("state", db.state(c));
				found.add(o);
			}
		}
		found.sort(Comparator.comparingLong(o -> Long.parseLong(o.getString("distance"))));
		return found.isEmpty() ? ok("没有查询到匹配的车辆！") : list(ok(""), found);
	}

	/** Area types: "01" rectangle (two corners), "02" polygon, "03" circle (centre + radius m). */
	static boolean inside(JSONObject area, double x, double y) {
		JSONArray pts = area.getJSONArray("points");
		String t = area.getString("areaType");
		if ("03".equals(t)) return distance(pts.getJSONArray(0).getDoubleValue(0), pts.getJSONArray(0).getDoubleValue(1), x, y) <= num(area.get("radius"));
		if ("01".equals(t)) {
			double x1 = pts.getJSONArray(0).getDoubleValue(0), y1 = pts.getJSONArray(0).getDoubleValue(1);
			double x2 = pts.getJSONArray(1).getDoubleValue(0), y2 = pts.getJSONArray(1).getDoubleValue(1);
			return x >= Math.min(x1, x2) && x <= Math.max(x1, x2) && y >= Math.min(y1, y2) && y <= Math.max(y1, y2);
		}
		boolean in = false;
		for (int i = 0, j = pts.size() - 1; i < pts.size(); j = i++) {
			double xi = pts.getJSONArray(i).getDoubleValue(0), yi = pts.getJSONArray(i).getDoubleValue(1);
			double xj = pts.getJSONArray(j).getDoubleValue(0), yj = pts.getJSONArray(j).getDoubleValue(1);
			if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) in = !in;
		}
		return in;
	}

	private List<Object> alarmTypes() {
		List<Object> out = new ArrayList<Object>();
		for (JSONObject t : db.list("alarmTypes")) out.add(pick(t, "alarmType", "alarmName"));
		return out;
	}

	// ------------------------------------------------------------ positions

	/** The car, or a refusal: unknown car "0", a car the user may not see "4". */
	private JSONObject carFor(JSONObject user, String vhcCode) {
		JSONObject c = db.car(vhcCode);
		if (c == null) return fail("车辆" + s(vhcCode) + "不存在");
		if (!db.canSee(user, c)) return rsp("4", "你已经失去该车的权限!");
		return c;
	}

	private JSONObject getGps(JSONObject user, String vhcCode) {
		JSONObject c = carFor(user, vhcCode);
		if (c.containsKey("rspCode")) return c;
		JSONObject gps = db.carGps(c);
		JSONObject o = ok(gps == null ? "该车无定位数据！" : "");
		o.put("entity", gps == null ? "" : gps);
		return o;
	}

	private JSONObject getGpsMuti(JSONObject user, String vhcList) {
		List<String> codes = split(vhcList);
		JSONArray out = new JSONArray();
		boolean denied = false;
		for (String code : codes) {
			JSONObject c = db.car(code);
			if (db.canSee(user, c)) {
				JSONObject gps = db.carGps(c);
				if (gps != null) out.add(gps);
			} else if (c != null) {
				denied = true;
			}
		}
		if (out.isEmpty() && denied) return rsp("4", "你已经失去该车的权限!");
		JSONObject o = ok("");
		o.put("entity", out);
		return o;
	}

	private JSONObject gpsHis(JSONObject user, Map<String, String> p) {
		JSONObject car = carFor(user, p.get("vhcCode"));
		if (car.containsKey("rspCode")) return car;
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object pt : arr(car, "track")) {
			JSONArray a = (JSONArray) pt;
			if (!inRange(a.getString(0), p.get("startTime"), p.get("endTime"))) continue;
			JSONObject o = new JSONObject(true);
			o.put("vhcCode", car.getString("vhcCode"));
			o.put("rptTime", a.getString(0));
			o.put("glng", a.getString(1));
			o.put("glat", a.getString(2));
			setBaidu(o);
			o.put("speed", s(a.get(3)));
			o.put("angle", s(a.get(4)));
			out.add(o);
		}
		out.sort(Comparator.comparing(o -> o.getString("rptTime")));
		return list(ok(out.isEmpty() ? "该时间段内无轨迹" : ""), out);
	}

	/** Plain text: records "vhcCode|state|distance m" joined by ",", nearest first; "" for none. */
	private String carNear(Map<String, String> p) {
		JSONObject user = db.user(p.get("un"));
		if (user == null) return "error";
		double lng = num(p.get("lng")), lat = num(p.get("lat")), km = blank(p.get("mile")) ? 5 : num(p.get("mile"));
		TreeMap<Double, String> near = new TreeMap<Double, String>();
		for (JSONObject c : db.visibleCars(user)) {
			JSONObject g = c.getJSONObject("gps");
			if (g == null) continue;
			double d = distance(lng, lat, num(g.get("glng")), num(g.get("glat")));
			if (d <= km * 1000) near.put(d + near.size() * 1e-9, c.getString("vhcCode") + "|" + db.state(c) + "|" + Math.round(d));
		}
		return String.join(",", near.values());
	}

	// ------------------------------------------------------------ commands

	private static final Map<String, String> CMD_PARAMS = new LinkedHashMap<String, String>();
	static {
		CMD_PARAMS.put("SetInterval", "\\d+");
		CMD_PARAMS.put("SetGPRS", "[\\w.\\-]+\\|\\d+\\|\\d*");
		CMD_PARAMS.put("Monitor", "[\\d+\\-]+\\|\\d+");
		CMD_PARAMS.put("SendSMS", "M\\|[A-Za-z0-9+/=\\r\\n]+");
		CMD_PARAMS.put("GetPos", "");
		CMD_PARAMS.put("BBTimingInterval", "\\d+\\|\\d+");
		CMD_PARAMS.put("TakePicture", "[01]{8}\\|[0-2]?\\|[0-2]\\|");
		CMD_PARAMS.put("SetSpeed", "1\\|[01]\\|0\\|\\d+\\|\\d+\\|\\d+");
		CMD_PARAMS.put("SetDriving", "1\\|[01]\\|\\d+\\|\\d+");
		CMD_PARAMS.put("ControlIO", "2\\|[RC]");
		CMD_PARAMS.put("RestartTerminal", "");
		CMD_PARAMS.put("PhotoJd", "");
	}

	/** Checks the command and its parameters, records it for the car and applies what it sets. */
	private JSONObject sendCmd(JSONObject user, Map<String, String> p) {
		JSONObject car = carFor(user, p.get("vhcCode"));
		if (car.containsKey("rspCode")) return car;
		String cmd = s(p.get("cmd")), params = s(p.get("params"));
		if (!CMD_PARAMS.containsKey(cmd)) return fail("不支持的指令:" + cmd);
		if (!params.matches(CMD_PARAMS.get(cmd))) return fail("指令参数错误:" + params);
		if ("SendSMS".equals(cmd)) {
			try {
				Base64.getMimeDecoder().decode(params.substring(2));
			} catch (IllegalArgumentException e) {
				return fail("指令参数错误:" + params);
			}
		}
		JSONObject log = new JSONObject(true);
		log.put("vhcCode", car.getString("vhcCode"));
		log.put("cmd", cmd);
		log.put("params", params);
		log.put("time", now());
		boolean online = "1".equals(car.getString("online"));
		log.put("result", online ? "1" : "0");
		db.array("cmdLog").add(log);
		if (!online) return fail("终端不在线,指令下发失败");
		String[] v = params.split("\\|", -1);
		JSONObject set = car.getJSONObject("settings");
		if (set == null) car.put("settings", set = new JSONObject(true));
		switch (cmd) {
		case "SetInterval": set.put("rptInterval", params); break;
		case "SetGPRS": set.put("serverIp", v[0]); set.put("serverPort", v[1]); set.put("photoPort", v[2]); break;
		case "Monitor": set.put("monitorPhone", v[0]); break;
		case "BBTimingInterval": set.put("traceInterval", v[0]); set.put("traceDuration", v[1]); break;
		case "SetSpeed": set.put("speedLimit", v[1]); set.put("maxSpeed", v[3]); set.put("speedDuration", v[4]); set.put("warnSpeed", v[5]); break;
		case "SetDriving": set.put("fatigue", v[1]); set.put("maxDrive", v[2]); set.put("minRest", v[3]); break;
		case "ControlIO": set.put("oilCut", "C".equals(v[1]) ? "1" : "0"); break;
		case "GetPos": if (car.getJSONObject("gps") != null) car.getJSONObject("gps").put("rptTime", now()); break;
		default:
		}
		return ok("指令下发成功");
	}

	// ------------------------------------------------------------ reports, reminders

	private JSONObject reportMile(Map<String, String> p) {
		String code = s(p.get("vhcTeamCode")), type = s(p.get("vhcTeamType"));
		List<JSONObject> cars = new ArrayList<JSONObject>();
		String name = code;
		if ("1".equals(type)) {
			if (!ROOT.equals(code) && db.team(code) == null) return fail("车队不存在");
			Set<String> teams = db.subtree(code);
			name = db.teamName(code);
			for (JSONObject c : db.list("cars")) {
				if (ROOT.equals(code) || teams.contains(c.getString("teamId"))) cars.add(c);
			}
		} else {
			JSONObject c = db.car(code);
			if (c == null) return fail("车辆" + code + "不存在");
			cars.add(c);
			type = "0";
		}
		TreeMap<String, Double> byDay = new TreeMap<String, Double>();
		for (JSONObject c : cars) {
			for (Object m : arr(c, "miles")) {
				JSONArray a = (JSONArray) m;
				if (inRange(a.getString(0), p.get("startDate"), p.get("endDate"))) byDay.merge(a.getString(0), num(a.get(1)), Double::sum);
			}
		}
		if (byDay.isEmpty()) return ok("没有查询到相关数据！");
		List<Object> out = new ArrayList<Object>();
		for (Map.Entry<String, Double> e : byDay.entrySet()) {
			JSONObject o = new JSONObject(true);
			o.put("vhcTeamName", name);
			o.put("vhcTeamType", type);
			o.put("date", e.getKey());
			o.put("mile", dec(e.getValue()));
			out.add(o);
		}
		return list(ok(""), out);
	}

	private List<Object> oilRows(JSONObject car, String start, String end) {
		List<Object> out = new ArrayList<Object>();
		for (Object r : arr(car, "oils")) {
			JSONArray a = (JSONArray) r;
			if (!inRange(a.getString(0), start, end)) continue;
			JSONObject o = new JSONObject(true);
			o.put("rptTime", a.getString(0));
			o.put("val1", s(a.get(1)));
			o.put("val2", s(a.get(2)));
			o.put("mile", s(a.get(3)));
			out.add(o);
		}
		return out;
	}

	private JSONObject reportOil(Map<String, String> p) {
		JSONObject car = db.car(p.get("vhcCode"));
		if (car == null) return fail("车辆" + s(p.get("vhcCode")) + "不存在");
		List<Object> out = oilRows(car, p.get("startDate"), p.get("endDate"));
		return out.isEmpty() ? ok("没有查询到相关数据！") : list(ok(""), out);
	}

	private JSONObject oilQuery(JSONObject user, String vhcCode, String start, String end) {
		JSONObject c = carFor(user, vhcCode);
		if (c.containsKey("rspCode")) return c;
		return list(ok(""), oilRows(c, start, end));
	}

	private JSONObject oilSet(JSONObject user, Map<String, String> p) {
		JSONObject car = carFor(user, p.get("car"));
		if (car.containsKey("rspCode")) return car;
		if ("set".equals(p.get("action"))) {
			if (blank(p.get("info"))) return fail("油箱配置不能为空");
			car.put("oilSet", p.get("info"));
			return ok("设置成功");
		}
		JSONObject o = ok("");
		o.put("info", s(car.get("oilSet")));
		return o;
	}

	private JSONObject reportAlarm(JSONObject user, Map<String, String> p) {
		JSONObject c = carFor(user, p.get("vhcCode"));
		if (c.containsKey("rspCode")) return c;
		List<String> types = split(p.get("alarmTypes"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : objs(c.getJSONArray("alarms"))) {
			if ((types.isEmpty() || types.contains(a.getString("alarmType"))) && inRange(a.getString("reportTime"), p.get("startTime"), p.get("endTime"))) {
				out.add(alarmRow(c, a));
			}
		}
		out.sort(Comparator.comparing(o -> o.getString("reportTime")));
		return out.isEmpty() ? ok("没有查询到报警记录！") : list(ok(""), out);
	}

	private JSONObject alarmRow(JSONObject car, JSONObject a) {
		JSONObject o = new JSONObject(true);
		o.put("vhcCode", car.getString("vhcCode"));
		o.put("alarmType", a.getString("alarmType"));
		o.put("alarmTypeName", db.alarmName(a.getString("alarmType")));
		o.put("reportTime", a.getString("reportTime"));
		o.put("endTime", s(a.get("endTime")));
		return o;
	}

	/** Reminders due: a car's category whose date is no more than "days" days away (or already past). */
	private JSONObject getNotice(JSONObject user) {
		List<Object> out = new ArrayList<Object>();
		LocalDate today = LocalDate.now();
		for (JSONObject c : db.visibleCars(user)) {
			for (JSONObject n : objs(c.getJSONArray("notices"))) {
				try {
					if (ChronoUnit.DAYS.between(today, LocalDate.parse(n.getString("noticeDate"))) > num(n.get("days"))) continue;
				} catch (RuntimeException e) {
					continue;
				}
				JSONObject o = new JSONObject(true);
				o.put("ctgName", n.getString("ctgName"));
				o.put("vhcCode", c.getString("vhcCode"));
				o.put("noticeDate", n.getString("noticeDate"));
				out.add(o);
			}
		}
		return out.isEmpty() ? ok("没有提醒") : list(ok(""), out);
	}

	/** get: entity = the car's reminders [{ctgName, noticeDate, days}]; set: paramsList replaces them. */
	private JSONObject noticeAction(JSONObject user, Map<String, String> p) {
		JSONObject car = carFor(user, p.get("vhcCode"));
		if (car.containsKey("rspCode")) return car;
		if ("set".equals(p.get("action"))) {
			JSONArray list;
			try {
				list = JSON.parseArray(s(p.get("paramsList")));
				for (JSONObject n : objs(list)) {
					LocalDate.parse(n.getString("noticeDate"));
					if (blank(n.getString("ctgName")) || !s(n.get("days")).matches("\\d*")) throw new IllegalArgumentException();
				}
			} catch (RuntimeException e) {
				return fail("提醒设置格式错误");
			}
			car.put("notices", list == null ? new JSONArray() : list);
			return ok("设置成功");
		}
		JSONObject o = ok("");
		o.put("entity", arr(car, "notices"));
		return o;
	}

	// ------------------------------------------------------------ fees

	private JSONObject fee(String id) {
		return find(db.list("fees"), "id", id);
	}

	private JSONObject feeHis(Map<String, String> p) {
		String key = "FEE_DRIVER_VRF".equals(p.get("feeType")) ? "driverName" : "vhcCode";
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject f : db.list("fees")) {
			JSONObject e = f.getJSONObject("entity");
			if (s(p.get("feeType")).equals(f.getString("feeType")) && s(p.get("vhcCode")).equals(e.getString(key))
					&& inRange(e.getString("feeDate"), p.get("startDate"), p.get("endDate"))) {
				JSONObject o = new JSONObject(true);
				o.put("id", f.getString("id"));
				o.put("feeDate", e.getString("feeDate"));
				o.put("fee", s(e.get("totalFee")));
				out.add(o);
			}
		}
		out.sort(Comparator.comparing(o -> o.getString("feeDate")));
		return list(ok(out.isEmpty() ? "没有符合条件的记录！" : ""), out);
	}

	private JSONObject feeEntity(Map<String, String> p) {
		JSONObject f = fee(p.get("entityId"));
		if (f == null) return fail("未查询到匹配的记录！");
		JSONObject o = ok("");
		o.put("entity", f.getJSONObject("entity"));
		return o;
	}

	private JSONObject feeSave(JSONObject user, Map<String, String> p) {
		String type = s(p.get("feeType"));
		if (!FEE_TYPES.contains(type)) return fail("费用类型错误");
		JSONObject e;
		try {
			e = JSON.parseObject(s(p.get("entity")));
		} catch (RuntimeException ex) {
			e = null;
		}
		if (e == null) return fail("费用内容格式错误");
		String owner = "FEE_DRIVER_VRF".equals(type) ? "driverName" : "vhcCode";
		if (blank(e.getString(owner)) || blank(e.getString("feeDate"))) return fail("FEE_DRIVER_VRF".equals(type) ? "请输入驾驶员姓名和日期" : "请输入车牌号和日期");
		if (!"FEE_DRIVER_VRF".equals(type)) {
			JSONObject c = db.car(e.getString("vhcCode"));
			if (c == null) return fail("车辆" + e.getString("vhcCode") + "不存在");
			if (!db.canSee(user, c)) return rsp("4", "你已经失去该车的权限!");
		}
		for (String k : new ArrayList<String>(e.keySet())) e.put(k, s(e.get(k)));
		JSONObject f = fee(e.getString("id"));
		if (!blank(e.getString("id")) && f == null) return fail("记录不存在");
		if (f == null) {
			f = new JSONObject(true);
			f.put("id", db.nextId(""));
			db.array("fees").add(f);
		}
		e.put("id", f.getString("id"));
		f.put("feeType", type);
		f.put("entity", e);
		JSONObject o = ok("保存成功");
		o.put("id", f.getString("id"));
		return o;
	}

	private JSONObject feeDelete(Map<String, String> p) {
		JSONObject f = fee(p.get("entityId"));
		if (f == null) return fail("记录不存在");
		db.array("fees").remove(f);
		return ok("删除成功");
	}

	private JSONObject feeAnalyze(Map<String, String> p) {
		double[] sums = new double[FEE_TYPES.size()];
		for (JSONObject f : db.list("fees")) {
			JSONObject e = f.getJSONObject("entity");
			int i = FEE_TYPES.indexOf(f.getString("feeType"));
			if (i >= 0 && FEE_FIELDS[i] != null && s(p.get("vhcCode")).equals(e.getString("vhcCode"))
					&& inRange(e.getString("feeDate"), p.get("startDate"), p.get("endDate"))) {
				sums[i] += num(e.get("totalFee"));
			}
		}
		JSONObject m = new JSONObject(true);
		m.put("vhcCode", s(p.get("vhcCode")));
		double total = 0;
		for (int i = 0; i < sums.length; i++) {
			if (FEE_FIELDS[i] == null) continue;
			m.put(FEE_FIELDS[i], dec(sums[i]));
			total += sums[i];
		}
		m.put("totalFee", dec(total));
		JSONObject o = ok("");
		o.put("entity", m);
		return o;
	}

	// ------------------------------------------------------------ pushed alarms

	private List<JSONObject> alarmsOf(JSONObject user, List<String> cars, String type) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : db.visibleCars(user)) {
			if (!cars.isEmpty() && !cars.contains(c.getString("vhcCode"))) continue;
			for (JSONObject a : objs(c.getJSONArray("alarms"))) {
				if (type == null || type.equals(a.getString("alarmType"))) out.add(alarmRow(c, a));
			}
		}
		out.sort(Comparator.comparing((JSONObject o) -> o.getString("reportTime")).reversed());
		return out;
	}

	/** Count per alarm type for the chosen cars (all the user's cars when none) and types (all when none). */
	private JSONObject alarmCtg(JSONObject user, String sid, Map<String, String> p) {
		List<String> cars = split(p.get("vhcCodes")), types = split(p.get("alarmTypes"));
		db.alarmCars.put(s(sid), cars);
		List<JSONObject> all = alarmsOf(user, cars, null);
		List<Object> out = new ArrayList<Object>();
		for (JSONObject t : db.list("alarmTypes")) {
			String code = t.getString("alarmType");
			if (!types.isEmpty() && !types.contains(code)) continue;
			int n = 0;
			for (JSONObject a : all) {
				if (code.equals(a.getString("alarmType"))) n++;
			}
			if (n == 0) continue;
			JSONObject o = new JSONObject(true);
			o.put("alarmType", code);
			o.put("alarmName", t.getString("alarmName"));
			o.put("alarmNum", String.valueOf(n));
			out.add(o);
		}
		return list(ok(""), out);
	}

	/** One page (10 rows, newest first) from row "cursor" on, for the cars of the last load_alarm_ctg. */
	private JSONObject alarmDetail(JSONObject user, String sid, Map<String, String> p) {
		List<String> cars = db.alarmCars.containsKey(s(sid)) ? db.alarmCars.get(s(sid)) : new ArrayList<String>();
		List<JSONObject> all = alarmsOf(user, cars, s(p.get("alarmType")));
		int from = Math.max(0, Math.min(all.size(), (int) num(p.get("cursor"))));
		return list(ok(""), all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	// ------------------------------------------------------------ terminals, SIM cards, cars

	/** A terminal or SIM row: ["1", teamId, code, vhcCode of the car using it or ""]. */
	private JSONArray codeRow(String field, JSONObject t) {
		String bound = "";
		for (JSONObject c : db.list("cars")) {
			if (t.getString("code").equals(c.getString(field))) bound = c.getString("vhcCode");
		}
		return row("1", t.get("teamId"), t.get("code"), bound);
	}

	private String field(String kind) {
		return "terminals".equals(kind) ? "tmnId" : "simCode";
	}

	private boolean teamOk(JSONObject user, Set<String> vis, String teamId) {
		return "0".equals(user.getString("userType")) && (ROOT.equals(teamId) ? ROOT.equals(topTeam(user)) : vis.contains(teamId));
	}

	private static String or(Object o, String dflt) {
		return blank(s(o)) ? dflt : s(o);
	}

	private JSONObject teamCodes(JSONObject user, String kind, String teamId) {
		if (blank(teamId)) teamId = ROOT;
		Set<String> vis = db.visibleTeams(user);
		if (!ROOT.equals(teamId) && !vis.contains(teamId)) return fail("分组不存在");
		List<Object> out = subTeams(vis, teamId, "0");
		if (teamOk(user, vis, teamId)) {
			for (JSONObject t : db.list(kind)) {
				if (teamId.equals(t.getString("teamId"))) out.add(codeRow(field(kind), t));
			}
		}
		return level(vis, teamId, out);
	}

	private JSONObject queryCodes(JSONObject user, String kind, String text) {
		Set<String> vis = db.visibleTeams(user);
		List<Object> out = new ArrayList<Object>();
		for (JSONObject t : db.list(kind)) {
			if (teamOk(user, vis, t.getString("teamId")) && t.getString("code").contains(s(text).trim())) out.add(codeRow(field(kind), t));
		}
		return list(ok(out.isEmpty() ? "没有查询到匹配的记录！" : ""), out);
	}

	private JSONObject mdfCode(JSONObject user, String kind, String label, String code, Map<String, String> p) {
		code = s(code).trim();
		if (code.isEmpty()) return fail("请输入" + label + "号");
		JSONObject t = find(db.list(kind), "code", code);
		if ("add".equals(p.get("action"))) {
			String teamId = or(p.get("teamId"), ROOT);
			if (!teamOk(user, db.visibleTeams(user), teamId)) return fail("无权操作该分组");
			if (t != null) return fail(label + "号" + code + "已存在");
			t = new JSONObject(true);
			t.put("code", code);
			t.put("teamId", teamId);
			db.array(kind).add(t);
			return ok("添加成功");
		}
		if ("delete".equals(p.get("action"))) {
			if (t == null) return fail(label + "号" + code + "不存在");
			String bound = codeRow(field(kind), t).getString(3);
			if (!bound.isEmpty()) return fail(label + "已绑定车辆" + bound + ",不能删除");
			db.array(kind).remove(t);
			return ok("删除成功");
		}
		return fail("未知操作");
	}

	/** add_car / update_car / delete_car; terminals and SIM cards follow the car (added to its team when new). */
	private JSONObject carMgr(JSONObject user, Map<String, String> p) {
		String action = s(p.get("action")), code = s(p.get("vhcCode")).trim();
		if (!"0".equals(user.getString("userType"))) return rsp("4", "无车辆维护权限");
		if (code.isEmpty()) return fail("请输入车牌号");
		JSONObject car = db.car("update_car".equals(action) ? or(p.get("vhcCodeOld"), code) : code);
		if ("delete_car".equals(action)) {
			if (car == null || !db.canSee(user, car)) return fail("车辆" + code + "不存在");
			db.array("cars").remove(car);
			return ok("删除成功");
		}
		if (!"add_car".equals(action) && !"update_car".equals(action)) return fail("未知操作");
		if ("add_car".equals(action) && car != null) return fail("车牌号" + code + "已存在");
		if ("update_car".equals(action) && (car == null || !db.canSee(user, car))) return fail("车辆" + or(p.get("vhcCodeOld"), code) + "不存在");
		JSONObject other = db.car(code);
		if (other != null && other != car) return fail("车牌号" + code + "已存在");
		String teamId = or(p.get("teamCode"), car == null ? "" : car.getString("teamId"));
		if (!db.visibleTeams(user).contains(teamId)) return fail("请选择车队");
		for (String[] k : new String[][] { { "tmnId", "终端" }, { "simCode", "SIM卡" } }) {
			String v = s(p.get(k[0])).trim();
			for (JSONObject c : db.list("cars")) {
				if (c != car && !v.isEmpty() && v.equals(c.getString(k[0]))) return fail(k[1] + v + "已被车辆" + c.getString("vhcCode") + "使用");
			}
		}
		if (car == null) {
			car = new JSONObject(true);
			car.put("online", "0");
			db.array("cars").add(car);
		} else if (!code.equals(car.getString("vhcCode"))) {
			for (JSONObject f : db.list("fees")) {
				if (car.getString("vhcCode").equals(f.getJSONObject("entity").getString("vhcCode"))) f.getJSONObject("entity").put("vhcCode", code);
			}
		}
		car.put("vhcCode", code);
		car.put("teamId", teamId);
		car.put("tmnId", s(p.get("tmnId")).trim());
		car.put("simCode", s(p.get("simCode")).trim());
		car.put("tmnKey", s(p.get("tmnKey")).trim());
		car.put("color", or(p.get("color"), "1"));
		for (String[] k : new String[][] { { "terminals", "tmnId" }, { "sims", "simCode" } }) {
			String v = car.getString(k[1]);
			if (!v.isEmpty() && find(db.list(k[0]), "code", v) == null) {
				JSONObject t = new JSONObject(true);
				t.put("code", v);
				t.put("teamId", teamId);
				db.array(k[0]).add(t);
			}
		}
		return ok("add_car".equals(action) ? "添加成功" : "修改成功");
	}

	// ------------------------------------------------------------ alarm-handling registration

	/** query: entity {userName, mark, state "1" open / "0" not}; open: stores mark and opens it. */
	private JSONObject csReg(JSONObject user, Map<String, String> p) {
		JSONObject reg = db.data.getJSONObject("csReg");
		if (reg == null) db.data.put("csReg", reg = new JSONObject(true));
		String name = user.getString("userName");
		if ("open".equals(p.get("action"))) {
			if (blank(p.get("mark"))) return fail("请选择处警服务");
			reg.put(name, p.get("mark"));
			return ok("处警服务已开通");
		}
		JSONObject e = new JSONObject(true);
		e.put("userName", name);
		e.put("mark", s(reg.get(name)));
		e.put("state", reg.containsKey(name) ? "1" : "0");
		JSONObject o = ok(reg.containsKey(name) ? "处警服务已开通" : "处警服务未开通");
		o.put("entity", e);
		return o;
	}

	// ------------------------------------------------------------ terminal upgrade by SMS

	/** Cars named by vhcCode or SIM number in vhcSims (joined by | or ,). */
	private List<JSONObject> simCars(JSONObject user, String vhcSims) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String v : split(vhcSims)) {
			for (JSONObject c : db.visibleCars(user)) {
				if ((v.equals(c.getString("vhcCode")) || v.equals(c.getString("simCode"))) && !out.contains(c)) out.add(c);
			}
		}
		return out;
	}

	private JSONObject smsUpdate(JSONObject user, Map<String, String> p) {
		List<JSONObject> cars = simCars(user, p.get("vhcSims"));
		if (cars.isEmpty()) return fail("请选择车辆");
		String version = s(p.get("version")).trim();
		if (version.isEmpty()) return fail("请选择升级版本");
		boolean force = "1".equals(p.get("isForce")) || "true".equalsIgnoreCase(p.get("isForce"));
		List<Object> out = new ArrayList<Object>();
		for (JSONObject c : cars) {
			JSONObject t = new JSONObject(true);
			String curr = s(c.get("tmnVersion"));
			t.put("status", !force && version.compareTo(curr) <= 0 ? "FB" : "F0");
			t.put("deviceId", s(c.get("tmnId")));
			t.put("currVersion", curr);
			t.put("simCode", s(c.get("simCode")));
			t.put("newVersion", version);
			t.put("isForceUpdate", s(p.get("isForce")));
			t.put("provider", s(p.get("provider")));
			t.put("updateTime", now());
			t.put("vhcCode", c.getString("vhcCode"));
			t.put("smsStts", "");
			t.put("updateType", s(p.get("updateType")));
			t.put("tmnType", s(p.get("tmnType")));
			JSONObject old = find(db.list("smsTasks"), "simCode", t.getString("simCode"));
			if (old != null) db.array("smsTasks").remove(old);
			db.array("smsTasks").add(t);
			out.add(t);
		}
		return list(ok("已提交" + out.size() + "个升级任务"), out);
	}

	/** The upgrade tasks of the given SIMs/cars (all the user's when blank), of the given statuses (all when blank). */
	private JSONObject smsTasks(JSONObject user, String vhcSims, String status) {
		List<JSONObject> cars = blank(vhcSims) ? db.visibleCars(user) : simCars(user, vhcSims);
		List<String> wanted = split(status);
		List<Object> out = new ArrayList<Object>();
		for (JSONObject t : db.list("smsTasks")) {
			boolean mine = false;
			for (JSONObject c : cars) mine |= c.getString("vhcCode").equals(t.getString("vhcCode"));
			if (!mine) continue;
			if (wanted.isEmpty() || wanted.contains(t.getString("status"))) out.add(t);
		}
		return list(ok(""), out);
	}
}
