/* Stand-in for the QQ SDK's error report (Tencent's share service, which can't be had here). */
package com.tencent.tauth;

public class UiError {
}
