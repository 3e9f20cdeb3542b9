/*
 * Carries one consultation question as strings through getter and setter pairs, and can be written
 * with Java serialization so a whole item can travel between screens. Nothing validates or
 * converts values, so an unset field stays null.
 */
package com.yh.zhonglvzhongchou.entity;

import java.io.Serializable;

/** 一条法律咨询 (问题) */
public class AskListEntity implements Serializable {
	/**
	 * Fixed at 1L, so the stream version id does not change when fields are added or removed; on
	 * reading older data, fields the stream lacks take their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String user_id;
	private String question_time;
	private String question_content;
	/**
	 * A count stored as text; arithmetic or sorting on it needs parsing, with null and non-numeric
	 * input handled by the caller.
	 */
	private String comment_num;
	/**
	 * Stored as the raw string with no list of allowed values enforced here.
	 */
	private String question_type;
	private String user_name;
	private String head_pic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getQuestion_type() {
		return question_type;
	}

	public void setQuestion_type(String question_type) {
		this.question_type = question_type;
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
}
