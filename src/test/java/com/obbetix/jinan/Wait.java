package com.obbetix.jinan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowInstrumentation;

import com.obbetix.jinan.activity.FrameViewActivity;
import com.obbetix.jinan.user.LoginActivity;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as its user would, waiting for the replies of the replacement server. */
public class Wait {

	// side-menu rows: group, 热门电台, group, 用户, 消息, 设置
	public static final int HOT = 1, USER = 3, MESSAGE = 4, SETTINGS = 5;

	public static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}

	public static void toast(final String text) throws Exception {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The app's frame, once the hot radio list has come. */
	public static FrameViewActivity frame() throws Exception {
		final FrameViewActivity frame = Robolectric.buildActivity(FrameViewActivity.class).setup().get();
		final ListView hot = (ListView) frame.findViewById(R.id.lv_hotradio_channellist);
		until(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0
				&& ((TextView) frame.findViewById(R.id.tv_title)).getText().length() > 0);
		return frame;
	}

	public static void menu(FrameViewActivity frame, int row) {
		((ExpandableListView) frame.findViewById(R.id.desktop_list)).performItemClick(null, row, 0);
	}

	/** Logs in through LoginActivity, as the user panel opens it. */
	public static void login(String name, String password) throws Exception {
		final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.btn_login_config).performClick();
		until(() -> login.isFinishing());
	}

	/** Pulls a list down from its top to the given height; 400 is far enough to refresh it. */
	public static void pullDown(View view, float to) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, to, 0));
	}

	/** Opens the hot list's given row, then the given button on that channel's home. */
	public static <T extends Activity> T channel(FrameViewActivity frame, int row, int button) throws Exception {
		((ListView) frame.findViewById(R.id.lv_hotradio_channellist)).performItemClick(null, row, 0);
		Activity home = next(frame);
		home.findViewById(button).performClick();
		return next(home);
	}

	/** The user comes back to the screen from the one it opened. */
	public static void back(Activity screen) {
		ShadowInstrumentation.getInstrumentation().callActivityOnRestart(screen);
		ShadowInstrumentation.getInstrumentation().callActivityOnStart(screen);
	}

	/** Builds the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
