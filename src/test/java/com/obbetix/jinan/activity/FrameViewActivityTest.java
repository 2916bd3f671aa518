package com.obbetix.jinan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.Wait;
import com.obbetix.jinan.hotradio.HotRadioDB;
import com.obbetix.jinan.radiohome.RadioHomeActivity;
import com.obbetix.jinan.viewutil.ViewMoveLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FrameViewActivityTest {

	ViewMoveLayout root(FrameViewActivity frame) {
		return (ViewMoveLayout) ((ViewGroup) frame.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void theHotRadioPanelShowsTheServersListAndOpensAChannel() throws Exception {
		FrameViewActivity frame = Wait.frame();
		assertTrue(frame.getSharedPreferences("preference_Info", Context.MODE_PRIVATE)
				.getString("preference_token", "").length() > 0);
		ListView hot = (ListView) frame.findViewById(R.id.lv_hotradio_channellist);
		HotRadioDB db = new HotRadioDB(frame);
		assertEquals(db.fetchAllData().getCount(), hot.getAdapter().getCount());
		db.close();
		// the most listened channel comes first, and the banner shows its first title
		assertEquals("济南音乐广播", ((TextView) hot.getAdapter().getView(0, null, hot)
				.findViewById(R.id.tv_radio_name)).getText());
		assertEquals("新闻早高峰，天天陪伴您", ((TextView) frame.findViewById(R.id.tv_title)).getText());

		hot.performItemClick(null, 0, 0);
		Intent opened = shadowOf(frame).getNextStartedActivity();
		assertEquals(RadioHomeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra("ChannelID", 0));
		assertEquals(8120, opened.getIntExtra("Last7ListenerCount", 0));
	}

	@Test
	public void theBannerShowsTheFreshPicturesOnTheNextStart() throws Exception {
		Wait.frame();
		// the stored banner of an earlier start, whose picture is gone
		HotRadioDB db = new HotRadioDB(RuntimeEnvironment.getApplication());
		db.deleteRecommendAllData();
		db.insertRecommend(2, "济南音乐广播", "旧标题", "http://localhost:1/gone", 0);
		db.close();
		FrameViewActivity frame = Wait.frame();
		ViewPager banner = (ViewPager) frame.findViewById(R.id.vp);
		// the server's banners replace the stored one: a dot each
		final ViewGroup dots = (ViewGroup) frame.findViewById(R.id.lay_dots);
		Wait.until(() -> dots.getChildCount() > 2);
		shadowOf(Looper.getMainLooper()).idle();
		// the page on screen is the fresh first banner, with its picture
		for (int i = 0; i < banner.getChildCount(); i++) {
			if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
				assertNotNull(((ImageView) banner.getChildAt(i)).getDrawable());
				return;
			}
		}
		fail("no page on screen");
	}

	@Test
	public void withoutANetworkTheRetryViewShows() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		FrameViewActivity frame = Robolectric.buildActivity(FrameViewActivity.class).setup().get();
		assertEquals(View.VISIBLE, frame.findViewById(R.id.lay_netno).getVisibility());
		assertEquals(View.GONE, frame.findViewById(R.id.layout_hotradio).getVisibility());
	}

	@Test
	public void theSideMenuSwitchesAmongTheFourPanels() throws Exception {
		FrameViewActivity frame = Wait.frame();
		ViewMoveLayout root = root(frame);
		int[] rows = { Wait.USER, Wait.MESSAGE, Wait.SETTINGS, Wait.HOT };
		int[] ids = { R.id.btn_choicelogin_menu, R.id.btn_message_menu, R.id.btn_set_message, R.id.btn_hotradio_menu };
		for (int i = 0; i < rows.length; i++) {
			root.open();
			Wait.menu(frame, rows[i]);
			assertEquals(0, root.getScreenState());
			assertNotNull(root.getChildAt(1).findViewById(ids[i]));
		}
	}

	@Test
	public void backOpensTheMenuThenAsksToExitAndCanKeepPlaying() throws Exception {
		FrameViewActivity frame = Wait.frame();
		frame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, root(frame).getScreenState());
		frame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.exit_backcheck)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(frame.isFinishing());
		assertFalse(FrameViewActivity.b_appIsRun);
	}
}
