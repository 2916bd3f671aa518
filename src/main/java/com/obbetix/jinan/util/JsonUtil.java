package com.obbetix.jinan.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络数据读取
 */
public class JsonUtil {

	// 连接和读取超时（毫秒）
	public static final int TimeOut = 10000;

	/**
	 * GET 请求地址，返回内容字符串；超时抛出 InterruptedIOException
	 */
	public static String getJSONArray(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TimeOut);
		conn.setReadTimeout(TimeOut);
		try {
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			is.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
