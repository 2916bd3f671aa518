/*
 * Walks through account flows in the main frame: account login with its field checks, a
 * third-party OAuth login, and, for a freshly registered account, profile edits, a password change
 * and logout. Every test reads the "preference_Info" store through prefs(), which the app writes
 * on login and clears on logout, and checks the user panel entry, whose text and click target
 * follow that state. Gallery answers the picture picker's query from a local file.
 */
package com.obbetix.jinan.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.Wait;
import com.obbetix.jinan.activity.FrameViewActivity;
import com.obbetix.jinan.message.MessageInfo;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

	static SharedPreferences prefs() {
		// The application context reads the same private preference file the activities write.
		return RuntimeEnvironment.getApplication().getSharedPreferences("preference_Info", Context.MODE_PRIVATE);
	}

	/** The user panel's account entry: LoginActivity while logged out. */
	static LoginActivity loginScreen(FrameViewActivity frame) throws Exception {
		// While logged out the entry opens LoginActivity.
		Wait.menu(frame, Wait.USER);
		frame.findViewById(R.id.layout_choicelogin_login).performClick();
		return Wait.next(frame);
	}

	static void login(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		// Only fills and clicks; callers wait on toasts or finishing themselves.
		login.findViewById(R.id.btn_login_config).performClick();
	}

	@Test
	public void accountLoginChecksItsFieldsAndOpensTheUsersInfo() throws Exception {
		FrameViewActivity frame = Wait.frame();
		LoginActivity login = loginScreen(frame);
		// Each case leaves one field wrong, so the toasts show the order of checks: name, then
		// password, then the server's answer.
		login(login, "", "x");
		Wait.toast("请输入您的用户名！");
		login(login, "zhangsan", "");
		Wait.toast("请输入密码");
		login(login, "zhangsan", "wrong");
		Wait.toast("用户名或密码错误");

		// Set true beforehand so the false read after login shows the login reset it.
		MessageInfo.msg_loadok = true;
		login(login, "zhangsan", "123456");
		Wait.until(() -> login.isFinishing());
		assertEquals(1, prefs().getInt("preference_lastuserid", 0));
		assertEquals(false, MessageInfo.msg_loadok);
		UserInfoActivity info = Wait.next(login);
		assertEquals("张三", ((EditText) info.findViewById(R.id.userinfo_username)).getText().toString());
		assertEquals("1988-03-15", ((TextView) info.findViewById(R.id.info_birth)).getText().toString());

		// the user panel, still showing, now shows the user and opens the stored profile
		TextView entry = (TextView) frame.findViewById(R.id.layout_choicelogin_login);
		// After login the entry shows the user's name and the other login option is hidden.
		assertEquals("张三", entry.getText().toString());
		assertEquals(android.view.View.GONE, frame.findViewById(R.id.layout_choicelogin_qqlogin).getVisibility());
		entry.performClick();
		Intent again = shadowOf(frame).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), again.getComponent().getClassName());
		// Reopening the profile builds the intent from stored values, here the club code.
		assertEquals("A001", again.getStringExtra("887Club"));

		// a stored login without a birth date: the birth field opens the picker at today
		prefs().edit().putString("preference_lastuserbirthday", "").commit();
		// With the stored birthday emptied there is no date to show, and the picker opens at the
		// current year.
		entry.performClick();
		UserInfoActivity noBirth = Robolectric.buildActivity(UserInfoActivity.class,
				shadowOf(frame).getNextStartedActivity()).setup().get();
		noBirth.findViewById(R.id.info_birth).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), date.getDatePicker().getYear());
	}

	@Test
	public void qqLoginSignsInTheUserBoundToThatAccount() throws Exception {
		FrameViewActivity frame = Wait.frame();
		Wait.menu(frame, Wait.USER);
		frame.findViewById(R.id.layout_choicelogin_qqlogin).performClick();
		// The OAuth screen is started for a result; building it from that intent and handing its
		// result code and data back to the frame replays the round trip.
		Intent auth = shadowOf(frame).getNextStartedActivityForResult().intent;
		Activity authScreen = Robolectric.buildActivity(OAuthV2AuthorizeWebView.class, auth).setup().get();
		shadowOf(frame).receiveResult(auth, shadowOf(authScreen).getResultCode(), shadowOf(authScreen).getResultIntent());
		// The frame then logs in the bound user, stored as id 4, before opening the profile.
		Wait.until(() -> prefs().getInt("preference_lastuserid", 0) == 4);
		Intent info = shadowOf(frame).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("QQ听友", info.getStringExtra("Nick"));
		assertEquals(2, info.getIntExtra("Provider", 0));
		// the authorisation is kept for later
		assertTrue(frame.getSharedPreferences("tenxun_token", 0).getString("tenxunAccessToken", "").length() > 0);
		// the panel's profile carries the bound weibo
		frame.findViewById(R.id.layout_choicelogin_login).performClick();
		Intent again = shadowOf(frame).getNextStartedActivity();
		// The profile opened from the panel carries the same bound account's nick and url as the
		// first one.
		assertEquals(info.getStringExtra("WeiboNick"), again.getStringExtra("WeiboNick"));
		assertTrue(again.getStringExtra("WeiboUrl").startsWith("http://t.qq.com/"));
	}

	/** A content provider standing for the gallery's one picked picture. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test before any query; every query answers with this path.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor uses whatever projection the caller asks for, so that projection must
			// have exactly two columns to take the path and "90"; MatrixCursor rejects a row of
			// another length.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path, "90" });
			return cursor;
		}

		public String getType(Uri uri) {
			// The remaining methods do nothing; the provider is only queried.
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aRegisteredUserEditsTheProfileChangesThePasswordAndLogsOut() throws Exception {
		FrameViewActivity frame = Wait.frame();
		// nanoTime makes the address unique so repeated runs never register the same one twice.
		String email = "u" + System.nanoTime() + "@example.com";
		String token = prefs().getString("preference_token", "");
		// Registers with the token the app already holds; Result 0 is required before the UI
		// login.
		assertEquals(0, UrlInterfaceUtil.register(token, email, "新听众", "secret1", 1).getInt("Result"));

		LoginActivity login = loginScreen(frame);
		login(login, email, "secret1");
		Wait.until(() -> login.isFinishing());
		UserInfoActivity info = Wait.next(login);

		((EditText) info.findViewById(R.id.userinfo_username)).setText("济南听众");
		((EditText) info.findViewById(R.id.info_club)).setText("B777");
		info.findViewById(R.id.info_sex).performClick();
		// The sex dialog's second item ends up stored as 2 below.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		info.findViewById(R.id.info_birth).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so 1995, 0, 2 is stored as "1995-01-02".
		date.updateDate(1995, 0, 2);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the date selection posted to the main thread before the picture
		// step.
		shadowOf(Looper.getMainLooper()).idle();
		// a picture from the gallery
		File picture = new File(info.getCacheDir(), "head.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A small valid PNG, 20 by 10 pixels, for upload.
		Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Gallery.path = picture.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		info.findViewById(R.id.infoheadpiclayout).performClick();
		// Answering the picker with that uri makes the screen query Gallery for the file path.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		info.findViewById(R.id.fix_ok).performClick();
		Wait.toast("修改成功！");
		assertEquals("济南听众", prefs().getString("preference_lastusername", ""));
		assertEquals(2, prefs().getInt("preference_lastusersex", 0));
		assertEquals("1995-01-02", prefs().getString("preference_lastuserbirthday", ""));
		assertEquals("B777", prefs().getString("887Club", ""));
		TextView entry = (TextView) frame.findViewById(R.id.layout_choicelogin_login);
		assertEquals("济南听众", entry.getText().toString());
		// The stored icon path points into the server's upload folder, so the picture was sent.
		assertTrue(prefs().getString("preference_lastusericon", "").contains("/upload/"));

		// change the password
		info.findViewById(R.id.fixweibolayout).performClick();
		FixPasswordActivity fix = Wait.next(info);
		((EditText) fix.findViewById(R.id.fixpassword_old)).setText("wrong1");
		((EditText) fix.findViewById(R.id.fixpassword_new)).setText("newpass");
		((EditText) fix.findViewById(R.id.fixoknew_sec)).setText("other");
		// The mismatch is reported though the old password is also wrong, so the confirmation
		// check comes first.
		fix.findViewById(R.id.fixok).performClick();
		Wait.toast("两次输入的密码不一致");
		((EditText) fix.findViewById(R.id.fixoknew_sec)).setText("newpass");
		fix.findViewById(R.id.fixok).performClick();
		// With matching new passwords, the wrong old one is refused.
		Wait.toast("原密码不正确");
		((EditText) fix.findViewById(R.id.fixpassword_old)).setText("secret1");
		fix.findViewById(R.id.fixok).performClick();
		Wait.toast("修改成功！");
		assertTrue(fix.isFinishing());
		// A direct login with the new password confirms the change on the server, and its profile
		// shows the edited nick.
		JSONObject relogin = new JSONObject(JsonUtil.getJSONArray(UrlInterfaceUtil.LoginIn("", email, "newpass")));
		assertEquals("济南听众", relogin.getJSONObject("Profile").getString("Nick"));

		// log out
		String userToken = prefs().getString("preference_token", "");
		// A non-empty weibo token lets the test see logout clear it.
		info.getSharedPreferences("tenxun_token", 0).edit().putString("tenxunAccessToken", "t").commit();
		MessageInfo.msg_loadok = true;
		info.findViewById(R.id.exitlogin).performClick();
		Wait.until(() -> info.isFinishing());
		// With a default of -1, reading 0 proves logout wrote the id rather than removing it.
		assertEquals(0, prefs().getInt("preference_lastuserid", -1));
		// Defaulting to the old token means a removed key fails too; logout must leave a different
		// token.
		assertTrue(!userToken.equals(prefs().getString("preference_token", userToken)));
		assertEquals("", info.getSharedPreferences("tenxun_token", 0).getString("tenxunAccessToken", ""));
		assertEquals(false, MessageInfo.msg_loadok);
		assertEquals("账号登录", entry.getText().toString());
		// Logout also announces itself with a UserStateExit broadcast.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.obbetix.jinan.UserStateExit".equals(i.getAction())));
	}
}
