/*
 * Holds the name, columns and create statement of the server address table, plus two alter
 * statements that add the port and IP columns to a table created before those columns existed.
 */
package com.ralneza.gps.db.table;

public class TableServerUrlCfg {

	public final static String tableName = "server_url";

	public final static String id = "_id";
	
	public final static String serverName = "serverName";
	
	public final static String serverUrl = "serverUrl";

	public final static String serverPort = "serverPort";

	public final static String serverIp = "serverIp";
	
	public final static String createTableSql = "create table if not exists " + tableName +
			 "(" + id + " varchar primary key,"
			+ serverName + " varchar,"
			+ serverUrl + " varchar,"
			+ serverPort + " varchar,"
			+ serverIp + " varchar" + ")";
	
	/**
	 * Each alter fails if its column is already present, so these suit only tables made without
	 * serverPort and serverIp; a table made by createTableSql already has both.
	 */
	public final static String updateSQL_8_0= "alter table "+tableName+" add column "+serverPort+" varchar";
	public final static String updateSQL_8_1= "alter table "+tableName+" add column "+serverIp +" varchar";
}
