/*
 * Holds one answer to a question as plain strings, filled and read through matching getter and
 * setter pairs. No setter checks or converts its value, so any field reads null until its setter
 * runs.
 */
package com.yh.zhonglvzhongchou.entity;

/** 问题的一条律师回答 */
public class AskItemDetailsLawyerEntity {
	private String id;
	private String question_time;
	private String question_content;
	/**
	 * Kept as raw text rather than a boolean, so callers must compare the string themselves and
	 * treat null as a separate case.
	 */
	private String is_adopt;
	private String user_name;
	private String head_pic;
	/**
	 * Held apart from id; the two are set independently and nothing here links them.
	 */
	private String law_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuestion_time() {
		return question_time;
	}

	public void setQuestion_time(String question_time) {
		this.question_time = question_time;
	}

	public String getQuestion_content() {
		return question_content;
	}

	public void setQuestion_content(String question_content) {
		this.question_content = question_content;
	}

	public String getIs_adopt() {
		return is_adopt;
	}

	public void setIs_adopt(String is_adopt) {
		this.is_adopt = is_adopt;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getLaw_id() {
		return law_id;
	}

	public void setLaw_id(String law_id) {
		this.law_id = law_id;
	}
}
