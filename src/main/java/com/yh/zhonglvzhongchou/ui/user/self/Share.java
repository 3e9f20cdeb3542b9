/*
 * Shares an invite link to a WeChat chat, WeChat Moments or QQ from a screen with three buttons.
 * onCreate registers with the WeChat API, records the WeChat API level the installed client
 * supports, creates the Tencent instance and starts a background request for the link. When the
 * reply arrives on the main thread, its URL is stored in downurl. Each share builds its message
 * from downurl at click time, so a share made before a successful reply sends the initial empty
 * string as its link.
 */
package com.yh.zhonglvzhongchou.ui.user.self;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户分享。
 */
public class Share extends Activity implements View.OnClickListener {
	@ViewInject(R.id.share_wx_friends)
	private Button bt_wx_friends;
	@ViewInject(R.id.share_wx_circleFriends)
	private Button bt_wx_circleFriends;
	@ViewInject(R.id.share_qq)
	private Button bt_qq;

	// 支持朋友圈的最低微信版本
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	// 微信sdk版本
	private int wxSdkVersion;
	// 微信api
	private IWXAPI api;

	/**
	 * Used here only to record the WeChat share flag before a WeChat share is attempted.
	 */
	private LoginShare share_user;

	/** 腾讯实例 */
	public Tencent mTencent;
	/**
	 * Nothing in this class reassigns this value, so it never equals 5 and every QQ cancel shows a
	 * toast.
	 */
	private int shareType = 6;
	/**
	 * A single Bundle is reused for every QQ share; shareQq overwrites the same keys on each call.
	 */
	private Bundle params = new Bundle();

	/**
	 * Stays empty until a version reply with status 0 arrives, and is then the link in all three
	 * kinds of share.
	 */
	private String downurl = "";

	/**
	 * Built in getVersion and read by the worker thread it starts.
	 */
	private List<BasicNameValuePair> params_v;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		// Injection has to come after setContentView, or the annotated views cannot be found.
		ViewUtils.inject(this);
		share_user = new LoginShare(this);
		// 通过WXAPIFactory工厂，创建IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, null);

		// 将应用注册到微信
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		// 获取微信sdk版本
		wxSdkVersion = api.getWXAppSupportAPI();
		mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", this);
		// Called last, after both SDK clients exist; the result arrives asynchronously through
		// handlerVersion.
		getVersion();
	}

	/**
	 * Posts type=Android on a separate thread, since Android forbids network calls on the main
	 * thread, and passes the raw response text to handlerVersion.
	 */
	private void getVersion() {
		params_v = new ArrayList<BasicNameValuePair>();
		params_v.add(new BasicNameValuePair("type", "Android"));

		// 开启线程，获取数据
		new Thread() {
			public void run() {
				MyHttpRequest myhttp = new MyHttpRequest();
				String result = myhttp.getHttpPost("https://app.example/api/user/get_version",
						params_v);

				Message m = new Message();
				m.obj = result;
				handlerVersion.sendMessage(m);

			};
		}.start();
	}

	/**
	 * This Handler is built as the activity is constructed, so its handleMessage runs on the main
	 * thread. Status 0 copies data.url into downurl; any other status or unparsable JSON leaves
	 * downurl as it was.
	 */
	private Handler handlerVersion = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String s = msg.obj.toString().trim();
			try {
				JSONObject json = new JSONObject(s);
				String info = json.getString("info");
				int status = json.getInt("status");
				switch (status) {
				case 0:
					JSONObject data = json.getJSONObject("data");
					downurl = data.getString("url");
					break;
				default:
					if (info.equals("令牌过期")) {
					} else {
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Both WeChat buttons set the share flag to "1" before the share method checks whether WeChat
	 * is installed, so the flag is set even when nothing is sent.
	 */
	@Override
	@OnClick({ R.id.share_qq, R.id.share_wx_friends,
			R.id.share_wx_circleFriends })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_wx_friends:
			share_user.setShareWx("1");
			shareFriends();
			break;
		case R.id.share_wx_circleFriends:
			share_user.setShareWx("1");
			shareCircleFriends();
			break;
		case R.id.share_qq:
			shareQq();
			break;
		default:
			break;
		}
	}

	/**
	 * Reports each QQ share outcome as a toast; onError passes an extra "e" argument to
	 * Util.toastMessage.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			if (shareType != 5) {
				Util.toastMessage(Share.this, "onCancel: ");
			}
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(Share.this, "onComplete: " + response.toString());
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(Share.this, "onError: " + e.errorMessage, "e");
		}
	};

	/**
	 * Fills the reused Bundle with title, link, summary, image URL and app name, plus the fixed
	 * req_type and cflag values, then starts the QQ share.
	 */
	private void shareQq() {
		params.putString("title", "邀请好友来注册，诉讼成功有分红，免费咨询问题，官司打赢才收费-51律师！");
		params.putString("targetUrl", downurl);
		params.putString("summary", "5"
				+ "1律师应用");
		params.putString("imageUrl",
				"http://image.baidu.com/search/detail?ct=503316480&z=0&ipn=d&word=律字&step_word=&pn=55&spn=0&di=27412212520&pi=&rn=1&tn=baiduimagedetail&is=&istype=2&ie=utf-8&oe=utf-8&in=&cl=2&lm=-1&st=-1&cs=3889602112%2C2464699636&os=2405125266%2C7147466&simid=3273480231%2C3936571789&adpicid=0&ln=304&fr=&fmq=1456906937554_R&ic=0&s=undefined&se=&sme=&tab=0&width=&height=&face=undefined&ist=&jit=&cg=&bdtype=0&objurl=http%3A%2F%2Fzi.artx.cn%2Fuploadpic%2F26%2F927ca5a9b4e942a18614d8457206fed7.gif&fromurl=ippr_z2C%24qAzdH3FAzdH3Fzt_z%26e3Bw6px_z%26e3BvgAzdH3Ffi7uwAzdH3FhfAzdH3Fdm9n_0kk9wc100avkakva8nc8ukdd8dnjlk8m_z%26e3Bip4s&gsm=0");
		params.putString("appName", "5" + "1律师");
		params.putInt("req_type", 6);
		params.putInt("cflag", 0);

		// shareToQQ is posted to the SDK's main-thread handler and is skipped when mTencent is
		// null.
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(Share.this, params, qqShareListener);
				}
			}
		});
	}

	/**
	 * Three outcomes: a toast if WeChat is missing, a Timeline share if the recorded API level is
	 * at least TIMELINE_SUPPORTED_VERSION, and otherwise a "not supported" toast.
	 */
	private void shareCircleFriends() {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		} else if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = downurl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "邀请好友来注册，诉讼成功有分红，免费咨询问题，官司打赢才收费-51律师！";
			msg.description = "5" + "1律师";
			// The logo thumbnail is decoded from resources again on every share.
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					com.yh.zhonglvzhongchou.R.drawable.logo256);
			msg.setThumbImage(thumb);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// For example, a clock reading of 123 ms gives the transaction id "webpage123".
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		} else {
			Toast.makeText(this, "不支持发送到朋友圈", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same as shareCircleFriends except that it asks the SDK whether the client supports the API,
	 * instead of comparing version numbers, and sends to the chat scene.
	 */
	private void shareFriends() {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		} else if (api.isWXAppSupportAPI()) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = downurl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "邀请好友来注册，诉讼成功有分红，免费咨询问题，官司打赢才收费-51律师！";
			msg.description = "5" + "1律师";
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					com.yh.zhonglvzhongchou.R.drawable.logo256);
			msg.setThumbImage(thumb);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		} else {
			Toast.makeText(this, "当前微信版本不支持分享", Toast.LENGTH_SHORT).show();
		}
	}

	private String buildTransaction(final String type) {
		// A null type gives only the millisecond timestamp; otherwise the type is the prefix.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
