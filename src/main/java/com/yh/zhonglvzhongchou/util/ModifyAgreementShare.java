/*
 * Keeps a URL and a title, time and description as strings in the app-private preferences file
 * "url", which the other agreement store classes here also open. WriteAgreementShare uses the same
 * three keys, so either class reads what the other wrote. Each setter commits at once.
 */
package com.yh.zhonglvzhongchou.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yh.zhonglvzhongchou.R;

import java.io.Serializable;

public class ModifyAgreementShare implements Serializable{
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Context context;

	public ModifyAgreementShare(Context context) {
		this.context = context;
		// MODE_PRIVATE: the file is visible only to this app.
		sp = context.getSharedPreferences("url", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * Falls back to the url string resource until a value is stored, while the other getters
	 * return null.
	 */
	public String getUrl() {
		String str = sp.getString("url",context.getResources().getString(
				R.string.url));
		return str;
	}
	public void setUrl(String str) {
		editor.putString("url", str);
		editor.commit();
	}
	
	public String getTitle() {
		return sp.getString("title",null);
	}
	public void setTitle(String str) {
		editor.putString("title", str);
		editor.commit();
	}
	
	public String getTime() {
		return sp.getString("time",null);
	}
	public void setTime(String str) {
		editor.putString("time", str);
		editor.commit();
	}

	public String getDescription() {
		return sp.getString("description",null);
	}
	public void setDescription(String str) {
		editor.putString("description", str);
		editor.commit();
	}
}
