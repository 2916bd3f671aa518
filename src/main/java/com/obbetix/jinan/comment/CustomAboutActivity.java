/*
 * Shows a paged list of comments for the channel, topic and source comment passed in the launching
 * intent, with pull-to-refresh and pull-for-more. Each fetch builds a URL and runs it on a
 * background thread, which posts the JSON text or an error code to IninThreadHandler, created on
 * the main thread. That handler appends each page to mcommentjsonArray, creates the CommentAdapter
 * on the first data and advances chanHistorypageid. The pull view's callbacks wait two seconds on
 * a thread, then message mChannelHistoryHandler, which starts the fetch for page 1 on refresh or
 * the next page on more.
 */
package com.obbetix.jinan.comment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.pulldown.CommentPullDownView;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;

import java.io.InterruptedIOException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomAboutActivity extends Activity implements View.OnClickListener,CommentPullDownView.OnCommentPullDownListener {
	Button btn_djsaid_back;
	ListView lv_djsaid_comment;

	CommentAdapter djSaidCommentAdapter;
	Context mContext;
	private SharedPreferences preferences;
	String token;
	/**
	 * Guards LoadData so the first page-1 fetch runs only once per instance.
	 */
	private boolean ChannelHistoryviewInitOnce = true;
	private static final int CommentState = 0;
	/**
	 * Static, so every instance of this screen shares it; it holds the URL of the latest request.
	 */
	private static String CommentUrl;
	BaseActivityUtil mBaseActivityUtil;
	/**
	 * Comments gathered across pages; package-visible so CommentAdapter can replace it after a
	 * delete, and later pages are appended to the trimmed array.
	 */
	JSONArray mcommentjsonArray;
	/**
	 * Codes for IninThreadHandler: 0 (CommentState) carries data, 998 a timeout, 999 any other
	 * failure.
	 */
	private static final int ConnectTimeout=998;
	//json出错or服务器连接出错
	private static final int ReturnError=999;

	int ChannelID;
	int ToUserID;
	int TopicID;
	int SourceCommentID;
	int RelateUserID;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentaboutview);
		mContext = CustomAboutActivity.this;
		preferences = this.getSharedPreferences("preference_Info",Activity.MODE_PRIVATE);
		// An empty string when no token is stored; it goes into every list URL.
		token = preferences.getString("preference_token", "");
		mBaseActivityUtil = new BaseActivityUtil(mContext,this);
		InitView();
		LoadData();
	}

	private CommentPullDownView pv_channelHistory_view;

	private void InitView() {
		btn_djsaid_back = (Button) findViewById(R.id.btn_djsaid_back);
		btn_djsaid_back.setOnClickListener(this);
		pv_channelHistory_view = (CommentPullDownView) findViewById(R.id.lv_djsaid_comment);
		pv_channelHistory_view.setOnPullDownListener(this);
		lv_djsaid_comment = pv_channelHistory_view.getListView();
		// A row tap only redraws the list; the actions sit on the row's own views.
		lv_djsaid_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				djSaidCommentAdapter.notifyDataSetChanged();
			}
			
		});
	}

	JSONArray firstcommentjjsonArray;
	JSONArray firstmdjjsonArray;
	JSONArray mdjjsonArray;

	private void LoadData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt gives 0 for a missing key, and with no extras at all every id stays 0.
			ChannelID  =  bundle.getInt("ChannelID");
			ToUserID  =  bundle.getInt("ToUserID");
			TopicID  =  bundle.getInt("TopicID");
			SourceCommentID  =  bundle.getInt("SourceCommentID");
			RelateUserID  =  bundle.getInt("RelateUserID");
		}


		if (ChannelHistoryviewInitOnce) {
			ChannelHistoryviewInitOnce = false;
			
			loadChannelHistoryData(chanHistorypageid);
		}
	}

	
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.btn_djsaid_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(0, R.anim.roll_right);// 右出去
	}

	private void loadChannelHistoryData(int pageId) {
		// Built fresh on each call from the token, the ids, the requested page and pageSize (15).
		CommentUrl = UrlInterfaceUtil.getCommentList(token, ChannelID, TopicID, SourceCommentID, pageId, pageSize);
		InitThread(CommentUrl,CommentState);
	}

	Handler IninThreadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommentState:// 评论

				try {
					// A null body makes trim throw, which lands in the catch below and shows the
					// comment error toast.
					String retuStr = msg.getData().getString("comment");
					JSONObject jsondata2 = new JSONObject(retuStr.trim());
					int PageCount = jsondata2.getInt("PageCount");
					// A PageCount of 0 or less means no comments: the pull view is released and a
					// toast shown, with nothing appended and the page counter unchanged.
					if (PageCount > 0) {
						JSONArray jsonArraytemp = jsondata2.getJSONArray("List");
						// Only after pull-to-refresh. If page 1's first item equals the stored
						// first item, the data is unchanged and the method returns without
						// touching the list or the counter. Otherwise the accumulated list is
						// dropped so that page 1 replaces it, and "more" goes on from page 2.
						if (historyRecordPageOneCompare) {
							historyRecordPageOneCompare = false;
							if (jsonArraytemp != null
									&& firstcommentjjsonArray != null) {
								if (firstcommentjjsonArray.optString(0).equals(
										jsonArraytemp.optString(0))) {
									//已是最新数据数据
									mBaseActivityUtil.ToastShow(getString(R.string.current_new));
									return;
								} else {
									mcommentjsonArray = null;
									chanHistorypageid = 1;
									pv_channelHistory_view.enableAutoFetchMore(true, 1);
								}
							}
						}
						// Later pages are appended in place; the first page adopts the server
						// array, which firstcommentjjsonArray then shares, so it sees appended
						// items too.
						if (mcommentjsonArray != null) {
							int leng = jsonArraytemp.length();
							for (int i = 0; i < leng; i++) {
								mcommentjsonArray
										.put(jsonArraytemp.opt(i));
							}
						} else {
							mcommentjsonArray = jsonArraytemp;
							firstcommentjjsonArray = mcommentjsonArray;
						}
						pv_channelHistory_view.notifyDidLoad();
						// The adapter is made once; fetch-more is enabled at that point, and later
						// pages only swap the data and redraw.
						if (djSaidCommentAdapter == null) {
							djSaidCommentAdapter = new CommentAdapter(mContext,mcommentjsonArray,CustomAboutActivity.this);
							lv_djsaid_comment.setAdapter(djSaidCommentAdapter);
							pv_channelHistory_view.enableAutoFetchMore(true, 1);
						} else {
							djSaidCommentAdapter.changeData(mcommentjsonArray);
							djSaidCommentAdapter.notifyDataSetChanged();
						}
						// Advances only after a page with data: the first load of page 1 leaves it
						// at 2, so the next more fetches page 2; a changed refresh resets it to 1
						// above and it ends at 2 again.
						chanHistorypageid += 1;
					} else {
						pv_channelHistory_view.notifyDidLoad();
						mBaseActivityUtil.ToastShow(getString(R.string.comment_no));
					}

				} catch (Exception ex) {
					mBaseActivityUtil.ToastShow(getString(R.string.comment_errorinfo));
				}
				break;
			case ConnectTimeout:
				mBaseActivityUtil.ToastShow(mContext.getString(R.string.outoftime));
				break;
			case ReturnError:
				mBaseActivityUtil.ToastShow(getString(R.string.errorinfo));
				break;
		}
		super.handleMessage(msg);
	}
};

//线程实现数据加载
private void InitThread(final String url,final int ThreadState) {
		// The request runs off the main thread, and results return only through IninThreadHandler
		// messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					//json字符串
					String reJson = JsonUtil.getJSONArray(url);
					if(ThreadState==CommentState){//评论
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("comment",reJson);
						msg.setData(b);
						msg.what = CommentState;
						IninThreadHandler.sendMessage(msg);
					}
				} catch (InterruptedIOException ex) {
					// InterruptedIOException, which includes socket timeouts, maps to the timeout
					// toast; any other exception maps to the general error.
					Message msg = IninThreadHandler.obtainMessage();
					msg.what =ConnectTimeout;// 连接超时
					IninThreadHandler.sendMessage(msg);
				} catch (Exception ex) {
					Message msg = IninThreadHandler.obtainMessage();
					msg.what = ReturnError;// 连接服务器出错
					IninThreadHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private boolean historyRecordPageOneCompare;
	/**
	 * Next page to request; starts at 1 and goes back to 1 when a refresh finds changed data.
	 */
	int chanHistorypageid = 1;
	int pageSize = 15;
	private Handler mChannelHistoryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				pv_channelHistory_view.notifyDidLoad();
				break;
			case WHAT_DID_REFRESH:
				// Set before the page-1 fetch so its response is compared with the stored first
				// item rather than appended.
				historyRecordPageOneCompare = true;
				
				loadChannelHistoryData(1);
				// Called right after the fetch starts, before its response arrives; the same holds
				// for notifyDidMore.
				pv_channelHistory_view.notifyDidRefresh();
				break;
			case WHAT_DID_MORE:
				
				loadChannelHistoryData(chanHistorypageid);
				pv_channelHistory_view.notifyDidMore();
				break;
			}
		}
	};
	@Override
	public void onCommentDownMore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 2000 ms on a worker thread before asking the handler to fetch the next
					// page.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = mChannelHistoryHandler
						.obtainMessage(WHAT_DID_MORE);
				msg.obj = "After" + (new Date(System.currentTimeMillis()))
						.getDay();
				msg.sendToTarget();
			}
		}).start();
	}
	@Override
	public void onCommentDownRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Same 2000 ms wait before the handler refetches page 1.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Message msg = mChannelHistoryHandler
						.obtainMessage(WHAT_DID_REFRESH);
				msg.obj = "foot"
						+ (new Date(System.currentTimeMillis())).getDay();
				msg.sendToTarget();
			}
		}).start();
	}

}
