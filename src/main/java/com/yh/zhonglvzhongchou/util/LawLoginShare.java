/*
 * Keeps the lawyer's login data in its own private preferences file, apart from the user store,
 * with one string key per field. Each setter writes one key and commits at once, so the value is
 * saved before the setter returns. Getters return "" for a key that was never set. Several fields
 * have setters only.
 */
package com.yh.zhonglvzhongchou.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类描述: 律师身份的 SharedPreferences 保存类 (与 LoginShare 分开保存)
 *
 */
public class LawLoginShare {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public LawLoginShare(Context context) {
		// Every instance opens the same "lawyer" file, so a value set through one instance can be
		// read through any other.
		sp = context.getSharedPreferences("lawyer", Context.MODE_PRIVATE);
		// One editor per instance; every setter commits at once, so no change is left pending on
		// it.
		editor = sp.edit();
	}

	public String getId() {
		// Returns "" when nothing is saved; callers such as ReleaseComment send the value as it
		// is.
		return sp.getString("id", "");
	}

	public void setId(String id) {
		editor.putString("id", id);
		// commit writes on the calling thread and returns whether it worked; that result is not
		// used here.
		editor.commit();
	}

	public String getPasswd() {
		return sp.getString("passwd", "");
	}

	public void setPasswd(String passwd) {
		editor.putString("passwd", passwd);
		editor.commit();
	}

	public String getMobile() {
		return sp.getString("mobile", "");
	}

	public void setMobile(String mobile) {
		editor.putString("mobile", mobile);
		editor.commit();
	}

	public void setSex(String sex) {
		editor.putString("sex", sex);
		editor.commit();
	}

	public String getAvatar() {
		return sp.getString("avatar", "");
	}

	public void setAvatar(String avatar) {
		editor.putString("avatar", avatar);
		editor.commit();
	}

	public void setAge(String age) {
		editor.putString("age", age);
		editor.commit();
	}

	public String getUser_name() {
		return sp.getString("user_name", "");
	}

	public void setUser_name(String user_name) {
		editor.putString("user_name", user_name);
		editor.commit();
	}

	public void setUser_type(String user_type) {
		editor.putString("user_type", user_type);
		editor.commit();
	}

	public void setUser_status(String user_status) {
		editor.putString("user_status", user_status);
		editor.commit();
	}

	public String getHx_pass() {
		return sp.getString("hx_pass", "");
	}

	public void setHx_pass(String hx_pass) {
		editor.putString("hx_pass", hx_pass);
		editor.commit();
	}

	public String getToken() {
		// Sent with lawyer requests; Recharge uses this token in place of the user token when
		// is_law is "1".
		return sp.getString("token", "");
	}

	public void setToken(String token) {
		editor.putString("token", token);
		editor.commit();
	}

	public void setGood_at_id(String good_at_id) {
		editor.putString("good_at_id", good_at_id);
		editor.commit();
	}

	public void setArea_str(String area_str) {
		editor.putString("area_str", area_str);
		editor.commit();
	}

	public void setAddress(String address) {
		editor.putString("address", address);
		editor.commit();
	}

	public void setRt_lon(String rt_lon) {
		editor.putString("rt_lon", rt_lon);
		editor.commit();
	}

	public void setRt_lat(String rt_lat) {
		editor.putString("rt_lat", rt_lat);
		editor.commit();
	}

	public void setAdd_real_time(String add_real_time) {
		editor.putString("add_real_time", add_real_time);
		editor.commit();
	}

	public void setOld_star(String old_star) {
		editor.putString("old_star", old_star);
		editor.commit();
	}

	public void setStar(String star) {
		editor.putString("star", star);
		editor.commit();
	}

	public void setIs_gold(String is_gold) {
		editor.putString("is_gold", is_gold);
		editor.commit();
	}

	public void setWorking_time(String working_time) {
		editor.putString("working_time", working_time);
		editor.commit();
	}

}
