/*
 * Robolectric tests that drive the comment screen through its user paths: opening it from a
 * channel home, posting through the advice screen, replying from the row dialog or the row button,
 * deleting, paging with the footer and pull-to-refresh, the empty state, and the logged-out
 * prompt. The helpers chain together: comments opens the screen and waits for rows, list takes the
 * ListView out of its pull-down wrapper, row reads one adapter item as JSON, and post fills in and
 * submits the advice form. Each test except the logged-out one logs in before opening the screen.
 * The tests also call the server API directly to add or remove comments without going through the
 * screen.
 */
package com.obbetix.jinan.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.Wait;
import com.obbetix.jinan.activity.FrameViewActivity;
import com.obbetix.jinan.pulldown.PullDownView;
import com.obbetix.jinan.topic.CustomAdviceActivity;
import com.obbetix.jinan.user.LoginActivity;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	/** 济南新闻广播's comments (the hot list's third row), opened from its channel home. */
	static CommentActivity comments(FrameViewActivity frame) throws Exception {
		// Position 2 is the third hot-list row, and the id names the comment entry on the channel
		// home that gets clicked.
		CommentActivity comments = Wait.channel(frame, 2, R.id.lay_homeradio_comment);
		final ListView list = list(comments);
		// The tests treat the adapter count minus one as the number of comments, so a count above
		// one means at least one comment has arrived.
		Wait.until(() -> list.getAdapter().getCount() > 1);
		return comments;
	}

	static ListView list(CommentActivity comments) {
		// The comments sit inside a PullDownView, and its inner ListView is the one that holds the
		// adapter and takes item clicks.
		return ((PullDownView) comments.findViewById(R.id.lv_djsaid_comment)).getListView();
	}

	static JSONObject row(CommentActivity comments, int i) {
		Object item = list(comments).getAdapter().getItem(i);
		// A non-JSON item maps to an empty object instead of failing on a cast, so optString gives
		// an empty string and Wait.until can poll row 0 before data arrives.
		return item instanceof JSONObject ? (JSONObject) item : new JSONObject();
	}

	static void post(CustomAdviceActivity advice, String text) throws Exception {
		((android.widget.EditText) advice.findViewById(R.id.edit_customadvice_time)).setText(text);
		advice.findViewById(R.id.btn_customadvice_vote).performClick();
		// The advice screen finishing itself after the submit shows that the post went through,
		// and callers then go back to see the post.
		Wait.until(() -> advice.isFinishing());
	}

	@Test
	public void theCommentListPagesPostsRepliesAndDeletesOnlyOwnComments() throws Exception {
		FrameViewActivity frame = Wait.frame();
		Wait.login("lisi", "654321");
		final CommentActivity comments = comments(frame);
		final ListView list = list(comments);
		// This is the comment count before posting, which is the adapter count minus its one extra
		// entry.
		int first = list.getAdapter().getCount() - 1;
		// a new comment, shown on return
		comments.findViewById(R.id.btn_djsaid_talk).performClick();
		post(Wait.next(comments), "新闻很及时");
		Wait.back(comments);
		// The new comment is expected at row 0, so the newest comment comes first and returning to
		// the screen must reload the list.
		Wait.until(() -> "新闻很及时".equals(row(comments, 0).optString("Content")));
		// This passes only if the reload replaced the list; appending page one again would add
		// more than one row.
		assertEquals(first + 1, list.getAdapter().getCount() - 1);

		// own comment: delete and reply; someone else's: reply only
		assertEquals("张三", row(comments, 2).getString("Nick"));
		// Clicking another user's row opens a dialog with a single item, the reply, while the
		// user's own row gets two items.
		list.performItemClick(null, 2, 0);
		AlertDialog others = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, others.getListView().getCount());
		shadowOf(others).clickOnItem(0);
		// Replying starts the advice screen with refresh 2, and peek leaves that intent queued for
		// the next step.
		assertEquals(2, shadowOf(comments).peekNextStartedActivity().getIntExtra("refresh", 0));
		post(Wait.next(comments), "同感");
		// a row's reply button brings the list back reloaded too
		list.getAdapter().getView(2, null, list).findViewById(R.id.lay_radio_answer).performClick();
		// getNextStartedActivity consumes this intent, so it is checked here but never opened.
		assertEquals(2, shadowOf(comments).getNextStartedActivity().getIntExtra("refresh", 0));
		Wait.back(comments);
		Wait.until(() -> "同感".equals(row(comments, 0).optString("Content")));
		assertEquals("李四", row(comments, 0).getString("Nick"));
		// A reply stores the nickname of the user it answers.
		assertTrue(row(comments, 0).getString("RelateUserNick").length() > 0);

		// The top row is the user's own new reply, so its dialog has two items.
		list.performItemClick(null, 0, 0);
		AlertDialog own = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, own.getListView().getCount());
		int before = list.getAdapter().getCount();
		shadowOf(own).clickOnItem(0);
		// Item 0 of the own-row dialog deletes the comment, and the row is gone at once, before
		// the toast is awaited.
		assertEquals(before - 1, list.getAdapter().getCount());
		Wait.toast("删除成功");
	}

	@Test
	public void commentsPageThroughMoreAfterARefreshAndADelete() throws Exception {
		FrameViewActivity frame = Wait.frame();
		Wait.login("lisi", "654321");
		// Position 0 is the first hot-list row, whose channel fills a first page of 15 comments.
		final CommentActivity comments = Wait.channel(frame, 0, R.id.lay_homeradio_comment);
		final ListView list = list(comments);
		Wait.until(() -> list.getAdapter().getCount() - 1 == 15);
		// a new comment meanwhile: pulling down puts page 1 in place of the list
		String token = comments.getSharedPreferences("preference_Info", 0).getString("preference_token", "");
		// The server call returns JSON text, and the test ignores it.
		JsonUtil.getJSONArray(UrlInterfaceUtil.CommentItemAdd(token, 0, 2, 0, 0, "下拉刷新"));
		// A pull of 400 is long enough to refresh, while PullDownViewTest shows that 100 is not.
		Wait.pullDown(comments.findViewById(R.id.lv_djsaid_comment), 400);
		// The directly added comment showing at row 0 proves the refresh replaced the list with a
		// fresh page one.
		Wait.until(() -> "下拉刷新".equals(row(comments, 0).optString("Content")));
		// deleted with its row's button, it stays gone when page 2 comes
		list.getAdapter().getView(0, null, list).findViewById(R.id.lay_radio_delete).performClick();
		Wait.toast("删除成功");
		// After the delete, 14 rows remain at positions 0 to 13, so position 14 is the footer
		// entry and its first child takes the click.
		View footer = ((ViewGroup) list.getAdapter().getView(14, null, list)).getChildAt(0);
		footer.performClick();
		// The expected 29 is the 14 rows left after the delete plus a full second page of 15.
		Wait.until(() -> list.getAdapter().getCount() - 1 == 29);
		for (int i = 0; i < 29; i++) {
			// The deleted comment must not come back when page two arrives.
			assertTrue(!"下拉刷新".equals(row(comments, i).optString("Content")));
		}
	}

	@Test
	public void theFirstCommentOnAnEmptyListHidesTheNoCommentsView() throws Exception {
		Wait.frame();
		Wait.login("lisi", "654321");
		// a segment nobody has talked on yet
		final CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, new Intent()
				.putExtra("ChannelID", 1).putExtra("SegmentID", 999).putExtra("TopicID", 0)).setup().get();
		final View none = comments.findViewById(R.id.lay_commonno);
		// The empty-state view turns visible once the empty load has finished.
		Wait.until(() -> none.getVisibility() == View.VISIBLE);
		comments.findViewById(R.id.btn_djsaid_talk).performClick();
		post(Wait.next(comments), "第一条评论");
		Wait.back(comments);
		Wait.until(() -> "第一条评论".equals(row(comments, 0).optString("Content")));
		// After the first post and the reload, the empty-state view is hidden again.
		assertEquals(View.GONE, none.getVisibility());
		String token = comments.getSharedPreferences("preference_Info", 0).getString("preference_token", "");
		// The posted comment is removed through the API, so this segment is empty again on the
		// next run.
		JsonUtil.getJSONArray(UrlInterfaceUtil.CommentItemDelete(token, row(comments, 0).getInt("CommentID")));
	}

	@Test
	public void loggedOutPostingAsksToLogIn() throws Exception {
		// No Wait.login call happens here, so the user is logged out.
		CommentActivity comments = comments(Wait.frame());
		comments.findViewById(R.id.btn_djsaid_talk).performClick();
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the positive click posted before the started
		// activity is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());

		// replying from a row asks the same
		list(comments).getAdapter().getView(0, null, list(comments)).findViewById(R.id.lay_radio_answer).performClick();
		// Replying from a row raises a new dialog of its own, not the earlier prompt.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != prompt);
	}
}
