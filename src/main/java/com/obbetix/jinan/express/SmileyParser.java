/*
 * Marks emoticon names in text as images. replace() copies the text into a SpannableStringBuilder
 * and lays an ImageSpan over each occurrence of each bracketed name, leaving the characters
 * unchanged. It returns null for null input. names() hands the three static name pages to
 * ExpressionUtil as well.
 */
package com.obbetix.jinan.express;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

/**
 * 把文字中的表情名称显示成表情图片
 */
public class SmileyParser {

	private Context mContext;

	public SmileyParser(Context context) {
		mContext = context;
	}

	static String[][] names() {
		return new String[][] { Expressions.expressionImgNames, Expressions.expressionImgNames1,
				Expressions.expressionImgNames2 };
	}

	public CharSequence replace(CharSequence text) {
		if (text == null) {
			return null;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		String str = text.toString();
		int[][] imgs = { Expressions.expressionImgs, Expressions.expressionImgs1, Expressions.expressionImgs2 };
		String[][] names = names();
		for (int page = 0; page < names.length; page++) {
			for (int i = 0; i < names[page].length; i++) {
				String name = names[page][i];
				// Each search restarts after the end of the previous match, so "[f001][f001]" gets
				// two spans and matches never overlap.
				for (int start = str.indexOf(name); start >= 0; start = str.indexOf(name, start + name.length())) {
					builder.setSpan(new ImageSpan(mContext, imgs[page][i]), start, start + name.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return builder;
	}
}
