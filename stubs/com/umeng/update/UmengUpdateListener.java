/*
 * Stand-in for the update service's client (com.umeng.update): hears the answer of a check,
 * 0 with the release when there is a newer one, 1 with null when not.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
