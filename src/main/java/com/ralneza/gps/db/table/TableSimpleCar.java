/*
 * Holds the name, columns and create statement of a car table laid out as a tree, where each row's
 * fatherId holds the id of its parent node.
 */
package com.ralneza.gps.db.table;

/**
 * 车辆简单信息表 树形 
 */
public final class TableSimpleCar {

	public final static String tableName = "simple_car";

	public final static String id = "id";
	
	public final static String name = "name";
	
	public final static String fatherId = "fatherId";

	public final static String tmnId = "tmnId";
	
	public final static String simCode = "simCode";
	
	public final static String color = "color";
	
	public final static String tmnKey = "tmnKey";

	/**
	 * 终端车辆别名
	 */
	public final static String vhcAlias = "vhcAlias";
	
	/**
	 * A newly created table already includes vhcAlias, so updateSQL_5 applies only to tables
	 * created before that column; running it on a new table fails on the duplicate column.
	 */
	public final static String createTableSql = "create table if not exists " + tableName +
			 "(" + id + " varchar primary key," + name + " varchar," + fatherId + " varchar,"
			 + tmnId + " varchar," + simCode + " varchar," + color + " varchar," + tmnKey + " varchar,"
			 + vhcAlias + " varchar)";

	//添加车辆别名字段
	public final static String updateSQL_5 = "alter table "+tableName+" add column "+vhcAlias+" varchar";
	
}
