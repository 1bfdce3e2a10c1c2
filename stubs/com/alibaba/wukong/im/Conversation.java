/*
 * Stand-in for the IM service's client (com.alibaba.wukong.im): a conversation.
 */
package com.alibaba.wukong.im;

import java.io.Serializable;

public class Conversation implements Serializable {

	private final String id;

	public Conversation(String id) {
		this.id = id;
	}

	public String conversationId() {
		return id;
	}
}
