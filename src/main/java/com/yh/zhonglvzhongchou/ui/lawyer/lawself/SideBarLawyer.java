/*
 * Lawyer-side side menu shown as a dialog. The constructor stores the caller's context and a
 * height y. onCreate inflates the layout at 600 by y pixels, routes every menu row to this click
 * listener, and fills the header with avatar, name and mobile from the lawyer login store. onClick
 * maps the clicked row's id to an activity and starts it with the stored context. Most rows also
 * dismiss the dialog, but the certification, data and account rows leave it open.
 */
package com.yh.zhonglvzhongchou.ui.lawyer.lawself;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.QiehuanUser;
import com.yh.zhonglvzhongchou.ui.lawyer.lawfirst.agreement.LawMyAgreement;
import com.yh.zhonglvzhongchou.ui.lawyer.lawself.setting.Setting;
import com.yh.zhonglvzhongchou.ui.user.self.Account;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.LoginShare;

/**
 * 侧边栏
 * 
 * 
 */
public class SideBarLawyer extends Dialog implements View.OnClickListener {

	/**
	 * Supplied by the caller; used for inflating the layout, building the login stores, loading
	 * images and starting every activity.
	 */
	private Context context;
	private WindowManager wn;
	private LinearLayout self_ll;// 个人信息

	private LinearLayout ll_qrcode;// 二维码
	private LoginShare share_user;
	private LawLoginShare share_lawyer;

	private LinearLayout ll_data;// 资料修改
	private LinearLayout ll_person_authentication;// 个人认证
	private LinearLayout ll_my_topic;// 我的乐众筹
	private LinearLayout ll_account; // 我的账户
	private LinearLayout ll_agreement;// 我的协议
	private LinearLayout ll_qiehuan;// 切换为用户
	private LinearLayout ll_setting;// 设置

	/**
	 * Content height in pixels, fixed at construction; the width is a constant 600.
	 */
	private int y;

	private TextView tv_name;// 个人姓名
	private TextView tv_phone;// 个人电话
	private ImageView imgv_head;// 头像

	public SideBarLawyer(Context context, int y) {
		super(context);
		this.context = context;
		this.y = y;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A tap outside the panel closes it without running any row action.
		this.setCanceledOnTouchOutside(true);// 点击外部，关闭
		// The no-title request has to come before content is added, which is why it precedes
		// addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(context, R.layout.side_bar_lawyer, null);

		// Width 600 and height y in pixels, so for example y = 1200 gives a 600 by 1200 panel.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(600,
				y);

		addContentView(view, param);
		share_user = new LoginShare(context);
		share_lawyer = new LawLoginShare(context);
		// Lookups only succeed after addContentView, because the dialog searches the views in its
		// own window.
		self_ll = (LinearLayout) findViewById(R.id.side_bar_lawyer_ll_selfinfo);
		self_ll.setOnClickListener(this);
		imgv_head = (ImageView) findViewById(R.id.side_bar_lawyer_imgv_head);
		tv_name = (TextView) findViewById(R.id.side_bar_lawyer_tv_name);
		tv_phone = (TextView) findViewById(R.id.side_bar_lawyer_tv_phone);
		ll_qrcode = (LinearLayout) findViewById(R.id.side_bar_lawyer_ll_qrcode);
		ll_qrcode.setOnClickListener(this);
		ll_data = (LinearLayout) findViewById(R.id.side_bar_lawyer_ll_self_data);
		ll_data.setOnClickListener(this);
		ll_person_authentication=(LinearLayout)findViewById(R.id.side_bar_lawyer_ll_person_authentication);
		ll_person_authentication.setOnClickListener(this);
		ll_my_topic = (LinearLayout) findViewById(R.id.side_bar_lawyer_ll_my_topic);
		ll_my_topic.setOnClickListener(this);
		ll_account = (LinearLayout) findViewById(R.id.side_bar_lawyer_ll_account);
		ll_account.setOnClickListener(this);
		ll_agreement = (LinearLayout) findViewById(R.id.side_bar_lawyer_ll_agreement);
		ll_agreement.setOnClickListener(this);
		ll_qiehuan = (LinearLayout) findViewById(R.id.side_bar_lawyer_ll_my_qiehuan);
		ll_qiehuan.setOnClickListener(this);
		ll_setting = (LinearLayout) findViewById(R.id.side_bar_lawyer_ll_my_setting);
		ll_setting.setOnClickListener(this);
		// 显示照片
		if (share_lawyer.getAvatar().equals("")) {
			imgv_head
					.setImageDrawable(context.getResources().getDrawable(R.drawable.head));
		} else {
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(imgv_head, share_lawyer.getAvatar());
		}
		if (share_lawyer.getAvatar().equals("")) {
			imgv_head.setImageResource(R.drawable.head);
		} else {
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(imgv_head, share_lawyer.getAvatar());
		}
		// 显示姓名和电话
		tv_name.setText(share_lawyer.getUser_name());
		tv_phone.setText(share_lawyer.getMobile());
	}

	@Override
	public void onClick(View v) {
		Intent intentSelfInfo;
		Intent i_qiehuan;
		Intent i_qrcode;
		Intent i_my_topic;
		Intent intentAccount;
		Intent intentData;
		Intent intentAgreement;
		Intent intentAuthentication;
		Intent intentSetting;
		// Each case builds an intent from the stored context for the row's screen; an id not
		// listed here does nothing.
		switch (v.getId()) {
		case R.id.side_bar_lawyer_ll_selfinfo:
			intentSelfInfo = new Intent(context, LawSelfInfo.class);
			context.startActivity(intentSelfInfo);
			this.dismiss();
			break;
		case R.id.side_bar_lawyer_ll_qrcode:
			// 我的二维码
			i_qrcode = new Intent(context, MyQrCode.class);
			// "2" makes MyQrCode send the lawyer store's token and uid instead of the ordinary
			// user's.
			i_qrcode.putExtra("islaw", "2");
			context.startActivity(i_qrcode);
			this.dismiss();
			break;
		case R.id.side_bar_lawyer_ll_person_authentication:
			//个人认证 
			intentAuthentication = new Intent(context, LawRenZheng.class);
			context.startActivity(intentAuthentication);
			// No dismiss here, so the sidebar stays open behind the certification screen; the data
			// and account rows behave the same.
			break;
		case R.id.side_bar_lawyer_ll_self_data:
			// 资料修改
			intentData = new Intent(context, LawSelfData.class);
			context.startActivity(intentData);
			break;
		case R.id.side_bar_lawyer_ll_account:
			// 我的账户
			intentAccount = new Intent(context, Account.class);
			context.startActivity(intentAccount);
			break;
		case R.id.side_bar_lawyer_ll_my_topic:
			// 我的主题乐众筹
			i_my_topic = new Intent(context, LawSelfTopic.class);
			context.startActivity(i_my_topic);
			this.dismiss();
			break;
		case R.id.side_bar_lawyer_ll_agreement:
			// 我的协议
			intentAgreement = new Intent(context,
					LawMyAgreement.class);
			context.startActivity(intentAgreement);
			this.dismiss();
			break;
		case R.id.side_bar_lawyer_ll_my_qiehuan:
			// 切换到我的用户
			i_qiehuan = new Intent(context, QiehuanUser.class);
			// Opens the screen for switching to the ordinary-user role, then closes the sidebar.
			context.startActivity(i_qiehuan);
			this.dismiss();
			break;
		case R.id.side_bar_lawyer_ll_my_setting:
			// 我的设置
			intentSetting = new Intent(context, Setting.class);
			context.startActivity(intentSetting);
			this.dismiss();
			break;

		default:
			break;
		}
	}
}
