/*
 * Holds the name, columns and create statement of the FAQ detail table; each row links to a
 * category through ctgId and carries one question and its answer.
 */
package com.ralneza.gps.db.table;

/**
 * 常见问题详情表
 *
 */
public class TableFaqDetail {

	public final static String tableName = "faq_detail";

	public final static String id = "id";

	public final static String ctgId= "ctgId";

	public final static String question = "question";
	
	public final static String answer = "answer";
	
	public final static String createTableSql = "create table if not exists " + tableName +
			 "(" + id + " varchar primary key," + ctgId + " varchar," + question + " varchar "
			+ "," + answer + " varchar)";	

}
