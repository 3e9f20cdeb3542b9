package com.yh.zhonglvzhongchou.ui;

import com.easemob.chat.EMMessage;

/**
 * 律师解答问题: 与提问的用户 (id, name) 会话, 发出的消息带上所答问题的 id (question_id)
 */
public class ChatAskActivity extends ChatActivity {

	@Override
	protected void prepare(EMMessage message) {
		message.setAttribute("question_id", getIntent().getStringExtra("question_id"));
	}
}
