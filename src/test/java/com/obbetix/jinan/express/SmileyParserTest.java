/*
 * Tests the emoticon round trip: ExpressionUtil.ReturnName restores full emoticon names in typed
 * text, and SmileyParser.replace lays ImageSpans over those names without changing the text.
 */
package com.obbetix.jinan.express;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmileyParserTest {

	@Test
	public void namesTypedAsPicturesComeBackAndShowAsPictures() {
		// CustomTalkActivity puts each picked emoticon in as its name without the outer characters
		String name = Expressions.expressionImgNames1[3];
		// The typed text mixes one name with its first and last characters removed and one full
		// name from the other table.
		String typed = "你好" + name.substring(1, name.length() - 1) + "，" + Expressions.expressionImgNames[0];
		String sent = ExpressionUtil.ReturnName(typed);
		// Only the shortened name gets its outer characters back, and the full name is left as it
		// is.
		assertEquals("你好" + name + "，" + Expressions.expressionImgNames[0], sent);

		Spanned shown = (Spanned) new SmileyParser(RuntimeEnvironment.getApplication()).replace(sent);
		ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
		// Two names in the text give two image spans.
		assertEquals(2, spans.length);
		// The first span starts right after the two-character prefix and covers the whole restored
		// name.
		assertEquals(1, shown.getSpans(2, 2 + name.length(), ImageSpan.class).length);
		// The spans only decorate the text, and the characters stay exactly as sent.
		assertEquals("你好" + name + "，" + Expressions.expressionImgNames[0], shown.toString());
	}

	@Test
	public void plainTextStaysPlain() {
		// Text with no emoticon names passes through ReturnName unchanged.
		assertEquals("没有表情 f99", ExpressionUtil.ReturnName("没有表情 f99"));
		Spanned shown = (Spanned) new SmileyParser(RuntimeEnvironment.getApplication()).replace("没有表情");
		assertEquals(0, shown.getSpans(0, shown.length(), ImageSpan.class).length);
	}
}
