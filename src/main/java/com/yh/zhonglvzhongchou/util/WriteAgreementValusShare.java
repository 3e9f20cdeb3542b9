/*
 * Keeps the write-side title, description, industry name and industry id as strings in the
 * app-private "url" preferences file shared with the other agreement stores. Its "write"-prefixed
 * keys keep it apart from ModifyAgreementValueShare, but "url" is the same key in all of them, so
 * setUrl here changes the URL they return. Each setter commits synchronously.
 */
package com.yh.zhonglvzhongchou.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yh.zhonglvzhongchou.R;

import java.io.Serializable;

/**
 * 共享变量
 * 
 */
public class WriteAgreementValusShare implements Serializable {
	private static final long serialVersionUID = 1L;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Context context;

	public WriteAgreementValusShare(Context context) {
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
	
	public String getWriteTitle() {
		return sp.getString("writetitle",null);
	}
	public void setWriteTitle(String str) {
		editor.putString("writetitle", str);
		editor.commit();
	}

	public String getWriteDescription() {
		return sp.getString("writedescription",null);
	}
	public void setWriteDescription(String str) {
		editor.putString("writedescription", str);
		editor.commit();
	}
	public String getWriteIndustry() {
		return sp.getString("writeindustry",null);
	}
	public void setWriteIndustry(String str) {
		editor.putString("writeindustry", str);
		editor.commit();
	}
	/**
	 * The id is stored under the key "writeid" and, like the other fields except the URL, comes
	 * back null until set.
	 */
	public String getWriteIndustryId() {
		return sp.getString("writeid",null);
	}
	public void setWriteIndustryId(String str) {
		editor.putString("writeid", str);
		editor.commit();
	}
}
