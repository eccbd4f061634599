/*
 * Stand-in for the QQ SDK's JS paths (Tencent's share service, which can't be had here): folders
 * under the app's own files folder, made when asked for.
 */
package com.tencent.jsutil;

import android.content.Context;

import java.io.File;

public class JsConfig {
	private final File filesDir;

	private JsConfig(Context context) {
		filesDir = context.getFilesDir();
	}

	public static JsConfig getInstance(Context context) {
		return new JsConfig(context);
	}

	private String dir(String name) {
		File dir = new File(filesDir, name);
		dir.mkdirs();
		return dir.getPath();
	}

	public String getDirJsRoot() {
		return dir("tencent_js");
	}

	public String getDirZipTemp() {
		return dir("tencent_js_zip");
	}

	public String getTencentFilePath() {
		return getDirJsRoot() + File.separator + "tencent.js";
	}
}
