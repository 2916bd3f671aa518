/*
 * Shows the logo layout, then posts a delayed task on a main-thread Handler that opens
 * FrameViewActivity and calls finish(), so Back never returns to the logo.
 */
package com.obbetix.jinan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obbetix.jinan.R;

/**
 * 启动画面，稍后进入 FrameViewActivity
 */
public class LogoActivity extends Activity {

	/**
	 * How long the logo stays, in milliseconds (1.5 seconds).
	 */
	private static final int LogoTime = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(LogoActivity.this, FrameViewActivity.class));
				finish();
			}
		}, LogoTime);
	}
}
