package com.obbetix.jinan.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.Wait;
import com.obbetix.jinan.activity.FrameViewActivity;
import com.obbetix.jinan.comment.CommentActivity;
import com.obbetix.jinan.dialog.ImageActivity;
import com.obbetix.jinan.radiohome.RadioHomeActivity;
import com.obbetix.jinan.radiohome.RadioHomeTest;
import com.obbetix.jinan.segmenthome.SegmentHomeActivity;
import com.obbetix.jinan.topic.TopicActivity;
import com.obbetix.jinan.util.ConstantUtil;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	static WXEntryActivity player(Activity from) throws Exception {
		final WXEntryActivity player = Wait.next(from);
		final TextView name = (TextView) player.findViewById(R.id.txt_playview_radioname);
		Wait.until(() -> name.getText().length() > 0 || player.findViewById(R.id.lay_playview_backcon).isShown());
		return player;
	}

	/** Runs the service the screen started, as Android would. */
	static ServiceController<BackPlayService> service(Activity from) {
		Intent intent = shadowOf(from).getNextStartedService();
		return Robolectric.buildService(BackPlayService.class, intent).create().startCommand(0, 1);
	}

	/** 济南音乐广播's segment on air now, its DJ and the segment that follows it. */
	static String[] onAir() {
		int hour = java.time.LocalTime.now().getHour();
		return hour < 8 ? new String[] { "音乐早餐", "赵磊", "流行前线" }
				: hour < 18 ? new String[] { "流行前线", "陈晨", "老歌回放" } : new String[] { "老歌回放", "刘洋", "音乐早餐" };
	}

	static void tick() throws Exception {
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void theLivePlayerShowsTheProgramsPlaysStopsAndOpensItsButtons() throws Exception {
		FrameViewActivity frame = Wait.frame();
		ListView hot = (ListView) frame.findViewById(R.id.lv_hotradio_channellist);
		hot.getAdapter().getView(0, null, hot).findViewById(R.id.btn_radioleft_maskicon).performClick();
		ServiceController<BackPlayService> service = service(frame);
		final WXEntryActivity player = player(frame);
		assertEquals("济南音乐广播", ((TextView) player.findViewById(R.id.tv_playerradio_channelname)).getText().toString());
		assertEquals(onAir()[1], ((TextView) player.findViewById(R.id.txt_playview_radiopeople)).getText().toString());
		assertEquals("下个节目:" + onAir()[2], ((TextView) player.findViewById(R.id.txt_playview_nextradioname)).getText().toString());
		final ListView programs = (ListView) player.findViewById(R.id.lv_play_commentlist);
		// the current program, then older ones through the "more" header
		assertEquals(1, programs.getAdapter().getCount() - 1);
		final View more = programs.getAdapter().getView(0, null, programs);
		more.performClick();
		Wait.until(() -> programs.getAdapter().getCount() - 1 == 6);
		more.performClick();
		Wait.until(() -> programs.getAdapter().getCount() - 1 == 8);
		assertEquals(View.GONE, more.getVisibility());
		// new-program notices while the same program is on air add no row (the first only arms them)
		player.sendBroadcast(new Intent(ConstantUtil.ACT_NewProgram));
		player.sendBroadcast(new Intent(ConstantUtil.ACT_NewProgram));
		Wait.until(() -> more.getVisibility() == View.VISIBLE);
		assertEquals(8, programs.getAdapter().getCount() - 1);

		// playing: the service's broadcasts start the clock; the button stops it
		tick();
		assertTrue(((TextView) player.findViewById(R.id.txt_playview_radiotime)).getText().toString().matches("\\d\\d:\\d\\d"));
		player.findViewById(R.id.btn_playview_radioplay).performClick();
		assertEquals(BackPlayService.class.getName(), shadowOf(player).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		tick();
		assertEquals("播放停止", ((TextView) player.findViewById(R.id.txt_playview_radiotime)).getText().toString());

		player.findViewById(R.id.tv_playview_telephone).performClick();
		Intent dial = shadowOf(player).getNextStartedActivity();
		assertEquals("android.intent.action.DIAL", dial.getAction());
		assertEquals("tel:053186005678", dial.getDataString());
		player.findViewById(R.id.tv_playview_mobilphone).performClick();
		Intent sms = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:106656789", sms.getDataString());
		player.findViewById(R.id.tv_playview_topic).performClick();
		assertEquals(TopicActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		player.findViewById(R.id.tv_playview_comment).performClick();
		Intent comments = shadowOf(player).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(2, comments.getIntExtra("ChannelID", 0));
		player.findViewById(R.id.btn_playerradio_home).performClick();
		assertEquals(RadioHomeActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

		// a program row's picture opens the zoom view: rows run from the oldest, 2001, and 2002 has one
		ImageView picture = (ImageView) programs.getAdapter().getView(2, null, programs).findViewById(R.id.img_play_image);
		picture.performClick();
		final ImageActivity zoom = Wait.next(player);
		Wait.until(() -> ((ImageView) zoom.findViewById(R.id.img_center)).getDrawable() != null);
		zoom.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(zoom.isFinishing());
	}

	@Test
	public void playbackFollowsTheServiceSeeksToTheEndAndStartsAgain() throws Exception {
		RadioHomeActivity home = RadioHomeTest.home(false);
		((ListView) home.findViewById(R.id.lv_radiohome_segmentlist)).performItemClick(null, 1, 0);
		final SegmentHomeActivity segment = Wait.next(home);
		final ListView recordings = (ListView) segment.findViewById(R.id.lv_radiohome_segmentlist);
		Wait.until(() -> recordings.getAdapter() != null);
		recordings.getAdapter().getView(0, null, recordings).findViewById(R.id.img_segmenthome_segmentplay).performClick();
		service(segment);
		WXEntryActivity player = player(segment);
		TextView position = (TextView) player.findViewById(R.id.txt_playview_radiocurrtime);
		tick();
		// segment 105's recordings last 1 min 30 s
		assertTrue(position.getText().toString(), position.getText().toString().matches("00:0\\d/01:30"));

		SeekBar seek = (SeekBar) player.findViewById(R.id.seekbar_playview_settime);
		long t = SystemClock.uptimeMillis();
		float end = seek.getWidth() - 1, y = seek.getHeight() / 2f;
		seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, end, y, 0));
		seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, end, y, 0));
		assertEquals(100, seek.getProgress());
		tick();
		assertEquals("完成回放", position.getText().toString());
		tick();
		assertEquals("播放停止", ((TextView) player.findViewById(R.id.txt_playview_radiotime)).getText().toString());

		player.findViewById(R.id.btn_playview_radioplay).performClick();
		assertTrue(shadowOf(player).getNextStartedService().getStringExtra("radioUrl").contains("/audio/105/"));
		assertEquals("回放", ((TextView) player.findViewById(R.id.txt_playview_radiotime)).getText().toString());
	}

	@Test
	public void sharingOffersTheFiveTargets() throws Exception {
		FrameViewActivity frame = Wait.frame();
		ListView hot = (ListView) frame.findViewById(R.id.lv_hotradio_channellist);
		hot.getAdapter().getView(0, null, hot).findViewById(R.id.btn_radioleft_maskicon).performClick();
		service(frame);
		WXEntryActivity player = player(frame);
		tick();
		String[] targets = { "com.sina.weibo", "tencent", "com.qzone", "ShareImgUI", "ShareToTimeLineUI" };
		for (int i = 0; i < targets.length; i++) {
			player.findViewById(R.id.tv_playview_share).performClick();
			Dialog menu = ShadowDialog.getLatestDialog();
			// row 0 is the title
			((ListView) menu.findViewById(R.id.content_list)).performItemClick(null, i + 1, 0);
			if (i == 1) {
				Intent auth = shadowOf(player).getNextStartedActivityForResult().intent;
				Activity authScreen = Robolectric.buildActivity(OAuthV2AuthorizeWebView.class, auth).setup().get();
				shadowOf(player).receiveResult(auth, shadowOf(authScreen).getResultCode(),
						shadowOf(authScreen).getResultIntent());
				Wait.toast("分享成功");
				continue;
			}
			Intent send = shadowOf(player).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertTrue(send.toString().contains(targets[i]));
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我正在收听济南音乐广播《" + onAir()[0] + "》"));
		}

		// closed by the system, the screen stops its clock and lets go of the broadcasts
		assertTrue(player.handler.hasCallbacks(player.runnable));
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(player);
		assertTrue(!player.handler.hasCallbacks(player.runnable));
		for (ShadowApplication.Wrapper w : shadowOf(player.getApplication()).getRegisteredReceivers()) {
			assertTrue(!(w.getBroadcastReceiver() instanceof WXEntryActivity.PlayServiceBroadcast));
		}
	}
}
