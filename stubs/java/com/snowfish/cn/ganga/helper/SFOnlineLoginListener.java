/* Stand-in for the channel SDK's login listener (sign-in and billing SDK, which can't be had here). */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object msg);

	void onLoginFailed(String error, Object msg);

	void onLogout(Object msg);
}
