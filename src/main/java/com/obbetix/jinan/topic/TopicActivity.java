/*
 * Shows a paged list of topics for one channel and segment, fetched from a URL built by
 * UrlInterfaceUtil with the stored token, and opens a detail screen when a row is tapped. Each
 * request runs on a background thread. That thread hands the response string, or a timeout or
 * error code, to IninThreadHandler on the main thread, which merges the page into mdjjsonArray and
 * binds it through TopicAdapter. Pull-to-refresh and load-more wait two seconds on a thread and
 * then post to mDjSaidHandler, which requests page 1 or the next page. djSaidpageid, the next page
 * to request, is shared by all these paths and moves forward only after a page with items is
 * bound.
 */
package com.obbetix.jinan.topic;

import android.app.Activity;
import android.content.Context;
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
import com.obbetix.jinan.pulldown.PullDownView;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;

import java.io.InterruptedIOException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dj说话题
 */
public class TopicActivity extends Activity implements View.OnClickListener,
		PullDownView.OnPullDownListener {

	Context mContext;
	Button btn_djsaid_back;
	private PullDownView pv_djSaid_view;
	ListView lv_djsaid_said;

	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;

	TopicAdapter topicAdapter;
	JSONArray mdjjsonArray, firstmdjjsonArray;

	/**
	 * The page number the next load-more request sends; it goes up by one after each bound page,
	 * so after pages 1 and 2 are shown it is 3.
	 */
	int djSaidpageid = 1;
	/**
	 * Items requested per page, sent with every request.
	 */
	int pageSize = 15;
	int SegmentID,ChannelID;
	private BaseActivityUtil mBaseActivityUtil;
	private SharedPreferences preferences;
	String token;

	private static String DjSaidUrl;
	private final static int DjSaidState = 0;
	/**
	 * Result codes for a request that timed out or failed in any other way; IninThreadHandler
	 * turns each into its own toast.
	 */
	private final static int ConnectTimeout = 998, ReturnError = 999;
	/**
	 * Static and public; onStart reloads page one only while it is true and clears it first, so
	 * each time it is set gives one reload.
	 */
	public static boolean refresh = false;
	
	private View lay_topicno;
	
	/**
	 * 比较第一页数据是否相同
	 */
	private boolean djSaidPageOneCompare;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		mContext = this;
		mBaseActivityUtil = new BaseActivityUtil(mContext, this);
		InitView();
		// Must run before onStart so token, ChannelID and SegmentID are set when the first request
		// URL is built.
		LoadData();
		// Setting the flag here makes the onStart that follows creation perform the first load.
		refresh = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (refresh) {
			// DJ说话列表刷新——开始
			refresh = false;
			djSaidPageOneCompare = true;
			// With both arrays and the adapter cleared, the next response is taken as a fresh
			// first page. It is stored as-is, cached as firstmdjjsonArray and bound to a new
			// adapter, and the page-one comparison finds no cached page to compare against.
			mdjjsonArray = null;
			firstmdjjsonArray = null;
			topicAdapter = null;
			djSaidpageid = 1;
			if (lv_djsaid_said != null) {
				lv_djsaid_said.setAdapter(null);
				lv_djsaid_said.setVisibility(View.INVISIBLE);
			}
			// The footer stays hidden until the handler binds a page and shows it again.
			pv_djSaid_view.FootViewinVisible();
			loadTopicList(djSaidpageid);
			// DJ说话列表刷新——结束
		}
	}

	private void LoadData() {
		preferences = mContext.getSharedPreferences("preference_Info", 0);
		// Falls back to an empty token when none is stored, and that token still goes into every
		// request URL.
		token = preferences.getString("preference_token", "");
		Bundle bundle = getIntent().getExtras();
		// Without extras, ChannelID and SegmentID keep their default of 0.
		if (bundle != null) {
			ChannelID = bundle.getInt("ChannelID");
			SegmentID = bundle.getInt("SegmentID");
		}
	}

	private void InitView() {
		
		lay_topicno = findViewById(R.id.lay_topicno);
		lay_topicno.setOnClickListener(this);
		
		btn_djsaid_back = (Button) findViewById(R.id.btn_djsaid_back);
		btn_djsaid_back.setOnClickListener(this);
		// The layout id lv_djsaid_said belongs to the PullDownView; the ListView itself comes from
		// getListView.
		pv_djSaid_view = (PullDownView) findViewById(R.id.lv_djsaid_said);
		pv_djSaid_view.setOnPullDownListener(this);
		lv_djsaid_said = pv_djSaid_view.getListView();
		lv_djsaid_said.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The tapped position indexes mdjjsonArray, the array the adapter shows.
					// SegmentID comes from this screen and ChannelID from the item. A missing key
					// or non-object entry throws into the empty catch, so nothing opens.
					if (mdjjsonArray != null && mdjjsonArray.length() > 0) {
						JSONObject appJsonData = (JSONObject) mdjjsonArray
								.opt(position);
						Intent topicIn = new Intent(mContext,TopicContentActivity.class);
						topicIn.putExtra("TopicID", appJsonData.getInt("TopicID"));
						topicIn.putExtra("SegmentID", SegmentID);
						topicIn.putExtra("ChannelID",appJsonData.getInt("ChannelID"));
						topicIn.putExtra("UserID", appJsonData.getInt("UserID"));
						topicIn.putExtra("Nick", appJsonData.getString("Nick"));
						topicIn.putExtra("HeaderUrl",appJsonData.getString("HeaderUrl"));
						topicIn.putExtra("From", appJsonData.getString("From"));
						topicIn.putExtra("PicUrl", appJsonData.getString("PicUrl"));
						topicIn.putExtra("Content", appJsonData.getString("Content"));
						topicIn.putExtra("CommentCount",appJsonData.getInt("CommentCount"));
						topicIn.putExtra("CanDelete", appJsonData.getInt("CanDelete"));
						topicIn.putExtra("AddTimeSpan",appJsonData.getString("AddTimeSpan"));
						topicIn.putExtra("AddTime", appJsonData.getString("AddTime"));
						mContext.startActivity(topicIn);
						TopicActivity.this.overridePendingTransition(R.anim.roll_left, R.anim.roll);
					}
				} catch (Exception e) {
				}
			}

		});

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_djsaid_back:
			onBackPressed();
			break;
		case R.id.lay_topicno:
			// The empty-view tap retries only while nothing has loaded yet (counter still 1): it
			// hides itself, shows the list and requests page 1 again.
			if (djSaidpageid == 1) {
				lay_topicno.setVisibility(View.GONE);
				lv_djsaid_said.setVisibility(View.VISIBLE);
				loadTopicList(djSaidpageid);
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// The exit animation is applied right after finish so it plays as this screen closes.
		overridePendingTransition(0,R.anim.roll_right);
	}

	/**
	 * 发送接口请求并加载DJ说数据
	 * 
	 * @param pageId
	 */
	private void loadTopicList(int pageId) {
		// The URL is kept in the static DjSaidUrl and loaded with DjSaidState, the only state that
		// InitThread turns into a data message.
		DjSaidUrl = UrlInterfaceUtil.getTopicLIst(token, ChannelID, SegmentID, pageId, pageSize);
		InitThread(DjSaidUrl, DjSaidState);
	}

	/**
	 * 加载DJ说话题数据线程
	 * 
	 * @param url
	 */
	private void InitThread(final String url, final int ThreadState) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String reJson = "";
				try {
					reJson = JsonUtil.getJSONArray(url);
					// Other states post nothing on success. InterruptedIOException, which includes
					// socket timeouts, maps to ConnectTimeout, and any other exception maps to
					// ReturnError.
					if (ThreadState == DjSaidState) {
						Message msg = IninThreadHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("djsaid", reJson);
						msg.setData(b);
						msg.what = WHAT_DID_LOAD_DATA;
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

	/**
	 * 加载DJ说话题数据主线程
	 */
	Handler IninThreadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				try {
					String retuStr = msg.getData().getString("djsaid");
					// The response must be a JSON object with PageCount and List. Anything else,
					// including a null string, throws into the catch below and shows the
					// djsaid_errorinfo toast.
					JSONObject countJson = new JSONObject(retuStr.trim());
					if (countJson.getInt("PageCount") > 0) {
						JSONArray jsonArraytemp = countJson
								.getJSONArray("List");
						// The page-one check runs once per refresh. If the first item matches the
						// cached first page, only a toast is shown and the list and page counter
						// stay unchanged. Otherwise the accumulated list is dropped so the new
						// page replaces it, and "more" goes on from page 2.
						if (djSaidPageOneCompare) {
							djSaidPageOneCompare = false;
							if (jsonArraytemp != null
									&& firstmdjjsonArray != null) {
								if (firstmdjjsonArray.optString(0).equals(
										jsonArraytemp.optString(0))) {
									mBaseActivityUtil.ToastShow(mContext
											.getString(R.string.current_new));
									return;
								} else {
									mdjjsonArray = null;
									djSaidpageid = 1;
									pv_djSaid_view.enableAutoFetchMore(true, 1);
								}
							}
						}

						// Later pages are appended in place, so 15 items from page 1 plus 15 from
						// page 2 give one array of 30, which the existing adapter picks up via
						// changeData.
						if (mdjjsonArray != null) {
							int leng = jsonArraytemp.length();
							for (int i = 0; i < leng; i++) {
								mdjjsonArray.put(jsonArraytemp.opt(i));
							}
						} else {
							// firstmdjjsonArray is the same object as mdjjsonArray, so appends
							// reach it too; the comparison reads only index 0, which appending
							// leaves unchanged.
							mdjjsonArray = jsonArraytemp;
							firstmdjjsonArray = mdjjsonArray;
						}
						pv_djSaid_view.notifyDidLoad();
						pv_djSaid_view.FootViewVisible();
						lv_djsaid_said.setVisibility(View.VISIBLE);
						// The adapter is created once per reset and reused for every later page.
						if (topicAdapter == null) {
							topicAdapter = new TopicAdapter(mContext,
									mdjjsonArray, TopicActivity.this);
							lv_djsaid_said.setAdapter(topicAdapter);
							pv_djSaid_view.enableAutoFetchMore(true, 1);
						} else {
							topicAdapter.changeData(mdjjsonArray);
							topicAdapter.notifyDataSetChanged();
						}
						// After binding the last page, auto-fetch stops and the view is told
						// everything is loaded; with PageCount 3 this happens on the third load,
						// and the counter still moves on to 4.
						if (countJson.getInt("PageCount") == djSaidpageid) {
							// 已加载全部
							pv_djSaid_view.enableAutoFetchMore(false, 1);
							pv_djSaid_view.notifyDidAllMore();
						}
						djSaidpageid++;
					} else {
						// 无数据
						pv_djSaid_view.notifyDidLoad();
						// An empty result on the first page shows the tap-to-retry layout; on
						// later pages only a toast appears and the counter does not move.
						if (djSaidpageid == 1){
							lv_djsaid_said.setVisibility(View.GONE);
							lay_topicno.setVisibility(View.VISIBLE);
						}
						else
							mBaseActivityUtil.ToastShow(mContext
									.getString(R.string.djsaid_no));
					}
				} catch (Exception e) {
					mBaseActivityUtil.ToastShow(mContext
							.getString(R.string.djsaid_errorinfo));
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
	 * Runs on the main thread. Refresh sets the comparison flag so the next response is checked
	 * against the cached first page, then requests page 1 without resetting djSaidpageid; the
	 * response handler resets the counter only when the first item differs. notifyDidRefresh is
	 * called as soon as the request starts, before its response arrives.
	 */
	private Handler mDjSaidHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				pv_djSaid_view.notifyDidLoad();
				break;
			case WHAT_DID_REFRESH:
				djSaidPageOneCompare = true;
				loadTopicList(1);
				pv_djSaid_view.notifyDidRefresh();
				break;
			case WHAT_DID_MORE:
				// djSaidpageid already holds the next unloaded page, because the handler
				// increments it after each bind.
				loadTopicList(djSaidpageid);
				pv_djSaid_view.notifyDidMore();
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The pause runs off the main thread; only the message posted afterwards
					// touches views.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mDjSaidHandler.sendEmptyMessage(WHAT_DID_REFRESH);
			}
		}).start();
	}

	@Override
	public void onMore() {
		new Thread(new Runnable() { // new thread to load data
			@Override
			public void run() {
				try { // short delay before loading the next page
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = mDjSaidHandler.obtainMessage(WHAT_DID_MORE);
				msg.obj = "After" + new Date(System.currentTimeMillis()).getDay();
				msg.sendToTarget();
			}
		}).start();
	}
}
