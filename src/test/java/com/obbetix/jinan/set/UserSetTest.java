/*
 * Drives the settings screen of the main frame through Robolectric: the message switch writes a
 * preference, the cache clearer deletes the external cache folder and reports when nothing is
 * left, the version check offers a download, and the feedback and about pages submit and open a
 * page. Each test starts from Wait.frame() and Wait.menu(..., SETTINGS), clicks views by id, then
 * reads back preferences, toasts, dialogs or started intents.
 */
package com.obbetix.jinan.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.obbetix.jinan.R;
import com.obbetix.jinan.Wait;
import com.obbetix.jinan.activity.FrameViewActivity;
import com.obbetix.jinan.util.ConstantUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserSetTest {

	/**
	 * Clicks the positive button of whichever AlertDialog was shown last, so it must run right
	 * after the click that opens the confirmation.
	 */
	private void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
	}

	@Test
	public void theSwitchPersistsAndTheCacheIsCleared() throws Exception {
		FrameViewActivity frame = Wait.frame();
		Wait.menu(frame, Wait.SETTINGS);
		frame.findViewById(R.id.btn_set_message).performClick();
		// Reading with a default of 0 means the -1 can only come from the click writing the key.
		assertEquals(-1, frame.getSharedPreferences("preference_Info", 0).getInt("preference_message", 0));

		File cache = new File(Environment.getExternalStorageDirectory(), ConstantUtil.SAVESdPath);
		// A folder with one file gives the clearer something to delete; the assertion below
		// expects the whole folder gone, not just its contents.
		cache.mkdirs();
		new File(cache, "logo.png").createNewFile();
		frame.findViewById(R.id.btn_set_cleanfile).performClick();
		confirm();
		Wait.toast("文件删除成功");
		assertFalse(cache.exists());
		// A second clear, with the folder already gone, must take the empty branch and show the
		// other toast.
		frame.findViewById(R.id.btn_set_cleanfile).performClick();
		confirm();
		Wait.toast("暂无缓存文件");
	}

	@Test
	public void theVersionCheckOffersTheServersNewerVersion() throws Exception {
		FrameViewActivity frame = Wait.frame();
		Wait.menu(frame, Wait.SETTINGS);
		// Remembering the dialog shown before the click lets the wait tell the update dialog apart
		// from any earlier one.
		AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		frame.findViewById(R.id.btn_set_newversion).performClick();
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("应用程序有新版本更新", shadowOf(update).getTitle().toString());
		assertTrue(shadowOf(update).getMessage().toString().startsWith("版本号:1.1"));
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work the button posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(frame).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("jinan-1.1.apk"));
	}

	@Test
	public void feedbackIsSentAndAboutOpensTheSite() throws Exception {
		FrameViewActivity frame = Wait.frame();
		Wait.menu(frame, Wait.SETTINGS);
		frame.findViewById(R.id.btn_set_advice).performClick();
		FeedBackActivity feedback = Wait.next(frame);
		((EditText) feedback.findViewById(R.id.suggest)).setText("希望增加更多节目回放");
		feedback.findViewById(R.id.up).performClick();
		Wait.toast("提交成功，感谢您的反馈");
		assertTrue(feedback.isFinishing());

		frame.findViewById(R.id.btn_set_about).performClick();
		AboutActivity about = Wait.next(frame);
		about.findViewById(R.id.aboutapp).performClick();
		Intent site = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.radio-portal.example/", site.getDataString());
	}
}
