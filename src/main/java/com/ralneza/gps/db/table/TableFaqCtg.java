/*
 * Defines the table name, columns and create statement for FAQ categories, plus seed inserts for
 * categories and for the FAQ detail table, whose names come from TableFaqDetail. Callers run
 * createTableSql first, then the statements from getInitSql_2 and getInitDetailSql_2. Each detail
 * row points at a category id through its ctgId column, so both sets of seed rows are meant to be
 * inserted together.
 */
package com.ralneza.gps.db.table;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题Ctg表
 *
 */
public class TableFaqCtg {

	public final static String tableName = "faq_ctg";

	public final static String id = "id";
	
	public final static String ctgName= "ctgName";
	
	/**
	 * Both columns are plain varchar, and id is the primary key, so running the seed inserts a
	 * second time fails on duplicate ids.
	 */
	public final static String createTableSql = "create table if not exists " + tableName +
			 "(" + id + " varchar primary key," + ctgName + " varchar" + ")";	
	
	/**
	 * Builds four insert statements with literal ids '1' to '4'. A new list is created on each
	 * call, so changing the returned list does not affect later calls.
	 */
	public static List<String> getInitSql_2() {
		List<String> sqls = new ArrayList<String>();
		sqls.add(new StringBuilder("insert into ").append(tableName)
				.append(" (").append(id).append(",").append(ctgName)
				.append(") values ('1','基本介绍')").toString());
		sqls.add(new StringBuilder("insert into ").append(tableName)
				.append(" (").append(id).append(",").append(ctgName)
				.append(") values ('2','系统安装与登录')").toString());
		sqls.add(new StringBuilder("insert into ").append(tableName)
				.append(" (").append(id).append(",").append(ctgName)
				.append(") values ('3','功能问题')").toString());
		sqls.add(new StringBuilder("insert into ").append(tableName)
				.append(" (").append(id).append(",").append(ctgName)
				.append(") values ('4','使用技巧')").toString());
		return sqls;
	}

	//初始化问题和解答
	public static List<String> getInitDetailSql_2(){
		// Every seed question uses ctgId '2', so all four belong to the second category inserted
		// by getInitSql_2. The column order written here must match the order of the values in
		// each literal.
		List<String> sqls = new ArrayList<String>();
		sqls.add(new StringBuilder("insert into ").append(TableFaqDetail.tableName)
				.append("(").append(TableFaqDetail.id).append(",")
				.append(TableFaqDetail.ctgId).append(",")
				.append(TableFaqDetail.question).append(",")
				.append(TableFaqDetail.answer)
				.append(") values ").append("('1','2','个人用户如何登录系统?','使用系统中的车牌号作为用户名，手机号作为密码，用户类型选择个人用户，最后点击登录。')").toString());
		sqls.add(new StringBuilder("insert into ").append(TableFaqDetail.tableName)
				.append("(").append(TableFaqDetail.id).append(",")
				.append(TableFaqDetail.ctgId).append(",")
				.append(TableFaqDetail.question).append(",")
				.append(TableFaqDetail.answer)
				.append(") values ").append("('2','2','集团用户如何登录系统?','联系平台管理员，让其在BS平台中为您创建好平台的用户和密码，使用该用户名和密码即可登录手机平台。')").toString());
		sqls.add(new StringBuilder("insert into ").append(TableFaqDetail.tableName)
				.append("(").append(TableFaqDetail.id).append(",")
				.append(TableFaqDetail.ctgId).append(",")
				.append(TableFaqDetail.question).append(",")
				.append(TableFaqDetail.answer)
				.append(") values ").append("('3','2','游客如何体验系统功能?','暂时还不能正式登录系统直接体验，但可通过登录界面中的功能演示间接体验系统的功能使用。')").toString());
		sqls.add(new StringBuilder("insert into ").append(TableFaqDetail.tableName)
				.append("(").append(TableFaqDetail.id).append(",")
				.append(TableFaqDetail.ctgId).append(",")
				.append(TableFaqDetail.question).append(",")
				.append(TableFaqDetail.answer)
				.append(") values ").append("('4','2','为什么安装不了这个app?','目前系统app安装只支持android手机。而且系统不得低于4.0.3！')").toString());
		return sqls;
	}

}
