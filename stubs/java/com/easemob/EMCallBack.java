// Stand-in for the Easemob chat SDK (com.easemob), a chat service: how a call's result reaches the app.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
