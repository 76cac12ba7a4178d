/*
 * Immutable pair of a help category id and its name, both set only through the constructor.
 */
package com.ralneza.gps.bean;

/**
 * 帮助分类(表 faq_ctg)
 */
public class FaqCtg {

	private String id;
	private String ctgName;

	public FaqCtg(String id, String ctgName) {
		super();
		this.id = id;
		this.ctgName = ctgName;
	}

	public String getId() {
		return id;
	}

	public String getCtgName() {
		return ctgName;
	}
}
