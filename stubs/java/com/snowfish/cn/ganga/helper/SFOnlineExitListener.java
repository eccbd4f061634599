/* Stand-in for the channel SDK's exit listener (sign-in and billing SDK, which can't be had here). */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineExitListener {
	void onSDKExit(boolean exit);

	void onNoExiterProvide();
}
