// Stand-in for the Easemob chat SDK (com.easemob.chat.EMChatManager), a chat service that is not rebuilt here:
// logging in to the chat service always succeeds, for the user id it is given. Sent messages are kept in memory, per
// conversation (the two users), for as long as the app runs, so either side reads them back, also after a switch of
// the logged-in user.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private String currentUser;
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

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

	/** The conversation of the current user with the user of that name. */
	public EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	/** Delivers the message into the conversation of its sender and receiver. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		conversation(message.getFrom(), message.getTo()).add(message);
		callback.onSuccess();
	}

	private synchronized EMConversation conversation(String a, String b) {
		String key = String.valueOf(a).compareTo(String.valueOf(b)) < 0 ? a + "|" + b : b + "|" + a;
		EMConversation c = conversations.get(key);
		if (c == null) {
			conversations.put(key, c = new EMConversation());
		}
		return c;
	}
}
