/*
 * Shows one message's comment thread. The user, root and comment ids are read from the launching
 * intent, and pages of comments are fetched on a background thread. The JSON is handed to a
 * main-thread Handler, which merges the pages, reverses them for display and updates the adapter.
 * onCreate sets the static refresh flag, so the following onStart loads page 1, and any later
 * onStart with the flag set reloads from page 1. Further pages are requested from the footer, the
 * check-more layout or by scrolling onto the footer. Rows with CanDelete 1 offer a delete dialog
 * that starts the delete and drops the row locally.
 */
package com.obbetix.jinan.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.obbetix.jinan.bean.CommentInfoBean;
import com.obbetix.jinan.topic.CustomAdviceActivity;
import com.obbetix.jinan.util.DeleteTalkUtil;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;

import java.io.InterruptedIOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageDetail extends Activity implements AbsListView.OnScrollListener{

	private BaseActivityUtil mBaseActivityUtil;
	private Context mContext;
	//意见和吐槽
	TextView txt_topicdetail_comment;
	//返回
	Button  btn_topicdetail_back;
	//我说两句
	Button btn_topicdetail_said;
	
	//记载评论列表
	View mFooterView;
	ListView list_messagedetail_commentlist;
	//查看更多
	View lay_messagedetail_checkmore;
	/**
	 * Index of the last visible list row, footer included, kept current by onScroll and compared
	 * with count to tell when the footer is on screen.
	 */
	int lastItem;
	String token;
	private static final int ConnectTimeout=998;
	private static final int ReturnError=999;
	/**
	 * Next page to request: it starts at 1, goes up by one after each page that has data, and
	 * onStart sets it back to 1.
	 */
	int customtopicDetailPageid = 1;
	private static final int getMessageDetailListState = 1;
		int pageSize=15;
		/**
		 * Number of rows shown, set after each page load and each local delete, so that it equals
		 * the footer's index.
		 */
		int count;
		//用户id
		static int relateUserID;
		//评论人外键
		static int rootID;
		//评论id
		static int commendId;		
		private SharedPreferences preference;
		/**
		 * Set from the ChannelTopic type of the last loaded page and forwarded to
		 * CustomAdviceActivity; being static, it keeps its value across instances until a page
		 * overwrites it.
		 */
		static int topId;
		static int channelId;
		DeleteTalkUtil mDeleteTalkUtil;
		CommentInfoBean commentInfoBean;
		JSONArray tempJsonArray;
		private String getMessageDetailUrl;
		private TextView mFooterTextView;
		private View mFooterLoadingView;
		//控制自动刷新
		public static boolean refresh = false;
		 /**
		  * mjsonArray holds the loaded pages in server order, and turnJsonArray is its reversed
		  * copy; the adapter shows turnJsonArray, and click positions index it.
		  */
		 JSONArray mjsonArray,turnJsonArray;
		 MessageContentAdapter messageContentAdapter;
		private SharedPreferences preferences;
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_messagedetail);
		 mContext = this;
		 mBaseActivityUtil = new BaseActivityUtil(mContext, this);
		 // The token is read once here and reused for every page request.
		 preferences = mContext.getSharedPreferences("preference_Info", MODE_PRIVATE);
		 token = preferences.getString("preference_token",
					"");
		 findViewById();
		 setOnclickListener();
		 LoadData();
		 refresh = true;
	 
	 }
	 
	 //控制返回刷新
	 @Override
	protected void onStart() {
		super.onStart();
		// The flag is cleared first so each setting causes one reload. Nulling mjsonArray and the
		// adapter makes the handler treat the next page as the first and build a new adapter, and
		// the list stays hidden until that page arrives.
		if(refresh){
			refresh = false;
			mjsonArray = null;
			messageContentAdapter = null;
			customtopicDetailPageid = 1;
			if (list_messagedetail_commentlist != null) {
				mFooterView.setVisibility(View.GONE);
				list_messagedetail_commentlist.setVisibility(View.INVISIBLE);
				list_messagedetail_commentlist.setAdapter(null);
			}

				loadCommentData(customtopicDetailPageid);
			}
	}
	
	 //加载数据
	private void LoadData() {
		// Without extras the static ids keep whatever an earlier instance stored, or 0 if none
		// did.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			relateUserID = bundle.getInt("UserID");
			rootID = bundle.getInt("RootID");
			commendId = bundle.getInt("CommentID");
		}
			
		}
	//按钮监听
	 private void setOnclickListener()
	 {
		//返回上一页
		btn_topicdetail_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			} 
			
		});
		//添加评论
		btn_topicdetail_said.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到发表评论界面
				Intent intent = new Intent(mContext,CustomAdviceActivity.class);
				// channelId and topId come from the last loaded page, so before any page arrives
				// they hold earlier or default values.
				intent.putExtra("refresh", 3);
				intent.putExtra("channleId", channelId);
				intent.putExtra("TopicID", topId);
				//原评论id
				intent.putExtra("SourceCommentID", commendId);
				mContext.startActivity(intent);
				overridePendingTransition(R.anim.roll_left, R.anim.roll);
				
			}
		});
		//查看更多
		lay_messagedetail_checkmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A visible spinner means a request is in flight, so a second tap is ignored.
				if (mFooterLoadingView.getVisibility() == View.VISIBLE) {
					return;// 上一页仍在加载
				}
				mFooterTextView.setText("加载更多中...");
				mFooterLoadingView.setVisibility(View.VISIBLE);
				loadCommentData(customtopicDetailPageid);
			}
		});
	 }

	 
	//对象初始化
	private void findViewById() {
			txt_topicdetail_comment= (TextView) findViewById(R.id.txt_topicdetail_comment);
			btn_topicdetail_back = (Button) findViewById(R.id.btn_topicdetail_back);
			btn_topicdetail_said = (Button) findViewById(R.id.btn_topicdetail_said);
			list_messagedetail_commentlist = (ListView) findViewById(R.id.list_messagedetail_commentlist);
			lay_messagedetail_checkmore = findViewById(R.id.lay_messagedetail_checkmore);
			mFooterView = LayoutInflater.from(mContext).inflate(
					R.layout.pulldown_footer, null);
			mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
			mFooterLoadingView = mFooterView.findViewById(R.id.pulldown_footer_loading);
			list_messagedetail_commentlist.addFooterView(mFooterView);
			list_messagedetail_commentlist.setOnScrollListener(this);
			list_messagedetail_commentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position,
						long id) {

					try {
						// The list position is used directly as the index into turnJsonArray. A
						// click on the footer gets null from opt, getInt then throws, and the
						// outer catch swallows it, so nothing happens.
						if (turnJsonArray!=null&&turnJsonArray.length()>0) {
							preference = mContext.getSharedPreferences("preference_Info", Context.MODE_PRIVATE);
							// A stored user id of 0 or less leads to mBaseActivityUtil.dialog()
							// instead of a delete.
							final int userId=preference.getInt("preference_lastuserid", 0);
							commentInfoBean=new CommentInfoBean();
							JSONObject appJsonData = (JSONObject) turnJsonArray.opt(position);
							commentInfoBean.CanDelete = appJsonData.getInt("CanDelete");
							commentInfoBean.CommentID = appJsonData.getInt("CommentID");
							//点击删除评论
							if(commentInfoBean.CanDelete == 1){
								new AlertDialog.Builder(mContext).setTitle("提示").setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
								    @Override
								    public void onClick(DialogInterface dialog, int which) {
								    	try {
											if (userId > 0) {
													//删除
														if (which==0){
															if(commentInfoBean.CanDelete == 1){
																	// The row is removed locally right after the delete
																	// starts, without waiting for its result.
																	mDeleteTalkUtil = new DeleteTalkUtil(mContext, MessageDetail.this,
																			position, commentInfoBean.CommentID);
																	mDeleteTalkUtil.beginDelete();
																	// The array is rebuilt without the clicked index.
																	// For example, 5 rows with position 2 gives 4 rows,
																	// and count becomes 4 so the footer check stays
																	// aligned.
																	tempJsonArray = new JSONArray();
																	int leng = turnJsonArray.length();
																	for(int i = 0;i<leng;i++){
																		if(i!=position){
																			tempJsonArray.put(turnJsonArray.opt(i));
																		}
																	}
																	turnJsonArray=tempJsonArray;
																	count = turnJsonArray.length();
																	messageContentAdapter.changeData(turnJsonArray);
																	messageContentAdapter.notifyDataSetChanged();
															}else{
																mBaseActivityUtil.ToastShow(mContext.getString(R.string.common_noprimise));
															}
														} 
											} else {
													//如果用户id<=0弹框
													mBaseActivityUtil.dialog();
											}
										} catch (Exception e) {
										}
								    }
								}).show();
							}
						}
					} catch (Exception e) {
					}
				}
			});
			
			// A tap on the footer starts loading the next page; unlike the other triggers, it does
			// not first check the spinner.
			mFooterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mFooterTextView.setText("加载更多中...");
					mFooterLoadingView.setVisibility(View.VISIBLE);
					loadCommentData(customtopicDetailPageid);
				}
			});
		}
		
		
		// 加载评论list列表
		protected void loadCommentData(int pageid) {
			// The page URL carries the token, the two ids, the page number and pageSize (15).
			getMessageDetailUrl=UrlInterfaceUtil.MessageDetailList(token, relateUserID, rootID, pageid, pageSize);
			InitThread(getMessageDetailUrl, getMessageDetailListState);
		}
		
		/**
		 * Each call runs on a new thread that waits 1000 ms and then fetches. Every outcome is
		 * posted to IninThreadHandler, because the views may only be touched on the main thread.
		 * An InterruptedIOException, which includes socket timeouts, maps to ConnectTimeout, and
		 * any other failure maps to ReturnError.
		 */
		private void InitThread(final String url,final int ThreadState){
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 线程休眠1000ms
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}

					try {
						String reJson = JsonUtil.getJSONArray(url);
						// Only the comment-list state exists, so any other state value fetches but
						// posts nothing.
						if (getMessageDetailListState == ThreadState) {
							
							Message msg = IninThreadHandler.obtainMessage();
							Bundle bundle = new Bundle();
							bundle.putString("msglist", reJson);
							msg.setData(bundle);
							msg.what = getMessageDetailListState;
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

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// ListView counts the footer as a row, so lastItem can reach count when the footer is
			// shown.
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// With count rows the footer sits at index count. A stop while the footer is visible
			// therefore asks for the next page, for example rows 0 to 14 with the footer at 15,
			// unless a page is still loading.
			if (lastItem == count && scrollState == SCROLL_STATE_IDLE
					&& mFooterLoadingView.getVisibility() != View.VISIBLE) {
				mFooterTextView.setText("加载更多中...");
				mFooterLoadingView.setVisibility(View.VISIBLE);
				loadCommentData(customtopicDetailPageid);
			}
		}
		
			//数据处理线程
		Handler IninThreadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Each branch hides the spinner and sets the footer text back to its idle value,
				// so the next load is allowed again.
				switch (msg.what) {
				case getMessageDetailListState: // 返回吐槽评论列表信息
					JSONObject jsondata2;
					try {
						String jsonStr = msg.getData().getString("msglist");
						String retuStr = jsonStr.trim();
						// 数据转化
						jsondata2 = new JSONObject(retuStr);
						//显示话题信息
						JSONObject jsonTopic=jsondata2.getJSONObject("ChannelTopic");
						// Type 1 stores the id as channelId and type 2 as topId; any other type
						// leaves both unchanged.
						if(jsonTopic!=null&&jsonTopic.length()>0){
							//显示话题内容
									txt_topicdetail_comment.setText("" + jsonTopic.getString("Content"));
									if(jsonTopic.getInt("Type") == 1){
										channelId=jsonTopic.getInt("ID");
									}else if(jsonTopic.getInt("Type") == 2){
										topId=jsonTopic.getInt("ID");
									}
								
						}
						
						// 如果返回的list不是空值
						if (jsondata2.getInt("PageCount") > 0) {
							JSONArray jsonArraytemp = jsondata2.getJSONArray("List");
							// Each new page is appended to mjsonArray in server order, and the
							// whole list is then reversed for display. mjsonArray is first taken
							// back from the displayed list, so deleted rows stay gone.
							if (mjsonArray != null) {
								mjsonArray = new JSONArray();
								for (int i = turnJsonArray.length() - 1; i >= 0; i--) {
									mjsonArray.put(turnJsonArray.opt(i));
								}
								int leng = jsonArraytemp.length();
								for (int i = 0; i < leng; i++) {
									mjsonArray.put(jsonArraytemp.opt(i));
								}
							} else {
								mjsonArray = jsonArraytemp;
							}
							// Example: page 1 [a,b,c] is shown as [c,b,a]; page 2 [d,e] makes
							// mjsonArray [a,b,c,d,e], shown as [e,d,c,b,a]. Later pages therefore
							// appear at the top.
							int jsonlength = mjsonArray.length();
							turnJsonArray=new JSONArray();
							for (int i = 1;i<jsonlength+1;i++){
								turnJsonArray.put(mjsonArray.opt(jsonlength-i));
							}
							mFooterView.setVisibility(View.VISIBLE);
							list_messagedetail_commentlist.setVisibility(View.VISIBLE);
							lay_messagedetail_checkmore.setVisibility(View.VISIBLE);
							if (messageContentAdapter == null) {
								messageContentAdapter = new MessageContentAdapter(mContext
										, turnJsonArray, MessageDetail.this);
								list_messagedetail_commentlist.setAdapter(messageContentAdapter);

							} else {
								messageContentAdapter.changeData(turnJsonArray);
								messageContentAdapter.notifyDataSetChanged();
							}
							
							// 当加载列表等于页面总数时，移除点击加载更多
							if (jsondata2.getInt("PageCount") == customtopicDetailPageid) {
								list_messagedetail_commentlist.removeFooterView(mFooterView);
								lay_messagedetail_checkmore.setVisibility(View.GONE);
							}
							customtopicDetailPageid++;
							count = turnJsonArray.length();
						} 
						else {
							// An empty result leaves the page number unchanged, so the next
							// trigger asks for the same page again.
							mBaseActivityUtil.ToastShow(mContext.getString(R.string.message_no));
						}
					} catch (Exception e) {
						// Any missing key or malformed JSON ends here with a toast, and the list
						// is left as it was.
						mBaseActivityUtil.ToastShow(mContext.getString(R.string.message_errorinfo));
					}
					mFooterTextView.setText("更多");
					mFooterLoadingView.setVisibility(View.GONE);
					break;
					case ConnectTimeout:
					mFooterTextView.setText("更多");
					mFooterLoadingView.setVisibility(View.GONE);
					mBaseActivityUtil.ToastShow(mContext.getString(R.string.outoftime));
					break;
				case ReturnError:
					mFooterTextView.setText("更多");
					mFooterLoadingView.setVisibility(View.GONE);
					mBaseActivityUtil.ToastShow(mContext.getString(R.string.errorinfo));
					break;
				}
				super.handleMessage(msg);
			}
		};
		//返回键
		@Override
		public void onBackPressed() {
			// Finishes with the roll-right exit animation, matching the roll-left animation used
			// when CustomAdviceActivity is opened.
			finish();
			overridePendingTransition(0, R.anim.roll_right);
		}
}
