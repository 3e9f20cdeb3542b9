/*
 * Singleton wrapper over the preferences file "mysharef" for string writes, batch reads and
 * wiping. The first getInstance call opens the file with its context; later calls replace the
 * static context but return the same instance.
 */
package com.yh.zhonglvzhongchou.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MySharef {
	private static Context mContext;
	private static final String SHAREF_NAME = "mysharef";
	private static MySharef mSharef;
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mEdit;
	
	private MySharef(){
		if(mSharef == null) {
			mPreferences = mContext.getSharedPreferences(SHAREF_NAME, Context.MODE_APPEND);
			mEdit = mPreferences.edit();
		}
	}
	
	public static MySharef getInstance(Context context) {
		mContext = context;
		return mSharef == null ? (mSharef = new MySharef()) : mSharef;
	}
	
	/**
	 * Commits after each entry, so entries written before a failing commit stay saved; it returns
	 * true whatever the commits report.
	 */
	public boolean putDatas(Map<String, String> datas){
		Set<Map.Entry<String, String>> entrySet = datas.entrySet();
		for (Map.Entry<String, String> entry : entrySet) {
			mEdit.putString(entry.getKey(), entry.getValue());
			mEdit.commit();
		}
		return true;
	}

	public boolean putDatas(String key, String value){
		mEdit.putString(key, value);
		return mEdit.commit();
	}
	
	/**
	 * Returns null for a null or empty key array; otherwise one value per key in argument order,
	 * with "" for a missing key.
	 */
	public List<String> getDatas(String...key){
		List<String> datas = null;
		if(key != null && key.length > 0) {
			datas = new ArrayList<String>();
			
			for (int i = 0; i < key.length; i++) {
				String data = mPreferences.getString(key[i], "");
				datas.add(data);
			}
		}
		return datas;
	}
	
	/**
	 * null means the key was null or empty; "" means the key is absent.
	 */
	public String getData(String key) {
		String data = null;
		if(key != null && !"".equals(key)) {
			data = mPreferences.getString(key, "");
		}
		return data;
	}
	
	public void clearCache(){
		mEdit.clear();
		mEdit.commit();
	}
}
