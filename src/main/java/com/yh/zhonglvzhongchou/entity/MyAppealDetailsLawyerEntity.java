/*
 * Serializable bean of six string fields describing a lawyer for an appeal: address, firm, price,
 * name, picture and ID, each behind a plain getter and setter. Unlike the similar bean, the
 * picture is held in head_pic rather than avatar, and there is no proposal field.
 */
package com.yh.zhonglvzhongchou.entity;

import java.io.Serializable;

public class MyAppealDetailsLawyerEntity implements Serializable {

	private String address;
	private String firm;
	private String price;
	private String law_name;
	private String head_pic;
	private String law_id;            
	
	public String getLaw_id() {
		return law_id;
	}

	public void setLaw_id(String law_id) {
		this.law_id = law_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFirm() {
		return firm;
	}

	public void setFirm(String firm) {
		this.firm = firm;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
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

	
	

}
