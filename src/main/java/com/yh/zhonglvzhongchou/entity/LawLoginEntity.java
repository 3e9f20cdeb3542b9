package com.yh.zhonglvzhongchou.entity;

/**
 * 律师登录返回的律师信息: 字段与用户登录返回的相同
 */
public class LawLoginEntity extends LoginEntity {
}
