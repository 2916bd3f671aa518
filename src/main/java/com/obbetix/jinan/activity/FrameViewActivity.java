/*
 * Hosts the app's screens inside one sliding ViewMoveLayout, with the side menu and the hot radio
 * view attached at start. The activity registers itself as the open listener of four views, and
 * the side menu's view index picks which one the layout closes onto. The back key either calls
 * open() on the layout or asks whether to exit. Login results from Tencent Weibo come back through
 * onActivityResult, which saves the token and passes the user profile to ChoiceUserLogin. The
 * static flag b_appIsRun tells MyReceiver whether this activity is still running.
 */
package com.obbetix.jinan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.jpush.android.api.JPushInterface;

import com.obbetix.jinan.R;
import com.obbetix.jinan.hotradio.HotRadio;
import com.obbetix.jinan.message.MessageInfo;
import com.obbetix.jinan.set.UserSet;
import com.obbetix.jinan.sidbarmenu.SideBarMenu;
import com.obbetix.jinan.user.ChoiceUserLogin;
import com.obbetix.jinan.viewutil.ViewMoveLayout;
import com.obbetix.jinan.wxapi.BackPlayService;
import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONObject;

/**
 * APP视图容器
 * 
 * 包括视图有：
 * 侧边菜单、热门电台、用户登录、消息、设置
 *
 */
public class FrameViewActivity extends Activity implements
		ViewMoveLayout.OnOpenListener{

	private Context mContext; 
	
	// 视图伸缩容器
	private ViewMoveLayout mRoot;
	
	// APP视图
	private SideBarMenu mSideBarMenu;
	private HotRadio mHotRadio;
	private ChoiceUserLogin mChoiceUserLogin;
	private MessageInfo mMessage;
	private UserSet mUserSet;
	
	// APP是否运行
	public static boolean b_appIsRun;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before any view is built. The exit dialog clears it, and MyReceiver reads it when
		// deciding whether to relaunch through LogoActivity.
		b_appIsRun = true;
		
		mContext = this;

		mRoot = new ViewMoveLayout(this);
		// The same MATCH_PARENT params serve the root and both child views added below.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mRoot.setLayoutParams(params);
		
		mSideBarMenu = new SideBarMenu(mContext, this);
		mHotRadio = new HotRadio(mContext, this);
		mChoiceUserLogin = new ChoiceUserLogin(mContext, this);
		mMessage = new MessageInfo(mContext, this);
		mUserSet = new UserSet(mContext, this);

		// Only these two views are attached here. The other three are constructed but left
		// detached by this method.
		mRoot.addView(mSideBarMenu.getView(), params);
		mRoot.addView(mHotRadio.getView(), params);
		setContentView(mRoot);
		
		// Runs last because it dereferences the five view objects created above.
		setListener();
	}
	
	private void setListener() {
		
		// 视图打开监听
		mHotRadio.setOnOpenListener(this);
		mChoiceUserLogin.setOnOpenListener(this); 
		mMessage.setOnOpenListener(this);
		mUserSet.setOnOpenListener(this);
		
		// 视图切换监听
		mSideBarMenu.setOnChangeViewListener(new SideBarMenu.onChangeViewListener() {
			
			@Override
			public void onChangeView(int viewIndex) {

				// Only indices 1, 4, 5 and 7 have a target view. Any other index leaves the layout
				// unchanged.
				switch (viewIndex) { 
				case 1:
					mRoot.close(mHotRadio.getView()); 
					break; 
				case 4:
					mRoot.close(mChoiceUserLogin.getView()); 
					break;
				case 5:
					mRoot.close(mMessage.getView()); 
					break;
				case 7:
					mRoot.close(mUserSet.getView()); 
					break;
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean consumed=false;   
	    
	    if(keyCode==KeyEvent.KEYCODE_BACK)   
	    {
	    	// State 0 calls mRoot.open(), and any other state shows the exit dialog. The key is
	    	// consumed in both cases, so back never finishes the activity directly.
	    	if (mRoot.getScreenState() == 0) {
				mRoot.open();
			} else {
				dialog();
			}
	    	consumed = true;
	    }
	    else    
	    {
	    	consumed = super.onKeyDown(keyCode, event);   
	    }
	    return consumed;
	}
	
	private void dialog() {
		View declareView = LayoutInflater.from(this).inflate(
				R.layout.view_exitdialog, null);
		final CheckBox cb = (CheckBox) declareView
				.findViewById(R.id.exit_backcheck);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(declareView);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cleared before finish, so a notification opened after exit starts
						// LogoActivity.
						b_appIsRun = false;
						
						mSideBarMenu.removeTime();
						dialog.dismiss();
						finish();

						// A checked box only finishes the activity, leaving BackPlayService and
						// the process running. An unchecked box stops the service and then kills
						// the process.
						if (!cb.isChecked()) {

							Intent stopint = new Intent(mContext,
									BackPlayService.class);
							mContext.stopService(stopint);

							android.os.Process.killProcess(android.os.Process
									.myPid());
							System.exit(0);
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}
	
	// 侧边栏展开视图
	@Override
	public void open() {
		if (mRoot.getScreenState() == 0) {
			mRoot.open();
		}
	}
	
	// 获得腾讯微博返回结果
	protected void onActivityResult(int requestCode,final int resultCode,final Intent data) {

        try {
            // Only request 1 with result 2 is treated as a Weibo login. Other pairs skip to the
            // private-message check.
            if (requestCode == 1 && resultCode == 2) {
            	mChoiceUserLogin.tOAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
                int status = mChoiceUserLogin.tOAuth.getStatus();
                // Status 0 saves the token, then fetches the profile JSON and keeps its "data"
                // object in job before InitThread runs with mode 2.
                if (status == 0) {
                	saveTxAccesstoken(mContext, mChoiceUserLogin.tOAuth);
                    
                    UserAPI userAPI = new UserAPI("2.a");
                    String response = userAPI.info(mChoiceUserLogin.tOAuth, "json");
                    mChoiceUserLogin.job = new JSONObject(response).getJSONObject("data");
                    userAPI.shutdownConnection();
                   
                    mChoiceUserLogin.InitThread(mChoiceUserLogin.getUserInfoByTxUrl, 2);
                }
            }
            
            // 重新加载私信
            if (requestCode == 200) {
            	MessageInfo.msg_loadok_pri = false;
            	mMessage.getView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	 /**
     * 保存TOKEN
     * @param context
     * @param token
     */
    public static void saveTxAccesstoken(Context context,OAuthV2 token) {
    	SharedPreferences sp = context.getSharedPreferences("tenxun_token", Context.MODE_PRIVATE);
        
        // The fields are written only when no token is stored yet. For example, a second login
        // with a new token leaves the first openid and token in place.
        String accessToken = sp.getString("tenxunAccessToken", "");
        if(accessToken==null || accessToken.length()==0){
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("openid", token.getOpenid());
            edit.putString("openkey", token.getOpenkey());
            edit.putString("tenxunAccessToken", token.getAccessToken());
            edit.putString("tenxunExpiresTime", token.getExpiresIn());
            edit.commit();
        }

    }
	
	protected void onResume() {       
        super.onResume();
        // Forwards the lifecycle event to JPush. onPause below does the same.
        JPushInterface.onResume(mContext);
	}  

	protected void onPause() {   
        super.onPause();
        JPushInterface.onPause(mContext);
	}
}
