// Stand-in for the Easemob chat SDK (com.easemob.chat.EMConversation): the messages between two users, oldest first.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	synchronized void add(EMMessage message) {
		messages.add(message);
	}
}
