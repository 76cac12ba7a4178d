/*
 * Persists server address settings in the server_url table, keyed by the _id column, and writes
 * the name, ip, port and url columns on every insert and update. Reads go through
 * initServerUrlCfg, which fills in ip and port from the stored url when those values are blank or
 * missing from the cursor. Each method reopens the inherited dbHelper, does its work and closes it
 * before returning.
 */
package com.ralneza.gps.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralneza.gps.bean.ServerUrlCfg;
import com.ralneza.gps.db.BeanDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ServerUrlCfgDao extends BeanDao<ServerUrlCfg> {

	public ServerUrlCfgDao(Context context) {
		super(context);
	}

	@Override
	public void add(ServerUrlCfg p) {
		this.dbHelper = this.dbHelper.open();
		ContentValues ctnVals = new ContentValues();
		// The key column here is _id, not id, so the delete, update and find clauses below all
		// filter on _id=?.
		ctnVals.put("_id", p.getId());
		ctnVals.put("serverName", p.getServerName());
		ctnVals.put("serverIp", p.getServerIp());
		ctnVals.put("serverPort", p.getServerPort());
		ctnVals.put("serverUrl", p.getServerUrl());
		this.dbHelper.insert("server_url", ctnVals);
		this.dbHelper.close();
	}

	@Override
	public void addAll(List<ServerUrlCfg> list) {
		this.dbHelper = this.dbHelper.open();
		for (ServerUrlCfg p : list) {
			ContentValues ctnVals = new ContentValues();
			ctnVals.put("_id", p.getId());
			ctnVals.put("serverName", p.getServerName());
			ctnVals.put("serverIp", p.getServerIp());
			ctnVals.put("serverPort", p.getServerPort());
			ctnVals.put("serverUrl", p.getServerUrl());
			this.dbHelper.insert("server_url", ctnVals);
		}
		this.dbHelper.close();

	}

	@Override
	public void delete(ServerUrlCfg p) {
		this.dbHelper = this.dbHelper.open();
		this.dbHelper.delete("server_url", "_id=?",
				new String[] { p.getId() });
		this.dbHelper.close();
	}

	@Override
	public void deleteAll() {
		this.dbHelper = this.dbHelper.open();
		this.dbHelper.delete("server_url", null , null);
		this.dbHelper.close();

	}

	@Override
	public void update(ServerUrlCfg p) {
		this.dbHelper = this.dbHelper.open();
		ContentValues ctnVals = new ContentValues();
		ctnVals.put("_id", p.getId());
		ctnVals.put("serverName", p.getServerName());
		ctnVals.put("serverIp", p.getServerIp());
		ctnVals.put("serverPort", p.getServerPort());
		ctnVals.put("serverUrl", p.getServerUrl());
		this.dbHelper.update("server_url", ctnVals, "_id=?",
				new String[] { p.getId() });
		this.dbHelper.close();

	}

	@Override
	public List<ServerUrlCfg> findAll() {
		this.dbHelper = this.dbHelper.open();
		List<ServerUrlCfg> list = new ArrayList<ServerUrlCfg>();
		// Only _id, serverName and serverUrl are projected, so initServerUrlCfg finds no serverIp
		// or serverPort column and derives both from serverUrl.
		Cursor cursor = this.dbHelper.findList("server_url", new String[] {"_id",
				"serverName", "serverUrl" }, null, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				ServerUrlCfg ctg = this.initServerUrlCfg(cursor);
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
	public ServerUrlCfg findById(String id) {
		this.dbHelper = this.dbHelper.open();
		ServerUrlCfg ctg = null;
		Cursor cursor = this.dbHelper.findInfo("server_url", new String[] { "_id",
				"serverName", "serverUrl" }, "_id=?",
				new String[] { id }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			ctg = this.initServerUrlCfg(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		this.dbHelper.close();
		return ctg;
	}
	
	
	/**
	 * Builds a ServerUrlCfg from the cursor's current row without moving the cursor, so callers
	 * must position it first.
	 */
	private ServerUrlCfg initServerUrlCfg(Cursor cursor){
		String id = cursor.getString(cursor.getColumnIndex("_id"));
		String serverName = cursor.getString(cursor.getColumnIndex("serverName"));
		String serverIp = "";
		// getColumnIndex returns -1 for a column missing from the projection, so the empty default
		// is kept instead of reading a column that isn't there.
		if(cursor.getColumnIndex("serverIp") >=0){
			serverIp = cursor.getString(cursor.getColumnIndex("serverIp"));
		}
		String serverPort="";
		if(cursor.getColumnIndex("serverPort")>=0){
			serverPort = cursor.getString(cursor.getColumnIndex("serverPort"));
		}
		String serverUrl = cursor.getString(cursor.getColumnIndex("serverUrl"));
		// ip，port字段没有值时，从serverUrl中解析
		if(StringUtils.isNotBlank(serverUrl)){
			// Parsing runs only when the url has text and at least one of ip or port is still
			// blank; a blank url leaves both as empty strings.
			if(StringUtils.isBlank(serverIp) || StringUtils.isBlank(serverPort)){
				// 7 为 "http://" 前缀的长度
				int st = serverUrl.indexOf(":", 7);
				// The host part ends at the first "/" after the prefix, or at the end of a URL
				// stored without a path.
				int en = serverUrl.indexOf("/", 7);
				if (en < 0) {
					en = serverUrl.length();
				}
				if(st>0){
					serverIp = serverUrl.substring(7, st);
					serverPort = serverUrl.substring(st+1, en);
				}else{
					serverIp = serverUrl.substring(7, en);
					serverPort = "80";
				}
			}
		}
		return new ServerUrlCfg(id, serverName, serverIp, serverPort);
	}
}
