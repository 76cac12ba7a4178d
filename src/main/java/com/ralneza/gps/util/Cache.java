/*
 * Holds the app's shared static state and the tables rebuilt from the server's car and team list.
 * initTeamCar turns the server records into SimpleTeam and SimpleCar rows and rewrites both DAO
 * tables. It attaches teams and cars with no known parent to the root team. Live CarData is kept
 * in a concurrent map and merged by updateCarData. Colour codes are mapped both ways by two maps
 * filled in the static block. The phone's GpsDecorator is cached in memory and persisted as JSON
 * under the PHONE_GPS preference.
 */
package com.ralneza.gps.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralneza.gps.bean.CarData;
import com.ralneza.gps.bean.Enclosure;
import com.ralneza.gps.bean.NoticeMsg;
import com.ralneza.gps.bean.RspEntity;
import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.bean.SimpleTeam;
import com.ralneza.gps.bean.TeamCarItem;
import com.ralneza.gps.db.impl.SimpleCarDao;
import com.ralneza.gps.db.impl.SimpleTeamDao;
import com.ralneza.gps.location.GpsDecorator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

/**
 * 存储车辆数据等
 *
 */
public class Cache {

	/**
	 * Emptied by clear(); no other reader or writer of it appears here.
	 */
	public static List<String[]> cars = new ArrayList<String[]>();

	/**
	 * Reset to null at the start of every initTeamCar, so any enclosures cached for the old car
	 * list are dropped.
	 */
	public static Map<String, List<Enclosure>> enclosureMap;

	/**
	 * Parallel to team_codes: the name at index i belongs to the code at index i, which getName
	 * and getValue rely on. Both are null again after clear().
	 */
	public static String[] team_names = null;
	public static String[] team_codes = null;// 值

	/**
	 * Index-aligned with colors_values, e.g. getValue(colors_names, colors_values, "黄色") finds
	 * index 1 and returns "2".
	 */
	public static String[] colors_names = new String[] { "蓝色", "黄色", "黑色", "白色", "其他" };
	public static String[] colors_values = new String[] { "1", "2", "3", "4", "9" };

	private static GpsDecorator phoneGps;

	public static List<NoticeMsg> noticeList = new ArrayList<NoticeMsg>();

	/**
	 * True only while initTeamCar is running, so other code can tell that the tables are being
	 * rebuilt.
	 */
	public static AtomicBoolean isLoading = new AtomicBoolean();

	/**
	 * Keyed by CarData.getId(); the first object stored for an id stays in the map and later
	 * updates are merged into it.
	 */
	public static Map<String, CarData> carDataMap = new ConcurrentHashMap<String, CarData>();//内存缓存，数据库留待查询

	/**
	 * Colour name to code; colorKeyValueMap below holds the same pairs reversed, and the static
	 * block must keep the two in step.
	 */
	public static Map<String, String> colorMap = new ConcurrentHashMap<String, String>();

	public static Map<String, String> colorKeyValueMap = new ConcurrentHashMap<String, String>();

	static {
		colorMap.put("黄色", "2");
		colorKeyValueMap.put("2", "黄色");
		colorMap.put("蓝色", "1");
		colorKeyValueMap.put("1", "蓝色");
		colorMap.put("黑色", "3");
		colorKeyValueMap.put("3", "黑色");
		colorMap.put("白色", "4");
		colorKeyValueMap.put("4", "白色");
		colorMap.put("其它", "9");
		colorKeyValueMap.put("9", "其它");
	}


	/**
	 * Loads lazily from preferences on the first call. If nothing is stored, phoneGps stays null
	 * and preferences are read again on the next call.
	 */
	public static GpsDecorator getPhoneGps(Context context) {
		if (phoneGps == null) {
			SharedPreferences pref = ShareConfig.getSharedPreferences(context);
			String json = pref.getString("PHONE_GPS", "");
			if (StringUtils.isNotBlank(json)) {
				phoneGps = JSON.parseObject(json, GpsDecorator.class);
			}
		}
		return phoneGps;
	}

	/**
	 * Updates memory first, then writes the JSON synchronously with commit(), so a following
	 * getPhoneGps returns this value without reading preferences.
	 */
	public static void setPhoneGps(Context context, GpsDecorator gpsDecorator) {
		Cache.phoneGps = gpsDecorator;
		SharedPreferences pref = ShareConfig.getSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("PHONE_GPS", JSON.toJSONString(phoneGps));
		editor.commit();
	}


	/**
	 * Children of a team: sub-teams first, then cars, both looked up by father id.
	 */
	public static List<TeamCarItem> getSonTeamCarItems(Context context, String teamId) {
		SimpleCarDao carDao = new SimpleCarDao(context);
		SimpleTeamDao teamDao = new SimpleTeamDao(context);
		List<TeamCarItem> teamCarList = new ArrayList<TeamCarItem>();
		teamCarList.addAll(teamDao.findByFatherId(teamId));
		teamCarList.addAll(carDao.findByFatherId(teamId));
		return teamCarList;
	}

	/**
	 * Rebuilds the car/team tables from a server list. Both tables are deleted only after every
	 * record is parsed, so a parse error leaves them as they were and shows the failure tip.
	 */
	public static void initTeamCar(Context context, RspEntity rspEntity) {
		try {
			// isLoading is reset to false in finally, on success, on an exception and on a null list.
			isLoading.set(true);
			enclosureMap = null;
			SharedPreferences pref = ShareConfig.getSharedPreferences(context);
			SharedPreferences.Editor editor = pref.edit();
			// Clears the new-login flag as soon as a reload begins, even if the parsing later
			// fails.
			editor.putBoolean("IS_NEW_LOGIN", false);
			editor.commit();
            /*
			* 该用户的所有车辆与车队.
			* 记录结构: [0]-> 1 车队, 其他 车辆
			* 车辆: [1]-> 车辆id, [2]-> 父车队id, [3]-> 终端号码,
			*       [4]-> 终端物理卡号, [5]-> 终端唯一标识, [6]-> 颜色, [7]-> 可选
			*/

			Set<String> teamSet = new HashSet<String>();

			// Each element is expected to be a JSON array string such as a team record ["1", id,
			// fatherId, name].
			List teamCars = rspEntity.getList(new TypeReference<List>() {
			});

			if (teamCars != null) {

				FileUtil.logMsg("加载车辆车队数据量-->" + teamCars.size());

				SimpleCarDao carDao = new SimpleCarDao(context);
				SimpleTeamDao teamDao = new SimpleTeamDao(context);

				List<SimpleCar> carList = new ArrayList<SimpleCar>();
				List<SimpleTeam> teamList = new ArrayList<SimpleTeam>();

				int index = 0;
				for (Object item : teamCars) {
					String str = item.toString();
					if (!StringUtils.isBlank(str)) {
						String[] attr = JSON.parseObject(str, String[].class);
						index++;
						// Team record: with seq 3, attr[1] is the id, attr[2] the father id and
						// attr[3] the name. Ids go into teamSet for the parent checks further
						// down.
						if ("1".equals(attr[0])) {//车队 [ 1,  id,  father id, name ]
							int seq = 3;
							SimpleTeam teamObj = new SimpleTeam(attr[seq - 2], attr[seq - 1], attr[seq]);
							teamList.add(teamObj);
							teamSet.add(teamObj.getId());
						} else {// 车
							// Maps the colour code to its Chinese name; a code missing from
							// colorKeyValueMap gives null.
							String colorCnName = colorKeyValueMap.get(attr[6]);
							// With seq 4, attr[1] is the id, attr[2] the father, attr[3] the
							// terminal number, attr[4] the SIM code and attr[5] the key. A car
							// record shorter than 6 elements throws here and is handled by the
							// catch before any table is touched.
							int seq = 4;
							String tmnId = attr[seq - 1];//终端号码
							String id = attr[seq - 3];//车id
							String fatherId = attr[seq - 2];//父类id
							String simCode = attr[seq];//终端物理卡号
							String tmnKey = attr[seq + 1].trim();//终端唯一标识
							String freetag = attr.length > 7 ? attr[7] : "";
							if (StringUtils.isBlank(tmnKey)) {
								tmnKey = tmnId;//无唯一标识时使用终端号码
							}
							SimpleCar carObj = new SimpleCar(id, tmnId, simCode, fatherId, tmnKey, colorCnName, freetag);
							carList.add(carObj);
						}
					}
				}

				// Runs only after the whole list has parsed, so a bad record never leaves the
				// tables half-emptied.
				carDao.deleteAll();
				teamDao.deleteAll();

				// The root team is stored before the others so it already exists as the parent for
				// orphaned teams and cars.
				SimpleTeam rootTeamCar = teamDao.getRootTeam();
				teamDao.add(rootTeamCar);

				Iterator<SimpleTeam> iterator = teamList.iterator();

				// 清理车队
				while (iterator.hasNext()) {
					SimpleTeam team = iterator.next();
					String fatherId = team.getFatherId();
					// A team whose father id is not among the received team ids is moved under the
					// root, e.g. father "X" with no team "X" becomes the root's id. The root
					// itself is never made its own child.
					if (!teamSet.contains(fatherId)) { // 没有父车队,作为根车队
						String rootTeamCarId = rootTeamCar.getId();
						if (!team.getId().equals(rootTeamCar.getId())) {
							team.setFatherId(rootTeamCar.getId());
						}
					}
				}

				FileUtil.logMsg("加载车队. 开始.."+DateUtil.getSysFormat( DateUtil.YMD_HMS) );
				teamDao.addAll(teamList);
				teamList.clear();
				FileUtil.logMsg("加载车队. 结束.."+DateUtil.getSysFormat( DateUtil.YMD_HMS) );

				Iterator<SimpleCar> carIterator = carList.iterator();

				// 清理车
				while (carIterator.hasNext()) {
					SimpleCar car = carIterator.next();
					String fatherId = car.getFatherId();
					// The same rule for cars: a father id not in teamSet is replaced by the root
					// id.
					if (!teamSet.contains(fatherId)) { // 没有父车队,作为根车队
						car.setFatherId(rootTeamCar.getId());
					}
				}

				FileUtil.logMsg("加载车辆. 开始.."+DateUtil.getSysFormat( DateUtil.YMD_HMS) );
				carDao.addAll(carList);
				carList.clear();
				FileUtil.logMsg("加载车辆. 结束.."+DateUtil.getSysFormat( DateUtil.YMD_HMS));
				Log.e("车辆车队数据入库完毕...","...");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("aaaa", String.valueOf(e.getMessage()));
			FileUtil.logMsg("加载车辆出错！" + e.getMessage());
			ApplicationUtil.showTip(context, "加载车队，车辆失败");
		} finally {
			isLoading.set(false);
		}
	}

	/**
	 * A null carData is ignored. For an id already present, only diffMile is always copied;
	 * carStatus is copied only when non-blank, so a blank status never clears the stored one.
	 */
	public static void updateCarData(CarData carData) {
		if (carData != null) {
			CarData memoryValue = Cache.carDataMap.get(carData.getId());
			if (memoryValue == null) {
				Cache.carDataMap.put(carData.getId(), carData);
			} else {
				memoryValue.setDiffMile(carData.getDiffMile());
				if (StringUtils.isNotBlank(carData.getCarStatus())) {
					memoryValue.setCarStatus(carData.getCarStatus());
				}
			}
		}
	}


	/**
	 * Upsert keyed on id: a findById lookup decides between insert and update.
	 */
	public static void addOrUpdateCar(Context context, SimpleCar teamCar) {
		SimpleCarDao db = new SimpleCarDao(context);
		SimpleCar car = db.findById(teamCar.getId());
		if (car == null) {
			db.add(teamCar);
		} else {
			db.update(teamCar);
		}
	}

	/**
	 * Deletes only when a row with this id exists; otherwise does nothing.
	 */
	public static void deleteCar(Context context, SimpleCar teamCar) {
		SimpleCarDao db = new SimpleCarDao(context);
		SimpleCar car = db.findById(teamCar.getId());
		if (car != null) {
			db.delete(teamCar);
		}
	}

	/**
	 * Resets only the car list and team arrays; carDataMap, the colour maps and phoneGps are kept.
	 */
	public static void clear() {
		cars.clear();
		team_codes = null;
		team_names = null;
	}


	/**
	 * Linear scan that returns the first matching index, or -1 if there is none.
	 */
	public static int getIndex(String[] names, String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the name at the position of the first matching code, or "" if none matches.
	 */
	public static String getName(String[] names, String[] codes, String code) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].equals(code)) {
				return names[i];
			}
		}
		return "";
	}


	/**
	 * Unlike getName, returns null rather than "" when the name is not found.
	 */
	public static String getValue(String[] names, String[] values, String name) {
		int index = getIndex(names, name);
		if (index == -1) {
			return null;
		} else
			return values[index];
	}


}
