/*
 * Stand-in for the Tencent Weibo SDK's authorisation screen (Tencent's sign-in cannot be had
 * here). It authorises this device's QQ account at once and returns result code 2 with the
 * OAuthV2 under "oauth" (status 0).
 */
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.oauthv2.OAuthV2;

public class OAuthV2AuthorizeWebView extends Activity {
	public static final int RESULT_CODE = 2;

	/** The QQ account signed in on this device. */
	public static final String DEVICE_OPENID = "qq-openid-7001";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Signs in at once; the SDK shows Tencent's login page first.
		OAuthV2 oAuth = new OAuthV2();
		oAuth.setOpenid(DEVICE_OPENID);
		oAuth.setOpenkey("openkey-" + DEVICE_OPENID);
		oAuth.setAccessToken("token-" + System.currentTimeMillis());
		oAuth.setExpiresIn("604800");
		oAuth.setStatus(0);
		setResult(RESULT_CODE, new Intent().putExtra("oauth", oAuth));
		finish();
	}
}
