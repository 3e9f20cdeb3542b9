package com.yh.zhonglvzhongchou.util.bean;

/**
 * 微信登录: 微信用户信息 (昵称和头像由 WXEntryActivity 直接从应答里读出, 这里不取字段)
 */
public class WeiXinLoginGetUserinfoBean {
}
