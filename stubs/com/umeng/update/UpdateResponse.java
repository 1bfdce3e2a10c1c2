/*
 * Stand-in for the update service's client (com.umeng.update): a release. target_size is in bytes.
 */
package com.umeng.update;

public class UpdateResponse {
	public String version;
	public String target_size;
	public String updateLog;
	public String path;
}
