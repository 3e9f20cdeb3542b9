// Stand-in for the Easemob chat SDK (com.easemob.chat.EMMessage): a text message from the current chat user.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
	private final String from;
	private final String to;
	private final TextMessageBody body;
	private final Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(String from, String to, TextMessageBody body) {
		this.from = from;
		this.to = to;
		this.body = body;
	}

	/** A text message from the logged-in chat user to the user of that name. */
	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(EMChatManager.getInstance().getCurrentUser(), username, new TextMessageBody(content));
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public TextMessageBody getBody() {
		return body;
	}

	/** An extra value carried with the message. */
	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}
}
