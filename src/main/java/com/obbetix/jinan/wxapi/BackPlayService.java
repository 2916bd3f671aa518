/*
 * Plays one audio stream in a started, unbound Android service through the shared LibVLC player,
 * and reports playback state by broadcast. onCreate gets the player and starts a one-second
 * handler loop. onStart takes the URL, title, icon and start percentage from the intent extras,
 * reads the progress flag from preferences, then calls start() to open the media. Each tick reads
 * the play time and sends a stop, prepare or play broadcast, until stop() in onDestroy clears
 * b_run.
 */
package com.obbetix.jinan.wxapi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obbetix.jinan.util.ConstantUtil;

import org.videolan.vlc.LibVLC;
import org.videolan.vlc.LibVlcException;

public class BackPlayService extends Service{
	/**
	 * Static so setValue can seek without a service reference; null until getInstance succeeds,
	 * and start, stop and setValue do nothing while it is null.
	 */
	public static LibVLC mLibVLC = null;
	Context mContext;
	private SharedPreferences preferences;
	//取自 preference_radiotype，为 1 时处理播放进度
	int sendMsg;
	float currPosition;
	String mmsUrl,radioName,iconUrl;
	int playBackprogress;
	/**
	 * Set in onCreate and cleared by stop(); the handler reposts itself only while it is true.
	 */
	boolean b_run;
	/**
	 * Player length as last read, refreshed in start and on each play tick when sendMsg is 1.
	 */
	static long allTime;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		try {
			mLibVLC = LibVLC.getInstance();
			b_run = true;
			// Starts the one-second polling loop once the player exists; it keeps rescheduling
			// itself while b_run is true.
			handler.sendEmptyMessageDelayed(0, 1000);
		} catch (LibVlcException e) {
			Intent excepint = new Intent(ConstantUtil.ACT_RadioService_Error);
			mContext.sendBroadcast(excepint);
		}
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent skips playback entirely, including the call to start.
		if(intent!=null){
			Bundle bundle = intent.getExtras();
			// With no extras, the fields keep the previous call's values, so the last URL is
			// opened again.
			if(bundle != null){
				mmsUrl = bundle.getString("radioUrl");
				radioName = bundle.getString("radioName");
				iconUrl = bundle.getString("iconUrl");
				// getInt gives 0 when the key is absent, so start performs no seek.
				playBackprogress = bundle.getInt("playBackprogress");
				preferences=getSharedPreferences("preference_Info", Context.MODE_PRIVATE);
				sendMsg = preferences.getInt("preference_radiotype", 0);
			}
			start(mmsUrl);
		}
	}
	@Override
	public void onDestroy() {
		// Besides halting the player, stop clears b_run so the next tick does not repost.
		stop();
		super.onDestroy();
	}
	
	public void start(String url) {
		try {
			if (mLibVLC != null) {
				mLibVLC.readMedia(url,false);
				//需要进度时，跳到指定位置并记录时长和位置
				if (sendMsg == 1) {
					// Turns a percentage into the player's fraction, e.g. 25 becomes 0.25F.
					if (playBackprogress > 0) setValue(playBackprogress * 0.01F);
					allTime = mLibVLC.getLength();
					currPosition = mLibVLC.getPosition();
				}
			}
		} catch (Exception e) {
			Intent excepint = new Intent(ConstantUtil.ACT_RadioService_Error);
			mContext.sendBroadcast(excepint);
		}
		
	}
	public void stop(){
		try {
			if (mLibVLC != null) {
				mLibVLC.stop();
			}
			b_run = false;
		} catch (Exception e) {
			Intent excepint = new Intent(ConstantUtil.ACT_RadioService_Error);
			mContext.sendBroadcast(excepint);
		}

	}

	/**
	 * 设置百分比
	 * @param value
	 */
	public static void setValue(float value) {
		try {
			if (mLibVLC != null) {
				mLibVLC.setPosition(value);
			}
		} catch (Exception e) {
				 
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Negative time sends a stop broadcast, zero sends prepare, and positive sends a play
			// update with the station details.
			long Time = mLibVLC.getTime();
			if(Time<0){
				Intent stopint = new Intent(ConstantUtil.ACT_RadioService_Stop);
				mContext.sendBroadcast(stopint);
			}
			else if(Time==0){
				Intent stopint = new Intent(ConstantUtil.ACT_RadioService_Prepare);
				mContext.sendBroadcast(stopint);
			}
			else if(Time>0){
				//更新广播
				Intent down = new Intent(ConstantUtil.ACT_RadioService_PLAY);
						down.putExtra("radioUrl", mmsUrl)
							.putExtra("radioName", radioName)
							.putExtra("iconUrl",iconUrl);
				//每隔一秒传递一下进度给主界面，此时是播放状态
				if(sendMsg == 1){
					allTime = mLibVLC.getLength();
					down.putExtra("position",mLibVLC.getPosition())
					    .putExtra("currTime", mLibVLC.getTime());
				}
				mContext.sendBroadcast(down);
			}
			// Reposting happens after every branch, so the loop runs until b_run is false.
			if(b_run){
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		};
	};

}
