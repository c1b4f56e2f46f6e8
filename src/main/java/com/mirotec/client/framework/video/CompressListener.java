/*
 * Reports a compressed video's thumbnail and duration, or an error code.
 */
package com.mirotec.client.framework.video;

public interface CompressListener {

	void onCompressed(String thumbName, int duration);

	void onError(int code);
}
