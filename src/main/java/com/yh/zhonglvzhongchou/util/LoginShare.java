/*
 * Persists the logged-in user's profile, tokens, location and assorted flag strings in the private
 * preferences file named "url", with one key per getter/setter pair. Each setter writes through
 * the one editor created in the constructor and commits at once, so the value is on disk before
 * the setter returns and any later instance reads it. Getters fall back to a per-key default when
 * nothing is stored. The trailing alias methods and int overloads route to the same keys, so
 * values written under either naming style are read back by both.
 */
package com.yh.zhonglvzhongchou.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yh.zhonglvzhongchou.R;

import java.io.Serializable;

/**
 * 类描述: xml SharedPreferences的保存类
 *
 */
public class LoginShare implements Serializable{

	// context上下文变量，sp保存变量，editor编辑变量
	private Context context;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	/**
	 * The editor is obtained once and reused; since every setter commits right after its single
	 * put, no pending edit carries over from one call to the next.
	 */
	public LoginShare(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("url", Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	
	/**
	 * With nothing stored, the default comes from the string resource R.string.url, so the
	 * resource value applies until setUrl is first called.
	 */
	public String getUrl() {
		return sp.getString("url", context.getResources().getString(R.string.url));
	}

	public void setUrl(String url) {
		editor.putString("url", url);
		editor.commit();
	}
	
	/**
	 * A missing key yields "" rather than null here and in most getters, so callers can test for
	 * emptiness without a null check.
	 */
	public String getId() {
		return sp.getString("id", "");
	}

	public void setId(String id) {
		editor.putString("id", id);
		editor.commit();
	}
	
	public String getMobile() {
		return sp.getString("mobile", "");
	}

	public void setMobile(String mobile) {
		editor.putString("mobile", mobile);
		editor.commit();
	}
	
	public String getSex() {
		return sp.getString("sex", "");
	}

	public void setSex(String sex) {
		editor.putString("sex", sex);
		editor.commit();
	}
	
	public String getUser_status() {
		return sp.getString("user_status", "");
	}

	public void setUser_status(String user_status) {
		editor.putString("user_status", user_status);
		editor.commit();
	}
	
	
	public String getAge() {
		return sp.getString("age", "");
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
	
	public String getUser_type() {
		return sp.getString("user_type", "");
	}

	public void setUser_type(String user_type) {
		editor.putString("user_type", user_type);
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
		return sp.getString("token", "");
	}

	public void setToken(String token) {
		editor.putString("token", token);
		editor.commit();
	}
	
	public String getPasswd() {
		return sp.getString("passwd", "");
	}

	/**
	 * The setter is spelled setPassWd while the getter is getPasswd; both use the key "passwd".
	 */
	public void setPassWd(String passwd) {
		editor.putString("passwd", passwd);
		editor.commit();
	}
	
	public String getAvatar() {
		return sp.getString("avatar", "");
	}
	
	public void setAvatar(String avatar) {
		editor.putString("avatar", avatar);
		editor.commit();
	}
	
	public String getNewToken() {
		return sp.getString("new_token", "");
	}
	
	public void setNewToken(String new_token) {
		editor.putString("new_token", new_token);
		editor.commit();
	}
	
	public String getNewUserId() {
		return sp.getString("new_user_id", "");
	}
	
	public void setNewUserId(String new_user_id) {
		editor.putString("new_user_id", new_user_id);
		editor.commit();
	}
	
	public String getNewSig() {
		return sp.getString("new_sig", "");
	}
	
	public void setNewSig(String new_sig) {
		editor.putString("new_sig", new_sig);
		editor.commit();
	}
	
	/**
	 * Unlike the profile fields, location starts at "86" and "中国" until set, so a fresh install
	 * reads a non-empty city.
	 */
	public String getCityId() {
		return sp.getString("city_id", "86");
	}
	
	public void setCityId(String city_id) {
		editor.putString("city_id", city_id);
		editor.commit();
	}
	
	public String getCity() {
		return sp.getString("city", "中国");
	}
	
	public void setCity(String city) {
		editor.putString("city", city);
		editor.commit();
	}
	
	/**
	 * The flag getters for who_san, is_san, is_law, change, qiehuan, kefu and share default to
	 * "0", so an unset flag reads the same as one explicitly stored as "0".
	 */
	public String getWho_San() {
		return sp.getString("who_san", "0");
	}
	
	public void setWho_San(String who_san) {
		editor.putString("who_san", who_san);
		editor.commit();
	}
	
	public String getIs_San() {
		return sp.getString("is_san", "0");
	}
	
	public void setIs_San(String is_san) {
		editor.putString("is_san", is_san);
		editor.commit();
	}
	
	public String getWxUid() {
		return sp.getString("wxuid", "");
	}
	
	public void setWxUid(String wxuid) {
		editor.putString("wxuid", wxuid);
		editor.commit();
	}
	
	public String getQUid() {
		return sp.getString("quid", "");
	}
	
	public void setQUid(String quid) {
		editor.putString("quid", quid);
		editor.commit();
	}
	
	public String getIs_law() {
		return sp.getString("is_law", "0");
	}
	
	public void setIs_law(String is_law) {
		editor.putString("is_law", is_law);
		editor.commit();
	}
	
	public String getChange() {
		return sp.getString("change", "0");
	}
	
	public void setChange(String change) {
		editor.putString("change", change);
		editor.commit();
	}
	
	public String getQieHuan() {
		return sp.getString("qiehuan", "0");
	}
	
	public void setQieHuan(String qiehuan) {
		editor.putString("qiehuan", qiehuan);
		editor.commit();
	}
	
	public String getIsFirstKeFu() {
		return sp.getString("kefu", "0");
	}
	
	/**
	 * The parameter is named qiehuan, but the value goes to the key "kefu", which getIsFirstKeFu
	 * reads back.
	 */
	public void setIsFirstKeFu(String qiehuan) {
		editor.putString("kefu", qiehuan);
		editor.commit();
	}
	
	public String getShareWx() {
		return sp.getString("share", "0");
	}
	
	public void setShareWx(String share) {
		editor.putString("share", share);
		editor.commit();
	}
	
	public String getVideoTalkId() {
		return sp.getString("video_id", "");
	}
	
	public void setVideoTalkId(String video_id) {
		editor.putString("video_id", video_id);
		editor.commit();
	}
	
	/**
	 * Defaults to "1", not "", so an unset value here reads differently from getVideoTalkId, whose
	 * default is "".
	 */
	public String getWhereVideoTalkId() {
		return sp.getString("where_video_id", "1");
	}
	
	public void setWhereVideoTalkId(String where_video_id) {
		editor.putString("where_video_id", where_video_id);
		editor.commit();
	}

	// 旧版页面 (ui.fragment) 用的名字: 与上面同一些键
	public String getPhone() {
		// getPhone/setPhone share the key "mobile", nickname maps to "user_name" and head pic maps
		// to "avatar", so a write through either name is seen by both.
		return getMobile();
	}

	public void setPhone(String phone) {
		setMobile(phone);
	}

	public String getNickname() {
		return getUser_name();
	}

	public void setNickname(String nickname) {
		setUser_name(nickname);
	}

	public String getHeadPic() {
		return getAvatar();
	}

	public void setHeadPic(String head_pic) {
		setAvatar(head_pic);
	}

	public void setBirthday(String birthday) {
		editor.putString("birthday", birthday);
		editor.commit();
	}

	/**
	 * The int overloads store the decimal text; for example, setAge(25) commits "25", so getAge()
	 * returns "25", the same as after setAge("25").
	 */
	public void setAge(int age) {
		setAge(String.valueOf(age));
	}

	public void setSex(int sex) {
		setSex(String.valueOf(sex));
	}

	public void setUser_type(int user_type) {
		setUser_type(String.valueOf(user_type));
	}
}
