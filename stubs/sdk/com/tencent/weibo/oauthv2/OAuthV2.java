/*
 * Stand-in for the Tencent Weibo SDK's OAuth 2 holder (Tencent's sign-in cannot be had here). It
 * carries what the authorisation screen (webview/OAuthV2AuthorizeWebView) hands back.
 */
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

/**
 * Lacks the SDK's client id, secret and redirect URI.
 */
public class OAuthV2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private int status = -1;
	private String openid, openkey, accessToken, expiresIn;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getOpenkey() {
		return openkey;
	}

	public void setOpenkey(String openkey) {
		this.openkey = openkey;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}
}
