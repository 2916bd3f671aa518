/*
 * Shows a message screen with two tabbed ListViews, one for comments and one for private messages,
 * each filled page by page from a server. getView clears and requests page 1 of any list whose
 * static loaded flag is false, reading the token from shared preferences first. A load call builds
 * the URL and InitThread fetches it on a background thread, then posts the JSON text to
 * IninThreadHandler. The handler appends the page to that list's JSON array, refreshes the
 * adapter, advances the page counter and drops the footer after the last page. Further pages come
 * from tapping a footer or stopping a scroll with the footer last in view.
 */
package com.obbetix.jinan.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.dialog.DialogActivity;
import com.obbetix.jinan.primsg.CustomTalkActivity;
import com.obbetix.jinan.sidbarmenu.SideBarMenu;
import com.obbetix.jinan.util.ConstantUtil;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;
import com.obbetix.jinan.viewutil.ViewMoveLayout;
import com.obbetix.jinan.wxapi.WXEntryActivity;

import java.io.InterruptedIOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageInfo implements AbsListView.OnScrollListener{
	Button btn_message_menu;
	Button btn_message_player;
	private ListView lv_message_list,lv_message_list_pri;
	private View lay_message_primsg,lay_message_comment,mFooterLoadingView,mFooterLoadingView_pri;
	private TextView tv_message_primsg,tv_message_comment,mFooterTextView,mFooterTextView_pri;
	
	/**
	 * Next page number to request for each list. Each starts at 1 and grows only after a page
	 * parses with a positive PageCount, so a failed request asks for the same page again.
	 */
	int customtopicDetailPageid = 1;
	int	pageSize = 20;
	int privateMsgPageid = 1;
	int privateMsgpageSize = 20;
	/**
	 * Values for Message.what, telling IninThreadHandler which result arrived: a comment page, a
	 * private-message page, an InterruptedIOException, or any other failure.
	 */
	private static final int getTopicCMListState = 1;
	private static final int getPrivateMsgState = 2;
	private static final int ConnectTimeout = 998;
	private static final int ReturnError = 999;
	
	private Context mContext;
	private Activity mActivity;
	private View activity_message;
	private BaseActivityUtil mBaseActivityUtil;
	
	private SharedPreferences preferences;
	String token;
	private MessageListAdapter messageListAdapter;
	PriMessageListAdapter messageListAdapter_pri;
	private String getTopicCMListUrl,getPrivateMsgUrl;
	JSONArray mjsonArray,mjsonArray_pri;
	private ViewMoveLayout.OnOpenListener mOnOpenListener;
	/**
	 * Static, so every instance shares them. Each is set true after its list's first good page,
	 * and while one is false getView throws that list away and reloads it from page 1.
	 */
	public static boolean msg_loadok = false;
	public static boolean msg_loadok_pri = false;
	/**
	 * lastItem and prilastItem hold the index of the last visible row in each list. count and
	 * pricount hold how many items are loaded. The footer sits at index count, so lastItem ==
	 * count means the footer is the last row in view.
	 */
	int lastItem,prilastItem;
	int count,pricount;
	View mFooterView,mFooterView_pri;
	/**
	 * Only inflates the layout and wires listeners. No request is made until getView is called.
	 */
	public MessageInfo(Context context, Activity activity){
		mContext = context;
		mActivity = activity;
		activity_message = LayoutInflater.from(mContext).inflate(R.layout.activity_message, null);
		mBaseActivityUtil = new BaseActivityUtil(mContext, mActivity);
		findViewById();
		setOnListener();
	}
	
	private void findViewById(){
		tv_message_primsg = (TextView) activity_message.findViewById(R.id.tv_message_primsg);
		tv_message_comment = (TextView) activity_message.findViewById(R.id.tv_message_comment);
		btn_message_menu  = (Button) activity_message.findViewById(R.id.btn_message_menu);
		btn_message_player = (Button) activity_message.findViewById(R.id.btn_message_player);
		lv_message_list = (ListView) activity_message.findViewById(R.id.lv_message_list);
		lv_message_list_pri = (ListView) activity_message.findViewById(R.id.lv_message_list1);
		lay_message_primsg = activity_message.findViewById(R.id.lay_message_primsg);
		lay_message_comment = activity_message.findViewById(R.id.lay_message_comment);

		// Each list gets its own footer. The visibility of the footer's loading view marks a page
		// in flight and stops a second request for the same list.
		mFooterView = LayoutInflater.from(mContext).inflate(R.layout.pulldown_footer, null);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
		mFooterLoadingView = mFooterView.findViewById(R.id.pulldown_footer_loading);
		lv_message_list.addFooterView(mFooterView); 
		
		mFooterView_pri = LayoutInflater.from(mContext).inflate(R.layout.pulldown_footer, null);
		mFooterTextView_pri = (TextView) mFooterView_pri.findViewById(R.id.pulldown_footer_text);
		mFooterLoadingView_pri = mFooterView_pri.findViewById(R.id.pulldown_footer_loading);
		lv_message_list_pri.addFooterView(mFooterView_pri); 
		// Both lists share this object as scroll listener. onScroll and onScrollStateChanged tell
		// them apart by which one is visible.
		lv_message_list.setOnScrollListener(this);
		lv_message_list_pri.setOnScrollListener(this);
		
	}
	
	private void setOnListener(){
		// The two tab handlers each hide one list and show the other, so only one list is visible
		// at a time. The scroll logic relies on that.
		lay_message_primsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lv_message_list.setVisibility(View.GONE);
				tv_message_comment.setTextColor(mContext.getResources().getColor(R.color.radiohome_textcolor_default));
				lay_message_comment.setBackgroundDrawable(null);
				lv_message_list_pri.setVisibility(View.VISIBLE);
				tv_message_primsg.setTextColor(mContext.getResources().getColor(R.color.radiohome_textcolor_selector));
				lay_message_primsg.setBackgroundResource(R.drawable.main_tab_selected_bg);
			}
		});
		
		lay_message_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lv_message_list_pri.setVisibility(View.GONE);
				tv_message_primsg.setTextColor(mContext.getResources().getColor(R.color.radiohome_textcolor_default));
				lay_message_primsg.setBackgroundDrawable(null);
				lv_message_list.setVisibility(View.VISIBLE);
				tv_message_comment.setTextColor(mContext.getResources().getColor(R.color.radiohome_textcolor_selector));
				lay_message_comment.setBackgroundResource(R.drawable.main_tab_selected_bg);
			}
		});
		
		btn_message_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnOpenListener != null){
					mOnOpenListener.open();
				}
			}
		});
		
		btn_message_player.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, WXEntryActivity.class));
				mActivity.overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});
		
		// A footer tap loads the page in customtopicDetailPageid. It does nothing while the
		// loading view shows, since that page is still pending.
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFooterLoadingView.getVisibility() == View.VISIBLE) {
					return;// 上一页仍在加载
				}
				mFooterTextView.setText("加载更多中...");
				mFooterLoadingView.setVisibility(View.VISIBLE);
				loadCommentData(customtopicDetailPageid);
			}
		});
		
		mFooterView_pri.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFooterLoadingView_pri.getVisibility() == View.VISIBLE) {
					return;// 上一页仍在加载
				}
				mFooterTextView_pri.setText("加载更多中...");
				mFooterLoadingView_pri.setVisibility(View.VISIBLE);
				loadPrivateMsgData(privateMsgPageid);
			}
		});
		
		lv_message_list_pri.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is used directly as the index into mjsonArray_pri. An empty or
				// missing array ignores the tap, and any exception, such as a missing SenderID or
				// Nick, is swallowed so the tap does nothing.
				try{
					if(mjsonArray_pri==null||mjsonArray_pri.length()<=0)
						return;
					JSONObject  appJsonData = (JSONObject) mjsonArray_pri.opt(position);
					Intent radioIn = new Intent(mContext, CustomTalkActivity.class);
					radioIn.putExtra("ToUserID", appJsonData.getInt("SenderID"));
					radioIn.putExtra("Name", appJsonData.getString("Nick"));
					// Request code 200 marks the result coming back from the conversation screen.
					mActivity.startActivityForResult(radioIn, 200);
					mActivity.overridePendingTransition(R.anim.roll_left, R.anim.roll);
				}catch(Exception e){
					
				}
			}
		});
		lv_message_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					if(mjsonArray==null||mjsonArray.length()<=0)
						return;
					// Nine fields are copied from the tapped comment into extras for
					// MessageDetail. If any key is absent, the catch below drops the whole tap.
					JSONObject  appJsonData = (JSONObject) mjsonArray.opt(position);
					
					Intent topicIn = new Intent(mContext, MessageDetail.class);
					topicIn.putExtra("CommentID", appJsonData.getInt("CommentID"));
					topicIn.putExtra("UserID", appJsonData.getInt("UserID"));
					topicIn.putExtra("Nick", appJsonData.getString("Nick"));
					topicIn.putExtra("HeaderUrl", appJsonData.getString("HeaderUrl"));
					topicIn.putExtra("Content", appJsonData.getString("Content"));
					topicIn.putExtra("AddTimeSpan", appJsonData.getString("AddTimeSpan"));
					topicIn.putExtra("RootID", appJsonData.getInt("RootID"));
					topicIn.putExtra("IsNew", appJsonData.getInt("IsNew"));
					topicIn.putExtra("CTContent", appJsonData.getString("CTContent"));
					
					mContext.startActivity(topicIn);
					mActivity.overridePendingTransition(R.anim.roll_left, R.anim.roll);
				}catch(Exception e){
					
				}
				
			
			}
		});
	}
	
	/**
	 * Uses the token field, which is filled only in getView, so a request made earlier would carry
	 * a null token.
	 */
	protected void loadCommentData(int pageid) {
		getTopicCMListUrl = UrlInterfaceUtil.MessageList(token,pageid,pageSize);
		InitThread(getTopicCMListUrl,getTopicCMListState);
	}

	protected void loadPrivateMsgData(int pageid) {
		getPrivateMsgUrl = UrlInterfaceUtil.PrivateMessageList(token,pageid,privateMsgpageSize);
		InitThread(getPrivateMsgUrl,getPrivateMsgState);
	}
	
	/**
	 * Waits one second, then fetches the URL with JsonUtil.getJSONArray. A successful fetch is
	 * posted under a Bundle key that depends on the state: msglist for comments, primsglist for
	 * private messages. An InterruptedIOException becomes ConnectTimeout, and any other exception
	 * becomes ReturnError.
	 */
	private void InitThread(final String url,final int ThreadState){
		// 启动线程来获取数据
		new Thread(new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			try {
				String reJson=JsonUtil.getJSONArray(url);
				
				if(getTopicCMListState==ThreadState){
					Message msg = IninThreadHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("msglist", reJson);
					msg.setData(b);
					msg.what = getTopicCMListState;
					IninThreadHandler.sendMessage(msg);
				}else if(getPrivateMsgState==ThreadState){
					Message msg = IninThreadHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("primsglist", reJson);
					msg.setData(b);
					msg.what = getPrivateMsgState;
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
	
	// 创建Handler对象Message消息处理机制
	Handler IninThreadHandler = new Handler() {
		// The Handler is built with no explicit Looper, so it posts to the thread that created
		// this object. All view updates here rely on that being the UI thread.
		public void handleMessage(Message msg) {
			// 目前只有四个，可以用switch
			switch (msg.what) {
			case getTopicCMListState:
				try{
					String retuStr = msg.getData().getString("msglist");
					//------解析JSON----------------//
					JSONObject jsondata2 = new JSONObject(retuStr.trim());
					// A PageCount of 0 or less only shows the no-messages toast, and a parse
					// failure shows the error toast. Either way the footer is reset to show "更多"
					// below.
					if(jsondata2.getInt("PageCount")>0){
						JSONArray jsonArraytemp= jsondata2.getJSONArray("List");
						//------数据合并-------------//
						if(mjsonArray!=null){
							int leng = jsonArraytemp.length();
			        		for(int i = 0;i<leng;i++){
			        			mjsonArray.put(jsonArraytemp.opt(i));
			        		}
						}else{
							mjsonArray = jsonArraytemp;
						}
						// The first good page creates the adapter and attaches it. Later pages
						// hand the grown array to changeData and redraw.
						if(messageListAdapter==null){
							messageListAdapter = new MessageListAdapter(mContext,mjsonArray,mActivity);
							lv_message_list.setAdapter(messageListAdapter);
						}else{
							mFooterView.setVisibility(View.VISIBLE);
							messageListAdapter.changeData(mjsonArray);
							messageListAdapter.notifyDataSetChanged();
						}
						
						// The check runs before the counter grows. With PageCount 3, the footer is
						// removed as page 3 arrives, so no fourth page is requested.
						if(jsondata2.getInt("PageCount")==customtopicDetailPageid)
							lv_message_list.removeFooterView(mFooterView);
						
						customtopicDetailPageid++;
						count = mjsonArray.length();
						msg_loadok = true;
						// A good comment page clears SideBarMenu.messageConut and broadcasts
						// ACT_UserStateChange to any receivers listening for it.
						SideBarMenu.messageConut = 0;
						Intent tokenchangleint = new Intent(ConstantUtil.ACT_UserStateChange); 
		    			mContext.sendBroadcast(tokenchangleint);
					}else{
						mBaseActivityUtil.ToastShow(mContext.getString(R.string.message_no));
					}
				}catch(Exception e){
					mBaseActivityUtil.ToastShow(mContext.getString(R.string.message_errorinfo));
				}
				mFooterTextView.setText("更多");
				mFooterLoadingView.setVisibility(View.GONE);
				break;
			case getPrivateMsgState:
				try{
					String retuStr = msg.getData().getString("primsglist");
					//------解析JSON----------------//
					JSONObject jsondata2 = new JSONObject(retuStr.trim());
					if(jsondata2.getInt("PageCount")>0){
						JSONArray jsonArraytemp= jsondata2.getJSONArray("List");
						//------数据合并-------------//
						if(mjsonArray_pri!=null){
							int leng = jsonArraytemp.length();
			        		for(int i = 0;i<leng;i++){
			        			mjsonArray_pri.put(jsonArraytemp.opt(i));
			        		}
						}else{
							mjsonArray_pri = jsonArraytemp;
						}
						if(messageListAdapter_pri==null){
							messageListAdapter_pri = new PriMessageListAdapter(mContext,mjsonArray_pri,mActivity);
							lv_message_list_pri.setAdapter(messageListAdapter_pri);
						}else{
							mFooterView_pri.setVisibility(View.VISIBLE);
							messageListAdapter_pri.changeData(mjsonArray_pri);
							messageListAdapter_pri.notifyDataSetChanged();
						}
						
						if(jsondata2.getInt("PageCount")==privateMsgPageid)
							lv_message_list_pri.removeFooterView(mFooterView_pri);
						
						privateMsgPageid++;
						pricount = mjsonArray_pri.length();
						msg_loadok_pri = true;
					}else{
						mBaseActivityUtil.ToastShow(mContext.getString(R.string.message_no));
					}
				}catch(Exception e){
					mBaseActivityUtil.ToastShow(mContext.getString(R.string.message_errorinfo));
				}
				// The private-message result resets both footers, not only the private one.
				mFooterTextView.setText("更多");
				mFooterLoadingView.setVisibility(View.GONE);
				mFooterTextView_pri.setText("更多");
				mFooterLoadingView_pri.setVisibility(View.GONE);
				break;
			// On a timeout or any other failure, both footers are reset, because the message does
			// not say which list made the request.
			case ConnectTimeout:
				mFooterTextView.setText("更多");
				mFooterLoadingView.setVisibility(View.GONE);
				
				mFooterTextView_pri.setText("更多");
				mFooterLoadingView_pri.setVisibility(View.GONE);
				
				mBaseActivityUtil.ToastShow(mContext.getString(R.string.outoftime));
				break;
			case ReturnError:
				mFooterTextView.setText("更多");
				mFooterLoadingView.setVisibility(View.GONE);
				
				mFooterTextView_pri.setText("更多");
				mFooterLoadingView_pri.setVisibility(View.GONE);
				
				// A failure other than a timeout opens DialogActivity instead of showing a toast.
				Intent intent = new Intent();
				intent.setClass(mActivity, DialogActivity.class);                
				mActivity.startActivity(intent);
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void setOnOpenListener(ViewMoveLayout.OnOpenListener onOpenListener) {
		this.mOnOpenListener = onOpenListener;
	}

	/**
	 * Called each time the screen is shown. The adapter is first given null data, which blanks the
	 * list before page 1 is fetched again.
	 */
	public View getView() {
		if(!msg_loadok){
			mjsonArray = null;
			customtopicDetailPageid = 1;
			if(messageListAdapter!=null){
				messageListAdapter.changeData(mjsonArray);
				messageListAdapter.notifyDataSetChanged();
			}
        	// The token is re-read on every reload, so a token saved since the last load is used.
        	// The default is an empty string.
        	preferences = mContext.getSharedPreferences("preference_Info", Context.MODE_PRIVATE);
    		token = preferences.getString("preference_token", "");
        	loadCommentData(customtopicDetailPageid);
		}
		if(!msg_loadok_pri){
			mjsonArray_pri = null;
			privateMsgPageid = 1;
			if(messageListAdapter_pri!=null){
				messageListAdapter_pri.changeData(mjsonArray_pri);
				messageListAdapter_pri.notifyDataSetChanged();
			}
        	preferences = mContext.getSharedPreferences("preference_Info", Context.MODE_PRIVATE);
    		token = preferences.getString("preference_token", "");
        	loadPrivateMsgData(privateMsgPageid);
		}
		return activity_message;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with firstVisibleItem 15 and visibleItemCount 6, lastItem is 20. When 20
		// items are loaded, index 20 is the footer, so stopping the scroll there loads the next
		// page.
		if(lv_message_list.getVisibility()==View.VISIBLE)
			lastItem = firstVisibleItem + visibleItemCount - 1;
		if(lv_message_list_pri.getVisibility()==View.VISIBLE)
			prilastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging is triggered only once scrolling stops with the footer as the last visible item.
		// The footer can also be tapped to load the same page. Neither starts while a page loads.
		if(lv_message_list.getVisibility()==View.VISIBLE&&lastItem == count && scrollState == SCROLL_STATE_IDLE
				&& mFooterLoadingView.getVisibility() != View.VISIBLE){
			mFooterTextView.setText("加载更多中...");
			mFooterLoadingView.setVisibility(View.VISIBLE);
			loadCommentData(customtopicDetailPageid);
		}
		// Same rule as the comment list, using prilastItem, pricount and the private footer's
		// loading view.
		if(lv_message_list_pri.getVisibility()==View.VISIBLE&&prilastItem == pricount && scrollState == SCROLL_STATE_IDLE
				&& mFooterLoadingView_pri.getVisibility() != View.VISIBLE){
			mFooterTextView_pri.setText("加载更多中...");
			mFooterLoadingView_pri.setVisibility(View.VISIBLE);
			loadPrivateMsgData(privateMsgPageid);
		}
	}
}
