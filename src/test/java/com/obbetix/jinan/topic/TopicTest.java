/*
 * Exercises the topic screens against server data: the topic list with its paging footer, a
 * topic's comment page with posting, replying, deleting and the reply thread, a segment's own
 * topic list, posting limits, and a user's home reached from an avatar. The static helpers open
 * screens in order, topics() then newestTopic(), and wait for their adapters to fill, while row()
 * and rows() translate between data indexes and list positions around the header and footer.
 * Several tests log in first so posts are accepted and own comments are marked deletable.
 */
package com.obbetix.jinan.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.Wait;
import com.obbetix.jinan.activity.FrameViewActivity;
import com.obbetix.jinan.comment.CustomAboutActivity;
import com.obbetix.jinan.dialog.ImageActivity;
import com.obbetix.jinan.primsg.CustomTalkActivity;
import com.obbetix.jinan.pulldown.PullDownView;
import com.obbetix.jinan.radiohome.RadioHomeActivity;
import com.obbetix.jinan.radiohome.RadioHomeTest;
import com.obbetix.jinan.segmenthome.SegmentHomeActivity;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {

	/** 济南音乐广播's topic list, opened from its channel home. */
	static TopicActivity topics(FrameViewActivity frame) throws Exception {
		// Channel index 0's topic entry; more than one item means at least one data row besides
		// the footer the list carries.
		TopicActivity topics = Wait.channel(frame, 0, R.id.lay_homeradio_topic);
		final ListView list = ((PullDownView) topics.findViewById(R.id.lv_djsaid_said)).getListView();
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return topics;
	}

	static TopicContentActivity newestTopic(FrameViewActivity frame) throws Exception {
		TopicActivity topics = topics(frame);
		((PullDownView) topics.findViewById(R.id.lv_djsaid_said)).getListView().performItemClick(null, 0, 0);
		final TopicContentActivity topic = Wait.next(topics);
		final ListView list = (ListView) topic.findViewById(R.id.list_customtopic_saids);
		// More than three items covers the header, the footer and at least two comment rows before
		// tests read them.
		Wait.until(() -> list.getAdapter().getCount() > 3);
		return topic;
	}

	/** Data rows of the topic page, whose list has the topic as header and a "more" footer. */
	static JSONObject row(TopicContentActivity topic, int i) {
		// Position i + 1 skips the header view, so row(topic, 0) is the first comment.
		ListView list = (ListView) topic.findViewById(R.id.list_customtopic_saids);
		return (JSONObject) list.getAdapter().getItem(i + 1);
	}

	static int rows(TopicContentActivity topic) {
		ListView list = (ListView) topic.findViewById(R.id.list_customtopic_saids);
		// For example 17 adapter items with one header and one footer give 15 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Writes text with the first emoticon and sends it. */
	static void post(final CustomAdviceActivity advice, String text) throws Exception {
		EditText edit = (EditText) advice.findViewById(R.id.edit_customadvice_time);
		edit.setText(text);
		advice.findViewById(R.id.btn_customadvice_face).performClick();
		// Idling lets the emoticon pager lay out its pages before the first page's grid is taken
		// as child 0.
		shadowOf(Looper.getMainLooper()).idle();
		GridView faces = (GridView) ((android.support.v4.view.ViewPager) advice.findViewById(R.id.viewpager)).getChildAt(0);
		faces.performItemClick(null, 0, 0);
		// Exactly one ImageSpan proves the face was inserted as a picture in the text.
		assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
		advice.findViewById(R.id.btn_customadvice_vote).performClick();
		// The page finishing shows the post went through; the toast is checked only afterwards.
		Wait.until(() -> advice.isFinishing());
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTopicListPagesThroughMoreAndOpensATopic() throws Exception {
		TopicActivity topics = topics(Wait.frame());
		PullDownView view = (PullDownView) topics.findViewById(R.id.lv_djsaid_said);
		final ListView list = view.getListView();
		// The topic list has a footer and no header, so count minus 1 is the data rows: 15 on the
		// first page.
		assertEquals(15, list.getAdapter().getCount() - 1);
		// the list stays light while scrolled
		assertEquals(0, list.getCacheColorHint());
		// Position 15 is the footer right after rows 0 to 14; its first child is the clickable
		// "more" control.
		View footer = ((android.view.ViewGroup) list.getAdapter().getView(15, null, list)).getChildAt(0);
		footer.performClick();
		// Page 2 adds 3 rows: 15 + 3 = 18.
		Wait.until(() -> list.getAdapter().getCount() - 1 == 18);
		// Position 17, the last loaded row, must start the content page with that topic's TopicID.
		list.performItemClick(null, 17, 0);
		Intent opened = shadowOf(topics).getNextStartedActivity();
		assertEquals(TopicContentActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(8, opened.getIntExtra("TopicID", 0));

		// a topic that lacks a key shows no picture of the row before it
		JSONObject pictured = null, plain = null;
		// Keeps the last topic with a picture and the last without; both kinds must be among the
		// 18 rows or one stays null. The plain one is copied through its JSON text so removing
		// "From" leaves the list's own object untouched.
		for (int i = 0; i < 18; i++) {
			JSONObject t = (JSONObject) list.getAdapter().getItem(i);
			if (t.getString("PicUrl").isEmpty()) plain = new JSONObject(t.toString()); else pictured = t;
		}
		plain.remove("From");
		// A fresh adapter over just those two topics renders the pictured one first, so any
		// picture state it leaves would surface in the second.
		TopicAdapter adapter = new TopicAdapter(topics, new org.json.JSONArray().put(pictured).put(plain), topics);
		adapter.getView(0, null, list);
		assertEquals(View.GONE, adapter.getView(1, null, list).findViewById(R.id.img_djsaid_pic).getVisibility());
	}

	@Test
	public void pullingDownReloadsTheTopicsAndMoreGoesOnFromPage2() throws Exception {
		FrameViewActivity frame = Wait.frame();
		// Logging in provides the token the direct comment call below uses.
		Wait.login("lisi", "654321");
		TopicActivity topics = topics(frame);
		PullDownView view = (PullDownView) topics.findViewById(R.id.lv_djsaid_said);
		final ListView list = view.getListView();
		final JSONObject newest = (JSONObject) list.getAdapter().getItem(0);
		// someone comments on the newest topic meanwhile
		String token = topics.getSharedPreferences("preference_Info", 0).getString("preference_token", "");
		// Adds a comment straight through the server interface, bypassing the UI, so only a reload
		// can show the new count.
		JSONObject added = new JSONObject(JsonUtil.getJSONArray(
				UrlInterfaceUtil.CommentItemAdd(token, newest.getInt("TopicID"), 0, 0, 0, "刷新看看")));
		Wait.pullDown(view, 400);
		// Row 0's comment count rising by one proves the pull-down fetched page 1 again.
		Wait.until(() -> ((JSONObject) list.getAdapter().getItem(0)).getInt("CommentCount") == newest.getInt("CommentCount") + 1);
		((android.view.ViewGroup) list.getAdapter().getView(15, null, list)).getChildAt(0).performClick();
		// After the reload, "more" must still fetch page 2 and reach 18 rows rather than repeat
		// page 1.
		Wait.until(() -> list.getAdapter().getCount() - 1 == 18);
		// Removes the comment added above so the server's counts return to what they were.
		JsonUtil.getJSONArray(UrlInterfaceUtil.CommentItemDelete(token, added.getInt("CommentID")));
	}

	@Test
	public void aSegmentsTopicsAreItsOwn() throws Exception {
		RadioHomeActivity home = RadioHomeTest.home(false);
		((ListView) home.findViewById(R.id.lv_radiohome_segmentlist)).performItemClick(null, 1, 0);
		// Position 1 of the radio home's segment list leads to that segment's own topic entry.
		SegmentHomeActivity segment = Wait.next(home);
		segment.findViewById(R.id.lay_segmenthome_topic).performClick();
		TopicActivity topics = Wait.next(segment);
		final ListView list = ((PullDownView) topics.findViewById(R.id.lv_djsaid_said)).getListView();
		// This segment's list holds 6 topics, and its newest begins with the segment's name,
		// unlike the channel's list.
		Wait.until(() -> list.getAdapter().getCount() - 1 == 6);
		assertTrue(((JSONObject) list.getAdapter().getItem(0)).getString("Content").startsWith("流行前线"));
	}

	@Test
	public void theTopicPagePostsRepliesDeletesZoomsAndShowsAThread() throws Exception {
		FrameViewActivity frame = Wait.frame();
		Wait.login("wangwu", "111111");
		final TopicContentActivity topic = newestTopic(frame);
		assertEquals(15, rows(topic));
		ListView list = (ListView) topic.findViewById(R.id.list_customtopic_saids);
		// a second tap while page 2 loads asks for nothing more
		list.getAdapter().getView(16, null, list).performClick();
		// The second tap comes before page 2 arrives; had it asked again, rows would grow past 17.
		list.getAdapter().getView(16, null, list).performClick();
		Wait.until(() -> rows(topic) == 17);
		// Waiting 1.5 s and idling lets any late second request land before the count is checked
		// again.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(17, rows(topic));

		// 吐槽: a new comment shows on return, page 1 reloaded
		topic.findViewById(R.id.btn_customtopic_said).performClick();
		CustomAdviceActivity advice = Wait.next(topic);
		post(advice, "节目不错");
		Wait.back(topic);
		// Page 1 is reloaded on return, so the post is row 0 with the count back at 15; its
		// content holds the typed text followed by the code the picked face added.
		Wait.until(() -> rows(topic) == 15 && row(topic, 0).getString("Content").startsWith("节目不错[f000]"));
		// CanDelete 1 marks the comment as the logged-in user's own.
		assertEquals(1, row(topic, 0).getInt("CanDelete"));
		Spanned shown = (Spanned) ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.tv_djsaidcomment_content)).getText();
		// Adapter position 1 is row 0, whose content view renders that code as one ImageSpan.
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);

		// a reply to someone else's comment, through the row's dialog
		list.performItemClick(null, 2, 0);
		// Position 2 is row 1, another user's comment, whose dialog offers a single entry that
		// starts the reply page with refresh 1.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(0);
		// peek leaves the intent queued so Wait.next can still open the reply page from it.
		Intent reply = shadowOf(topic).peekNextStartedActivity();
		assertEquals(1, reply.getIntExtra("refresh", 0));
		post(Wait.next(topic), "同意");
		Wait.back(topic);
		Wait.until(() -> rows(topic) == 15 && row(topic, 0).getString("Content").startsWith("同意"));
		// A reply stores the answered user's id in RelateUserID.
		assertTrue(row(topic, 0).getInt("RelateUserID") > 0);

		// deleting one's own comment with its row's button: it stays gone when more comes,
		// and after the reload the footer is there again
		list.getAdapter().getView(1, null, list).findViewById(R.id.lay_radio_delete).performClick();
		// The row leaves the list at once, before the server's answer shows its toast.
		assertEquals(14, rows(topic));
		Wait.toast("删除成功");
		// With 14 rows the footer now sits at position 15.
		list.getAdapter().getView(15, null, list).performClick();
		Wait.until(() -> rows(topic) == 17);
		// None of the 17 rows after paging may be the deleted reply coming back.
		for (int i = 0; i < 17; i++) {
			assertTrue(!row(topic, i).getString("Content").startsWith("同意"));
		}
		// and with its dialog
		list.performItemClick(null, 1, 0);
		// Position 1 is row 0, an own comment; the dialog's first entry deletes it, taking rows
		// from 17 to 16.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(16, rows(topic));
		Wait.toast("删除成功");

		// a row's reply button brings the topic page back reloaded
		list.getAdapter().getView(1, null, list).findViewById(R.id.lay_radio_answer).performClick();
		// refresh 1 makes the topic page reload when the reply page returns.
		assertEquals(1, shadowOf(topic).getNextStartedActivity().getIntExtra("refresh", 0));

		// the picture, and the thread of a reply: the second row answers the third
		topic.findViewById(R.id.img_customtopic_picture).performClick();
		assertEquals(ImageActivity.class.getName(), shadowOf(topic).getNextStartedActivity().getComponent().getClassName());
		assertTrue(row(topic, 1).getInt("RelateUserID") > 0);
		// Row 1 is a reply, and the thread control at its adapter position 2 opens the thread
		// page.
		list.getAdapter().getView(2, null, list).findViewById(R.id.lay_radio_aboutcomment).performClick();
		CustomAboutActivity about = Wait.next(topic);
		final ListView thread = ((PullDownView) about.findViewById(R.id.lv_djsaid_comment)).getListView();
		// The thread list holds the 2 related comments plus its footer.
		Wait.until(() -> thread.getAdapter() != null && thread.getAdapter().getCount() - 1 == 2);
	}

	@Test
	public void postingRefusesEmptyAndOverlongTexts() throws Exception {
		FrameViewActivity frame = Wait.frame();
		Wait.login("wangwu", "111111");
		TopicContentActivity topic = newestTopic(frame);
		topic.findViewById(R.id.btn_customtopic_said).performClick();
		CustomAdviceActivity advice = Wait.next(topic);
		// With the field untouched, sending is refused as empty.
		advice.findViewById(R.id.btn_customadvice_vote).performClick();
		Wait.toast("内容不能为空");
		StringBuilder text = new StringBuilder();
		// 141 characters, one more than the 140 the limit allows.
		for (int i = 0; i < 141; i++) {
			text.append('长');
		}
		((EditText) advice.findViewById(R.id.edit_customadvice_time)).setText(text);
		advice.findViewById(R.id.btn_customadvice_vote).performClick();
		Wait.toast("内容不能超过140字");
		// A refused post leaves the compose page open.
		assertTrue(!advice.isFinishing());
	}

	@Test
	public void anAvatarOpensTheUsersHome() throws Exception {
		TopicActivity topics = topics(Wait.frame());
		ListView list = ((PullDownView) topics.findViewById(R.id.lv_djsaid_said)).getListView();
		// Position 0 is the first topic, as this list has no header.
		list.getAdapter().getView(0, null, list).findViewById(R.id.img_djsaid_peopleicon).performClick();
		final NewPersionHomeActivity home = Wait.next(topics);
		// The user home fills its fields after loading, so the name is awaited before comparing.
		Wait.until(() -> ((TextView) home.findViewById(R.id.tv_newpersionhome_author)).length() > 0);
		assertEquals("王五", ((TextView) home.findViewById(R.id.tv_newpersionhome_author)).getText().toString());
		assertEquals("射手座", ((TextView) home.findViewById(R.id.tv_newpersionhome_star)).getText().toString());

		home.findViewById(R.id.lay_newpersionhome_primsg).performClick();
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(CustomTalkActivity.class.getName(), chat.getComponent().getClassName());
		// The private message page receives the viewed user's id and name.
		assertEquals(3, chat.getIntExtra("ToUserID", 0));
		assertEquals("王五", chat.getStringExtra("Name"));
		home.findViewById(R.id.lay_newpersionhome_bestchannelname).performClick();
		Intent channel = shadowOf(home).getNextStartedActivity();
		assertEquals(RadioHomeActivity.class.getName(), channel.getComponent().getClassName());
		assertEquals(-1, channel.getIntExtra("Type", 0));
		home.findViewById(R.id.lay_newpersionhome_bestsegmentname).performClick();
		Intent segment = shadowOf(home).getNextStartedActivity();
		assertEquals(SegmentHomeActivity.class.getName(), segment.getComponent().getClassName());
		assertEquals(108, segment.getIntExtra("SegmentID", 0));
	}
}
