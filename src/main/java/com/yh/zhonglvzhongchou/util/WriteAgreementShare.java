/*
 * Keeps a URL and a title, time and description as strings in the app-private "url" preferences
 * file. The keys match ModifyAgreementShare exactly, so both classes read and overwrite the same
 * four values. Each setter commits before returning.
 */
package com.yh.zhonglvzhongchou.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yh.zhonglvzhongchou.R;

import java.io.Serializable;

public class WriteAgreementShare implements Serializable{
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Context context;

	public WriteAgreementShare(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("url", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * Returns the url string resource when no URL has been stored yet.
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
