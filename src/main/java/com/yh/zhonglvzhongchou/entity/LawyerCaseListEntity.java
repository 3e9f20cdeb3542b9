/*
 * Holds a case name and body with getters only, so reflection fills them. It is serializable with
 * no declared version id, so member changes alter the computed one.
 */
package com.yh.zhonglvzhongchou.entity;

import java.io.Serializable;

/** 律师的案例 (放入 Intent) */
public class LawyerCaseListEntity implements Serializable {
	private String name;
	private String content;

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}
}
