/*
 * Shows another user's profile screen. onCreate reads the saved token and the "UserID" extra,
 * wires the click listeners, then starts a background thread that fetches the user detail response
 * from a URL built by UrlInterfaceUtil. The thread posts the raw text, a timeout code or an error
 * code to IninThreadHandler, which runs on the main thread because it is created while the
 * activity is constructed there. The handler parses the "Profile" object into the views and keeps
 * it in jsonArraytemp, name and WeiboUrl, which later clicks read to open private messages, the
 * bound Weibo page, or channel and segment home pages.
 */
package com.obbetix.jinan.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.primsg.CustomTalkActivity;
import com.obbetix.jinan.radiohome.RadioHomeActivity;
import com.obbetix.jinan.segmenthome.SegmentHomeActivity;
import com.obbetix.jinan.util.AsyncImageLoader;
import com.obbetix.jinan.util.ImageUtil;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;
import com.obbetix.jinan.wxapi.WXEntryActivity;

import java.io.InterruptedIOException;

import org.json.JSONObject;

public class NewPersionHomeActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Message codes: UserDetailState carries a response, while ConnectTimeout and ReturnError
	 * carry only the failure kind.
	 */
	private static final int UserDetailState = 0;
	private static final int ReturnError = 999;
	private static final int ConnectTimeout = 998;
	/**
	 * Static, so it holds the last URL built by any instance of this screen.
	 */
	private static String UserDetail;// 用户详细信息
	ImageView img_newpersionhome_peopleicon, img_newpersionhome_bind;
	TextView tv_newpersionhome_bind;
	Button btn_newpersionhome_back, btn_radiohome_player;// 返回按钮 播放器按钮
	View lay_newpersionhome_itemname, lay_newpersionhome_commentcount,
			lay_newpersionhome_bind, lay_newpersionhome_primsg,
			lay_newpersionhome_bestsegmentname,
			lay_newpersionhome_bestchannelname;// 标签 评论 快捷绑定 私信
	int ToUserID;// 用户ID
	String token;// 用户Token
	String WeiboUrl;// 微博Url

	Context mContext; // 上下文对象
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Stays null until a successful response, so before that the channel and segment clicks throw
	 * inside their try blocks and do nothing.
	 */
	JSONObject jsonArraytemp;
	/**
	 * Starts empty and is sent as-is to the private message screen if that is opened before the
	 * profile loads.
	 */
	String name="";
	private SharedPreferences preferences;
	private BaseActivityUtil mBaseActivityUtil;// 提示基类
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newpersionhome);
		mContext = this;
		mBaseActivityUtil= new BaseActivityUtil(mContext,this);
		// Mode 0 is MODE_PRIVATE; the token defaults to "" when none was saved.
		preferences = getSharedPreferences("preference_Info",
				0);
		token = preferences.getString("preference_token", "");// 用户Token
		// 获得上级页面传入的参数
		ToUserID = getIntent().getExtras().getInt("UserID");
		// 调用初始化控制方法
		InitView();
		// Runs after InitView because the handler writes to the views found there once the
		// response arrives.
		loadUsterDetail();
	}

	/***
	 * 控件初始化
	 */
	private void InitView() {
		img_newpersionhome_peopleicon = (ImageView) findViewById(R.id.img_newpersionhome_peopleicon);
		img_newpersionhome_bind = (ImageView) findViewById(R.id.img_newpersionhome_bind);
		tv_newpersionhome_bind = (TextView) findViewById(R.id.tv_newpersionhome_bind);
		btn_newpersionhome_back = (Button) findViewById(R.id.btn_newpersionhome_back);
	    
		btn_radiohome_player = (Button) findViewById(R.id.btn_radiohome_player);
		lay_newpersionhome_itemname = findViewById(R.id.lay_newpersionhome_itemname);
		lay_newpersionhome_commentcount = findViewById(R.id.lay_newpersionhome_commentcount);
		lay_newpersionhome_bind = findViewById(R.id.lay_newpersionhome_bind);
		lay_newpersionhome_primsg = findViewById(R.id.lay_newpersionhome_primsg);
		lay_newpersionhome_bestsegmentname = findViewById(R.id.lay_newpersionhome_bestsegmentname);
		lay_newpersionhome_bestchannelname = findViewById(R.id.lay_newpersionhome_bestchannelname);
		// 初始化事件
		btn_newpersionhome_back.setOnClickListener(this);
		btn_radiohome_player.setOnClickListener(this);
		lay_newpersionhome_itemname.setOnClickListener(this);
		lay_newpersionhome_commentcount.setOnClickListener(this);
		lay_newpersionhome_bind.setOnClickListener(this);
		// Hidden until a response reports provider 1 or 2.
		lay_newpersionhome_bind.setVisibility(View.INVISIBLE);
		lay_newpersionhome_primsg.setOnClickListener(this);
		lay_newpersionhome_bestsegmentname.setOnClickListener(this);
		lay_newpersionhome_bestchannelname.setOnClickListener(this);
	}
	
	/***
	 * 公用控件事件处理
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		Intent radioIn;
		switch (v.getId()) {
		case R.id.btn_radiohome_player:
			// 开始播放器页面
			radioIn = new Intent(mContext, WXEntryActivity.class);
			startActivity(radioIn);
			// New screen rolls up over this one.
			overridePendingTransition(R.anim.roll_up, R.anim.roll);
			break;
		case R.id.btn_newpersionhome_back:
			onBackPressed();
			break;
		case R.id.lay_newpersionhome_bind:
			// WeiboUrl is only set by the handler, so this click does nothing until a profile with
			// a URL has loaded.
			if(WeiboUrl!=null&&WeiboUrl.length()>0){
				Uri uri = Uri.parse(WeiboUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri); 
				startActivity(it);
			}
			break;
		case R.id.lay_newpersionhome_primsg:
			try {
				radioIn= new Intent(mContext, CustomTalkActivity.class);
				// Passes the loaded nickname along with the target user's ID.
				radioIn.putExtra("ToUserID", ToUserID);
				radioIn.putExtra("Name", name);
				mContext.startActivity(radioIn);
				overridePendingTransition(R.anim.roll_left, R.anim.roll);
			} catch (Exception e) {
			}
			break;
		case R.id.lay_newpersionhome_itemname:
			// Opens the same player screen as the player button.
			radioIn= new Intent(mContext, WXEntryActivity.class);
			// 开始播放器页面
			startActivity(radioIn);
			overridePendingTransition(R.anim.roll_up, R.anim.roll);
			break;
		case R.id.lay_newpersionhome_bestchannelname:
			try {
				// 电台主页
				radioIn = new Intent(mContext, RadioHomeActivity.class);
				// Reads the often-listened channel from the loaded profile; Type -1 is passed as a
				// fixed value.
				radioIn.putExtra("ChannelID", jsonArraytemp.getInt("OftenListenChannelID"));
				radioIn.putExtra("Name", jsonArraytemp.getString("OftenListenChannelName"));
				radioIn.putExtra("Type", -1);
				mContext.startActivity(radioIn);
				overridePendingTransition(R.anim.roll_left, R.anim.roll);
			} catch (Exception e) {
			}
			break;
		case R.id.lay_newpersionhome_bestsegmentname:
			try {
				//节目主页
				radioIn = new Intent(mContext, SegmentHomeActivity.class);
				radioIn.putExtra("SegmentID", jsonArraytemp.getInt("OftenListenSegmentID"));
				// The segment page gets ChannelID 0 and TopicID 0, with the channel name taken
				// from the often-listened channel.
				radioIn.putExtra("ChannelID", 0);
				radioIn.putExtra("ChannelName", jsonArraytemp.getString("OftenListenChannelName"));
				radioIn.putExtra("TopicID", 0);
				mContext.startActivity(radioIn);
				overridePendingTransition(R.anim.roll_left, R.anim.roll);
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	/***
	 * 返回数据处理
	 */
	Handler IninThreadHandler = new Handler() {
		// Runs on the main thread, so it may touch views; each case ends with a toast or updated
		// views.
		@Override
		public void handleMessage(Message msg) {
			JSONObject jsondata2;
			String retuStr="";
			switch (msg.what) {
			case UserDetailState:
				try {
					retuStr = msg.getData().getString("userdetail");
					// A null response throws here and falls to the catch, which shows the
					// user-detail error toast.
					jsondata2 = new JSONObject(retuStr.trim());
					// Result 0 fills the profile; any other value shows the server's "Message"
					// text.
					if (jsondata2.getInt("Result") == 0) {
						//json数据取得
						jsonArraytemp = jsondata2.getJSONObject("Profile");
						//昵称
						name=jsonArraytemp.getString("Nick");
						((TextView) findViewById(R.id.tv_newpersionhome_author)).setText(name);
						//性别
						if (jsonArraytemp.getInt("Sex")==1) {
							((ImageView) findViewById(R.id.img_newpersionhome_sex)).setVisibility(View.VISIBLE);
							((ImageView) findViewById(R.id.img_newpersionhome_sex)).setBackgroundResource(R.drawable.home_male_icon);
						}else if(jsonArraytemp.getInt("Sex")==2) {
							((ImageView) findViewById(R.id.img_newpersionhome_sex)).setVisibility(View.VISIBLE);
							((ImageView) findViewById(R.id.img_newpersionhome_sex)).setBackgroundResource(R.drawable.home_female_icon);
						}
						//年龄
						((TextView) findViewById(R.id.tv_newpersionhome_age)).setText(jsonArraytemp.getString("Age"));
						//星座
						((TextView) findViewById(R.id.tv_newpersionhome_star)).setText(jsonArraytemp.getString("Constellation"));
						//正在收听
						((TextView) findViewById(R.id.tv_newpersionhome_nameing)).setText(jsonArraytemp.getString("LiveChannelName")+"\u2014"+jsonArraytemp.getString("LiveSegmentName"));
						//常听电台
						((TextView) findViewById(R.id.tv_newpersionhome_bestname)).setText(jsonArraytemp.getString("OftenListenChannelName"));
						//常听节目
						((TextView) findViewById(R.id.tv_newpersionhome_long)).setText(jsonArraytemp.getString("OftenListenSegmentName"));
						//收听总时长
						((TextView) findViewById(R.id.tv_newpersionhome_commentcount)).setText(jsonArraytemp.getString("TotalListenTime"));
						//最近登录时间
						((TextView) findViewById(R.id.tv_newpersionhome_time)).setText(jsonArraytemp.getString("LastSignInTime"));
						//微博绑定
						int Provider=jsonArraytemp.getInt("Provider");
						String WeiboNick=jsonArraytemp.getString("WeiboNick");
						// Kept in the field for the bind-row click; like every getString here, a
						// missing key throws and skips the rest of the fill.
						WeiboUrl=jsonArraytemp.getString("WeiboUrl");
						// Provider 1 shows the Sina icon, 2 the QQ icon, and any other value hides
						// the row again.
						if (Provider==1) {//新浪微博
							lay_newpersionhome_bind.setVisibility(View.VISIBLE);
							tv_newpersionhome_bind.setText(WeiboNick);
							img_newpersionhome_bind.setBackgroundResource(R.drawable.sina_icon);
						}else if (Provider==2) {//QQ
							lay_newpersionhome_bind.setVisibility(View.VISIBLE);
							tv_newpersionhome_bind.setText(WeiboNick);
							img_newpersionhome_bind.setBackgroundResource(R.drawable.qq_icon);
						}else {
							lay_newpersionhome_bind.setVisibility(View.INVISIBLE);
						}
						//头像
						if (jsonArraytemp.getString("HeaderUrl") != null
								&& jsonArraytemp
										.getString("HeaderUrl")
										.length() > 0) {
							// The loader may return a bitmap at once; otherwise it calls
							// imageLoaded later with the view passed in, which then gets the
							// image.
							Bitmap mBitmap = asyncImageLoader
									.loadDrawable(
											jsonArraytemp
													.getString("HeaderUrl"),
											img_newpersionhome_peopleicon,
											new AsyncImageLoader.ImageCallback() {
												@Override
												public void imageLoaded(
														Bitmap imageDrawable,
														ImageView imageView,
														String imageUrl) {
													imageView
															.setBackgroundDrawable(ImageUtil
																	.BitmaptoDrawable(imageDrawable));
												}
											}, 9);
							// A non-null return means the image was available right away, so it is
							// shown without waiting for the callback.
							if (mBitmap != null) {
								img_newpersionhome_peopleicon
										.setBackgroundDrawable(ImageUtil
												.BitmaptoDrawable(mBitmap));
							}
						}
					}else {
						// Shows the server's own message when Result is not 0.
						mBaseActivityUtil.ToastShow(jsondata2.getString("Message"));
					}
				} catch (Exception e) {
					// Any parse or missing-key exception lands here; views and fields set before
					// the failure keep their new values.
					mBaseActivityUtil.ToastShow(mContext.getString(R.string.userdetail_errorinfo));
				}
				break;
			case ConnectTimeout:
				// Reached when the fetch threw an InterruptedIOException, which includes socket
				// timeouts.
				mBaseActivityUtil.ToastShow(mContext.getString(R.string.outoftime));
				break;
			case ReturnError:// 统计方法错误 返回网络异常
				mBaseActivityUtil.ToastShow(mContext.getString(R.string.errorinfo));
				break;

			default:
				break;
			}
			// Passes the message on to the base Handler after this handler's own switch.
			super.handleMessage(msg);
		}
	};

	/***
	 * 加载用户详细信息
	 */
	private void loadUsterDetail() {
		// Builds the detail URL from the token and the target user ID, then fetches it in the
		// background.
		UserDetail = UrlInterfaceUtil.UserDetail(token, ToUserID);
		InitThread(UserDetail, UserDetailState);
	}

	/***
	 * 采用异步任务加载服务器端数据信息
	 * 
	 * @param url
	 *            url地址
	 * @param ThreadState
	 *            数据加载异步任务线程标识
	 */
	private void InitThread(final String url, final int ThreadState) {
		// Each call starts a new thread, and the network call blocks only that thread; results
		// come back only through IninThreadHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String reJson = "";
				try {
					reJson = JsonUtil.getJSONArray(url);
					// The response is forwarded only for UserDetailState, the one state this
					// screen requests.
					if (ThreadState == UserDetailState) {
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("userdetail", reJson);
						msg.setData(b);
						msg.what = UserDetailState;
						IninThreadHandler.sendMessage(msg);
					}
				} catch (InterruptedIOException e) {
					// Timeout-type failures get their own code so the handler can show the timeout
					// text.
					Message msg = IninThreadHandler.obtainMessage();
					msg.what = ConnectTimeout;
					IninThreadHandler.sendMessage(msg);
				} catch (Exception e) {
					// 发送出错消息返回UI线程显示 统计方法
					Message msg = IninThreadHandler.obtainMessage();
					// Every other failure, including a fetch error, is reported as a general
					// network error.
					msg.what = ReturnError;
					IninThreadHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		// Finishes first, then sets the transition: no enter animation and roll_right for the
		// exit.
		this.finish();
		overridePendingTransition(0, R.anim.roll_right);
	}
}
