/*
 * Shows an about screen. The back button closes it with a slide-right exit, and the player button
 * opens WXEntryActivity with a roll-up transition. openUrl opens a fixed web address in a viewer
 * and takes a View parameter, which is the signature a layout onClick attribute needs.
 */
package com.obbetix.jinan.set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obbetix.jinan.R;
import com.obbetix.jinan.wxapi.WXEntryActivity;

public class AboutActivity extends Activity implements View.OnClickListener
{
	private Button login_back, btn_userset_player;
	Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutapp);
		mContext=this;
		init();
	}

	private void init()
	{
		login_back = (Button) findViewById(R.id.btn_userset_menu);
		login_back.setOnClickListener(this);
		btn_userset_player = (Button) findViewById(R.id.btn_userset_player);
		btn_userset_player.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_userset_menu:
			// Routed through onBackPressed so the menu button and the hardware back key close the
			// screen with the same animation.
			onBackPressed();
			break;
		case R.id.btn_userset_player:
			startActivity(new Intent(mContext,WXEntryActivity.class ));
			overridePendingTransition(R.anim.roll_up, R.anim.roll);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
		// An enter animation of 0 leaves the screen underneath unanimated while this one rolls out
		// to the right.
		overridePendingTransition(0, R.anim.roll_right);
	}
	
	public void openUrl(View view)
	{
		Uri uri = Uri.parse("http://www.radio-portal.example/");  
		Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		startActivity(it);
	}
}
