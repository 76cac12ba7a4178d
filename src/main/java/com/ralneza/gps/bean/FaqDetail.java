package com.ralneza.gps.bean;

/**
 * 帮助问答(表 faq_detail)：所属分类、问题和答案
 */
public class FaqDetail {

	private String id;
	private String ctgId;
	private String question;
	private String answer;

	public FaqDetail() {
		super();
	}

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

	public void setId(String id) {
		this.id = id;
	}

	public String getCtgId() {
		return ctgId;
	}

	public void setCtgId(String ctgId) {
		this.ctgId = ctgId;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
