/*
 * Stand-in for the IM service's client (com.alibaba.wukong.im): creates conversations. The same
 * type and receivers always give the same conversation.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

import java.util.Arrays;

public class ConversationService {

	public void createConversation(Callback<Conversation> callback, String title, String icon, Message message,
			int type, Long... receivers) {
		callback.onSuccess(new Conversation(type + ":" + Arrays.toString(receivers)));
	}
}
