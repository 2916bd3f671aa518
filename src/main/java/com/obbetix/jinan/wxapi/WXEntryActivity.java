/*
 * Shows a radio channel's playback screen. It reads the chosen channel and its live or playback
 * mode from shared preferences, then starts or stops BackPlayService. PlayServiceBroadcast turns
 * each service broadcast into a numbered message for mhandler, which updates the play button, seek
 * bar and time text on the main thread. getProgramCurrent and getProgramMore fetch program JSON on
 * a background thread through InitThread, and IninThreadHandler parses it into the segment labels,
 * hotline fields and the PlayAdapter list. radioType, playStart and backplayover are shared by the
 * click handlers and both handlers, and they decide which branch each one takes.
 */
package com.obbetix.jinan.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obbetix.jinan.R;
import com.obbetix.jinan.comment.CommentActivity;
import com.obbetix.jinan.radiohome.RadioHomeActivity;
import com.obbetix.jinan.topic.TopicActivity;
import com.obbetix.jinan.util.AsyncImageLoader;
import com.obbetix.jinan.util.ConstantUtil;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;
import com.obbetix.jinan.viewutil.MMAlert;
import com.obbetix.jinan.viewutil.ShareToWeobo;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.InterruptedIOException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电台播放界面
 */
public class WXEntryActivity extends Activity implements View.OnClickListener {
	/** 声明ViewFliper对象 */
	private ViewFlipper mFlipper;
	/** 返回按钮 */
	private Button btn_playerradio_back;
	/** 返回直播间首页按钮 */
	private Button btn_playerradio_home;
	/** 播放暂停按钮 */
	private Button btn_playview_radioplay;
	/** 频道名称 */
	private TextView tv_playerradio_channelname;
	/** 当前播放节目名称 */
	private TextView txt_playview_radioname;
	/** 下个节目名称 */
	private TextView txt_playview_nextradioname;
	/** 播放主持人 */
	private TextView txt_playview_radiopeople;
	/** 话题 */
	private TextView tv_playview_topic;
	/** 评论 */
	private TextView tv_playview_comment;
	/** 站内分享 */
	private TextView tv_playview_share;
	/** 直播的布局 */
	View lay_playview_livecon;
	/** 点播的布局 */
	View lay_playview_backcon;
	/** 播放时间或播放状态 */
	private TextView txt_playview_radiotime;
	/** 节目拨号 */
	private TextView tv_playview_telephone;
	/** 节目拨号(短信拨号) */
	private TextView tv_playview_mobilphone;
	/** 当前播放到的时间 */
	private TextView txt_playview_radiocurrtime;
	/** 进度条 */
	private SeekBar seekbar_playview_settime;
	/** 播放上的评论LISTVIEW控件 */
	private ListView lv_play_commentlist;
	/** 头部Layout */
	View mHeadView;

	/** 栏目频道ID */
	private int channelId;
	/** 栏目频道名称 */
	private String channelName;
	/** 栏目频道图片 */
	private String iconUrl;
	/** 栏目频道Url */
	private String channelUrl;
	/** 用户登陆凭证令牌 */
	private String token;
	/** SharedPreferences */
	private SharedPreferences preferences;
	/** 节目ID */
	static int ProgramID = -1;
	/** 电台直播开始时间 */
	public static long currTime;
	/** 播放电话拨号号码 */
	String pro_telephone;
	/** 播放电短信拨号号码 */
	String pro_mobilphone;
	/** 播放节目视频地址 */
	String pro_video;
	/** 播放节目详情地址 */
	String pro_detail;
	/** 程序当前正在播放节目名称 */
	private String SegmentName;
	/** 程序下个节目的名称 */
	private String NextSegmentName;
	/** 播放是否处理开始状态 */
	private boolean playStart;
	/** 回放是否已完成 */
	private boolean backplayover;
	/** 点播进度 */
	int playBackprogress;

	/** 直播状态 */
	private final static int ProgramCurrentState = 2;
	/**
	 * Last URL built by getProgramCurrent; being static, it is shared by every instance of this
	 * activity.
	 */
	private static String ProgramCurrentUrl;
	/** 获取更多状态 */
	private final static int ProgramMoreState = 3;
	/**
	 * Last URL built by getProgramMore; static in the same way.
	 */
	private static String ProgramMoreUrl;

	/** 连接超时 */
	private static final int ConnectTimeout = 998;
	/**
	 * Message code for any other exception raised while fetching; both error codes lie outside the
	 * 2 and 3 used for successful results.
	 */
	private static final int ReturnError = 999;

	/** 节目JsonArray */
	JSONArray mjsonArray;
	/**
	 * Copy of mjsonArray in reverse order, rebuilt after each more-programs response and given to
	 * the adapter.
	 */
	JSONArray turnJsonArray;
	/** 节目列表适配器 */
	PlayAdapter mPlayAdapter;
	/** 上下文 */
	Context mContext;

	/** 缓存异步加载图片 */
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/** BaseActivity */
	BaseActivityUtil mBaseActivityUtil;
	/** 第一次新节目通知时只做标记 */
	boolean firstinten;

	/** 是录制还是直播 0为直播1为回播状态 */
	private int radioType;
	/** 播放电台OR点播服务广播接受者 */
	public PlayServiceBroadcast playServiceBroadcast;

	/** 上次电台播放的节目ID */
	int SegmentID = -1;

	/** 分享工具 */
	ShareToWeobo mShareToWeobo;

	/**
	 * Scratch fields for getPlayBackTime and formatTime; each call overwrites them, and no other
	 * code reads them between calls.
	 */
	String hours;
	String mins;
	String secs;
	int hour;
	int min;
	int sec;
	String minute;
	String seconds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playradio);
		mContext = this;
		// Views must be bound before InitData, which sets the channel name text and toggles the
		// live and playback layouts.
		findViewById();
		InitData();
		// Registers once; onBackPressed or onDestroy unregisters.
		resBro();
		mShareToWeobo = new ShareToWeobo(mContext, this);
		// Loads the program on air; in playback mode (radioType 1) getProgramCurrent sends no
		// request.
		getProgramCurrent();
	}

	/** 注册广播 */
	private void resBro() {
		// The null check prevents a second registration; onBackPressed clears the field after
		// unregistering so that onDestroy skips it.
		if (playServiceBroadcast == null) {
			playServiceBroadcast = new PlayServiceBroadcast();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConstantUtil.ACT_RadioService_Error);
			filter.addAction(ConstantUtil.ACT_RadioService_PLAY);
			filter.addAction(ConstantUtil.ACT_RadioService_Stop);
			filter.addAction(ConstantUtil.ACT_RadioChange);
			filter.addAction(ConstantUtil.ACT_NewProgram);
			mContext.registerReceiver(playServiceBroadcast, filter);
		}
	}

	/** 播放广播接收者 */
	class PlayServiceBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action maps to a mhandler message code: error 1, play progress 4, stop 5,
			// channel change 2, new program 3.
			if (intent.getAction().equals(ConstantUtil.ACT_RadioService_Error)) {
				Message msg = new Message();
				msg.what = 1;
				mhandler.sendMessage(msg);
			} else if (intent.getAction().equals(
					ConstantUtil.ACT_RadioService_PLAY)) {
				Message msg = new Message();
				// position is a fraction of the track scaled to the 0 to 100 seek bar range, so
				// 0.5 becomes 50; a missing extra gives 0.
				msg.arg1 = (int) (intent.getFloatExtra("position", 0) * 100);
				// Playback position in milliseconds, as getPlayBackTime reads it; the long is
				// narrowed to int.
				msg.arg2 = (int) (intent.getLongExtra("currTime", 0));
				msg.what = 4;
				mhandler.sendMessage(msg);
			} else if (intent.getAction().equals(
					ConstantUtil.ACT_RadioService_Stop)) {
				Message msg = new Message();
				msg.what = 5;
				mhandler.sendMessage(msg);
			} else if (intent.getAction().equals(ConstantUtil.ACT_RadioChange)) {
				Message msg = new Message();
				msg.what = 2;
				mhandler.sendMessage(msg);
			} else if (intent.getAction().equals(ConstantUtil.ACT_NewProgram)) {
				Message msg = new Message();
				msg.what = 3;
				mhandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Created while the activity is built on the main thread, so receiver-triggered view changes
	 * run there too.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 播放出错
				mBaseActivityUtil.ToastShow(mContext
						.getString(R.string.play_errorinfo));
				// Stopping the service keeps it in step with the reset play button and playStart
				// flag.
				Intent stopint = new Intent(mContext, BackPlayService.class);
				mContext.stopService(stopint);
				playStart = false;
				btn_playview_radioplay
						.setBackgroundResource(R.drawable.playview_btn_selector);
				// The elapsed-time ticker runs only in live mode, so it is only removed when
				// radioType is not 1.
				if (radioType != 1) {
					handler.removeCallbacks(runnable);
				}
				txt_playview_radiotime.setText("播放出错");
				break;
			case 3:
				// 新节目
				if (firstinten) {
					getProgramCurrent();
				} else {
					firstinten = true;
				}
				break;
			case 4:
				// 开始播放
				playStart = true;
				btn_playview_radioplay
						.setBackgroundResource(R.drawable.playview_btn_pauseselector);
				if (radioType != 1) {
					// Starts the live elapsed-time ticker at once.
					handler.postDelayed(runnable, 0);
				}
				if (mPlayAdapter != null) {
					// Resets the adapter's shared static playposition to -1 and redraws the list.
					PlayAdapter.playposition = -1;
					mPlayAdapter.notifyDataSetChanged();
				}
				// A negative seek value is ignored and the bar keeps its position.
				if (msg.arg1 >= 0) {
					seekbar_playview_settime.setProgress(msg.arg1);
				}
				if (msg.arg2 > 0) {
					// Playback counts as finished when the seek value reaches 100 or the position
					// equals the service's total length. The player is then stopped, and
					// backplayover makes the next play press restart without a saved position.
					if (msg.arg1 == 100
							|| msg.arg2 == (int) BackPlayService.allTime) {
						backplayover = true;
						BackPlayService.mLibVLC.stop();
						txt_playview_radiocurrtime.setText("完成回放");
					} else {
						// Shows position over total length; a position of 75000 with allTime
						// 3725000 gives 01:15/01:02:05.
						txt_playview_radiocurrtime.setText(getPlayBackTime(msg.arg2)+"/" + getPlayBackTime((int) BackPlayService.allTime));
					}
				}
				break;
			case 5:
				// 停止播放
				playStart = false;
				btn_playview_radioplay
						.setBackgroundResource(R.drawable.playview_btn_selector);
				// In playback mode the stop text appears only after a finished playback; otherwise
				// the label set in InitData is restored.
				if (radioType != 1) {
					handler.removeCallbacks(runnable);
					txt_playview_radiotime.setText("播放停止");
				} else {
					if(backplayover){
						txt_playview_radiotime.setText("播放停止");
					}else{
						txt_playview_radiotime.setText("回放");
					}
				}
				break;
			}
		}
	};

	/** 获取回放时间 */
	private String getPlayBackTime(int mTime) {

		// Splits milliseconds into hours, minutes and seconds: 3725000 gives sec 3725, then min 62
		// and sec 5, then hour 1 and min 2.
		sec = mTime / 1000;
		min = sec / 60;
		sec %= 60;
		hour = min / 60;
		min %= 60;
		hours = hour + "";
		mins = min + "";
		secs = sec + "";
		// 0 + hours is string concatenation, so a one-digit value gets one leading zero character.
		hours = hour < 10 ? 0 + hours : hours;
		mins = min < 10 ? 0 + mins : mins;
		secs = sec < 10 ? 0 + secs : secs;
		// The hour part is dropped when it is zero, so 75000 ms gives 01:15 rather than 00:01:15.
		return (hour > 0 ? (hours + ":" + mins + ":" + secs) : (mins + ":" + secs));

	}

	/** 时间计数器 */
	Handler handler = new Handler();
	/**
	 * Shows the time elapsed since currTime, which PlayServiceControl sets each time it starts the
	 * service.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			txt_playview_radiotime.setText(""
					+ formatTime(System.currentTimeMillis() - currTime));
			// Re-posts itself every second until removeCallbacks stops it on error, stop or destroy.
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Reads only the minute and second fields of a Date built from the span, padding each to two
	 * digits, so minute 2 and second 5 give 02:05.
	 */
	public String formatTime(long time) {
		Date date = new Date();
		date.setTime(time);
		minute = date.getMinutes() + "";
		seconds = date.getSeconds() + "";
		minute = minute.length() < 2 ? "0" + minute : minute;
		seconds = seconds.length() < 2 ? "0" + seconds : seconds;
		return minute + ":" + seconds;
	}

	/**
	 * Loads the channel settings from the preference_Info file. Missing keys fall back to channel
	 * 0, an empty token and empty URLs, and live mode (radioType 0).
	 */
	private void InitData() {
		preferences = getSharedPreferences("preference_Info",
				MODE_PRIVATE);
		// 从登陆成功设置的共享配置参数中得到用户登陆凭证令牌
		token = preferences.getString("preference_token", "");
		channelId = preferences.getInt("preference_channelId", 0);
		channelName = preferences.getString("preference_channelname", "播放页面");
		channelUrl = preferences.getString("preference_channelurl", "");
		iconUrl = preferences.getString("preference_iconurl", "");

		tv_playerradio_channelname.setText(channelName);
		// Created here, after the views are bound; both handlers use it for toasts, so it must
		// exist before any message arrives.
		mBaseActivityUtil = new BaseActivityUtil(mContext, this);

		// radioType 1 selects playback mode: the live block is hidden and the playback block is
		// shown.
		radioType = preferences.getInt("preference_radiotype", 0);
		playBackprogress = 0;
		backplayover = false;
		if (radioType == 1) {
			lay_playview_livecon.setVisibility(View.GONE);
			lay_playview_backcon.setVisibility(View.VISIBLE);
			txt_playview_radiotime.setText("回放");
		}
	}

	/**
	 * Takes no argument, so it only overloads Activity.findViewById, and the this.findViewById(id)
	 * calls inside reach the framework method.
	 */
	private void findViewById() {
		mFlipper = (ViewFlipper) this.findViewById(R.id.flipper);
		// The flipper starts cycling its children at once, each one entering with the roll_up
		// animation.
		mFlipper.startFlipping();
		mFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.roll_up));

		btn_playerradio_back = (Button) this
				.findViewById(R.id.btn_playerradio_back);

		btn_playerradio_home = (Button) this
				.findViewById(R.id.btn_playerradio_home);

		btn_playview_radioplay = (Button) this
				.findViewById(R.id.btn_playview_radioplay);
		tv_playerradio_channelname = (TextView) this
				.findViewById(R.id.tv_playerradio_channelname);
		txt_playview_radioname = (TextView) this
				.findViewById(R.id.txt_playview_radioname);
		txt_playview_nextradioname = (TextView) this
				.findViewById(R.id.txt_playview_nextradioname);
		txt_playview_radiopeople = (TextView) this
				.findViewById(R.id.txt_playview_radiopeople);
		tv_playview_topic = (TextView) this.findViewById(R.id.tv_playview_topic);
		tv_playview_comment = (TextView) this
				.findViewById(R.id.tv_playview_comment);
		tv_playview_share = (TextView) this
				.findViewById(R.id.tv_playview_share);


		tv_playview_telephone = (TextView) this
				.findViewById(R.id.tv_playview_telephone);

		txt_playview_radiotime = (TextView) this
				.findViewById(R.id.txt_playview_radiotime);
		tv_playview_mobilphone = (TextView) this
				.findViewById(R.id.tv_playview_mobilphone);

		txt_playview_radiocurrtime = (TextView) this
				.findViewById(R.id.txt_playview_radiocurrtime);
		lv_play_commentlist = (ListView) findViewById(R.id.lv_play_commentlist);
		lay_playview_backcon = this.findViewById(R.id.lay_playview_backcon);
		lay_playview_livecon = this.findViewById(R.id.lay_playview_livecon);
		seekbar_playview_settime = (SeekBar) this
				.findViewById(R.id.seekbar_playview_settime);
		// The header row is inflated separately. It starts hidden and is shown only when a program
		// response reports IsMore equal to 1. Tapping it loads more programs.
		mHeadView = LayoutInflater.from(mContext).inflate(R.layout.play_head,
				null);
		// Added before any adapter is set, which older Android versions require for list headers;
		// the adapter is set later in IninThreadHandler.
		lv_play_commentlist.addHeaderView(mHeadView);

		btn_playerradio_back.setOnClickListener(this);
		btn_playerradio_home.setOnClickListener(this);
		btn_playview_radioplay.setOnClickListener(this);
		tv_playview_topic.setOnClickListener(this);
		tv_playview_comment.setOnClickListener(this);
		tv_playview_share.setOnClickListener(this);
		tv_playview_telephone.setOnClickListener(this);
		tv_playview_mobilphone.setOnClickListener(this);
		mHeadView.setVisibility(View.GONE);
		mHeadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getProgramMore();
			}
		});
		seekbar_playview_settime
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// 拖动播放进度
						if (fromUser && radioType == 1) {
							// Only user drags in playback mode move the service: progress 40
							// becomes setValue(0.4f), the inverse of the scaling in
							// PlayServiceBroadcast.
							seekBar.setProgress(progress);
							BackPlayService.setValue(progress * 0.01f);
						}
						// Every change is remembered, including those driven by play broadcasts,
						// so PlayServiceControl can pass it on a later start in playback mode.
						playBackprogress = progress;
					}
				});
	}

	/** 视图的点击事件 */
	@Override
	public void onClick(View v) {
		// Dispatches on view id; each navigation case passes channelId so the next screen opens on
		// the same channel.
		switch (v.getId()) {
		case R.id.btn_playerradio_back:
			onBackPressed();
			break;
		case R.id.btn_playerradio_home:
			// 返回直播间首页按钮
			Intent radioIn = new Intent(mContext, RadioHomeActivity.class);
			radioIn.putExtra("ChannelID", channelId);
			radioIn.putExtra("Name", channelName);
			radioIn.putExtra("Type", -1);
			mContext.startActivity(radioIn);
			overridePendingTransition(R.anim.roll_left, R.anim.roll);
			break;
		case R.id.tv_playview_topic:
			// 话题
			Intent djIntent = new Intent(mContext, TopicActivity.class);
			djIntent.putExtra("ChannelID", channelId);
			mContext.startActivity(djIntent);
			overridePendingTransition(R.anim.roll_left, R.anim.roll);
			break;
		case R.id.tv_playview_comment:
			// 评论
			Intent cmIntent = new Intent(mContext, CommentActivity.class);
			cmIntent.putExtra("ChannelID", channelId);
			mContext.startActivity(cmIntent);
			overridePendingTransition(R.anim.roll_left, R.anim.roll);
			break;
		case R.id.tv_playview_share:
			// 分享
			choiceShare();
			break;
	
		case R.id.tv_playview_telephone:
			// 节目拨号
			if (pro_telephone != null && pro_telephone.length() > 0) {
				Intent intent = new Intent();
				// The dial action opens the dialer with the number filled in and does not place
				// the call.
				intent.setAction("android.intent.action.DIAL");
				intent.setData(Uri.parse("tel:" + pro_telephone));
				mContext.startActivity(intent);
			}
			break;
		case R.id.tv_playview_mobilphone:
			// 节目拨号(短信拨号)
			if (pro_mobilphone != null && pro_mobilphone.length() > 0) {
				Uri uri = Uri.parse("smsto:" + pro_mobilphone);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				mContext.startActivity(it);
			}
			break;
		case R.id.btn_playview_radioplay:
			// 播放暂停
			PlayServiceControl();
			break;
		}
	}

	/**
	 * Offers the send_img_item choices; index 0 to 4 picks a ShareToWeobo method, and each gets
	 * the channel name, the current segment name, the channel URL and PlayAdapter's static
	 * lastpic. Any other index does nothing.
	 */
	public void choiceShare() {
		MMAlert.showAlert(
				this,
				getString(R.string.send_img),
				getResources().getStringArray(R.array.send_img_item), null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							mShareToWeobo.ShareSina(channelName, SegmentName,
									channelUrl, PlayAdapter.lastpic);
							break;
						case 1:
							mShareToWeobo.ShareTencnt(channelName, SegmentName,
									channelUrl, PlayAdapter.lastpic);
							break;
						case 2:
							mShareToWeobo.ShareQQZone(channelName, SegmentName,
									channelUrl, PlayAdapter.lastpic);
							break;
						case 3:
							mShareToWeobo.ShareWeChar(channelName, SegmentName,
									channelUrl, PlayAdapter.lastpic);
							break;
						case 4:
							mShareToWeobo.ShareWeCharFrend(channelName,
									SegmentName, channelUrl, PlayAdapter.lastpic);
							break;
						}
					}
				});
	}

	/** 播放/暂停控制 */
	protected void PlayServiceControl() {
		// A finished playback restarts the service without a saved position, an idle player starts
		// it if a channel URL exists, and a playing one stops it. Each start resets currTime,
		// which the live ticker measures from.
		if (backplayover) {
			backplayover = false;
			currTime = System.currentTimeMillis();
			Intent startint = new Intent(mContext, BackPlayService.class);
			startint.putExtra("radioUrl", channelUrl)
					.putExtra("radioName", channelName)
					.putExtra("iconUrl", iconUrl).putExtra("sendMsg", -1);
			mContext.startService(startint);
			playStart = true;
			btn_playview_radioplay
					.setBackgroundResource(R.drawable.playview_btn_pauseselector);
			txt_playview_radiotime.setText("回放");
		} else if (!playStart) {
			// Without a channel URL nothing starts, and a toast reports it.
			if (null != channelUrl && channelUrl.length() > 0) {
				currTime = System.currentTimeMillis();
				Intent startint = new Intent(mContext, BackPlayService.class);
				startint.putExtra("radioUrl", channelUrl)
						.putExtra("radioName", channelName)
						.putExtra("iconUrl", iconUrl).putExtra("sendMsg", -1);
				if (radioType == 1) {
					// Only a saved seek value above 0 is sent as playBackprogress; at 0 the extra
					// is left out.
					if (playBackprogress > 0) {
						startint.putExtra("playBackprogress", playBackprogress);
					}
				}
				mContext.startService(startint);
				playStart = true;
				btn_playview_radioplay
						.setBackgroundResource(R.drawable.playview_btn_pauseselector);
			} else {
				mBaseActivityUtil.ToastShow(mContext
						.getString(R.string.item_noradio));
			}
		} else {
			Intent stopint = new Intent(mContext, BackPlayService.class);
			mContext.stopService(stopint);
			playStart = false;
			btn_playview_radioplay
					.setBackgroundResource(R.drawable.playview_btn_selector);
		}
	}

	/** 获取更多节目 */
	public void getProgramMore() {
		// Builds the request from the token, the channel and the last stored ProgramID.
		ProgramMoreUrl = UrlInterfaceUtil.getProgramMore(token, channelId,
				ProgramID, 5);
		InitThread(ProgramMoreUrl, ProgramMoreState);
	}

	/** 获取当前节目 */
	public void getProgramCurrent() {
		if (radioType != 1) {
			ProgramCurrentUrl = UrlInterfaceUtil
					.ProgramCurrent(token, channelId);
			InitThread(ProgramCurrentUrl, ProgramCurrentState);
		}
	}

	/** 在后台线程请求数据并交给IninThreadHandler处理 */
	private void InitThread(final String url, final int ThreadState) {
		// Runs the blocking fetch off the main thread and posts the raw JSON to IninThreadHandler
		// under a bundle key named after the state, with msg.what set to that state.
		new Thread(new Runnable() {
			public void run() {
				try {
					String reJson = JsonUtil.getJSONArray(url);
					if (ProgramCurrentState == ThreadState) {
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("ProgramCurrentState", reJson);
						msg.setData(b);
						msg.what = ProgramCurrentState;
						IninThreadHandler.sendMessage(msg);
					} else if (ProgramMoreState == ThreadState) {
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("ProgramMoreState", reJson);
						msg.setData(b);
						msg.what = ProgramMoreState;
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
	 * Created on the main thread, so it can touch the views that the fetch thread cannot.
	 */
	Handler IninThreadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ConnectTimeout:
				mBaseActivityUtil.ToastShow(mContext
						.getString(R.string.outoftime));
				break;
			case ReturnError:
				mBaseActivityUtil.ToastShow(mContext
						.getString(R.string.errorinfo));
				break;
			case ProgramCurrentState:
				try {
					String retuStr = msg.getData().getString(
							"ProgramCurrentState");
					// A missing key or bad JSON anywhere below throws into the catch, which shows
					// one error toast and skips the remaining steps.
					JSONObject jsondata2 = new JSONObject(retuStr.trim());

					if (jsondata2.getInt("IsMore") == 1)
						mHeadView.setVisibility(View.VISIBLE);
					else
						mHeadView.setVisibility(View.GONE);

					JSONObject jsonSegment = jsondata2
							.getJSONObject("Segment");
					JSONObject jsonProgram = jsondata2
							.getJSONObject("Program");
					// The result is discarded; a response without a DJ array throws here and is
					// reported as an error.
					jsondata2.getJSONArray("DJ");
					if (jsonProgram.length() > 0) {
						// Program fields are copied only when the ProgramID differs from the
						// stored one, so repeating a response leaves them unchanged.
						if (ProgramID != jsonProgram.getInt("ProgramID")) {
							ProgramID = jsonProgram.getInt("ProgramID");
							pro_video = jsonProgram.getString("VideoUrl");
							pro_detail = jsonProgram.getString("MoreLink");
						}
					}
					if (jsonSegment.length() > 0) {
						// The segment fields and labels are refreshed only when SegmentID changes;
						// the same segment arriving again touches no view.
						if (SegmentID != jsonSegment.getInt("SegmentID")) {
							SegmentID = jsonSegment.getInt("SegmentID");
							pro_telephone = jsonSegment.getString("Hotline");
							pro_mobilphone = jsonSegment.getString("SMS");
							SegmentName = jsonSegment.getString("SegmentName");
							NextSegmentName = jsonSegment
									.getString("NextSegmentName");
							txt_playview_radioname.setText(jsonSegment
									.getString("SegmentName"));
							// Without a next segment, the second line repeats the current segment
							// name.
							if (null != NextSegmentName
									&& NextSegmentName.length() > 0) {
								
								txt_playview_nextradioname
										.setText("下个节目:" + NextSegmentName);
								
							}else{
								txt_playview_nextradioname
								.setText(SegmentName);
							}
							txt_playview_radiopeople.setText(jsonSegment
									.getString("DJ"));
							// An empty hotline greys the label and swaps in a disabled icon with
							// 36 by 36 bounds above the text.
							if (pro_telephone == null
									|| pro_telephone.length() <= 0) {
								tv_playview_telephone
										.setTextColor(Color.DKGRAY);
								Drawable drawable = getResources()
										.getDrawable(
												R.drawable.player_notify_telphone_disabled);
								drawable.setBounds(0, 0, 36, 36);
								tv_playview_telephone.setCompoundDrawables(
										null, drawable, null, null);
							}
							if (pro_mobilphone == null
									|| pro_mobilphone.length() <= 0) {
								tv_playview_mobilphone
										.setTextColor(Color.DKGRAY);
								Drawable drawable1 = getResources()
										.getDrawable(
												R.drawable.player_notify_mobile_disabled);
								drawable1.setBounds(0, 0, 36, 36);
								tv_playview_mobilphone.setCompoundDrawables(
										null, drawable1, null, null);
							}
						}
					}
					// Saves the latest segment and program IDs to the preference file; commit
					// writes them synchronously.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("preference_SegmentID", SegmentID);
					editor.putInt("preference_ProgramID", ProgramID);
					editor.commit();

					// The list takes each program once, so a notice for the program on air adds
					// nothing.
					boolean newProgram = true;
					for (int i = 0; mjsonArray != null && i < mjsonArray.length(); i++) {
						if (mjsonArray.optJSONObject(i).optInt("ProgramID") == jsonProgram.optInt("ProgramID")) {
							newProgram = false;
						}
					}
					if (jsonProgram.length() > 0 && newProgram) {
						String pro=jsonProgram.toString();
						// Wraps the program object in an array by replacing braces:
						// {"ProgramID":7} becomes [{"ProgramID":7}], a one-element array that is
						// appended to mjsonArray or becomes it.
						if(pro.contains("{")){
							pro=pro.replace("{", "[{");
							pro=pro.replace("}", "}]");
							JSONArray jsonArraytemp=new JSONArray(pro);
							if (mjsonArray != null) {
								int leng = jsonArraytemp.length();
								for (int i = 0; i < leng; i++) {
									mjsonArray.put(jsonArraytemp.opt(i));
								}
							} else {
								mjsonArray=jsonArraytemp;
							}
							// The adapter is created and attached on the first data; later results
							// replace its data and redraw the list.
							if (mPlayAdapter == null) {
								mPlayAdapter = new PlayAdapter(mContext,
										mjsonArray, WXEntryActivity.this);
								lv_play_commentlist.setAdapter(mPlayAdapter);
							} else {
								mPlayAdapter.changeData(mjsonArray);
								mPlayAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (Exception e) {
					mBaseActivityUtil.ToastShow(mContext
							.getString(R.string.radioon_errorinfo));
				}
				break;
			case ProgramMoreState:
				/* 更多节目数据返回回来 */
				try {
					String retuStr = msg.getData().getString("ProgramMoreState");
					JSONObject jsondata1 = new JSONObject(retuStr.trim());
					if (jsondata1.getInt("IsMore") == 1)
						mHeadView.setVisibility(View.VISIBLE);
					else
						mHeadView.setVisibility(View.GONE);
					// Appends the List entries to mjsonArray, then builds turnJsonArray in
					// reverse: with [A, B, C], i runs from 1 to 3 and picks indexes 2, 1 and 0,
					// giving [C, B, A].
					JSONArray jsonArraytemp = jsondata1.getJSONArray("List");
					if (mjsonArray != null) {
						int leng = jsonArraytemp.length();
						for (int i = 0; i < leng; i++) {
							mjsonArray.put(jsonArraytemp.opt(i));
						}
					} else {
						mjsonArray = jsonArraytemp;
					}
					int jsonlength = mjsonArray.length();
					turnJsonArray = new JSONArray();
					for (int i = 1; i < jsonlength + 1; i++) {
						turnJsonArray.put(mjsonArray.opt(jsonlength - i));
					}
					// Unlike the current-program path, the adapter here gets the reversed copy.
					if (mPlayAdapter == null) {
						mPlayAdapter = new PlayAdapter(mContext,
								turnJsonArray, WXEntryActivity.this);
						lv_play_commentlist.setAdapter(mPlayAdapter);
					} else {
						mPlayAdapter.changeData(turnJsonArray);
						mPlayAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					mBaseActivityUtil.ToastShow(mContext
							.getString(R.string.radioon_errorinfo));
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Request code 1 with result code 2 carries an OAuthV2 credential under the key oauth. It
		// is stored in the static ShareToWeobo.tOAuth before Toqq runs, and any failure, such as
		// missing extras, is only printed.
		if (requestCode == 1 && resultCode == 2) {
			try {
				ShareToWeobo.tOAuth = (OAuthV2) data.getExtras()
						.getSerializable("oauth");
				mShareToWeobo.Toqq();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 注销广播并关闭页面 */
	@Override
	public void onBackPressed() {
		// Unregistering here pairs with resBro in onCreate; leaving by any other path does it in
		// onDestroy.
		unregisterReceiver(playServiceBroadcast);
		// Clearing the field keeps onDestroy from unregistering the same receiver again, which
		// would throw IllegalArgumentException.
		playServiceBroadcast = null;
		finish();
		// Overrides the exit transition: no animation for the screen underneath, roll_down for
		// this one.
		overridePendingTransition(0, R.anim.roll_down);
	}

	/** 停止计时并注销广播 */
	@Override
	protected void onDestroy() {
		// Removes the ticker so that it stops posting once the activity is gone.
		handler.removeCallbacks(runnable);
		if (playServiceBroadcast != null) {
			unregisterReceiver(playServiceBroadcast);
		}
		super.onDestroy();
	}

}
