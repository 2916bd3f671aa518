/*
 * Robolectric tests of the private chat screen: paging its history, polling for new messages on a
 * timer, validating and sending with an emoticon, returning a result on back, stopping the poll
 * when destroyed, deleting a conversation, and routing an opened push notification. The chat
 * helper resets the message load flags and opens the conversation list from the messages panel. It
 * then clicks the row with the wanted sender and builds the chat activity from the intent that
 * click queued. tokenOf logs in through the server API, so a second account can send messages
 * while the app stays logged in as the first.
 */
package com.obbetix.jinan.primsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.Wait;
import com.obbetix.jinan.activity.FrameViewActivity;
import com.obbetix.jinan.activity.LogoActivity;
import com.obbetix.jinan.activity.MyReceiver;
import com.obbetix.jinan.message.MessageInfo;
import com.obbetix.jinan.util.ConstantUtil;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomTalkTest {

	static JSONObject row(ListView list, int i) {
		return (JSONObject) list.getAdapter().getItem(i);
	}

	static String tokenOf(String name, String password) throws Exception {
		// The login response is parsed, and only its Token field is kept.
		return new JSONObject(JsonUtil.getJSONArray(UrlInterfaceUtil.LoginIn("", name, password))).getString("Token");
	}

	/** The conversation with the given user, opened from the messages panel. */
	static CustomTalkActivity chat(FrameViewActivity frame, final int with) throws Exception {
		// These are the same load flags MessageTest clears before each test, reset so the panel
		// loads again here.
		MessageInfo.msg_loadok = MessageInfo.msg_loadok_pri = false;
		Wait.menu(frame, Wait.MESSAGE);
		frame.findViewById(R.id.lay_message_primsg).performClick();
		final ListView conversations = (ListView) frame.findViewById(R.id.lv_message_list1);
		Wait.until(() -> conversations.getAdapter() != null
				&& conversations.getAdapter().getCount() > conversations.getFooterViewsCount());
		// Only rows whose SenderID matches are clicked, and footer views are left out of the
		// range.
		for (int i = 0; i < conversations.getAdapter().getCount() - conversations.getFooterViewsCount(); i++) {
			if (row(conversations, i).getInt("SenderID") == with) {
				conversations.performItemClick(null, i, 0);
			}
		}
		// The chat activity is built by hand from the queued intent, because Robolectric records
		// started activities without launching them.
		Intent intent = shadowOf(frame).peekNextStartedActivityForResult().intent;
		CustomTalkActivity chat = Robolectric.buildActivity(CustomTalkActivity.class, intent).setup().get();
		final ListView talk = (ListView) chat.findViewById(R.id.btn_customtalk_talklist);
		Wait.until(() -> talk.getAdapter() != null);
		return chat;
	}

	@Test
	public void theChatShowsHistoryPicksUpNewMessagesAndSends() throws Exception {
		FrameViewActivity frame = Wait.frame();
		Wait.login("zhangsan", "123456");
		final CustomTalkActivity chat = chat(frame, 2);
		final ListView talk = (ListView) chat.findViewById(R.id.btn_customtalk_talklist);
		// The chat opens with 15 messages of history.
		assertEquals(15, talk.getAdapter().getCount());
		// The history control adds 3 older messages at the top, so the oldest message becomes row
		// 0.
		chat.findViewById(R.id.lay_customtalk_htytalk).performClick();
		Wait.until(() -> talk.getAdapter().getCount() == 18);
		assertEquals("私信1[f010]", row(talk, 0).getString("Content"));
		chat.findViewById(R.id.lay_customtalk_htytalk).performClick();
		// A second tap, with nothing older left, hides the history control.
		Wait.until(() -> chat.findViewById(R.id.lay_customtalk_htytalk).getVisibility() == View.GONE);

		// 李四 writes; the poll picks it up
		JsonUtil.getJSONArray(UrlInterfaceUtil.Url_SendPriMsg(tokenOf("lisi", "654321"), 1, "在吗？"));
		// Moving the main looper forward by the poll interval runs the scheduled poll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ConstantUtil.getPriMsgTime));
		Wait.until(() -> talk.getAdapter().getCount() == 19);
		// A received message carries SendType 0, while the account's own messages further down
		// carry 1.
		assertEquals(0, row(talk, 18).getInt("SendType"));

		// sending, with an emoticon
		EditText text = (EditText) chat.findViewById(R.id.btn_customtalk_talk);
		chat.findViewById(R.id.btn_customtalk_vote).performClick();
		// Empty text is rejected with a toast.
		Wait.toast("内容不能为空");
		StringBuilder longText = new StringBuilder();
		// This builds 141 characters, one over the 140 limit in the toast.
		for (int i = 0; i < 141; i++) {
			longText.append('字');
		}
		text.setText(longText);
		chat.findViewById(R.id.btn_customtalk_vote).performClick();
		Wait.toast("内容不能超过140字");
		text.setText("在的");
		chat.findViewById(R.id.btn_customtalk_face).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((GridView) ((ViewPager) chat.findViewById(R.id.viewpager)).getChildAt(0)).performItemClick(null, 2, 0);
		chat.findViewById(R.id.btn_customtalk_vote).performClick();
		// The input clears once the send goes through.
		Wait.until(() -> text.length() == 0);
		// Another poll interval brings the sent message back into the list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ConstantUtil.getPriMsgTime));
		Wait.until(() -> talk.getAdapter().getCount() == 20);
		assertEquals("在的[f002]", row(talk, 19).getString("Content"));
		assertEquals(1, row(talk, 19).getInt("SendType"));

		// back: the conversation list reloads
		chat.onBackPressed();
		chat.onBackPressed();
		assertTrue(chat.isFinishing());
		assertEquals(200, shadowOf(chat).getResultCode());
		final ListView conversations = (ListView) frame.findViewById(R.id.lv_message_list1);
		// The result is handed back to the frame by hand, because Robolectric does not deliver it
		// itself, and result code 200 makes the conversation list reload.
		shadowOf(frame).receiveResult(shadowOf(frame).getNextStartedActivityForResult().intent, 200, null);
		Wait.until(() -> conversations.getAdapter().getCount() > 1
				&& row(conversations, 0).getString("Content").equals("在的[f002]"));
	}

	@Test
	public void aChatClosedByTheSystemStopsPolling() throws Exception {
		FrameViewActivity frame = Wait.frame();
		Wait.login("zhangsan", "123456");
		CustomTalkActivity chat = chat(frame, 2);
		// The poll stays scheduled on the activity's handler while the chat is open.
		assertTrue(chat.handler.hasCallbacks(chat.runnable));
		// A destroy from outside, with no back press or finish, must still remove the poll
		// callback.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(chat);
		assertTrue(!chat.handler.hasCallbacks(chat.runnable));
	}

	@Test
	public void deletingTheConversationEndsIt() throws Exception {
		FrameViewActivity frame = Wait.frame();
		Wait.login("wangwu", "111111");
		final CustomTalkActivity chat = chat(frame, 1);
		chat.findViewById(R.id.tv_mainview__delete).performClick();
		Wait.toast("删除成功");
		assertTrue(chat.isFinishing());
		// The server is asked directly for page one of 20 conversations, and a PageCount of 0
		// shows that none are left.
		JSONObject left = new JSONObject(JsonUtil.getJSONArray(UrlInterfaceUtil.PrivateMessageList(
				frame.getSharedPreferences("preference_Info", 0).getString("preference_token", ""), 1, 20)));
		assertEquals(0, left.getInt("PageCount"));
	}

	@Test
	public void anOpenedPushOpensTheChatOrStartsTheApp() throws Exception {
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"ToUserID\": 2, \"Name\": \"李四\"}");
		// Before the running flag is cleared, the receiver opens the chat with the user id and
		// name from the push's extra JSON.
		new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CustomTalkActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(2, chat.getIntExtra("ToUserID", 0));
		assertEquals("李四", chat.getStringExtra("Name"));

		// Once the app is marked as not running, an opened push starts LogoActivity instead, even
		// with empty extras.
		FrameViewActivity.b_appIsRun = false;
		new MyReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
		assertEquals(LogoActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
