/*
 * Shows the signed-in user's profile from the launching intent's extras, lets the user edit
 * nickname, club, sex, birth date and header picture, and submits changes or logs out.
 * initialViews fills the views and records the shown values as baselines in the first* fields. The
 * confirm button compares the edited values with those baselines and only then posts them through
 * an AsyncTask, whose result rewrites the stored preferences, broadcasts a state change and resets
 * the baselines. Logout runs on a plain thread and hands its reply to a main-thread Handler, which
 * stores the returned token, clears the saved user fields and closes the screen.
 */
package com.obbetix.jinan.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.message.MessageInfo;
import com.obbetix.jinan.util.AsyncImageLoader;
import com.obbetix.jinan.util.ConstantUtil;
import com.obbetix.jinan.util.ImageUtil;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;

import java.io.File;
import java.io.InterruptedIOException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfoActivity extends Activity implements View.OnClickListener {
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	private static final int DIALOG_ID = 0;
	/**
	 * What-codes for messages from InitThread to IninThreadHandler; 998 reports a timeout and 999
	 * any other failure of the request.
	 */
	private static final int getUserInfoState = 1;
	private static final int ExitLogin = 2;
	private static final int ConnectTimeout = 998;
	private static final int ReturnError = 999;
	private EditText userinfo_username;
	private EditText info_club;
	private TextView info_sex;
	private TextView info_birth;
	private TextView fixweiboname;
	private ImageView infoheadpic;
	View infoheadpiclayout;
	private ImageView fixweibopic;
	private Button login_back;
	private Button fix_ok;
	private TextView fixweibotextview;
	private Button exitlogin;
	/**
	 * Request code for the gallery pick, checked again in onActivityResult.
	 */
	protected static final int RESULT_LOAD_IMAGE = 3;// 相册选择图片
	View fixweibolayout;
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private BaseActivityUtil mBaseActivityUtil;// 基本方法父类及工具类
	Context mContext;// 上下文
	/**
	 * Session token read from preferences in onCreate; sent with the profile update and appended
	 * to the logout URL.
	 */
	private String token;
	private String Nick;
	private String club;
	private String WeiboNick;
	private String Birthdate;
	/**
	 * Holds the displayed sex string rather than a number; fix_ok converts it to an id only when
	 * submitting.
	 */
	private String Sex;
	private String HeaderUrl;
	private String weiboUrl;
	/**
	 * Picker fields; month is zero-based as Calendar and DatePickerDialog use it, and
	 * updateDateDisplay adds one when formatting.
	 */
	private int day;
	private int month;
	private int year;
	private Calendar c;
	/**
	 * File path of a newly picked header image; stays null until onActivityResult sets it, and
	 * while null no file is built for the update.
	 */
	private String Header = null;
	/**
	 * Sent unchanged as the fifth update parameter.
	 */
	private int ReturnResult = 1;
	private SharedPreferences preference;
	int qqWeibo;
	int sinaWeibo;

	/**
	 * Values as last shown or last saved; fix_ok compares against them to skip unchanged submits,
	 * and firstHeaderUrl is a flag set true once a new picture has been picked.
	 */
	private String firstNick;
	private String firstclub;
	private String firstBirthdate;
	private boolean firstHeaderUrl;
	private String firstSex;
	JSONArray myjsonArray;

	/**
	 * Stores the picked date in the fields and in Birthdate, so a later confirm sends the new
	 * value.
	 */
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int nyear, int monthOfYear,
				int dayOfMonth) {
			day = dayOfMonth;
			month = monthOfYear;
			year = nyear;
			Birthdate = updateDateDisplay();
			info_birth.setText(Birthdate);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		mContext = UserInfoActivity.this;
		mBaseActivityUtil = new BaseActivityUtil(mContext,
				UserInfoActivity.this);
		// Same preference file that the update and logout handlers write the user fields back
		// into.
		preference = getSharedPreferences("preference_Info",
				MODE_PRIVATE);
		token = preference.getString("preference_token", null);
		// Defaults the picker to today; initialViews replaces Birthdate with the intent's value
		// when extras exist.
		c = Calendar.getInstance();
		day = c.get(Calendar.DAY_OF_MONTH);
		month = c.get(Calendar.MONTH);
		year = c.get(Calendar.YEAR);
		Birthdate = updateDateDisplay();
		// setupView must come first because initialViews writes into the views it looks up.
		setupView();
		initialViews();
	}

	// 显示用户信息
	private void initialViews() {
		// Without extras nothing is filled in and the baselines stay null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Nick = bundle.getString("Nick");
			WeiboNick = bundle.getString("WeiboNick");
			club = bundle.getString("887Club");
			fixweiboname.setText(WeiboNick);
			userinfo_username.setText(Nick);
			info_club.setText(club);
			Birthdate = bundle.getString("Birthdate");
			// An empty date leaves the text view as laid out, while Birthdate becomes the empty
			// string.
			if (Birthdate.length() != 0) {
				info_birth.setText(Birthdate);
			}
			weiboUrl = bundle.getString("WeiboUrl");
			// Sex id 1 maps to the man string, 2 to the female string and any other value, such as
			// 0 or 3, to the secret string; fix_ok reverses this, so secret goes back as 0.
			int SexId = bundle.getInt("Sex");
			Sex = SexId == 1 ? getResources().getString(R.string.man)
					: SexId == 2 ? getResources().getString(
							R.string.femail) : getResources()
							.getString(R.string.secret);
			info_sex.setText(Sex);
			// Providers 1 and 2 show their icon and hide fixweibotextview, which later routes a
			// tap on fixweibolayout to the weibo URL instead of the password screen; other values
			// hide the weibo name and icon.
			int Provider = bundle.getInt("Provider");
			if (Provider == 1) {
				fixweibopic.setBackgroundResource(R.drawable.sina_icon);
				fixweibotextview.setVisibility(View.GONE);
			} else if (Provider == 2) {
				fixweibopic.setBackgroundResource(R.drawable.qq_icon);
				fixweibotextview.setVisibility(View.GONE);
			} else {
				fixweiboname.setVisibility(View.GONE);
				fixweibopic.setVisibility(View.GONE);
			}
			HeaderUrl = bundle.getString("HeaderUrl");
			// 缓存图像

			Bitmap cachedImage = asyncImageLoader.loadDrawable(HeaderUrl,
					infoheadpic, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								ImageView imageView, String imageUrl) {
							imageView.setBackgroundDrawable(ImageUtil
									.BitmaptoDrawable(imageDrawable));
						}
					}, 0);
			if (cachedImage != null) {
				infoheadpic.setBackgroundDrawable(ImageUtil
						.BitmaptoDrawable(cachedImage));
			}

			// firstHeaderUrl starts false because the shown picture is the one from the server,
			// not a new pick.
			firstNick = Nick;
			firstBirthdate = Birthdate;
			firstHeaderUrl = false;
			firstSex = Sex;
			firstclub = club;
		}
	}

	private void setupView() {
		userinfo_username = (EditText) findViewById(R.id.userinfo_username);
		info_club = (EditText) findViewById(R.id.info_club);
		info_sex = (TextView) findViewById(R.id.info_sex);
		info_sex.setOnClickListener(this);
		info_birth = (TextView) findViewById(R.id.info_birth);
		info_birth.setOnClickListener(this);
		fixweiboname = (TextView) findViewById(R.id.fixweiboname);
		fixweibotextview = (TextView) findViewById(R.id.fixweibotextview);
		infoheadpic = (ImageView) findViewById(R.id.infoheadpic);
		infoheadpiclayout = findViewById(R.id.infoheadpiclayout);
		infoheadpiclayout.setOnClickListener(this);
		fixweibolayout = findViewById(R.id.fixweibolayout);
		fixweibolayout.setOnClickListener(this);
		fixweibopic = (ImageView) findViewById(R.id.fixweibopic);
		login_back = (Button) findViewById(R.id.login_back);
		login_back.setOnClickListener(this);
		fix_ok = (Button) findViewById(R.id.fix_ok);
		fix_ok.setOnClickListener(this);
		exitlogin= (Button)findViewById(R.id.exitlogin);;
		exitlogin.setOnClickListener(this);
	}

	/**
	 * Builds year-MM-dd from the fields, padding month and day to two digits: year 1990, month 2
	 * and day 5 give 1990-03-05.
	 */
	private String updateDateDisplay() {
		StringBuilder sb = new StringBuilder();
		sb.append(year).append("-");
		sb.append(((month + 1) < 10) ? "0" + (month + 1) : (month + 1))
				.append("-");
		sb.append((day < 10) ? "0" + day : day);
		return sb.toString();
	}

	/**
	 * Called through showDialog(DIALOG_ID); seeds the picker from the year, month and day fields,
	 * which the info_birth handler first parses from Birthdate.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_ID:
			dialog = new DatePickerDialog(this, listener, year, month, day);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:// 返回
			onBackPressed();
			break;
		case R.id.fix_ok:// 确定修改
			// Both edit texts are trimmed, so a nickname of only spaces counts as empty and stops
			// the submit with a toast.
			Nick = userinfo_username.getText().toString().trim();
			club = info_club.getText().toString().trim();
			if (Nick.equals("") || Nick == null || Nick.length() == 0) {// 用户名
				mBaseActivityUtil.ToastShow(getResources().getString(
						R.string.nouername));// 请输入您的用户名！
				break;
			}
			// Any sex string other than man or female, including secret, is sent as 0.
			int sexId = 0;// 性别
			if (Sex.equals(getResources().getString(R.string.man))) {
				sexId = 1;
			} else if (Sex.equals(getResources().getString(R.string.femail))) {
				sexId = 2;
			}
			// A differing field or a newly picked picture triggers the update; otherwise only the
			// no-change toast is shown.
			if (firstNick.equals(Nick)
					&& firstBirthdate.equals(Birthdate)
					&& firstHeaderUrl == false
					&& Sex.equals(firstSex) && club.equals(firstclub)) {
				mBaseActivityUtil.ToastShow(getResources().getString(
						R.string.updateno));// 信息没有修改
			} else {
				mBaseActivityUtil.ToastShow(getResources().getString(
						R.string.updateing));// 正在修改，请稍后...
				new AsyncTask<String, Integer, JSONObject>() {

					@Override
					protected JSONObject doInBackground(String... params) {

						// Parameters arrive in the order given to execute: token, nick, sex id,
						// birth date, ReturnResult, header path, club; the file is built from the
						// Header field rather than params[5].
						String t = params[0];
						String n = params[1];
						int s = Integer.parseInt(params[2]);
						String b = params[3];
						int returnresult = Integer.parseInt(params[4]);
						File file = null;
						if (Header != null) {
							file = new File(Header);
						}
						String c = params[6];
						JSONObject obj = null;
						// Any exception from the request becomes a null result, which
						// onPostExecute reports as a failed update.
						try {
							obj = UrlInterfaceUtil.modifyUserInfo(t, n, s, b,
									file, returnresult, c);
						} catch (Exception e) {
							obj = null;
						}
						return obj;
					}

					@Override
					protected void onPostExecute(JSONObject Result) {
						super.onPostExecute(Result);
						if (Result != null) {
							try {
								// Result 0 means success; any other value shows the server's
								// Message text.
								int ismodify = Result.getInt("Result");
								String msg = Result.getString("Message");
								if (ismodify == 0) {
									JSONObject userinfo = Result
											.getJSONObject("Profile");
									SharedPreferences.Editor editor = preference
											.edit();
									// Saves the returned profile under the same keys the logout
									// handler later clears.
									editor.putString(
											"preference_lastusericon",
											userinfo.getString("HeaderUrl"));
									editor.putString(
											"preference_lastusername",
											userinfo.getString("Nick"));
									editor.putInt(
											"preference_lastuserid",
											userinfo.getInt("UserID"));
									editor.putString(
											"preference_lastuserbirthday",
											userinfo.getString("Birthdate"));
									editor.putString(
											"887Club",
											userinfo.getString("887club"));
									editor.putInt("Provider",
											userinfo.getInt("Provider"));
									editor.putInt(
											"preference_lastusersex",
											userinfo.getInt("Sex"));
									editor.commit();
									
									Intent tokenchangleint = new Intent(
											ConstantUtil.ACT_UserStateChange);
									// Lets other parts of the app react to the changed profile.
									mContext.sendBroadcast(tokenchangleint);// 发送用户信息修改广播
												
									// New baselines come from the server's Profile, so a second
									// confirm without edits reports no change.
									firstNick = userinfo.getString("Nick");
									firstclub = userinfo.getString("887club");
									firstBirthdate = userinfo
											.getString("Birthdate");
									firstHeaderUrl = false;
									firstSex = (userinfo.getInt("Sex") == 1 ? getResources()
											.getString(R.string.man)
											: userinfo.getInt("Sex") == 2 ? getResources()
													.getString(R.string.femail)
													: getResources().getString(
															R.string.secret));
									mBaseActivityUtil.ToastShow(getResources().getString(
											R.string.updateok));// 信息修改成功！
								} else
									mBaseActivityUtil.ToastShow(msg);// 信息修改失败！
							} catch (Exception e) {
								// Missing keys or wrong types in the reply end up here.
								mBaseActivityUtil.ToastShow(getResources().getString(
										R.string.updategetfail));// 获取信息反馈失败！
							}
						} else {
							mBaseActivityUtil.ToastShow(getResources().getString(
									R.string.updatefail));// 信息修改失败！
						}
					}
				}.execute(token, Nick, String.valueOf(sexId), Birthdate,
						String.valueOf(ReturnResult), Header, club);
			}
			break;
		case R.id.info_sex:// 性别
			// Picking an item sets Sex and the label right away and closes the dialog; the
			// preselected index is always 0, whatever Sex currently holds.
			new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setSingleChoiceItems(

							new String[] { getString(R.string.man),
									getString(R.string.femail),
									getString(R.string.secret) },
							0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										if (which == 0) {
											Sex = getString(R.string.man);
										} else if (which == 1) {
											Sex = getString(R.string.femail);
										} else if (which == 2) {
											Sex = getString(R.string.secret);
										}
										info_sex.setText(Sex);
									} catch (Exception e) {
									}
									dialog.cancel();
								}
							}).show();

			break;
		case R.id.info_birth:// 出生年月
			// Splits the "year-MM-dd" text at the first and last dash; the month is reduced by one
			// to go back to the zero-based value DatePickerDialog expects. An empty date keeps
			// the fields at today.
			if (Birthdate.length() != 0) {
				int start = Birthdate.indexOf("-");
				int end = Birthdate.lastIndexOf("-");
				// For 1990-03-05, start is 4 and end is 7, giving year 1990, month 2 and day 5.
				year = Integer.parseInt(Birthdate.substring(0, start));
				month = Integer.parseInt(Birthdate.substring(start + 1, end)) - 1;
				day = Integer.parseInt(Birthdate.substring(end + 1,
						Birthdate.length()));
			}
			showDialog(DIALOG_ID);
			break;
		case R.id.infoheadpiclayout:// 修改头像
			// Opens the gallery; the chosen image comes back through onActivityResult with
			// RESULT_LOAD_IMAGE.
			Intent data = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(data, RESULT_LOAD_IMAGE);
			break;
		case R.id.fixweibolayout:// 第三方认证
			try {
				// The text view is hidden only when initialViews saw Provider 1 or 2, so visible
				// means the password screen and hidden means the weibo page at weiboUrl.
				if (fixweibotextview.getVisibility() != View.GONE) {
					// 修改密码
					Intent djIntent = new Intent(mContext,
							FixPasswordActivity.class);
					startActivity(djIntent);
					overridePendingTransition(R.anim.roll_left, R.anim.roll);
				} else {
					Uri uri = Uri.parse(weiboUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			} catch (Exception e) {
			}
			break;
		case R.id.exitlogin:
			ExitLogin();
			break;
		}
	}
	
	//退出登录
	private void ExitLogin(){
		// The logout request is a plain URL with the token appended as a query value.
		String	ExitLoginURI = ConstantUtil.Exit_Login + "Token=" + token;
		InitThread(ExitLoginURI, ExitLogin);
	}

	/**
	 * The request runs off the main thread; each outcome is posted as a Message so that only
	 * IninThreadHandler touches views, toasts and preferences.
	 */
	private void InitThread(final String url, final int ThreadState) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String reJson = JsonUtil.getJSONArray(url);
					if (getUserInfoState == ThreadState) { // 更新用户信息
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("userinfo", reJson);
						msg.setData(b);
						msg.what = getUserInfoState;
						IninThreadHandler.sendMessage(msg);
					} else if (ExitLogin == ThreadState) { // 退出登录
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("ExitLogin", reJson);
						msg.setData(b);
						msg.what = ExitLogin;
						IninThreadHandler.sendMessage(msg);
					}
				} catch (InterruptedIOException e) {// 连接超时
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
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and its messages run there.
	 */
	Handler IninThreadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case getUserInfoState: // 更新用户信息
				try {
					String retuStr = msg.getData().getString("userinfo");
					// The whole reply string is parsed as one JSON object after trimming; a null
					// or malformed reply falls into the catch.
					JSONObject jsondata2 = new JSONObject(retuStr.trim());
					int Result = jsondata2.getInt("Result");
					String errorMsg = jsondata2.getString("Message");
					if (Result == 0) {
						initialViews();
					} else {
						mBaseActivityUtil.ToastShow(errorMsg);
					}
				} catch (Exception e) {
					mBaseActivityUtil.ToastShow(getString(R.string.refresh_errorinfo));
				}
				break;
			case ExitLogin: // 退出登录
				try {
					String retuStr = msg.getData().getString("ExitLogin");
					JSONObject jsondata2 = new JSONObject(retuStr.trim());
					// The reply's Token replaces the stored one, and the saved user fields are
					// reset to null, zero or an empty string.
					String token = jsondata2.getString("Token");
					SharedPreferences.Editor editor = preference.edit();
					editor.putString("preference_token", token);
					// 清空用户信息
					editor.putString("preference_lastusericon", null);
					editor.putString("preference_lastusername", null);
					editor.putInt("preference_lastuserid", 0);
					editor.putString("preference_lastuserbirthday", null);
					editor.putInt("preference_lastusersex", 0);
					editor.putInt("Provider", 0);
					editor.putString("887Club", "");
					editor.commit();
					mBaseActivityUtil.clearSinaAccessToken();//清除新浪微博
					mBaseActivityUtil.clearTxAccessToken();//清除腾讯QQ
					Intent tokenchangleint = new Intent(ConstantUtil.ACT_UserStateExit);
		            mContext.sendBroadcast(tokenchangleint);//发送退出登录广播
		            
		            // Resets the two static load flags in MessageInfo to false.
		            MessageInfo.msg_loadok = false;
		    		MessageInfo.msg_loadok_pri = false;
					
					// Closes the screen once logout has been stored and broadcast.
					onBackPressed();
				} catch (Exception e) {   
					mBaseActivityUtil.ToastShow(mContext.getString(R.string.errorinfo));
				}
				break;
			case ConnectTimeout: // 连接超时
				mBaseActivityUtil.ToastShow(mContext.getString(R.string.outoftime));
				break;
			case ReturnError: // 返回错误
				mBaseActivityUtil.ToastShow(mContext.getString(R.string.errorinfo));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful gallery pick that returns data is handled.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& data != null) {
			Uri selectedImage = data.getData();
			// Asks the media store for the file path and the orientation of the chosen image.
			String[] filePathColumn = { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.ORIENTATION };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String img = cursor.getString(columnIndex);
			int orie = cursor.getColumnIndex(filePathColumn[1]);
			String orientation = cursor.getString(orie);
			cursor.close();
			if (img != null) {
				// Header now points at the picked file, and the flag makes fix_ok treat the
				// profile as changed even if no text field differs.
				Header = img;
				firstHeaderUrl = true;// 已经修改头像
				try {
					Bitmap tmpBitmap = BitmapFactory.decodeFile(img);
					int angle = 0;
					// ORIENTATION holds degrees; for 90 the bitmap is redrawn rotated by 90 for
					// display, while Header still points at the unrotated original file.
					if (orientation != null && !"".equals(orientation)) {
						angle = Integer.parseInt(orientation);
					}
					if (angle != 0) {
						// 下面的方法主要作用是把图片转一个角度，也可以放大缩小等
						Matrix m = new Matrix();
						int width = tmpBitmap.getWidth();
						int height = tmpBitmap.getHeight();
						m.setRotate(angle); // 旋转angle度
						tmpBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, width,
								height, m, true);// 从new的图片中创建一个新的位图
					}
					infoheadpic.setBackgroundDrawable(ImageUtil
							.BitmaptoDrawable(tmpBitmap));
				} catch (Exception e) {
					// If decoding or rotating throws, the image is loaded straight from its path
					// without rotation.
					infoheadpic.setBackgroundDrawable(Drawable
							.createFromPath(img));
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.roll_right);
	}

}
