// Stand-in for the Easemob chat SDK (com.easemob.chat.EMChatManager), a chat service that is not rebuilt here:
// logging in to the chat service always succeeds, for the user id it is given.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private String currentUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public void login(String userName, String password, EMCallBack callback) {
		currentUser = userName;
		callback.onSuccess();
	}

	/** The user logged in to the chat service, or null. */
	public String getCurrentUser() {
		return currentUser;
	}
}
