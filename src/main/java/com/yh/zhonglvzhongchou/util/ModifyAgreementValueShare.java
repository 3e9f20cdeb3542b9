/*
 * Keeps the modify-side title, description, industry name and industry id as strings in the same
 * app-private "url" preferences file used by the other agreement stores. The "modify" key prefix
 * keeps these apart from the "write" keys of WriteAgreementValusShare, but "url" is one key shared
 * by all of them. Each setter commits synchronously, so the value is on disk before it returns.
 */
package com.yh.zhonglvzhongchou.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yh.zhonglvzhongchou.R;

import java.io.Serializable;

/**
 * 
 * 用到的Shared
 * 
 */
public class ModifyAgreementValueShare implements Serializable {
	private static final long serialVersionUID = 2L;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Context context;

	public ModifyAgreementValueShare(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("url", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public String getUrl() {
		String str = sp.getString("url",context.getResources().getString(
				R.string.url));
		return str;
	}
	public void setUrl(String str) {
		editor.putString("url", str);
		editor.commit();
	}
	
	public String getModifyTitle() {
		return sp.getString("modifytitle",null);
	}
	public void setModifyTitle(String str) {
		editor.putString("modifytitle", str);
		editor.commit();
	}

	public String getModifyDescription() {
		return sp.getString("modifydescription",null);
	}
	public void setModifyDescription(String str) {
		editor.putString("modifydescription", str);
		editor.commit();
	}
	public String getModifyIndustry() {
		return sp.getString("modifyindustry",null);
	}
	public void setModifyIndustry(String str) {
		editor.putString("modifyindustry", str);
		editor.commit();
	}
	/**
	 * The id is kept as a string under the key "modifyid", not "modifyindustryid".
	 */
	public String getModifyIndustryId() {
		return sp.getString("modifyid",null);
	}
	public void setModifyIndustryId(String str) {
		editor.putString("modifyid", str);
		editor.commit();
	}
}
