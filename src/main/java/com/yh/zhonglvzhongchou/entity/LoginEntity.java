/*
 * Holds the account returned on sign-in, including ids, contact, type, and credentials such as
 * token and hx_pass. There are only getters, so reflection fills every field; LawLoginEntity
 * extends this class with no members of its own.
 */
package com.yh.zhonglvzhongchou.entity;

/**
 * 用户登录返回的用户信息
 */
public class LoginEntity {
	private String id;
	private String passwd;
	private String mobile;
	private String sex;
	private String user_status;
	private String avatar;
	private String user_name;
	/**
	 * The account type is raw text; callers branch on its string value.
	 */
	private String user_type;
	private String hx_pass;
	private String token;

	public String getId() {
		return id;
	}

	public String getPasswd() {
		return passwd;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSex() {
		return sex;
	}

	public String getUser_status() {
		return user_status;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_type() {
		return user_type;
	}

	public String getHx_pass() {
		return hx_pass;
	}

	public String getToken() {
		return token;
	}
}
