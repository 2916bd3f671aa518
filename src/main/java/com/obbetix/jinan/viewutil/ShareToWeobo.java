package com.obbetix.jinan.viewutil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import org.json.JSONObject;

/**
 * 分享正在收听的电台：腾讯微博经授权后发表，新浪微博、QQ空间和微信交给对应的应用
 */
public class ShareToWeobo {

	// 腾讯微博授权，授权页面返回后由播放页面设置
	public static OAuthV2 tOAuth;

	private Context mContext;
	private Activity mActivity;
	private BaseActivityUtil mBaseActivityUtil;
	// 等待授权后发表的内容和图片
	private String content, picUrl;

	public ShareToWeobo(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
		mBaseActivityUtil = new BaseActivityUtil(context, activity);
	}

	/** 分享文字：频道、节目和收听地址 */
	private String shareText(String channelName, String segmentName, String channelUrl, String pic) {
		StringBuffer buf = new StringBuffer("我正在收听");
		buf.append(channelName);
		if (segmentName != null && segmentName.length() > 0) {
			buf.append("《").append(segmentName).append("》");
		}
		if (channelUrl != null && channelUrl.length() > 0) {
			buf.append(" ").append(channelUrl);
		}
		if (pic != null && pic.length() > 0) {
			buf.append(" ").append(pic);
		}
		return buf.toString();
	}

	private void send(Intent intent, String text) {
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		try {
			mActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			mBaseActivityUtil.ToastShow("没有安装该应用");
		}
	}

	public void ShareSina(String channelName, String segmentName, String channelUrl, String pic) {
		send(new Intent().setPackage("com.sina.weibo"), shareText(channelName, segmentName, channelUrl, pic));
	}

	public void ShareQQZone(String channelName, String segmentName, String channelUrl, String pic) {
		send(new Intent().setPackage("com.qzone"), shareText(channelName, segmentName, channelUrl, pic));
	}

	public void ShareWeChar(String channelName, String segmentName, String channelUrl, String pic) {
		send(new Intent().setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")),
				shareText(channelName, segmentName, channelUrl, pic));
	}

	public void ShareWeCharFrend(String channelName, String segmentName, String channelUrl, String pic) {
		send(new Intent().setComponent(new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI")), shareText(channelName, segmentName, channelUrl, pic));
	}

	/** 腾讯微博：已授权直接发表，否则先打开授权页面（请求码1，返回后调用 Toqq） */
	public void ShareTencnt(String channelName, String segmentName, String channelUrl, String pic) {
		content = shareText(channelName, segmentName, channelUrl, null);
		picUrl = pic;
		if (tOAuth != null && tOAuth.getStatus() == 0) {
			Toqq();
		} else {
			mActivity.startActivityForResult(new Intent(mActivity, OAuthV2AuthorizeWebView.class), 1);
		}
	}

	Handler IninThreadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mBaseActivityUtil.ToastShow(msg.what == 0 ? "分享成功" : "分享失败");
		}
	};

	/** 发表到腾讯微博 */
	public void Toqq() {
		new Thread(new Runnable() {
			public void run() {
				int ret = -1;
				try {
					TAPI tAPI = new TAPI("2.a");
					ret = new JSONObject(tAPI.addPicUrl(tOAuth, "json", content, "", picUrl)).getInt("ret");
					tAPI.shutdownConnection();
				} catch (Exception e) {
				}
				IninThreadHandler.sendEmptyMessage(ret);
			}
		}).start();
	}
}
