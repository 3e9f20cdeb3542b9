/*
 * Stores payment-related type, id, name and agreementId strings, plus the server url, in the
 * private preferences file "url"; each setter commits immediately.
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
public class WxPayShare implements Serializable{

	// context上下文变量，sp保存变量，editor编辑变量
	private Context context;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public WxPayShare(Context context) {
		this.context = context;
		// Uses the same file as LoginShare, so setId here and LoginShare.setId write the same "id"
		// key; the two differ only in the default, null here and "" there.
		sp = context.getSharedPreferences("url", Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	
	public String getUrl() {
		return sp.getString("url", context.getResources().getString(R.string.url));
	}

	public void setUrl(String url) {
		editor.putString("url", url);
		editor.commit();
	}
	
	/**
	 * Unlike LoginShare, the getters here return null when a key is absent, so callers must check
	 * for null.
	 */
	public String getType() {
		return sp.getString("type", null);
	}

	public void setType(String type) {
		editor.putString("type", type);
		editor.commit();
	}
	
	public String getId() {
		return sp.getString("id", null);
	}

	public void setId(String id) {
		editor.putString("id", id);
		editor.commit();
	}
	
	public String getName() {
		return sp.getString("name", null);
	}

	public void setName(String name) {
		editor.putString("name", name);
		editor.commit();
	}
	
	public String getAgreementId() {
		return sp.getString("agreementId", null);
	}

	public void setAgreementId(String agreementId) {
		editor.putString("agreementId", agreementId);
		editor.commit();
	}

}
