/*
 * Stand-in for the IM service's client (com.alibaba.wukong.im): hands new messages to its
 * listeners; deliver() plays the IM server sending this device a text message.
 */
package com.alibaba.wukong.im;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageService {

	private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();

	public void addMessageListener(MessageListener listener) {
		listeners.add(listener);
	}

	public void deliver(String text) {
		List<Message> messages = Collections.singletonList(new Message(new MessageContent(text)));
		for (MessageListener listener : listeners) {
			listener.onAdded(messages);
		}
	}
}
