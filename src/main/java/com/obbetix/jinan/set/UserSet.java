/*
 * Builds the settings page as a plain View that a host activity embeds, rather than being an
 * Activity itself. Its buttons open the slide menu through an injected listener, start the player,
 * and toggle a message switch stored as 1 or -1 in "preference_Info". Others clear a cache folder
 * on external storage after a confirmation, open FeedBackActivity or AboutActivity, or check for a
 * new version. The version check fetches JSON on a worker thread and hands it to a main-thread
 * Handler, which shows an update dialog or a toast. getView loads the stored switch state, so it
 * should run before the switch is tapped.
 */
package com.obbetix.jinan.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.obbetix.jinan.R;
import com.obbetix.jinan.util.ConstantUtil;
import com.obbetix.jinan.util.FileUtil;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;
import com.obbetix.jinan.viewutil.ViewMoveLayout;
import com.obbetix.jinan.wxapi.WXEntryActivity;

import java.io.File;
import java.io.InterruptedIOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSet
{
	private Button btn_userset_menu, btn_userset_player, btn_set_message,
			btn_set_cleanfile, btn_set_advice, btn_set_newversion,
			btn_set_about;

	private Context mContext;

	private Activity mActivity;

	/**
	 * Set through setOnOpenListener. While it is null, the menu button does nothing.
	 */
	private ViewMoveLayout.OnOpenListener mOnOpenListener;

	private View activity_userset;

	private BaseActivityUtil mBaseActivityUtil;

	FileUtil mFileUtil;

	private boolean loadok;

	/**
	 * Three values are in play: 0 means never saved, 1 means on and -1 means off. Before getView
	 * runs the field is 0; neither toggle branch matches that value, so a tap writes 0 back
	 * unchanged.
	 */
	private int message;

	String token;

	private SharedPreferences preferences;

	// 线程常量
	private static final int Update = 1;

	// 异常线程常量
	private static final int ConnectTimeout = 998;
	private static final int ReturnError = 999;
	JSONArray myjsonArray;
	private String UpdateVersionUrl;

	public UserSet(Context context, Activity activity)
	{
		this.mContext = context;
		this.mActivity = activity;
		// Inflated with no parent, so the host supplies the layout parameters when it adds the
		// view.
		activity_userset = LayoutInflater.from(context).inflate(
				R.layout.activity_set, null);
		mBaseActivityUtil = new BaseActivityUtil(mContext, mActivity);
		preferences = mContext.getSharedPreferences("preference_Info",
				Context.MODE_PRIVATE);
		// Empty-string default, unlike FeedBackActivity's null, so concatenating the token into
		// the version URL gives an empty value when none is saved.
		token = preferences.getString("preference_token", "");
		findViewById();
		setOnListener();
	}

	private void findViewById()
	{
		btn_userset_menu = (Button) activity_userset
				.findViewById(R.id.btn_userset_menu);
		btn_userset_player = (Button) activity_userset
				.findViewById(R.id.btn_userset_player);
		btn_set_message = (Button) activity_userset
				.findViewById(R.id.btn_set_message);
		btn_set_cleanfile = (Button) activity_userset
				.findViewById(R.id.btn_set_cleanfile);
		btn_set_advice = (Button) activity_userset
				.findViewById(R.id.btn_set_advice);
		btn_set_newversion = (Button) activity_userset
				.findViewById(R.id.btn_set_newversion);
		btn_set_about = (Button) activity_userset
				.findViewById(R.id.btn_set_about);
	}

	private void setOnListener()
	{
		btn_userset_menu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (mOnOpenListener != null)
				{
					// The menu button only signals the listener; opening the slide layout is the
					// listener's job.
					mOnOpenListener.open();
				}
			}
		});
		btn_userset_player.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				mContext.startActivity(new Intent(mContext,WXEntryActivity.class));
				mActivity.overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});
		btn_set_message.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (message == 1)
				{
					message = -1;
					btn_set_message.setBackgroundResource(R.drawable.switch_off);
				} else if (message == -1)
				{
					message = 1;
					btn_set_message.setBackgroundResource(R.drawable.switch_on);
				}
				// The state is committed on every tap, including the case where neither branch
				// changed it.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("preference_message", message);
				editor.commit();

			}
		});
		btn_set_cleanfile.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				dialog();
			}
		});
		btn_set_advice.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, FeedBackActivity.class);
				mContext.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.roll_left, R.anim.roll);
			}

		});
		btn_set_newversion.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Preferences and token are reread on each tap, so a token saved after
				// construction is used.
				preferences = mContext.getSharedPreferences("preference_Info",
						Context.MODE_PRIVATE);
				token = preferences.getString("preference_token", "");
				// Token and VerNum are appended directly after ConstantUtil.New_Version, and the
				// token is not URL-encoded.
				UpdateVersionUrl = ConstantUtil.New_Version + "Token=" + token
						+ "&VerNum="
						+ mContext.getString(R.integer.versioncode);
				InitThread(UpdateVersionUrl, Update);
			}
		});
		btn_set_about.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, AboutActivity.class);
				mContext.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.roll_left, R.anim.roll);
			}

		});
	}

	private void dialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("确定清除缓存?");

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						try
						{
							mFileUtil = new FileUtil();
							String SDPATH = Environment
									.getExternalStorageDirectory() + "/";
							// The cache folder is ConstantUtil.SAVESdPath under the external
							// storage root. If it does not exist, a "nothing to delete" toast is
							// shown instead.
							File mFile = new File(SDPATH + "/"
									+ ConstantUtil.SAVESdPath);
							if (mFile.exists())
							{
								// The recursive delete runs inside the dialog callback on the UI
								// thread, and any exception it throws shows the failure toast.
								mFileUtil.RecursionDeleteFile(mFile);
								mBaseActivityUtil.ToastShow(mContext
										.getResources().getString(
												R.string.delefile_ok));
							} else
							{
								mBaseActivityUtil.ToastShow(mContext
										.getResources().getString(
												R.string.delefile_no));
							}
						} catch (Exception e)
						{
							mBaseActivityUtil.ToastShow(mContext
									.getResources().getString(
											R.string.delefile_fail));
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				}).create().show();
	}

	/**
	 * Created as a field during construction, so results from the worker are handled on the thread
	 * that built this page.
	 */
	Handler IninThreadHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case Update:
				try
				{
					String retuStr = msg.getData().getString("Update");
					JSONObject jsondata2 = new JSONObject(retuStr.trim());
					int Result = jsondata2.getInt("Result");
					String Message = jsondata2.getString("Message");
					// Only JSONException is caught in this case. A nonzero Result shows the
					// server's Message instead of a dialog.
					if (Result == 0)
					{
						JSONObject versioninfo = jsondata2
								.getJSONObject("Info");
						// VersionID and AppID are read only to require that both keys exist. If
						// either is missing, getInt throws and the update-failed toast is shown.
						versioninfo.getInt("VersionID");
						versioninfo.getInt("AppID");
						String VerNum = versioninfo.getString("ShowVerNum");
						String Content = versioninfo.getString("Content");
						final String LoadUrl = versioninfo.getString("LoadUrl");
						String AddTime = versioninfo.getString("AddTime");
						// Uses mContext, whereas the cache dialog uses mActivity; showing a dialog
						// window needs an Activity-based context.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						builder.setTitle("应用程序有新版本更新");
						builder.setMessage("版本号:" + VerNum + "\n更新内容:\n"
								+ Content + "\n更新发布时间:" + AddTime);
						builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener()
						            {
						                public void onClick(DialogInterface dialog,
										int which)
									{
										// When LoadUrl is empty, the download button just lets the
										// dialog close without opening a viewer.
										if (LoadUrl != null && LoadUrl.length() > 0)
										{
											Uri uri = Uri
													.parse(LoadUrl);
											Intent uriIntent = new Intent(
													Intent.ACTION_VIEW, uri);
											mContext.startActivity(uriIntent);
										}
									}
								});
						builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener()
						            {
							                public void onClick(DialogInterface dialog,
									int which)
								{
									dialog.dismiss();
								}
							});
						builder.create().show();
					} else
					{
						mBaseActivityUtil.ToastShow(Message);
					}
				} catch (JSONException e)
				{
					mBaseActivityUtil.ToastShow(mContext
							.getString(R.string.update_fail));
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

	// 在后台线程中读取数据
	private void InitThread(final String url, final int ThreadState)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// The prebuilt url already carries the token and version; the response is
					// forwarded as a raw string.
					String reJson = JsonUtil.getJSONArray(url);
					if (Update == ThreadState)
					{
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("Update", reJson);
						msg.setData(b);
						msg.what = Update;
						IninThreadHandler.sendMessage(msg);
					}
				} catch (InterruptedIOException e)
				{
					// Timeouts arrive as InterruptedIOException and get their own toast; every
					// other failure becomes ReturnError.
					Message msg = IninThreadHandler.obtainMessage();
					msg.what = ConnectTimeout;
					IninThreadHandler.sendMessage(msg);
				} catch (Exception e)
				{
					Message msg = IninThreadHandler.obtainMessage();
					msg.what = ReturnError;
					IninThreadHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * The host must set this for the menu button to do anything.
	 */
	public void setOnOpenListener(ViewMoveLayout.OnOpenListener onOpenListener)
	{
		this.mOnOpenListener = onOpenListener;
	}

	/**
	 * Reloads the switch state on every call and treats 0 (never saved) as on. Only -1 changes the
	 * background, to the off drawable, so the on look comes from the layout's default drawable.
	 */
	public View getView()
	{
		message = preferences.getInt("preference_message", 0);
		if (message == 0)
		{
			message = 1;
		} else if (message == -1)
		{
			btn_set_message.setBackgroundResource(R.drawable.switch_off);
		}
		return activity_userset;
	}
}
