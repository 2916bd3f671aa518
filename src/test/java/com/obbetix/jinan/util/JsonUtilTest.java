package com.obbetix.jinan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.io.InterruptedIOException;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;

/** The start's first requests, built by UrlInterfaceUtil and fetched by JsonUtil. */
public class JsonUtilTest {

	static String token(String old) throws Exception {
		String url = UrlInterfaceUtil.InitToken(old, 9, "YOUR_APP_ID", "brand_model", null, "15", 3, "1.0", "");
		return new JSONObject(JsonUtil.getJSONArray(url).trim()).getString("Token");
	}

	@Test
	public void initTokenKeepsAKnownTokenAndIssuesANewOneOtherwise() throws Exception {
		String first = token("");
		assertEquals(first, token(first));
		assertNotEquals(first, token("unknown"));
	}

	@Test
	public void hotAndRecommendListsHonourLength() throws Exception {
		String token = token("");
		JSONObject hot = new JSONObject(JsonUtil.getJSONArray(UrlInterfaceUtil.HotChannelList(token, 2)).trim());
		assertEquals(2, hot.getJSONArray("List").length());
		// the hot list is ordered by listeners
		assertEquals(true, hot.getJSONArray("List").getJSONObject(0).getInt("TotalListenerCount")
				>= hot.getJSONArray("List").getJSONObject(1).getInt("TotalListenerCount"));
		JSONObject banner = new JSONObject(JsonUtil.getJSONArray(UrlInterfaceUtil.RecommendChannelList(token, 1)).trim());
		assertEquals(1, banner.getJSONArray("List").length());
	}

	@Test(timeout = 30000)
	public void aStalledServerSurfacesAsInterruptedIOException() throws Exception {
		try (ServerSocket silent = new ServerSocket(0)) {
			JsonUtil.getJSONArray("http://localhost:" + silent.getLocalPort() + "/");
			fail("no timeout");
		} catch (InterruptedIOException expected) {
		}
	}
}
