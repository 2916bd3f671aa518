/*
 * Collects a text suggestion and posts it, with the stored token, to ConstantUtil.User_Suggest on
 * a background thread. The worker never touches views; it hands the raw reply, or a timeout or
 * error code, to a Handler created on the main thread. That Handler parses the JSON and shows the
 * outcome as a toast. A Result of 0 shows a success message and closes the screen; any other
 * Result shows the server's Message.
 */
package com.obbetix.jinan.set;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obbetix.jinan.R;
import com.obbetix.jinan.util.ConstantUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;

import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBackActivity extends Activity implements View.OnClickListener
{
	private Button login_back;
	private String content;
	private EditText suggest;
	private Button up;
	/**
	 * Read once in onCreate. When no token has been saved it is null and is sent as a null map
	 * value.
	 */
	private String token;
	private SharedPreferences preference;
	private BaseActivityUtil mBaseActivityUtil;

	// 线程常量
	private static final int SuggestUp = 1;
	private String SuggestUpURI;

	Context mContext;

	// 异常线程常量
	private static final int ConnectTimeout = 998;
	private static final int ReturnError = 999;
	JSONArray myjsonArray;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest);
		mContext = this;
		preference = getSharedPreferences("preference_Info",
				Context.MODE_PRIVATE);
		token = preference.getString("preference_token", null);
		mBaseActivityUtil = new BaseActivityUtil(mContext, this);
		init();
	}

	private void init()
	{
		login_back = (Button) findViewById(R.id.btn_userset_menu);
		login_back.setOnClickListener(this);
		up = (Button) findViewById(R.id.up);
		up.setOnClickListener(this);
		suggest = (EditText) findViewById(R.id.suggest);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_userset_menu:
			onBackPressed();
			break;
		case R.id.up:
			SuggestUp();
			break;
		default:
			break;
		}
	}

	private void SuggestUp()
	{

		// Read on the UI thread before the worker starts, and the worker reads this field later.
		// trim strips surrounding whitespace, but an empty box is still posted.
		content = suggest.getText().toString().trim();
		InitThread(SuggestUpURI, SuggestUp);
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs where toasts and finish are allowed.
	 */
	Handler IninThreadHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case SuggestUp:
				try
				{
					String retuStr = msg.getData().getString("SuggestUp");
					// A non-JSON reply, or a missing Result or Message key, falls into the catch
					// and shows the generic failure toast.
					JSONObject jsondata2 = new JSONObject(retuStr.trim());
					int Result = jsondata2.getInt("Result");
					String msg2 = jsondata2.getString("Message");
					if (Result == 0)
					{
						mBaseActivityUtil.ToastShow(mContext
								.getString(R.string.advice_ok));
						// Success reuses onBackPressed so the screen closes with the slide-right
						// exit.
						onBackPressed();
					} else
					{
						mBaseActivityUtil.ToastShow(msg2);
					}
				} catch (Exception e)
				{
					mBaseActivityUtil.ToastShow(mContext
							.getString(R.string.advice_fail));
				}
				break;
			case ConnectTimeout:
				mBaseActivityUtil.ToastShow(mContext
						.getString(R.string.outoftime));
				break;
			case ReturnError:
				mBaseActivityUtil.ToastShow(mContext
						.getString(R.string.errorinfo));
				break;
			}
		}
	};

	// 在后台线程中提交数据
	private void InitThread(final String url, final int ThreadState)
	{
		// Each tap starts a new thread, so repeated taps send repeated posts.
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					Map<String, String> params = new HashMap<String, String>();
					params.put("Content", content);
					params.put("Token", token);
					// The target address is assigned here on the worker thread, just before the
					// post is made.
					SuggestUpURI = ConstantUtil.User_Suggest;
					String reJson = UrlInterfaceUtil.doPost(SuggestUpURI,
							params, null).toString();
					if (SuggestUp == ThreadState)
					{
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("SuggestUp", reJson);
						msg.setData(b);
						msg.what = SuggestUp;
						IninThreadHandler.sendMessage(msg);
					}
				} catch (InterruptedIOException e)
				{
					// InterruptedIOException includes socket timeouts, which get the time-out
					// toast rather than the generic error; no payload is sent.
					Message msg = IninThreadHandler.obtainMessage();
					msg.what = ConnectTimeout;
					IninThreadHandler.sendMessage(msg);
				} catch (Exception e)
				{
					// Any other failure, including doPost returning null so that toString throws,
					// becomes the generic error code.
					Message msg = IninThreadHandler.obtainMessage();
					msg.what = ReturnError;
					IninThreadHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(0, R.anim.roll_right);
	}
}
