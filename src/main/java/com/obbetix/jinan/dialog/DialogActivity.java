/*
 * Shows the exit_dialog layout and closes on the first touch that reaches the activity; returning
 * true marks that touch as handled.
 */
package com.obbetix.jinan.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.obbetix.jinan.R;

/**
 * 网络连接失败提示，点击任意处关闭
 */
public class DialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_dialog);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
