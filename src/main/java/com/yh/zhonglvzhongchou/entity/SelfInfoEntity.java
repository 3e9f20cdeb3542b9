package com.yh.zhonglvzhongchou.entity;

/** 我的资料 (由 Gson 从 getmyinfo 的 data 填入) */
public class SelfInfoEntity {
	private String balance;

	public String getBalance() {
		return balance;
	}
}
