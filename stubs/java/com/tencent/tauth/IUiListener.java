// Stand-in for the QQ open SDK (com.tencent.tauth), a sign-in and share service: how its answers reach the app.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
