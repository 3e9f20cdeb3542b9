/*
 * Carries one withdrawal record as plain strings with getters and setters. The status code stays a
 * string, so it is matched as text and not parsed as a number.
 */
package com.yh.zhonglvzhongchou.entity;

/** 提现记录; status: "0" 审核中, "1" 提现成功, "2" 审核失败 */
public class TiXianHistoryEntity {
	private String user_name;
	private String alipay_phone;
	private String price;
	private String ctime;
	private String status;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	/**
	 * alipay_phone has a setter but no getter, so this class stores the value and never reads it
	 * back.
	 */
	public void setAlipay_phone(String alipay_phone) {
		this.alipay_phone = alipay_phone;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
