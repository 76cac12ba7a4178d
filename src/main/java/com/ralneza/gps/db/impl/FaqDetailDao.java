/*
 * Stores and reads FAQ question and answer rows in the faq_detail table. Each row carries its own
 * id, the ctgId of its category, a question and an answer. Like the category DAO, each method
 * reopens the inherited dbHelper, does one unit of work and closes it. Writes copy the four bean
 * fields into ContentValues. Reads rebuild FaqDetail beans from the same four columns, and
 * findByCtgId narrows the result to one category.
 */
package com.ralneza.gps.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralneza.gps.bean.FaqDetail;
import com.ralneza.gps.db.BeanDao;

import java.util.ArrayList;
import java.util.List;

public class FaqDetailDao extends BeanDao<FaqDetail> {

	public FaqDetailDao(Context context) {
		super(context);
	}

	@Override
	public void add(FaqDetail p) {
		this.dbHelper = this.dbHelper.open();
		ContentValues ctnVals = new ContentValues();
		ctnVals.put("id", p.getId());
		ctnVals.put("ctgId", p.getCtgId());
		ctnVals.put("question", p.getQuestion());
		ctnVals.put("answer", p.getAnswer());
		this.dbHelper.insert("faq_detail", ctnVals);
		this.dbHelper.close();
	}

	@Override
	public void addAll(List<FaqDetail> list) {
		this.dbHelper = this.dbHelper.open();
		for (FaqDetail p : list) {
			ContentValues ctnVals = new ContentValues();
			ctnVals.put("id", p.getId());
			ctnVals.put("ctgId", p.getCtgId());
			ctnVals.put("question", p.getQuestion());
			ctnVals.put("answer", p.getAnswer());
			this.dbHelper.insert("faq_detail", ctnVals);
		}
		this.dbHelper.close();

	}

	@Override
	public void delete(FaqDetail p) {
		this.dbHelper = this.dbHelper.open();
		this.dbHelper.delete("faq_detail", "id=?",
				new String[] { p.getId() });
		this.dbHelper.close();
	}

	@Override
	public void deleteAll() {
		this.dbHelper = this.dbHelper.open();
		this.dbHelper.delete("faq_detail", null , null);
		this.dbHelper.close();

	}

	@Override
	public void update(FaqDetail p) {
		this.dbHelper = this.dbHelper.open();
		ContentValues ctnVals = new ContentValues();
		// The row is matched on id=? using the bean's own id, so writing id again leaves the key
		// as it was while ctgId, question and answer are overwritten.
		ctnVals.put("id", p.getId());
		ctnVals.put("ctgId", p.getCtgId());
		ctnVals.put("question", p.getQuestion());
		ctnVals.put("answer", p.getAnswer());
		this.dbHelper.update("faq_detail", ctnVals, "id=?",
				new String[] { p.getId() });
		this.dbHelper.close();

	}

	@Override
	public List<FaqDetail> findAll() {
		this.dbHelper = this.dbHelper.open();
		List<FaqDetail> list = new ArrayList<FaqDetail>();
		Cursor cursor = this.dbHelper.findList("faq_detail", new String[] {
				"id", "ctgId", "question", "answer" }, null, null, null, null, null);
		// Each column is looked up by name with getColumnIndex, so the order of names in the
		// projection above does not matter.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String ctgId = cursor.getString(cursor.getColumnIndex("ctgId"));
				String question = cursor.getString(cursor.getColumnIndex("question"));
				String answer = cursor.getString(cursor.getColumnIndex("answer"));
				FaqDetail ctg = new FaqDetail(id, ctgId, question, answer);
				list.add(ctg);
			} while (cursor.moveToNext());
		}
		this.dbHelper.close();
		return list;
	}
	
	/**
	 * Returns every detail row whose ctgId equals the argument; a category with no rows gives an
	 * empty list, not null.
	 */
	public List<FaqDetail> findByCtgId(String ctgId) {
		this.dbHelper = this.dbHelper.open();
		List<FaqDetail> list = new ArrayList<FaqDetail>();
		Cursor cursor = this.dbHelper.findList("faq_detail", new String[] {
				"id", "ctgId", "question", "answer" }, "ctgId=?", new String[]{ctgId}, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String question = cursor.getString(cursor.getColumnIndex("question"));
				String answer = cursor.getString(cursor.getColumnIndex("answer"));
				// ctgId is taken from the argument instead of the cursor, because the where clause
				// means every returned row holds that same value.
				FaqDetail ctg = new FaqDetail(id, ctgId, question, answer);
				list.add(ctg);
			} while (cursor.moveToNext());
		}
		this.dbHelper.close();
		return list;
	}

	@Override
	public FaqDetail findById (String id) {
		this.dbHelper = this.dbHelper.open();
		FaqDetail ctg = null;
		Cursor cursor = this.dbHelper.findInfo("faq_detail", new String[] {
				"id", "ctgId", "question", "answer" }, "id=?",
				new String[] { id }, null, null, null);
		// Only the first row is used, and id comes from the argument; null is returned if no row
		// has this id.
		if (cursor != null && cursor.moveToFirst()) {
			String ctgId = cursor.getString(cursor.getColumnIndex("ctgId"));
			String question = cursor.getString(cursor.getColumnIndex("question"));
			String answer = cursor.getString(cursor.getColumnIndex("answer"));
			ctg = new FaqDetail(id, ctgId, question, answer);
		}
		this.dbHelper.close();
		return ctg;
	}

}
