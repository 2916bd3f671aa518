/*
 * Robolectric tests of the messages panel in the side menu and of the message detail thread, run
 * against the server the app calls, which the tests also use directly. Before each test,
 * freshStart clears static load flags and the unread count, because static state outlives a single
 * activity. The messages helper logs in, saves the badge text into the static unread, opens the
 * panel and waits for a given number of reply rows. The tests then check paging under double taps,
 * avatar clearing on a recycled row, navigation to the detail and chat screens, replying and
 * deleting in a thread, and the related comments screen.
 */
package com.obbetix.jinan.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.Wait;
import com.obbetix.jinan.activity.FrameViewActivity;
import com.obbetix.jinan.comment.CustomAboutActivity;
import com.obbetix.jinan.dialog.DialogActivity;
import com.obbetix.jinan.primsg.CustomTalkActivity;
import com.obbetix.jinan.pulldown.PullDownView;
import com.obbetix.jinan.sidbarmenu.SideBarMenu;
import com.obbetix.jinan.topic.CustomAdviceActivity;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	@Before
	public void freshStart() {
		// a new process starts with nothing loaded
		MessageInfo.msg_loadok = MessageInfo.msg_loadok_pri = false;
		SideBarMenu.messageConut = 0;
	}

	static View badge(FrameViewActivity frame) {
		ExpandableListView menu = (ExpandableListView) frame.findViewById(R.id.desktop_list);
		ExpandableListAdapter adapter = menu.getExpandableListAdapter();
		// The badge is the msg_icon view inside the side menu's child at group 1, position 1,
		// taken from a newly requested child view.
		return adapter.getChildView(1, 1, false, null, menu).findViewById(R.id.msg_icon);
	}

	static int rows(ListView list) {
		// Footer views are subtracted so only data rows count, and a list with no adapter yet
		// counts as zero so waits can poll before loading.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	// the badge's count before the panel opened
	static String unread;

	/** The user logged in, with the messages panel loaded; the first page holds 20 or fewer replies. */
	static FrameViewActivity messages(String name, String password, final int replies) throws Exception {
		final FrameViewActivity frame = Wait.frame();
		Wait.login(name, password);
		Wait.until(() -> badge(frame).getVisibility() == View.VISIBLE);
		// The badge text is read before the panel opens, because opening the panel hides the
		// badge.
		unread = ((TextView) badge(frame)).getText().toString();
		Wait.menu(frame, Wait.MESSAGE);
		final ListView list = (ListView) frame.findViewById(R.id.lv_message_list);
		// The count of replies expected on the first page is passed in by each test.
		Wait.until(() -> rows(list) == replies);
		return frame;
	}

	@Test
	public void theMessagesPanelListsRepliesAndConversationsAndClearsTheBadge() throws Exception {
		final FrameViewActivity frame = messages("zhangsan", "123456", 20);
		// the badge counts the unread replies of every page, not only the first 20
		assertTrue(Integer.parseInt(unread) > 20);
		// Opening the panel hid the badge.
		assertEquals(View.GONE, badge(frame).getVisibility());
		final ListView replies = (ListView) frame.findViewById(R.id.lv_message_list);
		// a second tap while page 2 loads asks for nothing more
		replies.getAdapter().getView(20, null, replies).performClick();
		replies.getAdapter().getView(20, null, replies).performClick();
		Wait.until(() -> rows(replies) > 20);
		// The test sleeps on the real clock and then drains the main looper, so that any duplicate
		// page load would have landed before the uniqueness check.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		java.util.Set<String> distinct = new java.util.HashSet<>();
		for (int i = 0; i < rows(replies); i++) {
			distinct.add(String.valueOf(replies.getAdapter().getItem(i)));
		}
		// Every row's string form is distinct, so no page was added twice.
		assertEquals(rows(replies), distinct.size());
		// a recycled row, bound to a user without an avatar, drops the avatar it showed
		View recycled = replies.getAdapter().getView(0, null, replies);
		android.widget.ImageView icon = (android.widget.ImageView) recycled.findViewById(R.id.img_message_peopleicon);
		// The test waits for the avatar to load first, so there is something to clear.
		Wait.until(() -> icon.getDrawable() != null);
		JSONObject noAvatar = new JSONObject(String.valueOf(replies.getAdapter().getItem(0))).put("HeaderUrl", "");
		// A one-item adapter binds the same row data, minus its avatar URL, into the already bound
		// view passed as convertView.
		new MessageListAdapter(frame, new org.json.JSONArray().put(noAvatar), frame).getView(0, recycled, replies);
		// The drawable is still a BitmapDrawable, but it now holds no bitmap.
		assertEquals(null, ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap());

		replies.performItemClick(null, 0, 0);
		Intent detail = shadowOf(frame).getNextStartedActivity();
		assertEquals(MessageDetail.class.getName(), detail.getComponent().getClassName());
		// The first reply's user id, 2, is passed to the detail screen as UserID.
		assertEquals(2, detail.getIntExtra("UserID", 0));

		frame.findViewById(R.id.lay_message_primsg).performClick();
		final ListView conversations = (ListView) frame.findViewById(R.id.lv_message_list1);
		// Tapping the private-message tab shows the conversation list, which is a second ListView.
		assertEquals(View.VISIBLE, conversations.getVisibility());
		// the list stays light while scrolled
		assertEquals(0, conversations.getCacheColorHint());
		Wait.until(() -> rows(conversations) >= 1);
		JSONObject first = (JSONObject) conversations.getAdapter().getItem(0);
		// The time cell shows the raw AddTime string, with no reformatting.
		assertEquals(first.getString("AddTime"), ((TextView) conversations.getAdapter().getView(0, null, conversations)
				.findViewById(R.id.tv_messagepri_time)).getText().toString());
		// the avatar opens the other party's home
		conversations.getAdapter().getView(0, null, conversations).findViewById(R.id.img_messagepri_peopleicon).performClick();
		// Clicking the avatar starts an activity with the sender's id as UserID.
		assertEquals(first.getInt("SenderID"), shadowOf(frame).getNextStartedActivity().getIntExtra("UserID", 0));
		conversations.performItemClick(null, 0, 0);
		// The chat is started for a result, and CustomTalkTest relies on that result to reload the
		// list on return.
		Intent chat = shadowOf(frame).getNextStartedActivityForResult().intent;
		assertEquals(CustomTalkActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(first.getInt("SenderID"), chat.getIntExtra("ToUserID", 0));
	}

	@Test
	public void aFailedRequestOpensTheDialog() throws Exception {
		FrameViewActivity frame = Wait.frame();
		// A bad token is stored in place of a real login, so the panel's request fails.
		frame.getSharedPreferences("preference_Info", 0).edit().putString("preference_token", "bad%zz").commit();
		Wait.menu(frame, Wait.MESSAGE);
		// The test waits until the next started activity is DialogActivity, and peek leaves that
		// intent queued.
		Wait.until(() -> {
			Intent next = shadowOf(frame).peekNextStartedActivity();
			return next != null && DialogActivity.class.getName().equals(next.getComponent().getClassName());
		});
	}

	@Test
	public void theMessageDetailPagesRepliesDeletesAndShowsRelatedComments() throws Exception {
		// Seventeen replies is fewer than a full page of 20.
		FrameViewActivity frame = messages("wangwu", "111111", 17);
		((ListView) frame.findViewById(R.id.lv_message_list)).performItemClick(null, 0, 0);
		final MessageDetail detail = Wait.next(frame);
		final ListView thread = (ListView) detail.findViewById(R.id.list_messagedetail_commentlist);
		// Fifteen comments fill the thread's first page.
		Wait.until(() -> rows(thread) == 15);
		assertEquals("济南经济广播：请问理财课堂几点开始",
				((TextView) detail.findViewById(R.id.txt_topicdetail_comment)).getText().toString());
		// a second tap while page 2 loads asks for nothing more
		detail.findViewById(R.id.lay_messagedetail_checkmore).performClick();
		detail.findViewById(R.id.lay_messagedetail_checkmore).performClick();
		// Loading more adds the 3 remaining comments to reach 18, and the sleep and idle that
		// follow give any duplicate load time to show up.
		Wait.until(() -> rows(thread) == 18);
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(18, rows(thread));
		// oldest at the top: the first comment of the thread
		assertEquals("请问理财课堂几点开始", ((JSONObject) thread.getAdapter().getItem(0)).getString("Content"));

		detail.findViewById(R.id.btn_topicdetail_said).performClick();
		CustomAdviceActivity advice = Wait.next(detail);
		// The reply screen is opened with refresh 3, where the comment screen uses 2.
		assertEquals(3, advice.getIntent().getIntExtra("refresh", 0));
		((EditText) advice.findViewById(R.id.edit_customadvice_time)).setText("知道了");
		advice.findViewById(R.id.btn_customadvice_vote).performClick();
		Wait.until(() -> advice.isFinishing());
		// and one more to 张三's first answer, sent meanwhile
		String token = detail.getSharedPreferences("preference_Info", 0).getString("preference_token", "");
		// The comment at position 1 becomes the parent of a comment added directly through the
		// API.
		int answer = ((JSONObject) thread.getAdapter().getItem(1)).getInt("CommentID");
		JsonUtil.getJSONArray(UrlInterfaceUtil.CommentItemAdd(token, 0, 0, answer, 0, "再补充一句"));
		Wait.back(detail);
		// Returning reloads a page of 15 that ends with the two new comments, the directly added
		// one last.
		Wait.until(() -> rows(thread) == 15
				&& "再补充一句".equals(((JSONObject) thread.getAdapter().getItem(14)).getString("Content")));
		assertEquals("知道了", ((JSONObject) thread.getAdapter().getItem(13)).getString("Content"));

		// deleted with the row's dialog and with the row's button, they stay gone when more comes
		thread.performItemClick(null, 14, 0);
		// Item 0 of the row dialog deletes the comment, and the row leaves right away.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(14, rows(thread));
		Wait.toast("删除成功");
		// Position 13 is now the posted reply, which is deleted with its row's button.
		thread.getAdapter().getView(13, null, thread).findViewById(R.id.lay_radio_delete).performClick();
		assertEquals(13, rows(thread));
		detail.findViewById(R.id.lay_messagedetail_checkmore).performClick();
		// Loading more takes the 13 remaining rows to 16, and the loop checks that neither deleted
		// comment comes back.
		Wait.until(() -> rows(thread) == 16);
		for (int i = 0; i < 16; i++) {
			String content = ((JSONObject) thread.getAdapter().getItem(i)).getString("Content");
			assertTrue(!"知道了".equals(content) && !"再补充一句".equals(content));
		}
		// The reply button is still shown after the deletes and the load.
		assertTrue(detail.findViewById(R.id.btn_topicdetail_said).isShown());

		// the related comments: a reply meanwhile and a pull down put page 1 in place; more goes on from page 2
		thread.getAdapter().getView(0, null, thread).findViewById(R.id.lay_radio_aboutcomment).performClick();
		final CustomAboutActivity about = Wait.next(detail);
		PullDownView view = (PullDownView) about.findViewById(R.id.lv_djsaid_comment);
		final ListView related = view.getListView();
		// Fifteen related comments fill page one.
		Wait.until(() -> rows(related) == 15);
		// The added comment's JSON is kept so its id can be deleted at the end.
		JSONObject added = new JSONObject(JsonUtil.getJSONArray(UrlInterfaceUtil.CommentItemAdd(token, 0, 0, answer, 0, "再问一句")));
		Wait.pullDown(view, 400);
		Wait.until(() -> "再问一句".equals(((JSONObject) related.getAdapter().getItem(0)).getString("Content")));
		((ViewGroup) related.getAdapter().getView(15, null, related)).getChildAt(0).performClick();
		// Loading more goes on from page two, not from the shifted page one, and brings the count
		// to 19.
		Wait.until(() -> rows(related) == 19);
		// The added comment is deleted so later runs start from the same data.
		JsonUtil.getJSONArray(UrlInterfaceUtil.CommentItemDelete(token, added.getInt("CommentID")));
	}
}
