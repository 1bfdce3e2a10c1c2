/*
 * Stand-in for the IM service's client (com.alibaba.wukong): the answer to an asynchronous call.
 */
package com.alibaba.wukong;

public interface Callback<T> {
	void onSuccess(T result);

	void onProgress(T result, int progress);

	void onException(String code, String message);
}
