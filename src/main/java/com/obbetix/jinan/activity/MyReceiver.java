/*
 * Handles JPush broadcasts and acts only when the user opens a notification. The notification's
 * extra JSON is parsed, and a positive ToUserID opens CustomTalkActivity with that id and name.
 * Anything else starts LogoActivity, but only if FrameViewActivity.b_appIsRun is false.
 */
package com.obbetix.jinan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.obbetix.jinan.primsg.CustomTalkActivity;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver  {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		
		// Registration, message and plain notification events are accepted but do nothing.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())||
				JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) ||
				JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			try {
				// A missing or non-JSON extra throws here, and the empty catch then drops the tap.
				JSONObject mJSONObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
				if (mJSONObject.has("ToUserID")) {
					int id = mJSONObject.getInt("ToUserID");
					String name = ""; 
					if (mJSONObject.has("Name")) {
						name = mJSONObject.getString("Name");
					}
					
					// For example, {"ToUserID":12} opens a chat with user 12 and an empty name.
					// {"ToUserID":0} only relaunches the app when it has exited.
					if (id > 0) { 
						Intent i = new Intent(context, CustomTalkActivity.class);
						i.putExtra("ToUserID", id); 
						i.putExtra("Name", name);
						// Needed because a receiver context is not an activity.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
						context.startActivity(i);
					} else { 
						// APP退出后启动
						if (!FrameViewActivity.b_appIsRun) {
							Intent i = new Intent(context, LogoActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
						} 
					}
				} else {  
					// APP退出后启动
					if (!FrameViewActivity.b_appIsRun) {
						Intent i = new Intent(context, LogoActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
					} 
				}
			}catch (Exception e) {
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
		}
	}

}
