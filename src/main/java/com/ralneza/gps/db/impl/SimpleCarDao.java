/*
 * Stores and reads vehicle rows in the simple_car table, each with id, name, fatherId, tmnId,
 * simCode, color, tmnKey and vhcAlias columns. Rows can be reached one at a time by id, or as a
 * group by fatherId, which has its own find and delete methods. Each method reopens the inherited
 * dbHelper, runs one query or write, and closes it, so calls do not depend on one another. A
 * second form of update finds the row by an earlier id, so a row's id value can be replaced.
 */
package com.ralneza.gps.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralneza.gps.bean.SimpleCar;
import com.ralneza.gps.db.BeanDao;

import java.util.ArrayList;
import java.util.List;

public class SimpleCarDao extends BeanDao<SimpleCar> {

	public SimpleCarDao(Context context) {
		super(context);
	}

	@Override
	public void add(SimpleCar p) {
		dbHelper = dbHelper.open();
		ContentValues ctnVals = new ContentValues();
		ctnVals.put("id", p.getId());
		ctnVals.put("name", p.getName());
		ctnVals.put("fatherId", p.getFatherId());
		ctnVals.put("tmnId", p.getTmnId());
		ctnVals.put("simCode", p.getSimCode());
		// The bean's getColorName() value goes into the color column, and that column is read back
		// as the color argument of the SimpleCar constructor.
		ctnVals.put("color", p.getColorName());
		ctnVals.put("tmnKey", p.getTmnKey());
		ctnVals.put("vhcAlias", p.getVhcAlias());
		dbHelper.insert("simple_car", ctnVals);
		dbHelper.close();
	}

	@Override
	public void addAll(List<SimpleCar> list) {
		// One open() and close() span the whole loop; an empty list performs no inserts.
		dbHelper = dbHelper.open();
		for (SimpleCar simpleCar : list) {
			ContentValues ctnVals = new ContentValues();
			ctnVals.put("id", simpleCar.getId());
			ctnVals.put("name", simpleCar.getName());
			ctnVals.put("fatherId", simpleCar.getFatherId());
			ctnVals.put("tmnId", simpleCar.getTmnId());
			ctnVals.put("simCode", simpleCar.getSimCode());
			ctnVals.put("color", simpleCar.getColorName());
			ctnVals.put("tmnKey", simpleCar.getTmnKey());
			ctnVals.put("vhcAlias", simpleCar.getVhcAlias());
			dbHelper.insert("simple_car", ctnVals);
		}
		dbHelper.close();

	}

	@Override
	public void delete(SimpleCar p) {
		dbHelper = dbHelper.open();
		dbHelper.delete("simple_car",
				"id=?", new String[] { p.getId() });
		dbHelper.close();
	}

	@Override
	public void deleteAll() {
		dbHelper = dbHelper.open();
		dbHelper.delete("simple_car", null, null);
		dbHelper.close();
	}

	/**
	 * Removes every row sharing the given fatherId in one call and returns whatever the helper's
	 * delete reports.
	 */
	public boolean deleteByFatherId(String fatherId) {
		dbHelper = dbHelper.open();
		boolean isDelete = dbHelper.delete("simple_car",
				"fatherId=?", new String[] { fatherId });
		dbHelper.close();
		return isDelete;
	}

	@Override
	public void update(SimpleCar simpleCar) {
		dbHelper = dbHelper.open();
		ContentValues ctnVals = new ContentValues();
		ctnVals.put("id", simpleCar.getId());
		ctnVals.put("name", simpleCar.getName());
		ctnVals.put("fatherId", simpleCar.getFatherId());
		ctnVals.put("tmnId", simpleCar.getTmnId());
		ctnVals.put("simCode", simpleCar.getSimCode());
		ctnVals.put("color", simpleCar.getColorName());
		ctnVals.put("tmnKey", simpleCar.getTmnKey());
		ctnVals.put("vhcAlias", simpleCar.getVhcAlias());
		dbHelper.update("simple_car", ctnVals,
				"id=?", new String[] { simpleCar.getId() });
		dbHelper.close();
	}

	/**
	 * Finds the row by oldCarId rather than by the bean's id, so the id column can be overwritten
	 * with simpleCar.getId(); the one-argument update matches and writes the same id, which leaves
	 * the key unchanged.
	 */
	public void update(SimpleCar simpleCar, String oldCarId) {
		dbHelper = dbHelper.open();
		ContentValues ctnVals = new ContentValues();
		ctnVals.put("id", simpleCar.getId());
		ctnVals.put("name", simpleCar.getName());
		ctnVals.put("fatherId", simpleCar.getFatherId());
		ctnVals.put("tmnId", simpleCar.getTmnId());
		ctnVals.put("simCode", simpleCar.getSimCode());
		ctnVals.put("color", simpleCar.getColorName());
		ctnVals.put("tmnKey", simpleCar.getTmnKey());
		ctnVals.put("vhcAlias", simpleCar.getVhcAlias());
		dbHelper.update("simple_car", ctnVals,
				"id=?", new String[] { oldCarId });
		dbHelper.close();
	}

	@Override
	public List<SimpleCar> findAll() {
		dbHelper = dbHelper.open();
		List<SimpleCar> list = new ArrayList<SimpleCar>();
		Cursor cursor = dbHelper.findList("simple_car",
				new String[] { "id", "name", "tmnId",
						"fatherId", "simCode", "color",
						"tmnKey", "vhcAlias" }, null, null,
				null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String fatherId = cursor.getString(cursor.getColumnIndex("fatherId"));
				String tmnId = cursor.getString(cursor.getColumnIndex("tmnId"));
				String simCode = cursor.getString(cursor.getColumnIndex("simCode"));
				String color = cursor.getString(cursor.getColumnIndex("color"));
				String tmnKey = cursor.getString(cursor.getColumnIndex("tmnKey"));
				String vhcAlias = cursor.getString(cursor.getColumnIndex("vhcAlias"));
				// The constructor order is id, tmnId, simCode, fatherId, tmnKey, color, vhcAlias,
				// which differs from the projection order, so the arguments must keep this
				// sequence whenever columns are added.
				SimpleCar simpleCar = new SimpleCar(id, tmnId, simCode,
						fatherId, tmnKey, color, vhcAlias);
				list.add(simpleCar);
			} while (cursor.moveToNext());
		}
		dbHelper.close();
		return list;
	}

	@Override
	public SimpleCar findById(String id) {
		dbHelper = dbHelper.open();
		SimpleCar simpleCar = null;
		Cursor cursor = dbHelper.findInfo("simple_car",
				new String[] { "id", "name", "tmnId",
						"fatherId", "simCode", "color",
						"tmnKey", "vhcAlias" },
				"id=?", new String[] { id }, null, null, null);
		// Only the first row matching the id is read, and id is taken from the argument; null
		// comes back when no row matches.
		if (cursor != null && cursor.moveToFirst()) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String fatherId = cursor.getString(cursor.getColumnIndex("fatherId"));
			String tmnId = cursor.getString(cursor.getColumnIndex("tmnId"));
			String simCode = cursor.getString(cursor.getColumnIndex("simCode"));
			String color = cursor.getString(cursor.getColumnIndex("color"));
			String tmnKey = cursor.getString(cursor.getColumnIndex("tmnKey"));
			String vhcAlias = cursor.getString(cursor.getColumnIndex("vhcAlias"));
			simpleCar = new SimpleCar(id, tmnId, simCode, fatherId, tmnKey,
					color, vhcAlias);
		}
		dbHelper.close();
		return simpleCar;
	}

	/**
	 * Returns all rows with the given fatherId; no match yields an empty list rather than null.
	 */
	public List<SimpleCar> findByFatherId(String fatherId) {
		List<SimpleCar> list = new ArrayList<SimpleCar>();
		dbHelper = dbHelper.open();
		// findInfo is used here too, and the do-while below walks every row the cursor holds, not
		// just the first.
		Cursor cursor = dbHelper.findInfo("simple_car",
				new String[] { "id", "name", "tmnId",
						"fatherId", "simCode", "color",
						"tmnKey", "vhcAlias" },
				"fatherId=?", new String[] { fatherId }, null, null,
				null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String tmnId = cursor.getString(cursor.getColumnIndex("tmnId"));
				String simCode = cursor.getString(cursor.getColumnIndex("simCode"));
				String color = cursor.getString(cursor.getColumnIndex("color"));
				String tmnKey = cursor.getString(cursor.getColumnIndex("tmnKey"));
				String vhcAlias = cursor.getString(cursor.getColumnIndex("vhcAlias"));
				// fatherId is passed from the argument, which the where clause makes equal to each
				// row's stored value.
				SimpleCar simpleCar = new SimpleCar(id, tmnId, simCode,
						fatherId, tmnKey, color, vhcAlias);
				list.add(simpleCar);
			} while (cursor.moveToNext());
		}
		dbHelper.close();
		return list;
	}
}
