/*
 * Holds one purchased record's time, gid, title and library name as strings, each with a getter
 * and a setter.
 */
package com.yh.zhonglvzhongchou.entity;

/** 我买过的一条法宝资料 (法规或案例) */
public class MyMagicEntity {
	private String add_time;
	private String gid;
	private String title;
	/**
	 * Names which library the gid belongs to, since gid alone is stored without its library.
	 */
	private String library;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}
}
