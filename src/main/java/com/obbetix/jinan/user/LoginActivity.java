/*
 * Signs a user in. The login button checks that both fields are filled, builds the login URL from
 * the stored token, the name and the password, and fetches it on a background thread. The thread
 * hands the reply, a timeout (998) or any other failure (999) to IninThreadHandler, which runs on
 * the UI thread. On Result 0 the handler stores the new token and profile fields in the
 * "preference_Info" preferences that FixPasswordActivity also reads. It then broadcasts
 * ConstantUtil.ACT_UserState, clears the MessageInfo loaded flags and replaces this screen with
 * UserInfoActivity, passing the profile as extras.
 */
package com.obbetix.jinan.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obbetix.jinan.R;
import com.obbetix.jinan.message.MessageInfo;
import com.obbetix.jinan.util.ConstantUtil;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;

import java.io.InterruptedIOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends Activity {
	private Context mContext;
	//密码
	private String pass;
	//用户名
	private String name;
	//用户名、密码输入框
	private EditText login_username,login_password;
	//返回、登录按钮
	private Button btn_login_back, btn_login_config;
	//网络地址
	private String getLoginInUrl;
	//网络数据json
	JSONArray myjsonArray;
	//登录状态
	private static final int get_LoginInState = 1;
	//连接超时
	private static final int ConnectTimeout = 998;
	//Error
	private static final int ReturnError = 999;
	//偏好设置
	private SharedPreferences preference;
	//令牌
	private String token;
	//基础处理类
	private BaseActivityUtil mBaseActivityUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext = this;
		mBaseActivityUtil = new BaseActivityUtil(mContext, this);
		preference = mContext.getSharedPreferences("preference_Info",Context.MODE_PRIVATE);
		token = preference.getString("preference_token", null);
		// 初始化控件
		findViewById();
		// 设置监听器
		setListener();
	}

	/** 初始化控件 **/
	private void findViewById() {
		login_username = (EditText) findViewById(R.id.login_username);
		login_password = (EditText) findViewById(R.id.login_password);
		btn_login_back = (Button) findViewById(R.id.btn_login_back);
		btn_login_config = (Button) findViewById(R.id.btn_login_config);
	}

	/*** 设置控件的监听器 **/
	private void setListener() {
		btn_login_back.setOnClickListener(new View.OnClickListener() {// 返回键
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		btn_login_config.setOnClickListener(new View.OnClickListener() {// 登录
					@Override
					public void onClick(View v) {
						LoginIn();
					}
				});
	}

	/**
	 * 登录方法
	 */
	private void LoginIn() {
		name = login_username.getText() + "";
		pass = login_password.getText() + "";
		// The token is read again on each attempt, so the latest stored value, or null when there
		// is none, goes into the login URL.
		token = preference.getString("preference_token", null);
		// Empty fields are reported with a toast. The name is checked first, so when both fields
		// are empty only the missing-name message appears.
		if (name == null || name.length() == 0) {
			mBaseActivityUtil.ToastShow(mContext.getString(R.string.nouername));
			return;
		}
		if (pass == null || pass.length() == 0) {
			mBaseActivityUtil.ToastShow(mContext.getString(R.string.nopassword));
			return;
		}
		getAutoComplete();
	}

	/**
	 * 访问网络登录
	 */
	private void getAutoComplete() {
		// The token, name and password are used only to build this URL string. The fetch in
		// InitThread receives nothing else.
		getLoginInUrl = UrlInterfaceUtil.LoginIn(token, name, pass);
		// 初始化线程，访问网络
		InitThread(getLoginInUrl, get_LoginInState);
	}

	/**
	 * 初始化线程获取网络数据
	 * 
	 * @param url
	 *            提交地址
	 * @param ThreadState
	 *            线程状态
	 */
	private void InitThread(final String url, final int ThreadState) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Only get_LoginInState posts the reply. InterruptedIOException, which
					// includes socket timeouts, maps to 998 and every other exception maps to 999.
					String reJson = JsonUtil.getJSONArray(url);
					if (get_LoginInState == ThreadState) {
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("loginin", reJson);
						msg.setData(b);
						msg.what = get_LoginInState;
						IninThreadHandler.sendMessage(msg);
					}
				} catch (InterruptedIOException e) {
					Message msg = IninThreadHandler.obtainMessage();
					msg.what = ConnectTimeout;
					IninThreadHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = IninThreadHandler.obtainMessage();
					msg.what = ReturnError;
					IninThreadHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 处理类
	 */
	Handler IninThreadHandler = new Handler() {
		/** 处理线程 **/
		@Override
		public void handleMessage(Message msg) {
			JSONObject jsondata2;
			switch (msg.what) {
			case get_LoginInState:
				// 获取登录网络数据
				try {
					String retuStr = msg.getData().getString("loginin");
					jsondata2 = new JSONObject(retuStr.trim());
					int result = jsondata2.getInt("Result");// 登录返回码
					String errorMsg = jsondata2.getString("Message");// 错误信息
					// Result 0 is success and Result 1 shows the server's Message. Any other code
					// leaves the screen unchanged with no feedback.
					if (result == 0) {
						String LoginToken = jsondata2.getString("Token");// 令牌
						JSONObject userinfo = jsondata2.getJSONObject("Profile");
						// 保存令牌
						SharedPreferences.Editor editor = preference.edit();
						editor.putString("preference_token", LoginToken);
						editor.putString("preference_lastusericon",userinfo.getString("HeaderUrl"));// 头像
						editor.putString("preference_lastusername",userinfo.getString("Nick"));// 用户名
						editor.putInt("preference_lastuserid",userinfo.getInt("UserID"));// UserID
						editor.putString("preference_lastuserbirthday",userinfo.getString("Birthdate"));// 生日
						editor.putString("887Club",userinfo.getString("887club"));// 887
						editor.putInt("Provider",userinfo.getInt("Provider"));// 外表网络类型
						editor.putInt("preference_lastusersex",userinfo.getInt("Sex"));// 性别
						// If WeiboNick or WeiboUrl is missing, the exception is thrown after this
						// commit and after the broadcast. In that case the login is saved but
						// UserInfoActivity is not opened, and the error toast appears.
						editor.commit();
						// 广播处理登录发生变化
						Intent tokenchangleint = new Intent(ConstantUtil.ACT_UserState);
						mContext.sendBroadcast(tokenchangleint);
						// 重新加载消息
						MessageInfo.msg_loadok = false;
						MessageInfo.msg_loadok_pri = false;
						editor.commit();
						// 跳转到用户详细信息
						Intent data = new Intent(mContext, UserInfoActivity.class);
						data.putExtra("Nick", userinfo.getString("Nick"));// 用户名
						data.putExtra("Sex", userinfo.getInt("Sex"));// 性别
						data.putExtra("Birthdate", userinfo.getString("Birthdate"));// 出生日期
						data.putExtra("HeaderUrl", userinfo.getString("HeaderUrl"));// 头像
						data.putExtra("WeiboNick", userinfo.getString("WeiboNick"));// 绑定微博昵称
						data.putExtra("WeiboUrl", userinfo.getString("WeiboUrl"));// 绑定微博URL
						data.putExtra("Provider", userinfo.getInt("Provider"));// 微博
						data.putExtra("887Club", userinfo.getString("887club"));// 887Club
						startActivity(data);
						overridePendingTransition(R.anim.roll_left,R.anim.roll);
						finish();
					} else if (result == 1) {
						mBaseActivityUtil.ToastShow(errorMsg);
					}
				} catch (Exception e) {
					mBaseActivityUtil.ToastShow(mContext.getString(R.string.loginin_errorinfo));
				}
				break;
			case ConnectTimeout:
				mBaseActivityUtil.ToastShow(mContext.getString(R.string.outoftime));
				break;
			case ReturnError:
				mBaseActivityUtil.ToastShow(mContext.getString(R.string.errorinfo));
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onBackPressed() {
		// Closing the screen and then setting only an exit animation makes it slide out to the
		// right, matching the password screen.
		finish();
		overridePendingTransition(0,R.anim.roll_right);
	}
}
