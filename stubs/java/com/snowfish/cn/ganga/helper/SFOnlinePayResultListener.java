/* Stand-in for the channel SDK's pay listener (sign-in and billing SDK, which can't be had here). */
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
	void onSuccess(String orderNo);

	void onFailed(String error);

	void onOderNo(String oderNo);
}
