/*
 * Holds one comment's text, author name, avatar and creation time as strings, each with a getter
 * and a setter and no parsing.
 */
package com.yh.zhonglvzhongchou.entity;

/** 话题的一条评论 */
public class CommentEntity {
	private String contents;
	private String user_name;
	private String head_pic;
	/**
	 * The time stays unparsed text; any formatting or ordering by time is left to the caller.
	 */
	private String ctime;

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
}
