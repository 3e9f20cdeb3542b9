/*
 * Plain Serializable bean that holds one lawyer's profile and qualification details; every field
 * is a String with a matching getter and setter that stores or returns the value unchanged, with
 * no checks or conversion.
 */
package com.yh.zhonglvzhongchou.entity;

import java.io.Serializable;

/**
 * No constructor is declared, so the default one leaves every field null until its setter is
 * called.
 */
public class AgreementLawyerEntity implements Serializable {

	private String id;
	private String phone;
	private String nick_name;
	private String sex;
	private String qualification_no;
	private String head_pic;
	private String qualification_pic;

	/**
	 * Even numeric-looking values such as the star rating are kept as strings, so any parsing is
	 * left to callers.
	 */
	private String star;
	private String good_at_str;

	/**
	 * The service and case lists are single strings as well; this class does not split or parse
	 * them.
	 */
	private String service_list;
	private String case_list;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getQualification_no() {
		return qualification_no;
	}

	public void setQualification_no(String qualification_no) {
		this.qualification_no = qualification_no;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getQualification_pic() {
		return qualification_pic;
	}

	public void setQualification_pic(String qualification_pic) {
		this.qualification_pic = qualification_pic;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getGood_at_str() {
		return good_at_str;
	}

	public void setGood_at_str(String good_at_str) {
		this.good_at_str = good_at_str;
	}

	public String getService_list() {
		return service_list;
	}

	public void setService_list(String service_list) {
		this.service_list = service_list;
	}

	public String getCase_list() {
		return case_list;
	}

	public void setCase_list(String case_list) {
		this.case_list = case_list;
	}

}
