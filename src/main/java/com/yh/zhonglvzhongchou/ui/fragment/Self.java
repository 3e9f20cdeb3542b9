/*
 * Shows the user's account page and sends each tap to the right screen. onCreateView injects the
 * views and creates the LoginShare store. onResume then reads it to show either a logged-out look
 * (blank name, login label, default head image) or the stored nickname and head picture. A stored
 * phone of exactly 11 characters counts as logged in. Each row opens its screen only when logged
 * in, otherwise the login screen. The exit button asks for confirmation and then blanks the stored
 * login fields and resets the header.
 */
package com.yh.zhonglvzhongchou.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.fragment.self.AboutMy;
import com.yh.zhonglvzhongchou.ui.fragment.self.Account;
import com.yh.zhonglvzhongchou.ui.fragment.self.Attention;
import com.yh.zhonglvzhongchou.ui.fragment.self.FeedBack;
import com.yh.zhonglvzhongchou.ui.fragment.self.SelfInfo;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.headimgv.CustomShapeImageView;

public class Self extends Fragment implements View.OnClickListener {
	/**
	 * The annotated view fields are filled by ViewUtils.inject in onCreateView, so they stay null
	 * until the view has been created.
	 */
	@ViewInject(R.id.self_selfinfo)
	private LinearLayout ll_self;
	@ViewInject(R.id.self_ll_attention)
	private LinearLayout ll_attention;
	@ViewInject(R.id.self_ll_account)
	private LinearLayout ll_account;
	@ViewInject(R.id.self_ll_feedback)
	private LinearLayout ll_feedback;
	@ViewInject(R.id.self_ll_about_my)
	private LinearLayout ll_about_my;
	@ViewInject(R.id.self_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.self_selfinfo_bt_modify)
	private Button bt_modify;
	@ViewInject(R.id.self_bt_exit)
	private Button bt_exit;
	@ViewInject(R.id.self_imgv_head)
	private CustomShapeImageView imgv_user_head;

	/**
	 * Created in onCreateView, which runs before onResume, so onResume and isLogin can read it
	 * without a null check.
	 */
	private LoginShare share;

	@Override
	public void onResume() {
		super.onResume();
		// Same test as isLogin: a null phone, or one whose length is not exactly 11, means logged
		// out. For example, the empty string written on exit has length 0.
		if (share.getPhone() == null || share.getPhone().length() != 11) {
			tv_user_name.setText("");
			bt_modify.setText("登录");
			imgv_user_head.setImageDrawable(getResources().getDrawable(
					R.drawable.head));

		} else {
			// A new BitmapUtils is made on every resume to load the stored head picture into the
			// round image view.
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.display(imgv_user_head, share.getHeadPic());
			tv_user_name.setText(share.getNickname());
			bt_modify.setText("修改");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.self, null);
		// Injection both fills the view fields and binds the ids listed in @OnClick to onClick
		// below.
		ViewUtils.inject(this, v);
		share = new LoginShare(getActivity());
		return v;
	}

	@OnClick({ R.id.self_selfinfo, R.id.self_ll_attention,
			R.id.self_ll_account, R.id.self_ll_feedback, R.id.self_ll_about_my,
			R.id.self_bt_exit })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Every row except exit checks the login first and opens LoginActivity instead when it
		// fails.
		case R.id.self_selfinfo:
			// 判断是否登录
			if (isLogin()) {
				/**
				 * 进入个人资料页面
				 */
				Intent i_selfinfo = new Intent(getActivity(), SelfInfo.class);
				startActivity(i_selfinfo);
			} else {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			}
			break;
		case R.id.self_ll_attention:
			if (isLogin()) {
				/**
				 * 进入关注页面
				 */
				Intent i_attention = new Intent(getActivity(), Attention.class);
				startActivity(i_attention);
			} else {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			}
			break;
		case R.id.self_ll_account:
			if (isLogin()) {
				/**
				 * 进入账务页面
				 */
				Intent i_account = new Intent(getActivity(), Account.class);
				startActivity(i_account);
			} else {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			}
			break;
		case R.id.self_ll_feedback:
			if (isLogin()) {
				/**
				 * 进入反馈页面
				 */
				Intent i_feedback = new Intent(getActivity(), FeedBack.class);
				startActivity(i_feedback);
			} else {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			}
			break;
		// The about page is gated by the login check like the other rows.
		case R.id.self_ll_about_my:
			if (isLogin()) {
				Intent i_about_my = new Intent(getActivity(), AboutMy.class);
				startActivity(i_about_my);
			} else {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			}
			break;
		case R.id.self_bt_exit:
			/**
			 * 退出
			 */
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			// Cancel only dismisses the dialog; the confirm button is the only path that changes
			// stored data.
			builder.setTitle("退出吗？");
			builder.setMessage("请问您是否退出？");

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 清除存储的信息
					share.setAge(0);
					share.setBirthday("");
					share.setHx_pass("");
					share.setId("");
					share.setNickname("");
					// Blanking the phone is what makes isLogin and onResume treat the user as
					// logged out from now on.
					share.setPhone("");
					share.setSex(0);
					share.setToken("");
					share.setUrl("");
					share.setUser_type(0);

					// Mirrors the logged-out branch of onResume so the header changes at once,
					// without waiting for another resume.
					tv_user_name.setText("");
					bt_modify.setText("登录");
					dialog.cancel();
					imgv_user_head.setImageDrawable(getResources().getDrawable(
							R.drawable.head));
				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();

			break;
		}
	}

	/**
	 * Returns true only for a non-null stored phone of exactly 11 characters; onResume uses the
	 * same test inline.
	 */
	private boolean isLogin() {
		if (share.getPhone() == null || share.getPhone().length() != 11) {
			return false;
		}
		return true;
	}
}
