/*
 * Shares a news item, passed in as the "entity" extra, to a WeChat friend, the WeChat timeline or
 * QQ. onCreate must run first: it reads the entity, registers the WX API, reads the installed
 * client's API level and creates the Tencent instance. The two WeChat buttons set a share flag in
 * LoginShare to "1" and build the same webpage message; they differ only in the support check and
 * the target scene. The QQ button fills the shared params Bundle, posts the share to the SDK main
 * handler, and reports the outcome through toasts from qqShareListener.
 */
package com.yh.zhonglvzhongchou.ui.user.first.journalism;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.JournalismDetailsEntity;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.Util;

public class JournalismShare extends Activity implements View.OnClickListener{
	@ViewInject(R.id.journalism_share_wx_friends)
	private Button bt_wx_friends;
	@ViewInject(R.id.journalism_share_wx_circleFriends)
	private Button bt_wx_circleFriends;
	@ViewInject(R.id.journalism_share_qq)
	private Button bt_qq;
	
	private JournalismDetailsEntity entity;
	
	/**
	 * Through setShareWx this records that a WeChat share was started.
	 */
	private LoginShare share_user;//记录微信分享
	/**
	 * onCancel compares this with 5; at the value 6, a cancelled QQ share shows a toast.
	 */
	private int shareType = 6;

	private IWXAPI api;
	private int wxSdkVersion;
	/**
	 * shareCircleFriends compares wxSdkVersion with this threshold; a level at or above it allows
	 * timeline posts.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;//判断是否支持朋友圈
	
	/**
	 * One Bundle serves every QQ share; each call overwrites the same keys.
	 */
	private Bundle params = new Bundle();
	public Tencent mTencent;//qq分享
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.journalism_share);
		ViewUtils.inject(this);
		
		share_user = new LoginShare(this);
		
		entity = (JournalismDetailsEntity) getIntent().getSerializableExtra("entity");
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, null);
		// The app must be registered with the API before sendReq is used.
		api.registerApp("YOUR_WX_APP_ID");//向微信注册应用
		// Read once at creation, so the timeline check reflects the client installed when the
		// screen opened.
		wxSdkVersion = api.getWXAppSupportAPI();// 获取微信sdk版本号
		
		// 用于QQ分享的实例
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
	}
	
	@OnClick({R.id.journalism_share_wx_friends,R.id.journalism_share_wx_circleFriends,R.id.journalism_share_qq})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.journalism_share_wx_friends:
			// The flag is set before the share call, so it is recorded even when the share later
			// stops because no client is installed.
			share_user.setShareWx("1");
			shareFriends();
			break;
		case R.id.journalism_share_wx_circleFriends:
			share_user.setShareWx("1");
			shareCircleFriends();
			break;
		case R.id.journalism_share_qq:
			shareQq();
			break;
		default:
			break;
		}
	}
	
	/**
	 * QQ分享
	 */
	private void shareQq(){
        // targetUrl and title come from the entity.
        params.putString("targetUrl", entity.getUrl());
        //这条分享消息被好友点击后的跳转URL。
        params.putString("title", entity.getTitle());
        //分享的标题。
        params.putString("summary", "51律师应用");
        //分享的消息摘要。
        params.putString("appName", "51律师");
        //手Q客户端顶部显示的应用名称
        params.putInt("cflag", 0);
        //分享额外选项
        params.putInt("req_type", 1);
        
        // shareToQQ is posted to the SDK's main-thread handler and skipped if mTencent is null.
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(JournalismShare.this, params, qqShareListener);
                }
            }
        });
	}
	
	//QQ分享回调
	IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (shareType != 5) {
                Util.toastMessage(JournalismShare.this, "onCancel: ");
            }
        }
        @Override
        public void onComplete(Object response) {
            Util.toastMessage(JournalismShare.this, "onComplete: " + response.toString());
        }
        @Override
        public void onError(UiError e) {
            Util.toastMessage(JournalismShare.this, "onError: " + e.errorMessage, "e");
        }
    };
	
	/**
	 * 分享到朋友圈
	 */
	private void shareCircleFriends() {
		// With no WeChat client, nothing is sent.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		// Below the threshold, only the "not supported" toast appears.
		if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = entity.getUrl();
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = entity.getTitle();
			msg.description = "51律师";
			// The thumbnail is decoded from the logo drawable on every share.
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo256);
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			// WXSceneTimeline sends to the timeline; shareFriends uses WXSceneSession for a chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		} else {
			Toast.makeText(this, "不支持发送到朋友圈", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 分享到好友
	 */
	private void shareFriends() {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		// Unlike the timeline path, this relies on the SDK's own support check rather than a
		// version number.
		if (api.isWXAppSupportAPI()) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = entity.getUrl();
			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = entity.getTitle();
			msg.description = "51律师";
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo256);
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		} else {
			Toast.makeText(this, "当前微信版本不支持分享", Toast.LENGTH_SHORT).show();
		}
	}
	
	private String buildTransaction(final String type) {
		// Appends the current milliseconds to the type, e.g. "webpage" becomes "webpage12345" at
		// 12345 ms; a null type gives just the milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
