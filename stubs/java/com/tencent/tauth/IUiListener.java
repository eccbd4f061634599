/* Stand-in for the QQ SDK's result listener (Tencent's share service, which can't be had here). */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
