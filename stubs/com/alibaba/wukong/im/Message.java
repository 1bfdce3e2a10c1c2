/*
 * Stand-in for the IM service's client (com.alibaba.wukong.im): a received message.
 */
package com.alibaba.wukong.im;

public class Message {

	private final MessageContent content;

	public Message(MessageContent content) {
		this.content = content;
	}

	public MessageContent messageContent() {
		return content;
	}
}
