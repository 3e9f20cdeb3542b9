/*
 * onCreate runs in order: content view, static instance, SDK init, then the fragment.
 * content_frame therefore exists before DialFragment is added into it.
 */
package com.yh.zhonglvzhongchou.util.videotalk;

import android.app.Activity;
import android.os.Bundle;

import com.valvirex.sdk.otf.NemoSDK;
import com.yh.zhonglvzhongchou.R;

/**
 * 视频通话页: 启动视频 SDK, 放入拨号页 DialFragment (它的返回键关闭本页并关闭 SDK)
 */
public class BusinessActivity extends Activity {

	/** 当前的视频通话页, DialFragment 返回时关闭它 */
	public static Activity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business);
		instance = this;
		NemoSDK.getInstance().init(this);
		// After recreation the fragment manager restores DialFragment, so it is added only on a
		// fresh start.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.content_frame, new DialFragment()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared only while it still points at this activity, so a newer page stored in the
		// meantime is kept.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
