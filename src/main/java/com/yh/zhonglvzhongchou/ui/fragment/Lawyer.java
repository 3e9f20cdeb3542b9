/*
 * Shows a single image on the lawyer tab. Tapping it opens LawyerChoiceGoodat when a login is on
 * record, and otherwise opens LoginActivity. The login check reads the saved phone number from
 * LoginShare.
 */
package com.yh.zhonglvzhongchou.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.fragment.lawyer.LawyerChoiceGoodat;
import com.yh.zhonglvzhongchou.util.LoginShare;

public class Lawyer extends Fragment {
	@ViewInject(R.id.lawyer_imgv_lawyer) private ImageView imgv_lawyer;
	private LoginShare share;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.lawyer, null);
		ViewUtils.inject(this, v);
		share = new LoginShare(getActivity());
		imgv_lawyer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked on every tap rather than once at creation, so a login finished later
				// takes effect on the next tap.
				if (isLogin()) {
					Intent intent = new Intent(getActivity(), LawyerChoiceGoodat.class);
					startActivity(intent);
				}else {
					Intent i = new Intent(getActivity(), LoginActivity.class);
					startActivity(i);
				}
			}
		});
		return v;
	}

	/**
	 * 判断是否登录，手机号为11位才为已登录
	 */
	private boolean isLogin() {
		// A null phone, or one of any length other than 11, counts as logged out.
		if (share.getPhone() != null && share.getPhone().length() == 11) {
			return true;
		}else {
			return false;
		}
	}
	
	
}
