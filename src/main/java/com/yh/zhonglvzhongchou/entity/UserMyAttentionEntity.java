/*
 * Serializable bean for a followed lawyer as listed to a user. It holds name, ID, picture, the ID
 * of what the lawyer is good at, and separate question and phone prices, all as strings behind
 * plain getters and setters.
 */
package com.yh.zhonglvzhongchou.entity;

import java.io.Serializable;

/**
 * The serial warning is silenced because no serialVersionUID is declared, so the runtime derives
 * one from the class shape, and changing the fields changes it.
 */
@SuppressWarnings({ "deprecation", "serial" })
public class UserMyAttentionEntity implements Serializable{
	
	private String law_name;
	private String good_at_id;
	private String question_price;
	private String telphone_price;
	private String head_pic;
	private String law_id;
	
	public String getLaw_id() {
		return law_id;
	}
	public void setLaw_id(String law_id) {
		this.law_id = law_id;
	}
	public String getLaw_name() {
		return law_name;
	}
	public void setLaw_name(String law_name) {
		this.law_name = law_name;
	}
	public String getHead_pic() {
		return head_pic;
	}
	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}
	public String getGood_at_id() {
		return good_at_id;
	}
	public void setGood_at_id(String good_at_id) {
		this.good_at_id = good_at_id;
	}
	public String getQuestion_price() {
		return question_price;
	}
	public void setQuestion_price(String question_price) {
		this.question_price = question_price;
	}
	public String getTelphone_price() {
		return telphone_price;
	}
	public void setTelphone_price(String telphone_price) {
		this.telphone_price = telphone_price;
	}
	

}
