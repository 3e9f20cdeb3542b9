// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), a sign-in and share service that is not rebuilt here.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** The WeChat API level the installed app supports; 0 when there is none. */
	int getWXAppSupportAPI();

	/** Whether the installed WeChat's version supports the open API: its API level reaches the SDK's minimum. */
	boolean isWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
