/*
 * Has no setters; Gson, as JsonUtil uses it, fills the fields from JSON keys with the same names.
 */
package com.yh.zhonglvzhongchou.util.bean;

/**
 * 微信登录: 用 code 换来的 access_token
 */
public class WeiXinLoginGetTokenBean {
	private String access_token;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}
}
