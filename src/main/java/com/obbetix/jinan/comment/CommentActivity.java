/*
 * Shows a paged list of comments for the channel, segment and topic passed in the launching
 * Intent, and lets the user delete or reply to an entry. Each page is fetched on a background
 * thread by InitThread and handed to IninThreadHandler on the main thread, which appends it to
 * mcommentjsonArray or replaces the list, and toggles the empty view. Pull-down and pull-up
 * gestures from CommentPullDownView wait two seconds on a worker thread, then post to
 * mChannelHistoryHandler, which asks for page 1 or the next page. chanHistorypageid is shared
 * state: it holds the next page to request, and its value 1 means nothing has been shown yet. The
 * static refresh flag makes onStart discard the list and load it again from page 1.
 */
package com.obbetix.jinan.comment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.bean.CommentInfoBean;
import com.obbetix.jinan.pulldown.CommentPullDownView;
import com.obbetix.jinan.topic.CustomAdviceActivity;
import com.obbetix.jinan.util.DeleteTalkUtil;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;

import java.io.InterruptedIOException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own button click listener and pull-down listener, so view taps and list gestures all
 * arrive in this class.
 */
public class CommentActivity extends Activity implements View.OnClickListener,
		CommentPullDownView.OnCommentPullDownListener{
	
	private BaseActivityUtil mBaseActivityUtil;
	// 访问网路异常
	private static final int ReturnError = 999;
	private static final int ConnectTimeout = 998;
	// 初始化数据任务
	private static final int CommentState = 0;
	/**
	 * Static, so it is shared by all instances and holds whatever URL loadCommentList built last.
	 */
	private static String CommentUrl;
	private SharedPreferences preferences;
	/**
	 * Next page number to request: reset to 1 on a full reload and raised by one after each page
	 * that has rows.
	 */
	private int chanHistorypageid = 1;
	Context mContext;
	// 登录加密串
	String token;
	private static final int WHAT_DID_LOAD_DATA = 0;// 加载数据

	private static final int WHAT_DID_REFRESH = 1;// 下拉刷新
	private static final int WHAT_DID_MORE = 2;// 上拉加载更多

	private CommentPullDownView pv_channelHistory_view;
	private CommentAdapter commentAdapter;
	/**
	 * Rows gathered across pages; null means the next response replaces the list instead of being
	 * appended.
	 */
	JSONArray mcommentjsonArray;// 频道历史JSONArray
	/**
	 * Set before a page-1 reload so the next response is checked against firstcommentjjsonArray;
	 * cleared by the first response that has rows.
	 */
	private boolean historyRecordPageOneCompare;
	// 频道号
	int ChannelID;
	private ListView lv_djsaid_comment;
	// 节目id
	static int SegmentID;
	private Button btn_djsaid_back, btn_djsaid_talk;
	// 第一次请求评论数据对比
	JSONArray firstcommentjjsonArray;
	int TopicID;

	// 无评论时显示的页面
	private View lay_commonno;
	DeleteTalkUtil mDeleteTalkUtil;
	// 更新页面标识
	public static boolean refresh;
	JSONArray remainingComments;
	private SharedPreferences preference;
	CommentInfoBean commentInfoBean;

	/**
	 * Rows requested per page, passed into every list URL.
	 */
	int pageSize = 15;

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch views.
	 */
	Handler IninThreadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommentState:
				try {
					JSONArray jsonArraytemp;
					// If the response string is null, trim throws and the catch below shows the
					// comment error toast.
					String retuStr = msg.getData().getString("comment");
					JSONObject jsondata2 = new JSONObject(retuStr.trim());
					// PageCount 0 means the query has no rows at all.
					if (jsondata2.getInt("PageCount") > 0) {// 如果有评论列表数据
						jsonArraytemp = jsondata2.getJSONArray("List");
						// On a pull-down refresh, page 1 is fetched again and its first entry is
						// compared with the first entry of the last page 1 seen. If they match,
						// nothing newer exists and the list stays as it is. Otherwise the list is
						// cleared so page 1 replaces it rather than being appended, and "more"
						// goes on from page 2.
						if (historyRecordPageOneCompare) {
							historyRecordPageOneCompare = false;
							if (jsonArraytemp != null
									&& firstcommentjjsonArray != null) {
								if (firstcommentjjsonArray.optString(
										0)
										.equals(jsonArraytemp
												.optString(0))) {
									mBaseActivityUtil
											.ToastShow(mContext
													.getString(R.string.current_new));
									return;
								} else {
									mcommentjsonArray = null;
									chanHistorypageid = 1;
									pv_channelHistory_view.enableAutoFetchMore(true, 1);
								}
							}
						}

						// Appends when a list exists. Example: 15 rows plus a page of 15 gives 30,
						// and the same array object is then handed to the adapter.
						if (mcommentjsonArray != null) {
							int leng = jsonArraytemp.length();
							for (int i = 0; i < leng; i++) {
								mcommentjsonArray.put(jsonArraytemp.opt(i));
							}
						} else {
							mcommentjsonArray = jsonArraytemp;
							firstcommentjjsonArray = mcommentjsonArray;
						}
						pv_channelHistory_view.notifyDidLoad();
						lv_djsaid_comment.setVisibility(View.VISIBLE);
						lay_commonno.setVisibility(View.GONE);
						// The first data creates the adapter. Later pages only swap its data and
						// notify it.
						if (commentAdapter == null) {
							commentAdapter = new CommentAdapter(mContext,
									mcommentjsonArray, CommentActivity.this);
							lv_djsaid_comment.setAdapter(commentAdapter);
							pv_channelHistory_view.enableAutoFetchMore(true, 1);
						} else {
							commentAdapter.changeData(mcommentjsonArray);
							commentAdapter.notifyDataSetChanged();
						}
						// The page just loaded is the last one. Example: PageCount 3 with
						// chanHistorypageid 3 stops auto fetch-more, and the id then becomes 4.
						if (jsondata2.getInt("PageCount") == chanHistorypageid) {
							pv_channelHistory_view
									.enableAutoFetchMore(false, 1);
							pv_channelHistory_view.notifyDidAllMore();
						}
						chanHistorypageid++;
					} else {
						// With no rows on page 1 the empty view is shown; on a later page only a
						// "no comments" toast appears.
						pv_channelHistory_view.notifyDidLoad();
						if (chanHistorypageid == 1) {
							lv_djsaid_comment.setVisibility(View.GONE);
							lay_commonno.setVisibility(View.VISIBLE);
						} else
							mBaseActivityUtil.ToastShow(mContext
									.getString(R.string.comment_no));
					}
				} catch (Exception e) {
					// A missing key or malformed JSON ends here, so a bad response never reaches
					// the adapter.
					mBaseActivityUtil.ToastShow(mContext
							.getString(R.string.comment_errorinfo));
				}
				break;
			case ConnectTimeout:
				mBaseActivityUtil.ToastShow(mContext
						.getString(R.string.outoftime));
				break;
			case ReturnError:
				mBaseActivityUtil.ToastShow(mContext
						.getString(R.string.errorinfo));
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 填充频道历史JSONArray
	 */
	private Handler mChannelHistoryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// WHAT_DID_LOAD_DATA only ends the loading state and fetches nothing.
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:

				pv_channelHistory_view.notifyDidLoad();
				break;
			case WHAT_DID_REFRESH:
				// The flag must be set before the request is started, so the response handler
				// compares page 1 with what is shown.
				historyRecordPageOneCompare = true;
				loadCommentList(1);
				// The pull-down view is told the refresh is done at once, before the asynchronous
				// response arrives.
				pv_channelHistory_view.notifyDidRefresh();
				break;
			case WHAT_DID_MORE:
				// Requests chanHistorypageid, which already points past the last page loaded.
				loadCommentList(chanHistorypageid);
				pv_channelHistory_view.notifyDidMore();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		mContext = this;
		// InitView must run before onStart, because onStart uses lv_djsaid_comment. LoadData
		// provides the token and ids that loadCommentList needs.
		mBaseActivityUtil = new BaseActivityUtil(mContext, this);
		InitView();
		LoadData();
		// onStart follows onCreate, so this flag makes the first start perform the initial load.
		refresh = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// refresh为true时重新加载评论列表
		if (refresh) {
			refresh = false;
			// firstcommentjjsonArray is nulled just below, so the comparison is skipped. The flag
			// is still cleared by the first response that has rows.
			historyRecordPageOneCompare = true;
			mcommentjsonArray = null;
			firstcommentjjsonArray = null;
			// Dropping the adapter makes the next response build a new one and reattach it.
			commentAdapter = null;
			chanHistorypageid = 1;
			if (lv_djsaid_comment != null) {
				lv_djsaid_comment.setAdapter(null);
				lv_djsaid_comment.setVisibility(View.GONE);
			}
			loadCommentList(chanHistorypageid);
		}
	}

	private void InitView() {

		lay_commonno = findViewById(R.id.lay_commonno);
		btn_djsaid_back = (Button) findViewById(R.id.btn_djsaid_back);
		btn_djsaid_talk = (Button) findViewById(R.id.btn_djsaid_talk);

		lay_commonno.setOnClickListener(this);
		btn_djsaid_back.setOnClickListener(this);
		btn_djsaid_talk.setOnClickListener(this);

		// The layout id refers to the pull-down container; the real ListView comes from
		// getListView.
		pv_channelHistory_view = (CommentPullDownView) findViewById(R.id.lv_djsaid_comment);
		pv_channelHistory_view.setOnPullDownListener(this);
		lv_djsaid_comment = pv_channelHistory_view.getListView();
		lv_djsaid_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				try {
					if (mcommentjsonArray != null
							&& mcommentjsonArray.length() > 0) {
						// A missing user id reads as 0, and both dialogs treat 0 as not logged in.
						preference = mContext.getSharedPreferences(
								"preference_Info", Context.MODE_PRIVATE);
						final int userId = preference.getInt(
								"preference_lastuserid", 0);
						commentInfoBean = new CommentInfoBean();
						// The row is taken by list position from mcommentjsonArray. A missing row
						// or key ends in the silent catch below.
						JSONObject appJsonData = (JSONObject) mcommentjsonArray
								.opt(position);
						commentInfoBean.CanReply = appJsonData
								.getInt("CanReply");
						commentInfoBean.CanDelete = appJsonData
								.getInt("CanDelete");
						commentInfoBean.topicId = appJsonData.getInt("TopicID");
						commentInfoBean.ChannelID = appJsonData
								.getInt("ChannelID");
						commentInfoBean.CommentID = appJsonData
								.getInt("CommentID");
						// With CanDelete 1 the dialog offers index 0 to delete and index 1 to
						// reply; otherwise it offers only reply, at index 0.
						if (commentInfoBean.CanDelete == 1) {
							new AlertDialog.Builder(mContext)
									.setTitle("提示")
									.setItems(
											new String[] { "删除", "回复" },
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													try {
														if (userId > 0) {
															if (which == 0) {
																if (commentInfoBean.CanDelete == 1) {
																	// The delete request is started with the row
																	// position and CommentID, and the row is removed
																	// locally without waiting for a result.
																	mDeleteTalkUtil = new DeleteTalkUtil(
																			mContext,
																			CommentActivity.this,
																			position,
																			commentInfoBean.CommentID);
																	mDeleteTalkUtil
																			.beginDelete();
																	// Copies every row except the tapped one. Example: 5
																	// rows with position 2 keep rows 0, 1, 3 and 4.
																	remainingComments = new JSONArray();

																	int leng = mcommentjsonArray
																			.length();
																	for (int i = 0; i < leng; i++) {
																		if (i != position)
																			remainingComments
																					.put(mcommentjsonArray
																							.opt(i));
																	}
																	mcommentjsonArray = remainingComments;
																	commentAdapter
																			.changeData(mcommentjsonArray);
																	commentAdapter
																			.notifyDataSetChanged();
																} else
																	mBaseActivityUtil
																			.ToastShow(mContext
																					.getString(R.string.common_noprimise));

															} else if (which == 1) {
																if (commentInfoBean.CanReply == 1) {
																	// Reply extras carry the source CommentID; the
																	// "channleId" key is spelled as the receiving screen
																	// reads it here.
																	Intent t = new Intent(
																			mContext,
																			CustomAdviceActivity.class);
																	t.putExtra(
																			"refresh",
																			2);
																	t.putExtra(
																			"channleId",
																			commentInfoBean.ChannelID);
																	t.putExtra(
																			"TopicID",
																			commentInfoBean.topicId);
																	t.putExtra(
																			"SourceCommentID",
																			commentInfoBean.CommentID);
																	mContext.startActivity(t);
																	overridePendingTransition(
																			R.anim.roll_left,
																			R.anim.roll);
																} else
																	mBaseActivityUtil
																			.ToastShow(mContext
																					.getString(R.string.commonrepley_noprimise));
															}
														} else {
															// Without a stored user id neither action runs, and
															// BaseActivityUtil's dialog is shown instead.
															mBaseActivityUtil
																	.dialog();
														}
													} catch (Exception e) {
													}
												}
											}).show();
						} else {
							// The same reply path, for rows the user may not delete.
							new AlertDialog.Builder(mContext)
									.setTitle("提示")
									.setItems(
											new String[] { "回复" },
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													try {
														if (userId > 0) {
															if (which == 0) {
																if (commentInfoBean.CanReply == 1) {
																	Intent t = new Intent(
																			mContext,
																			CustomAdviceActivity.class);
																	t.putExtra(
																			"refresh",
																			2);
																	t.putExtra(
																			"channleId",
																			commentInfoBean.ChannelID);
																	t.putExtra(
																			"TopicID",
																			commentInfoBean.topicId);
																	t.putExtra(
																			"SourceCommentID",
																			commentInfoBean.CommentID);
																	mContext.startActivity(t);
																	overridePendingTransition(
																			R.anim.roll_left,
																			R.anim.roll);
																} else
																	mBaseActivityUtil
																			.ToastShow(mContext
																					.getString(R.string.commonrepley_noprimise));
															}
														} else {
															mBaseActivityUtil
																	.dialog();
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
	}

	private void LoadData() {

		preferences = mContext.getSharedPreferences("preference_Info",
				Context.MODE_PRIVATE);
		// The token is "" when none is stored, and it is still passed into every list URL.
		token = preferences.getString("preference_token", "");

		Bundle bundle = this.getIntent().getExtras();
		// Without extras ChannelID and TopicID stay 0, while the static SegmentID keeps any value
		// set by an earlier instance.
		if (bundle != null) {
			ChannelID = bundle.getInt("ChannelID");
			SegmentID = bundle.getInt("SegmentID");
			TopicID = bundle.getInt("TopicID");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_djsaid_back:
			onBackPressed();
			break;
		case R.id.btn_djsaid_talk:
			preference = mContext.getSharedPreferences("preference_Info",
					Context.MODE_PRIVATE);
			int userId = preference.getInt("preference_lastuserid", 0);
			// A new comment needs a stored user id above 0, the same check as the item dialogs.
			if (userId > 0) {
				Intent djIntent = new Intent(mContext,
						CustomAdviceActivity.class);
				djIntent.putExtra("refresh", 2);
				djIntent.putExtra("channleId", ChannelID);
				// Unlike the reply path, a new comment also passes SegmentID.
				djIntent.putExtra("SegmentID", SegmentID);
				djIntent.putExtra("TopicID", TopicID);
				startActivity(djIntent);
				overridePendingTransition(R.anim.roll_left, R.anim.roll);
			} else {
				mBaseActivityUtil.dialog();
			}
			break;
		case R.id.lay_commonno:
			// A tap on the empty view retries page 1, but only while no page has been loaded.
			if (chanHistorypageid == 1) {
				lay_commonno.setVisibility(View.GONE);
				lv_djsaid_comment.setVisibility(View.VISIBLE);
				loadCommentList(chanHistorypageid);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// Exit animation 0 for the entering screen and roll_right for this one.
		overridePendingTransition(0, R.anim.roll_right);
	}

	/**
	 * 加载评论列表
	 */

	private void loadCommentList(int pageId) {
		// The URL is rebuilt for each request from the current token, ids, page and pageSize.
		CommentUrl = UrlInterfaceUtil.getCommentList(token, ChannelID,
				SegmentID, TopicID, pageId, pageSize);
		InitThread(CommentUrl, CommentState);
	}

	/**
	 * 启动访问网络线程
	 * 
	 * @param Url
	 * @param ThreadState
	 */
	private void InitThread(final String Url, final int ThreadState) {
		// The network call runs off the main thread, and every outcome comes back as a message to
		// IninThreadHandler.
		new Thread(new Runnable() {
			public void run() {
				try {

					// The whole response body is passed on as a string; parsing happens later in
					// the handler.
					String reJson = JsonUtil.getJSONArray(Url);
					if (ThreadState == CommentState) {
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("comment", reJson);
						msg.setData(b);
						msg.what = CommentState;
						IninThreadHandler.sendMessage(msg);
					}

				} catch (InterruptedIOException e) {
					// A timed-out read is reported as ConnectTimeout, separate from other
					// failures.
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
	public void onCommentDownMore() {
		// Waits two seconds on a worker thread, then posts WHAT_DID_MORE so the fetch starts from
		// the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = mChannelHistoryHandler.obtainMessage(WHAT_DID_MORE);
				msg.obj = "After" + new Date(System.currentTimeMillis()).getDay();
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	public void onCommentDownRefresh() {
		// Same delay as loading more, then posts WHAT_DID_REFRESH, which reloads page 1 and
		// compares it with the list shown.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
				Message msg = mChannelHistoryHandler.obtainMessage(WHAT_DID_REFRESH);
				msg.obj = "foot" + new Date(System.currentTimeMillis()).getDay();
				msg.sendToTarget();
			}
		}).start();
	}

}
