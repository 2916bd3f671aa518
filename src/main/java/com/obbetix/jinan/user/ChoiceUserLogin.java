/*
 * Builds the user panel and keeps it in step with the login state stored in the preference_Info
 * preferences. getView shows the saved nickname when a user id is stored. Otherwise it shows the
 * account-login text and the QQ-login entry. A broadcast receiver re-runs getView on every
 * login-state action. QQ login takes two steps: the panel starts the authorisation web view for a
 * result, then the host sets tOAuth and job and calls InitThread. Its worker posts the profile to
 * the server, and its handler saves the returned account and broadcasts the login.
 */
package com.obbetix.jinan.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.message.MessageInfo;
import com.obbetix.jinan.util.ConstantUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;
import com.obbetix.jinan.viewutil.ViewMoveLayout;
import com.obbetix.jinan.wxapi.WXEntryActivity;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import org.json.JSONObject;

/**
 * 用户面板：未登录时选择账号登录或QQ登录，已登录时显示当前用户
 */
public class ChoiceUserLogin {

	private Context mContext;
	private Activity mActivity;
	private View activity_choicelogin;
	private TextView layout_choicelogin_login;
	private View layout_choicelogin_qqlogin;
	private BaseActivityUtil mBaseActivityUtil;
	private SharedPreferences preference;
	private ViewMoveLayout.OnOpenListener mOnOpenListener;

	// 腾讯微博授权和用户资料，由 FrameViewActivity 在授权返回后设置
	public OAuthV2 tOAuth;
	/**
	 * tOAuth and job must both be set before InitThread runs, because the worker reads them. job
	 * supplies nick, head, sex, name and the three birth fields.
	 */
	public JSONObject job;
	// 第三方登录接口地址
	public String getUserInfoByTxUrl = ConstantUtil.User_WeiBoBindShow;

	// QQ登录状态
	private static final int QQLoginState = 2;
	/**
	 * Sent when the request, or reading job and tOAuth, throws.
	 */
	private static final int ReturnError = 999;

	public ChoiceUserLogin(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
		mBaseActivityUtil = new BaseActivityUtil(mContext, mActivity);
		preference = mContext.getSharedPreferences("preference_Info", Context.MODE_PRIVATE);
		activity_choicelogin = LayoutInflater.from(mContext).inflate(R.layout.activity_choicelogin, null);
		layout_choicelogin_login = (TextView) activity_choicelogin.findViewById(R.id.layout_choicelogin_login);
		layout_choicelogin_qqlogin = activity_choicelogin.findViewById(R.id.layout_choicelogin_qqlogin);
		setOnListener();
		// 登录、资料修改、退出登录后按登录状态刷新
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConstantUtil.ACT_UserState);
		filter.addAction(ConstantUtil.ACT_UserStateChange);
		filter.addAction(ConstantUtil.ACT_UserStateExit);
		// The receiver only re-renders the panel; it does not change the preferences.
		mContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				getView();
			}
		}, filter);
	}

	private void setOnListener() {
		((Button) activity_choicelogin.findViewById(R.id.btn_choicelogin_menu))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (mOnOpenListener != null) {
							mOnOpenListener.open();
						}
					}
				});
		((Button) activity_choicelogin.findViewById(R.id.btn_choicelogin_player))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mContext.startActivity(new Intent(mContext, WXEntryActivity.class));
						mActivity.overridePendingTransition(R.anim.roll_up, R.anim.roll);
					}
				});
		layout_choicelogin_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 已登录时查看用户资料，否则账号登录
				if (preference.getInt("preference_lastuserid", 0) > 0) {
					showUserInfo();
				} else {
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
					mActivity.overridePendingTransition(R.anim.roll_left, R.anim.roll);
				}
			}
		});
		layout_choicelogin_qqlogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 授权结果（请求码1）由 FrameViewActivity.onActivityResult 处理
				mActivity.startActivityForResult(new Intent(mActivity, OAuthV2AuthorizeWebView.class), 1);
			}
		});
	}

	/** 用QQ授权和资料登录（ThreadState 2） */
	public void InitThread(final String url, final int ThreadState) {
		// Runs on a new thread. The result always comes back as one Message to IninThreadHandler,
		// on the thread that created this panel.
		new Thread(new Runnable() {
			public void run() {
				Message msg = IninThreadHandler.obtainMessage();
				try {
					// Any other ThreadState leaves msg.what at 0, which the handler ignores.
					if (QQLoginState == ThreadState) {
						// Pads the year to four digits and the month and day to two, joined by
						// hyphens.
						String birth = String.format("%04d-%02d-%02d", job.getInt("birth_year"),
								job.getInt("birth_month"), job.getInt("birth_day"));
						// Sends the stored token, empty if none, with the Weibo profile and the
						// OAuth access token, openid and expiry. The response string is passed on
						// under the key "qqlogin".
						String reJson = UrlInterfaceUtil.getUserInfo(preference.getString("preference_token", ""),
								job.getString("nick"), job.getString("head"), job.getInt("sex"), birth, "2",
								job.getString("name"), tOAuth.getAccessToken(), tOAuth.getOpenid(),
								tOAuth.getExpiresIn(), null);
						Bundle b = new Bundle();
						b.putString("qqlogin", reJson);
						msg.setData(b);
						msg.what = QQLoginState;
					}
				} catch (Exception e) {
					msg.what = ReturnError;
				}
				IninThreadHandler.sendMessage(msg);
			}
		}).start();
	}

	Handler IninThreadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QQLoginState:
				try {
					JSONObject jsondata2 = new JSONObject(msg.getData().getString("qqlogin").trim());
					if (jsondata2.getInt("Result") == 0) {
						JSONObject userinfo = jsondata2.getJSONObject("Profile");
						SharedPreferences.Editor editor = preference.edit();
						// All fields go into one editor and are committed together. If any key is
						// missing, the exception skips commit, so no partial account is saved.
						editor.putString("preference_token", jsondata2.getString("Token"));
						editor.putString("preference_lastusericon", userinfo.getString("HeaderUrl"));
						editor.putString("preference_lastusername", userinfo.getString("Nick"));
						editor.putInt("preference_lastuserid", userinfo.getInt("UserID"));
						editor.putString("preference_lastuserbirthday", userinfo.getString("Birthdate"));
						editor.putString("887Club", userinfo.getString("887club"));
						editor.putInt("Provider", userinfo.getInt("Provider"));
						editor.putInt("preference_lastusersex", userinfo.getInt("Sex"));
						editor.putString("WeiboNick", userinfo.getString("WeiboNick"));
						editor.putString("WeiboUrl", userinfo.getString("WeiboUrl"));
						editor.commit();
						// The broadcast comes after commit, so receivers read the new user. This
						// panel re-renders, and the side menu restarts its reply count on this
						// action.
						mContext.sendBroadcast(new Intent(ConstantUtil.ACT_UserState));
						// Resets both MessageInfo load flags.
						MessageInfo.msg_loadok = false;
						MessageInfo.msg_loadok_pri = false;
						showUserInfo();
					} else {
						mBaseActivityUtil.ToastShow(jsondata2.getString("Message"));
					}
				} catch (Exception e) {
					// Bad JSON or a missing field in the response shows the login error instead.
					mBaseActivityUtil.ToastShow(mContext.getString(R.string.loginin_errorinfo));
				}
				break;
			case ReturnError:
				mBaseActivityUtil.ToastShow(mContext.getString(R.string.errorinfo));
				break;
			}
		}
	};

	/** 按保存的登录资料打开用户资料 */
	private void showUserInfo() {
		// Each extra comes from the saved preferences with an empty or 0 default, so the screen
		// opens even when some fields were never stored.
		Intent data = new Intent(mContext, UserInfoActivity.class);
		data.putExtra("Nick", preference.getString("preference_lastusername", ""));
		data.putExtra("Sex", preference.getInt("preference_lastusersex", 0));
		data.putExtra("Birthdate", preference.getString("preference_lastuserbirthday", ""));
		data.putExtra("HeaderUrl", preference.getString("preference_lastusericon", ""));
		data.putExtra("WeiboNick", preference.getString("WeiboNick", ""));
		data.putExtra("WeiboUrl", preference.getString("WeiboUrl", ""));
		data.putExtra("Provider", preference.getInt("Provider", 0));
		data.putExtra("887Club", preference.getString("887Club", ""));
		mContext.startActivity(data);
		mActivity.overridePendingTransition(R.anim.roll_left, R.anim.roll);
	}

	public void setOnOpenListener(ViewMoveLayout.OnOpenListener onOpenListener) {
		mOnOpenListener = onOpenListener;
	}

	/** 每次显示时按登录状态刷新 */
	public View getView() {
		// A stored user id above 0 counts as logged in, the same test used by the login click and
		// by the side menu's poll.
		if (preference.getInt("preference_lastuserid", 0) > 0) {
			layout_choicelogin_login.setText(preference.getString("preference_lastusername", ""));
			layout_choicelogin_qqlogin.setVisibility(View.GONE);
		} else {
			layout_choicelogin_login.setText("账号登录");
			layout_choicelogin_qqlogin.setVisibility(View.VISIBLE);
		}
		return activity_choicelogin;
	}
}
