/*
 * Serializable bean of string fields for a lawyer shown in an appeal's details. It pairs name, ID
 * and avatar path with the firm, the firm's address, a proposal and a price, and its getters and
 * setters only store and return the references, with no checks.
 */
package com.yh.zhonglvzhongchou.entity;

import java.io.Serializable;

public class MyAppealDetailsLawyer1Entity implements Serializable {

	private String law_name;
	private String avatar; // 头像路径
	private String law_id; // 律师id
	private String firm; // 律所
	private String address; // 律所地址
	
	private String proposal;
	
	/**
	 * The fixed price is kept as a string, so any arithmetic on it needs parsing first.
	 */
	private String price; // 一口价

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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getProposal() {
		return proposal;
	}

	public void setProposal(String proposal) {
		this.proposal = proposal;
	}

	

}
