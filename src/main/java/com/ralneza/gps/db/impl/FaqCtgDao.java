/*
 * Stores and reads FAQ category rows in the faq_ctg table, mapping each FaqCtg to its id and
 * ctgName columns. Every method first reassigns the inherited dbHelper to the result of open(),
 * then does its work, then calls close() before returning, so no call depends on a connection left
 * open by an earlier one. Writes build ContentValues from the bean's getters. Reads walk a Cursor
 * and rebuild beans through the two-argument constructor.
 */
package com.ralneza.gps.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralneza.gps.bean.FaqCtg;
import com.ralneza.gps.db.BeanDao;

import java.util.ArrayList;
import java.util.List;

public class FaqCtgDao extends BeanDao<FaqCtg> {

	public FaqCtgDao(Context context) {
		super(context);
	}

	@Override
	public void add(FaqCtg p) {
		this.dbHelper = this.dbHelper.open();
		ContentValues ctnVals = new ContentValues();
		ctnVals.put("id", p.getId());
		ctnVals.put("ctgName", p.getCtgName());
		this.dbHelper.insert("faq_ctg", ctnVals);
		this.dbHelper.close();
	}

	/**
	 * One open() and close() wrap all the inserts rather than one pair per row; an empty list just
	 * opens and closes with no inserts.
	 */
	@Override
	public void addAll(List<FaqCtg> list) {
		this.dbHelper = this.dbHelper.open();
		for (FaqCtg p : list) {
			ContentValues ctnVals = new ContentValues();
			ctnVals.put("id", p.getId());
			ctnVals.put("ctgName", p.getCtgName());
			this.dbHelper.insert("faq_ctg", ctnVals);
		}
		this.dbHelper.close();

	}

	@Override
	public void delete(FaqCtg p) {
		this.dbHelper = this.dbHelper.open();
		this.dbHelper.delete("faq_ctg", "id=?", new String[] { p.getId() });
		this.dbHelper.close();
	}

	@Override
	public void deleteAll() {
		this.dbHelper = this.dbHelper.open();
		this.dbHelper.delete("faq_ctg", null , null);
		this.dbHelper.close();

	}

	@Override
	public void update(FaqCtg p) {
		this.dbHelper = this.dbHelper.open();
		ContentValues ctnVals = new ContentValues();
		// The id is written back along with the name, but the row is matched by that same id, so
		// the key value stays unchanged and only ctgName changes.
		ctnVals.put("id", p.getId());
		ctnVals.put("ctgName", p.getCtgName());
		this.dbHelper.update("faq_ctg", ctnVals,  "id=?", new String[] { p.getId() });
		this.dbHelper.close();

	}

	@Override
	public List<FaqCtg> findAll() {
		this.dbHelper = this.dbHelper.open();
		List<FaqCtg> list = new ArrayList<FaqCtg>();
		Cursor cursor = this.dbHelper.findList("faq_ctg", new String[] {"id",
				"ctgName" }, null, null, null, null, null);
		// moveToFirst() is false for an empty result, so an empty table yields an empty list,
		// never null.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String ctgName = cursor.getString(cursor.getColumnIndex("ctgName"));
				FaqCtg ctg = new FaqCtg(id, ctgName);
				list.add(ctg);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		this.dbHelper.close();
		return list;
	}

	@Override
	public FaqCtg findById(String id) {
		this.dbHelper = this.dbHelper.open();
		FaqCtg ctg = null;
		Cursor cursor = this.dbHelper.findInfo("faq_ctg", new String[] { "id",
				"ctgName" }, "id=?", new String[] { id }, null,
				null, null);
		// Only the first matching row is read, and the bean's id comes from the argument rather
		// than the cursor; null is returned when no row has this id.
		if (cursor != null && cursor.moveToFirst()) {
			String ctgName = cursor.getString(cursor.getColumnIndex("ctgName"));
			ctg = new FaqCtg(id, ctgName);
		}
		if (cursor != null) {
			cursor.close();
		}
		this.dbHelper.close();
		return ctg;
	}

}
