/*
 * Lawyer home tab: the injected click handler opens the side bar dialog from the head image, or
 * starts the appeal or agreement list screen.
 */
package com.yh.zhonglvzhongchou.ui.lawyer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.lawyer.lawfirst.LawAgreementList;
import com.yh.zhonglvzhongchou.ui.lawyer.lawfirst.LawAppealList;
import com.yh.zhonglvzhongchou.ui.lawyer.lawself.SideBarLawyer;

/**
 * 律师首页: 上诉列表, 合同列表; 头像打开律师侧边栏
 */
public class LawFirst extends Fragment implements OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout_* attributes on law_first's root are not applied.
		View v = inflater.inflate(R.layout.law_first, null);
		ViewUtils.inject(this, v);
		return v;
	}

	/**
	 * ViewUtils.inject binds these three ids to onClick, so no listener is set by hand.
	 */
	@OnClick({ R.id.lawyer_first_imgv_head, R.id.lawyer_first_tv_appeal,
			R.id.lawyer_first_tv_agreement })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lawyer_first_imgv_head:
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The full display height, read through the activity's window manager, is handed to
			// SideBarLawyer.
			SideBarLawyer side = new SideBarLawyer(getActivity(), dm.heightPixels);
			WindowManager.LayoutParams l = side.getWindow().getAttributes();
			// Anchors the dialog window to the bottom-left corner.
			l.gravity = Gravity.BOTTOM | Gravity.LEFT;
			Window w = side.getWindow();
			w.setBackgroundDrawableResource(R.drawable.ab_toggle_bg);
			side.getWindow().setWindowAnimations(R.style.fade);
			side.show();
			break;
		case R.id.lawyer_first_tv_appeal:
			startActivity(new Intent(getActivity(), LawAppealList.class));
			break;
		case R.id.lawyer_first_tv_agreement:
			startActivity(new Intent(getActivity(), LawAgreementList.class));
			break;
		}
	}
}
