/*
 * Fragment acting as the service menu. Its seven clickable views are bound by xUtils to the single
 * onClick, which dispatches on view id. The self-service entry and the call button are gated by
 * isLogin, which checks for a non-empty stored user id in LoginShare; when that fails,
 * LoginActivity opens instead. The five meal entries open their activities with no login check.
 * The call button shows a custom confirm dialog, and confirming starts a direct phone call to the
 * service number.
 */
package com.yh.zhonglvzhongchou.ui.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.user.justice.JusticeSelf;
import com.yh.zhonglvzhongchou.ui.user.justice.Meala;
import com.yh.zhonglvzhongchou.ui.user.justice.Mealb;
import com.yh.zhonglvzhongchou.ui.user.justice.Mealc;
import com.yh.zhonglvzhongchou.ui.user.justice.Meald;
import com.yh.zhonglvzhongchou.ui.user.justice.Meale;
import com.yh.zhonglvzhongchou.util.LoginShare;

public class Justice extends Fragment implements View.OnClickListener {
	
	@ViewInject(R.id.justice_self)
	private LinearLayout ll_justice_self;
	@ViewInject(R.id.justice_ll_meala)
	private LinearLayout ll_meala;
	@ViewInject(R.id.justice_ll_mealb)
	private LinearLayout ll_mealb;
	@ViewInject(R.id.justice_ll_mealc)
	private LinearLayout ll_mealc;
	@ViewInject(R.id.justice_ll_meald)
	private LinearLayout ll_meald;
	@ViewInject(R.id.justice_ll_meale)
	private LinearLayout ll_meale;
	@ViewInject(R.id.justice_imgv_call)
	private ImageView imgv_call;
	private LoginShare share_user;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.user_justice, null);
		ViewUtils.inject(this,v);
		share_user = new LoginShare(getActivity());
		return v;
	}
	
	/**
	 * xUtils binds these seven ids to this method during ViewUtils.inject in onCreateView;
	 * share_user is created there too, so isLogin is safe to call from any branch.
	 */
	@OnClick({R.id.justice_self,R.id.justice_ll_meala,R.id.justice_ll_mealb,R.id.justice_ll_mealc,
		R.id.justice_ll_meald,R.id.justice_ll_meale,R.id.justice_imgv_call})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.justice_imgv_call:
			if (isLogin()) {
				// Declared final because both button listeners below capture it to dismiss the
				// dialog.
				final AlertDialog alertDialog = new AlertDialog.Builder(
						getActivity()).create();
				// Shown before its window content is replaced, since AlertDialog installs its own
				// layout on show; the custom layout set afterwards is the one displayed and
				// searched by findViewById.
				alertDialog.show();
				Window window = alertDialog.getWindow();
				window.setContentView(R.layout.alertdialoglayout);

				TextView tv_title = (TextView) window
						.findViewById(R.id.alert_dialog_tv_title);

				Button bt_cancle = (Button) window
						.findViewById(R.id.alert_dialog_bt_cancle);
				Button bt_sure = (Button) window
						.findViewById(R.id.alert_dialog_bt_sure);

				tv_title.setText("拨打客服：400-1234-567");
				bt_cancle.setText("取消");
				bt_sure.setText("拨打");

				bt_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				bt_sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_CALL places the call without the dialer's confirmation, which is
						// why the dialog asks first; Android requires the CALL_PHONE permission
						// for it, and startActivity throws SecurityException without it.
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:4001234567"));
						startActivity(intent);
						alertDialog.dismiss();
					}
				});
			}else {
				Intent i = new Intent(getActivity(),LoginActivity.class);			
				startActivity(i);
			}
			break;
		case R.id.justice_self:
			if (isLogin()) {
				Intent i_justice_self = new Intent(getActivity(),JusticeSelf.class);			
				startActivity(i_justice_self);
			}else {
				Intent i = new Intent(getActivity(),LoginActivity.class);			
				startActivity(i);
			}			
			break;
		// The meal entries, unlike justice_self and the call button, are opened without the
		// isLogin check.
		case R.id.justice_ll_meala:
			Intent i_a = new Intent(getActivity(),Meala.class);
			startActivity(i_a);
			break;
		case R.id.justice_ll_mealb:
			Intent i_b = new Intent(getActivity(),Mealb.class);
			startActivity(i_b);
			break;
		case R.id.justice_ll_mealc:
			Intent i_c = new Intent(getActivity(),Mealc.class);
			startActivity(i_c);
			break;
		case R.id.justice_ll_meald:
			Intent i_d = new Intent(getActivity(),Meald.class);
			startActivity(i_d);
			break;
		case R.id.justice_ll_meale:
			Intent i_e = new Intent(getActivity(),Meale.class);
			startActivity(i_e);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Logged in means the stored user id is non-empty; Setting's exit clears it to "", so this
	 * returns false after logout.
	 */
	private boolean isLogin() {
		return (!share_user.getId().equals(""));
	}
}
