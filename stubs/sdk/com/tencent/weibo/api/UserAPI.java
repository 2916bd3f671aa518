/*
 * Stand-in for the Tencent Weibo SDK's user API (Tencent's servers cannot be had here): info
 * describes the account that the authorisation screen signed in, as {"data": {...}}.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONObject;

public class UserAPI {

	public UserAPI(String oauthVersion) {
	}

	/**
	 * A fixed profile here; the SDK fetches it from Tencent.
	 */
	public String info(OAuthV2 oAuth, String format) throws Exception {
		JSONObject data = new JSONObject();
		data.put("openid", oAuth.getOpenid());
		data.put("name", oAuth.getOpenid());
		data.put("nick", "QQ听友");
		data.put("head", "");
		data.put("sex", 1);
		data.put("birth_year", 1990);
		data.put("birth_month", 5);
		data.put("birth_day", 20);
		return new JSONObject().put("ret", 0).put("data", data).toString();
	}

	public void shutdownConnection() {
	}
}
