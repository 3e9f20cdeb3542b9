package com.yh.zhonglvzhongchou.entity;

/** 律师资料 (由 Gson 从 view_law 的 data 填入) */
public class LawyerDetailsEntity {
	private String id;
	private String head_pic;
	private String nick_name;

	public String getId() {
		return id;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public String getNick_name() {
		return nick_name;
	}
}
