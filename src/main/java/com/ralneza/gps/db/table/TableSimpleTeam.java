/*
 * Holds the name, columns and create statement of a team table stored as a tree, with each row
 * linking to its parent through fatherId.
 */
package com.ralneza.gps.db.table;

/**
 * 班组简单信息表 树形 
 */
public class TableSimpleTeam {

	public final static String tableName = "simple_team";

	public final static String id = "id";
	
	public final static String name = "name";
	
	public final static String fatherId = "fatherId";
	
	public final static String createTableSql = "create table if not exists " + tableName +
			 "(" + id + " varchar primary key," + name + " varchar," + fatherId + " varchar"
			+ ")";	
	
}
