/*
 * Holds one contract order's title, type, amount, payment status and time as strings with getter
 * and setter pairs.
 */
package com.yh.zhonglvzhongchou.entity;

/** 我的一份合同订单 */
public class MyAgreementEntity {
	private String title;
	private String type;
	/**
	 * An amount kept as text; sums or comparisons need parsing, and null or malformed text is the
	 * caller's concern.
	 */
	private String money;
	/**
	 * Compared as a string code, with no set of allowed values enforced here.
	 */
	private String pay_status;
	private String ctime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
}
