/*
 * Lets a signed-in user change their password. Tapping the confirm button reads the three input
 * fields and checks them on the device. It then posts the stored token, the old password and the
 * new password from a background thread. The worker thread reports back only through
 * IninThreadHandler: 1 for a reply, 998 for a timeout and 999 for any other failure, so every
 * toast and the closing of the screen happen on the UI thread. The token is read once in onCreate,
 * and FixPasswordParams is filled before the thread starts and read by it afterwards.
 */
package com.obbetix.jinan.user;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obbetix.jinan.R;
import com.obbetix.jinan.util.ConstantUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;

import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 更改密码界面
 * 
 */
public class FixPasswordActivity extends Activity implements View.OnClickListener {
	Context mContext;
	//密码
	private String Password;
	//原始密码
	private String OldPassword;
	//确认密码
	private String Passwordsec;
	//密码输入框
	private EditText fixpassword_new;
	//原始密码输入框
	private EditText fixpassword_old;
	//密码确认输入框
	private EditText fixoknew_sec;
	//返回按钮
	private Button login_back;
	//更改按钮
	private Button fixok;
	//网络访问地址字符串
	String FixPasswordURI;
	//POST 提交的密码参数
	Map<String, String> FixPasswordParams;
	//网络数据json
	JSONArray myjsonArray;
	//更改密码状态
	private static final int FixPass = 1;
	//处理类
	private BaseActivityUtil mBaseActivityUtil;
	//连接超时
	private static final int ConnectTimeout = 998;
	//返回错误Error处理
	private static final int ReturnError = 999;
	//偏好设置
	private SharedPreferences preference;
	//令牌
	private String token;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixpwd);
		mContext = this;
		mBaseActivityUtil = new BaseActivityUtil(mContext,this);
		// This is the same preferences file and key that LoginActivity writes after a successful
		// login, so token stays null until a login has been stored.
		preference = getSharedPreferences("preference_Info", Context.MODE_PRIVATE);
		token = preference.getString("preference_token", null);
		/** 初始化控件 **/
		findViewById();
	}

	/** 初始化控件 **/
	private void findViewById() {
		login_back = (Button) findViewById(R.id.login_back);
		login_back.setOnClickListener(this);
		fixok = (Button) findViewById(R.id.fixok);
		fixok.setOnClickListener(this);
		fixpassword_old = (EditText) findViewById(R.id.fixpassword_old);
		fixpassword_new = (EditText) findViewById(R.id.fixpassword_new);
		fixoknew_sec = (EditText) findViewById(R.id.fixoknew_sec);
	}

	/*** 设置控件的监听器 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			onBackPressed();
			break;
		case R.id.fixok:
			FixPassword();
			break;
		default:
			break;
		}
	}
	/***
	 * 密码更改方法
	 */
	private void FixPassword(){
		// Appending "" turns each Editable into a String, so these values are never null here. An
		// empty field makes FixPassword return without showing any message.
		OldPassword = fixpassword_old.getText()+"";
		Password = fixpassword_new.getText()+"";
		Passwordsec = fixoknew_sec.getText()+"";
		if(OldPassword==null||OldPassword.length()<=0){
			return;
		}
		if(Password==null||Password.length()<=0){
			return;
		}
		if(Passwordsec==null||Passwordsec.length()<=0){
			return;
		}
		// Only the two new-password fields are compared. For example, "abc1" against "abc2" shows
		// the mismatch toast and nothing is sent.
		if(!Password.equals(Passwordsec)){
			mBaseActivityUtil.ToastShow(mContext.getString(R.string.updatepwdnot));
			return;
		}
		FixPasswordURI = ConstantUtil.Fix_Password;
		FixPasswordParams = new HashMap<String, String>();
		// String.valueOf turns a null token into the text "null", so the request is still sent
		// when no login is stored.
		FixPasswordParams.put("Token", String.valueOf(token));
		FixPasswordParams.put("OldPassword", OldPassword);
		FixPasswordParams.put("Password", Password);
		//更改密码登记
		InitThread(FixPasswordURI, FixPass);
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
					// Appending "" turns a null reply into the text "null", which then fails JSON
					// parsing in the handler and ends in the generic error toast. Only the FixPass
					// state posts a reply message.
					String reJson = UrlInterfaceUtil.doPost(url, FixPasswordParams, null) + "";
					if (FixPass == ThreadState) {
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("FixPass", reJson);
						msg.setData(b);
						msg.what = FixPass;
						IninThreadHandler.sendMessage(msg);
					}
				} catch (InterruptedIOException e) {
					// InterruptedIOException includes socket timeouts, so a slow server is
					// reported as 998 instead of the generic 999.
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

	/***
	 * 线程处理类
	 */
	Handler IninThreadHandler = new Handler() {
		/** 处理线程 **/
		@Override
		public void handleMessage(Message msg) {
			JSONObject jsondata2;
			switch (msg.what) {
			case FixPass:
				// 获取更改密码网络数据
				try {
					String retuStr = msg.getData().getString("FixPass");
					// trim() strips whitespace around the reply before parsing. A missing Result
					// or Message key throws and leads to the errorinfo toast.
					jsondata2 = new JSONObject(retuStr.trim());
					int Result = jsondata2.getInt("Result");//返回状态
					String msg2 = jsondata2.getString("Message");//状态信息
					// Result 0 means success: a toast appears and the screen closes. Any other
					// code shows the server's own Message text and keeps the form open.
					if(Result==0){
						mBaseActivityUtil.ToastShow(mContext.getString(R.string.updateok));
						onBackPressed();
					}else{
						Toast.makeText(mContext, msg2, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					mBaseActivityUtil.ToastShow(mContext.getString(R.string.errorinfo));
				}
				break;
			case ConnectTimeout:
				mBaseActivityUtil.ToastShow(mContext.getString(R.string.outoftime));
				break;
			case ReturnError:
				mBaseActivityUtil.ToastShow(mContext.getString(R.string.errorinfo));
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// overridePendingTransition has to follow finish() so that the slide to the right replaces
		// the default exit animation.
		finish();
		overridePendingTransition(0,R.anim.roll_right);
	}
}
