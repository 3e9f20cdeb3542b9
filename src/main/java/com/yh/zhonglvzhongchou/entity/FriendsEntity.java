/*
 * Holds one post by a lawyer, including its text, counts, images, author and time, as strings. It
 * can go through Java serialization, so a whole item can be handed between screens. No setter
 * validates its input.
 */
package com.yh.zhonglvzhongchou.entity;

import java.io.Serializable;

/** 律师发的一条话题 (法盟动态) */
public class FriendsEntity implements Serializable {
	/**
	 * Fixed at 1L so the serialized form keeps the same version id when fields change; fields
	 * missing from older data read back as null.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String contents;
	/**
	 * Both counts are text; incrementing one after a new reply or like needs parse, add and format
	 * by the caller.
	 */
	private String reply_num;
	private String spot_num;
	/**
	 * One string, not a list; splitting it into separate images is up to the caller, and null
	 * means none was set.
	 */
	private String image_list;
	private String user_name;
	private String head_pic;
	private String ctime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getReply_num() {
		return reply_num;
	}

	public void setReply_num(String reply_num) {
		this.reply_num = reply_num;
	}

	public String getSpot_num() {
		return spot_num;
	}

	public void setSpot_num(String spot_num) {
		this.spot_num = spot_num;
	}

	public String getImage_list() {
		return image_list;
	}

	public void setImage_list(String image_list) {
		this.image_list = image_list;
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
