/*
 * A side-menu dialog for the user role. It shows a login prompt or the signed-in user's header,
 * and opens one screen per menu entry. The constructor only stores the context, the height and a
 * listener; the views are built in onCreate. onCreate inflates the layout at 600 px wide by y px
 * tall and chooses the header state from whether the stored user id is empty. onClick handles
 * every entry and most of them send a logged-out user to LoginActivity. The exit entry opens a
 * confirmation dialog whose buttons are also routed to onClick, and confirming clears the stored
 * user and lawyer login fields.
 */
package com.yh.zhonglvzhongchou.ui.user.self;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.QiehuanLawyer;
import com.yh.zhonglvzhongchou.ui.lawyer.lawself.MyQrCode;
import com.yh.zhonglvzhongchou.ui.user.first.ask.MyAskList;
import com.yh.zhonglvzhongchou.ui.user.self.info.UserSelfInfo;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.headimgv.CustomShapeImageView;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SideBarUser extends Dialog implements View.OnClickListener {
	private Context context;
	private LinearLayout ll_myask, ll_attention, ll_self, ll_qiehuan;
	private TextView tv_user_name, tv_user_phone;
	private Button bt_modify;
	private LinearLayout ll_qrcode, ll_account, ll_agreement, ll_magic,
			ll_about_my;
	private LinearLayout ll_share;
	private Button bt_exit;
	private CustomShapeImageView imgv_user_head;
	/**
	 * Height in pixels of the dialog's content, applied in onCreate.
	 */
	private int y;
	private PriorityListener listener;
	/**
	 * LoginShare and LawLoginShare are created in onCreate; the header state, isLogin and logout
	 * all read or write them.
	 */
	private LoginShare share;
	private LawLoginShare share_lawyer;
	private WindowManager wn;

	/**
	 * Nothing is inflated here; onCreate runs when the dialog is first shown.
	 */
	public SideBarUser(Context context, int y, PriorityListener listener) {
		super(context);
		this.context = context;
		this.y = y;
		this.listener = listener;
	}

	// 监听接口
	public interface PriorityListener {
		public void refreshPriorityUI(String Priority);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(true);
		// Window features must be requested before content is added, so this comes before
		// addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(context, R.layout.activity_side_bar_user, null);
		// The width is a fixed 600 pixels whatever the screen size; the height is the y given to
		// the constructor.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				600, y);
		this.addContentView(view, layoutParams);
		share = new LoginShare(context);
		share_lawyer = new LawLoginShare(context);
		ll_self = (LinearLayout) findViewById(R.id.side_bar_user_selfinfo);
		imgv_user_head = (CustomShapeImageView) findViewById(R.id.side_bar_user_imgv_head);
		tv_user_name = (TextView) findViewById(R.id.side_bar_user_name);
		tv_user_phone = (TextView) findViewById(R.id.side_bar_user_phone);
		bt_modify = (Button) findViewById(R.id.side_bar_user_bt_modify);

		ll_qrcode = (LinearLayout) findViewById(R.id.side_bar_user_ll_qrcode);
		ll_account = (LinearLayout) findViewById(R.id.side_bar_user_ll_account);
		ll_agreement = (LinearLayout) findViewById(R.id.side_bar_user_ll_agreement);
		ll_myask = (LinearLayout) findViewById(R.id.side_bar_user_ll_ask);
		ll_magic = (LinearLayout) findViewById(R.id.side_bar_user_ll_magic);
		ll_about_my = (LinearLayout) findViewById(R.id.side_bar_user_ll_about_my);
		ll_share = (LinearLayout) findViewById(R.id.side_bar_user_ll_share);
		ll_attention = (LinearLayout) findViewById(R.id.side_bar_user_ll_myattention);
		bt_exit = (Button) findViewById(R.id.side_bar_user_bt_exit);
		ll_qiehuan = (LinearLayout) findViewById(R.id.side_bar_user_ll_qiehuan);

		// All twelve clickable views, the exit button included, go to this dialog's onClick.
		ll_agreement.setOnClickListener(this);
		ll_myask.setOnClickListener(this);
		ll_magic.setOnClickListener(this);
		ll_qiehuan.setOnClickListener(this);
		ll_attention.setOnClickListener(this);
		ll_self.setOnClickListener(this);
		bt_modify.setOnClickListener(this);
		ll_qrcode.setOnClickListener(this);
		ll_account.setOnClickListener(this);
		ll_about_my.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		bt_exit.setOnClickListener(this);

		// An empty stored id means logged out, the same test isLogin uses.
		if (share.getId().equals("")) {// 未登录
			bt_modify.setText("登录/注册");
			imgv_user_head.setImageDrawable(context.getResources().getDrawable(
					R.drawable.head));
			bt_modify.setVisibility(View.VISIBLE);
			tv_user_name.setText("");
			tv_user_phone.setText("");
			tv_user_name.setVisibility(View.GONE);
			tv_user_phone.setVisibility(View.GONE);
			bt_exit.setVisibility(View.GONE);
		} else {// 已登录
			// An empty avatar shows the default head drawable; otherwise BitmapUtils loads the
			// stored avatar into the view.
			if (share.getAvatar().equals("")) {// 没有头像
				imgv_user_head.setImageResource(R.drawable.head);
			} else {// 有头像
				BitmapUtils bitmapUtils = new BitmapUtils(context);
				bitmapUtils.display(imgv_user_head, share.getAvatar());
			}
			tv_user_name.setText(share.getUser_name());
			tv_user_phone.setText(share.getMobile());
			tv_user_name.setVisibility(View.VISIBLE);
			tv_user_phone.setVisibility(View.VISIBLE);
			bt_modify.setVisibility(View.GONE);
			bt_exit.setVisibility(View.VISIBLE);
		}
	}

	private List<BasicNameValuePair> params;
	private AlertDialog alertDialog;

	/**
	 * A "-1" body gives a network error toast. Status 0 clears the same user fields as the exit
	 * confirmation, except Who_San. Any other status shows the server's info text, unless it is
	 * the one message that is skipped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(context, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject json = new JSONObject(s);
					String info = json.getString("info");
					int status = json.getInt("status");
					switch (status) {
					case 0:
						// 清除登录信息
						share.setHx_pass("");
						share.setId("");
						share.setUser_name("");
						share.setMobile("");
						share.setSex("");
						share.setToken("");
						share.setUser_type("");
						share.setNewToken("");
						share.setNewSig("");
						share.setNewUserId("");
						share.setAvatar("");
						share.setPassWd("");
						break;
					default:
						if (!info.equals("令牌过期")) {
							Toast.makeText(context, info, Toast.LENGTH_SHORT)
									.show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		// Guarded entries follow one pattern: open the screen if logged in, otherwise
		// LoginActivity, then dismiss the menu. The About and Share entries open without a login
		// check.
		case R.id.side_bar_user_selfinfo:// 个人信息
			if (isLogin()) {
				i = new Intent(context, UserSelfInfo.class);
				context.startActivity(i);
			} else {
				i = new Intent(context, LoginActivity.class);
				context.startActivity(i);
			}
			dismiss();
			break;
		case R.id.side_bar_user_bt_modify:// 登录
			if (isLogin()) {
				i = new Intent(context, UserSelfInfo.class);
				context.startActivity(i);
			} else {
				i = new Intent(context, LoginActivity.class);
				context.startActivity(i);
			}
			dismiss();
			break;
		case R.id.side_bar_user_ll_qrcode:// 我的二维码
			if (isLogin()) {
				i = new Intent(context, MyQrCode.class);
				// 当前是用户角色
				i.putExtra("islaw", "1");
				context.startActivity(i);
			} else {
				i = new Intent(context, LoginActivity.class);
				context.startActivity(i);
			}
			dismiss();
			break;
		case R.id.side_bar_user_ll_account:// 我的钱包
			if (isLogin()) {
				i = new Intent(context, Account.class);
				context.startActivity(i);
			} else {
				i = new Intent(context, LoginActivity.class);
				context.startActivity(i);
			}
			dismiss();
			break;
		case R.id.side_bar_user_ll_agreement:// 我的代理协议
			if (isLogin()) {
				i = new Intent(context, MyAgreement.class);
				context.startActivity(i);
			} else {
				i = new Intent(context, LoginActivity.class);
				context.startActivity(i);
			}
			dismiss();
			break;
		case R.id.side_bar_user_ll_ask:// 我的问题
			if (isLogin()) {
				i = new Intent(context, MyAskList.class);
				context.startActivity(i);
			} else {
				i = new Intent(context, LoginActivity.class);
				context.startActivity(i);
			}
			dismiss();
			break;
		case R.id.side_bar_user_ll_magic:// 我的神贴
			if (isLogin()) {
				i = new Intent(context, MyMagic.class);
				context.startActivity(i);
			} else {
				i = new Intent(context, LoginActivity.class);
				context.startActivity(i);
			}
			dismiss();
			break;
		case R.id.side_bar_user_ll_about_my:// 关于我们
			i = new Intent(context, AboutMy.class);
			context.startActivity(i);
			dismiss();
			break;
		case R.id.side_bar_user_ll_share:// 分享
			i = new Intent(context, Share.class);
			context.startActivity(i);
			dismiss();
			break;
		// Unlike the other entries, this one does not call dismiss, so the menu stays open behind
		// the new screen.
		case R.id.side_bar_user_ll_myattention:// 我的关注
			if (isLogin()) {
				i = new Intent(context, MyAttentionList.class);
				context.startActivity(i);
			} else {
				i = new Intent(context, LoginActivity.class);
				context.startActivity(i);
			}
			break;
		case R.id.side_bar_user_ll_qiehuan:// 切换身份
			if (isLogin()) {
				// The logged-in branch dismisses before starting the activity, and the shared
				// dismiss after the if runs as well.
				dismiss();
				i = new Intent(context, QiehuanLawyer.class);
				context.startActivity(i);
			} else {
				i = new Intent(context, LoginActivity.class);
				context.startActivity(i);
			}
			dismiss();
			break;
		case R.id.side_bar_user_bt_exit:// 退出
			// The custom layout is set only after show(), because that is when the AlertDialog's
			// window content exists to replace.
			alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.show();
			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.alertdialoglayout);

			TextView tv_title = (TextView) window
					.findViewById(R.id.alert_dialog_tv_title);
			Button bt_cancle = (Button) window
					.findViewById(R.id.alert_dialog_bt_cancle);
			Button bt_sure = (Button) window
					.findViewById(R.id.alert_dialog_bt_sure);
			tv_title.setText("请问您是否退出？");
			bt_cancle.setText("取消");
			bt_sure.setText("确定");

			// Both buttons send their clicks back into this method, where their ids match the two
			// cases below.
			bt_cancle.setOnClickListener(this);
			bt_sure.setOnClickListener(this);
			break;
		case R.id.alert_dialog_bt_cancle:// 退出确认框取消
			// alertDialog is not null here, since these buttons only get a listener after the exit
			// case creates it.
			alertDialog.dismiss();
			break;
		case R.id.alert_dialog_bt_sure:// 退出确认框确认
			// Logout: clears the user fields, sets Who_San to "0", resets the header and then
			// clears the lawyer fields. The menu itself stays open, showing the logged-out state.
			alertDialog.dismiss();
			// 清除登录信息
			share.setHx_pass("");
			share.setId("");
			share.setUser_name("");
			share.setMobile("");
			share.setSex("");
			share.setToken("");
			share.setUser_type("");
			share.setNewToken("");
			share.setNewSig("");
			share.setNewUserId("");
			share.setAvatar("");
			share.setPassWd("");
			share.setWho_San("0");
			// These calls repeat the logged-out branch of onCreate, so the open menu looks the
			// same as a freshly built one for a logged-out user.
			tv_user_name.setText("");
			bt_modify.setText("登录/注册");
			imgv_user_head.setImageDrawable(context.getResources().getDrawable(
					R.drawable.head));
			bt_modify.setVisibility(View.VISIBLE);
			tv_user_name.setText("");
			tv_user_phone.setText("");
			tv_user_name.setVisibility(View.GONE);
			tv_user_phone.setVisibility(View.GONE);
			bt_exit.setVisibility(View.GONE);

			// 清除律师登录信息
			share_lawyer.setId("");
			share_lawyer.setPasswd("");
			share_lawyer.setMobile("");
			share_lawyer.setAvatar("");
			share_lawyer.setUser_name("");
			share_lawyer.setUser_status("");
			share_lawyer.setHx_pass("");
			share_lawyer.setToken("");
			break;
		default:
			break;
		}
	}

	// 判断是否登陆
	private boolean isLogin() {
		// Logged in means the stored user id is a non-empty string.
		if (share.getId().equals("")) {
			return false;
		}
		return true;
	}
}
