package com.obbetix.jinan.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obbetix.jinan.R;
import com.obbetix.jinan.viewutil.BaseActivityUtil;

import org.json.JSONObject;

/**
 * 删除评论：在后台线程提交，调用方立即在本地移除这一行
 */
public class DeleteTalkUtil {

	private static final int DeleteState = 1;

	private Context mContext;
	private BaseActivityUtil mBaseActivityUtil;
	private int CommentID;

	public DeleteTalkUtil(Context context, Activity activity, int position, int CommentID) {
		mContext = context;
		mBaseActivityUtil = new BaseActivityUtil(context, activity);
		this.CommentID = CommentID;
	}

	public void beginDelete() {
		String token = mContext.getSharedPreferences("preference_Info", Context.MODE_PRIVATE)
				.getString("preference_token", "");
		InitThread(UrlInterfaceUtil.CommentItemDelete(token, CommentID));
	}

	Handler IninThreadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject jsondata2 = new JSONObject(((String) msg.obj).trim());
				if (jsondata2.getInt("Result") == 0) {
					mBaseActivityUtil.ToastShow(mContext.getString(R.string.cmdelete_ok));
				} else {
					mBaseActivityUtil.ToastShow(jsondata2.getString("Message"));
				}
			} catch (Exception e) {
				mBaseActivityUtil.ToastShow(mContext.getString(R.string.comment_delete));
			}
		}
	};

	private void InitThread(final String url) {
		new Thread(new Runnable() {
			public void run() {
				Message msg = IninThreadHandler.obtainMessage(DeleteState);
				try {
					msg.obj = JsonUtil.getJSONArray(url);
				} catch (Exception e) {
					// msg.obj stays null and the handler shows the failure
				}
				IninThreadHandler.sendMessage(msg);
			}
		}).start();
	}
}
