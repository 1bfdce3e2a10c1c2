/*
 * Stand-in for the location SDK (com.baidu.location): hears location fixes.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
