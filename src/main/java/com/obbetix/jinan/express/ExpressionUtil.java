/*
 * Rewrites text so every emoticon name, typed with or without its square brackets, comes out in
 * the bracketed form that SmileyParser searches for. It uses one regex, built on first use from
 * SmileyParser.names().
 */
package com.obbetix.jinan.express;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情名称转换
 */
public class ExpressionUtil {

	// 输入框里的表情只留名称去掉首尾的字，如 "[f000]" 显示为 "f000"
	private static Pattern pattern;

	/** 把输入框文字里的表情还原成完整名称，供 SmileyParser 显示 */
	public static String ReturnName(String text) {
		if (pattern == null) {
			StringBuilder sb = new StringBuilder("\\[?(");
			for (String[] names : SmileyParser.names()) {
				for (String name : names) {
					sb.append(Pattern.quote(name.substring(1, name.length() - 1))).append('|');
				}
			}
			// Replaces the trailing '|' with the closing parenthesis, giving
			// \[?(\Qf000\E|...|\Qf071\E)\]? with both brackets optional, so "f005" and "[f005]"
			// both become "[f005]".
			sb.setCharAt(sb.length() - 1, ')');
			pattern = Pattern.compile(sb.append("\\]?").toString());
		}
		Matcher m = pattern.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement("[" + m.group(1) + "]"));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
