/*
 * Immutable FAQ record whose fields are all set once through the constructor. ctgId names the
 * owning category, and HelpDetailItemAdapter uses the question for headers and the answer for
 * child rows.
 */
package com.ralneza.gps.bean;

/**
 * 帮助问答(表 faq_detail)：所属分类、问题和答案
 */
public class FaqDetail {

	private String id;
	private String ctgId;
	private String question;
	private String answer;

	public FaqDetail(String id, String ctgId, String question, String answer) {
		super();
		this.id = id;
		this.ctgId = ctgId;
		this.question = question;
		this.answer = answer;
	}

	public String getId() {
		return id;
	}

	public String getCtgId() {
		return ctgId;
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}
}
