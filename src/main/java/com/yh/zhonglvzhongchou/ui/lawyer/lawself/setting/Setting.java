/*
 * Settings screen offering return, password change, clear cache and exit. The four clickable views
 * are bound to the single onClick by xUtils, which dispatches on view id. Return finishes the
 * activity, and password change opens ModifyPwd. Exit opens a custom confirm dialog. Confirming
 * overwrites the stored user login fields in LoginShare and closes the screen. The lawyer store,
 * share_lawyer, is created in onCreate but not touched by any click path.
 */
package com.yh.zhonglvzhongchou.ui.lawyer.lawself.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.user.self.info.ModifyPwd;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.LoginShare;

public class Setting extends Activity implements View.OnClickListener {

	@ViewInject(R.id.setting_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.setting_ll_password_modify)
	private LinearLayout ll_password_modify;
	@ViewInject(R.id.setting_ll_clear_cache)
	private LinearLayout ll_clear_cache;
	@ViewInject(R.id.setting_bt_exit)
	private Button bt_exit;
	private LoginShare share_user;
	private LawLoginShare share_lawyer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		ViewUtils.inject(this);
		
		share_user = new LoginShare(this);
		share_lawyer = new LawLoginShare(this);
	}
	
	/**
	 * xUtils wires clicks on these four ids to this method during ViewUtils.inject in onCreate, so
	 * no setOnClickListener calls are needed; an id not listed here never reaches the switch.
	 */
	@OnClick({R.id.setting_imgv_return,R.id.setting_ll_password_modify,R.id.setting_ll_clear_cache,R.id.setting_bt_exit})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_imgv_return:
			finish();
			break;
		case R.id.setting_ll_password_modify:
			Intent i1 = new Intent(getApplicationContext(),ModifyPwd.class);			
			startActivity(i1);
			break;
		case R.id.setting_ll_clear_cache:
			Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.setting_bt_exit:
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			// The dialog is shown before its content is replaced, because AlertDialog installs its
			// own layout when shown; the custom alertdialoglayout set afterwards is what appears,
			// and the findViewById calls below look inside it.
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

			bt_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			bt_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logout does not delete entries; it overwrites each user field. Ids, tokens,
					// profile text and avatar become empty strings, the is_law, change, Who_San
					// and IsFirstKeFu flags become "0", and QieHuan becomes "1". The empty id is
					// what Justice.isLogin and Buddy.onResume read as "not logged in".
					share_user.setQieHuan("1");
					share_user.setChange("0");
					share_user.setAge("");
					share_user.setHx_pass("");
					share_user.setId("");
					share_user.setUser_name("");
					share_user.setMobile("");
					share_user.setSex("");
					share_user.setToken("");
					share_user.setUrl("");
					share_user.setUser_type("");
					share_user.setNewToken("");
					share_user.setNewSig("");
					share_user.setNewUserId("");
					share_user.setIs_law("0");
					share_user.setAvatar("");
					share_user.setWho_San("0");
					share_user.setIsFirstKeFu("0");
					// The dialog is dismissed before finish() so it is not left attached to an
					// activity that is closing.
					alertDialog.dismiss();
					finish();
				}
			});
			break;
		default:
			break;
		}
	}
}
