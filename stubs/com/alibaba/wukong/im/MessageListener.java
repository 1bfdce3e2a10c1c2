/*
 * Stand-in for the IM service's client (com.alibaba.wukong.im): hears new messages.
 */
package com.alibaba.wukong.im;

import java.util.List;

public interface MessageListener {
	void onAdded(List<Message> messages);
}
