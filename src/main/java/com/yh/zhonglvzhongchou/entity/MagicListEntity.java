/*
 * Holds one regulation or case record, with a gid, title and time plus part and chapter titles, as
 * strings with getter and setter pairs.
 */
package com.yh.zhonglvzhongchou.entity;

/**
 * 法宝: 法规/案例列表的一条记录
 */
public class MagicListEntity {

	/**
	 * This class uses gid as the record key and has no separate id field.
	 */
	private String gid;
	private String title;
	private String time;
	/**
	 * Both may stay null for records that have no part or chapter.
	 */
	private String partTitle;
	private String chapterTitle;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPartTitle() {
		return partTitle;
	}

	public void setPartTitle(String partTitle) {
		this.partTitle = partTitle;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}
}
