/* Stand-in for the channel SDK's init listener (sign-in and billing SDK, which can't be had here). */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineInitListener {
	void onResponse(String result, String message);
}
