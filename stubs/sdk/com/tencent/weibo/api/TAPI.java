/*
 * Stand-in for the Tencent Weibo SDK's posting API (Tencent's servers cannot be had here): a post
 * made with an authorised OAuthV2 is accepted; without one it is refused.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONObject;

public class TAPI {

	public TAPI(String oauthVersion) {
	}

	/** Posts content, with the picture at picUrl; answers {"ret": 0} when posted. */
	public String addPicUrl(OAuthV2 oAuth, String format, String content, String clientip, String picUrl)
			throws Exception {
		// format, clientip and picUrl are ignored, unlike the SDK.
		boolean ok = oAuth != null && oAuth.getStatus() == 0 && content != null && content.length() > 0;
		return new JSONObject().put("ret", ok ? 0 : 3).put("msg", ok ? "ok" : "error").toString();
	}

	public void shutdownConnection() {
	}
}
