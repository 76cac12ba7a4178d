/*
 * Holds the name, columns and create statement of a login history table keyed by username, so only
 * one row is kept per user name.
 */
package com.ralneza.gps.db.table;

public final class TableUserLoginHis {

	public final static String tableName = "user_login_his";

	public final static String username = "username";
	
	public final static String password = "password";
	
	//用户类型,个人用户/集团用户
	public final static String userType = "userType";
	
	public final static String lastLoginTime = "lastLoginTime";
	
	/**
	 * Every column is varchar, including lastLoginTime, so any ordering by time depends on how the
	 * stored text is formatted.
	 */
	public final static String createTableSql = "create table if not exists " + tableName
			+ "(" + username + " varchar primary key,"
			+ password + " varchar,"
			+ userType + " varchar,"
			+ lastLoginTime + " varchar)";
	
}
