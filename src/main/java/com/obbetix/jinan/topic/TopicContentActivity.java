/*
 * Shows a topic post, passed in through intent extras, as the list header and pages its comments
 * from a server into the ListView below it. Each page is fetched on a new background thread after
 * a one-second pause. The JSON text is passed to a main-thread Handler, which appends the page to
 * mjsonArray, refreshes the adapter and advances customtopicDetailPageid. The next page is
 * requested by tapping the footer or by the list coming to rest with the footer in view, and the
 * visible loading spinner stops a second request from starting. While the static refresh flag is
 * set, onStart resets paging and reloads from page one. Tapping a comment offers delete and/or
 * reply, depending on flags in its JSON.
 */
package com.obbetix.jinan.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.bean.CommentInfoBean;
import com.obbetix.jinan.dialog.ImageActivity;
import com.obbetix.jinan.express.SmileyParser;
import com.obbetix.jinan.util.AsyncImageLoader;
import com.obbetix.jinan.util.DeleteTalkUtil;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;

import java.io.InterruptedIOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 吐槽专题内容类
 */
public class TopicContentActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {

	Context mContext;
	Button btn_CustomTopic_Back, btn_customtopic_said;
	RelativeLayout customtopicview;
	ImageView img_CustomTopic_Peopleicon, img_CustomTopic_Picture;
	TextView tv_customtopic_time, tv_customtopic_author, tv_customtopic_provide, tv_customtopic_content, tv_customtopic_readnum, tv_customtopic_read;
	private SharedPreferences preference, preferences;
	private String token;
	private BaseActivityUtil mBaseActivityUtil;
	public ListView lv_customtopic;
	View mHeadView, mFooterView, layout_customtopic_title;
	private TextView mFooterTextView;
	private View mFooterLoadingView;
	/**
	 * Message codes the loader thread sends to IninThreadHandler; getTopicCMListState is also the
	 * thread state that makes the thread post its result.
	 */
	private static final int ConnectTimeout = 998;// 网络连接超时
	private static final int getTopicCMListState = 1, ReturnError = 999;// 获取评论 / 返回错误
	private String getTopicCMListUrl, imageUrl;
	/**
	 * After the first page, firstmjsonArray refers to the same array object as mjsonArray. Later
	 * pages are appended at the end, so element 0 stays the first comment of page one.
	 */
	JSONArray mjsonArray, firstmjsonArray, remainingJsonArray;
	SmileyParser parser;
	/**
	 * Static, so the value last read from extras is shared by every instance of this activity.
	 */
	static int SegmentID;
	int topicId, channelId, type, userId, SourceCommentID;
	public TopicContentAdapter topicContentAdapter;
	/**
	 * 1-based number of the next page to request; it is incremented only after a page with
	 * comments has been handled.
	 */
	int customtopicDetailPageid = 1;
	/**
	 * count is kept equal to the number of loaded comments, and onScrollStateChanged compares it
	 * with lastItem; pageSize is sent with every request.
	 */
	int lastItem, count, pageSize = 15;
	/**
	 * Set by onStart so that only the first response after a reset is checked against the
	 * previously loaded first page.
	 */
	private boolean b_PageOneCompare;// 判断第一屏的数据是否发发生变化.
	private boolean b_onlyRunOnce;
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader(); //下载图片
	/**
	 * Checked and cleared in onStart; when it is true, the comment list is rebuilt from page one.
	 */
	public static boolean refresh;// 标注是否刷新
	CommentInfoBean commentInfoBean;
	DeleteTalkUtil mDeleteTalkUtil;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topiccontent);
		mContext = this;
		mBaseActivityUtil = new BaseActivityUtil(mContext,this);
		parser = new SmileyParser(mContext);
		// The token is empty when none is saved, and it goes into every comment-list URL.
		preferences = getSharedPreferences("preference_Info", Activity.MODE_PRIVATE);
		token = preferences.getString("preference_token", "");
		InitView();
		LoadData();
		// onStart runs right after onCreate, so setting this here makes onStart perform the
		// initial comment load.
		refresh = true;
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		if(refresh){
			refresh = false;
			// The cached data and adapter are dropped so that the next response takes the
			// first-load path and page numbering restarts at 1.
			b_PageOneCompare = true;
			mjsonArray = null;
			firstmjsonArray = null;
			topicContentAdapter = null;
			customtopicDetailPageid = 1;
			if(lv_customtopic != null){
				// The footer removed after the last page of the earlier load is put back.
				if (lv_customtopic.getFooterViewsCount() == 0) {
					lv_customtopic.addFooterView(mFooterView);
				}
				// A new adapter over null data empties the list while page one loads; the footer
				// stays hidden until the handler shows it on the next response.
				topicContentAdapter = new TopicContentAdapter(mContext, mjsonArray,TopicContentActivity.this);
				lv_customtopic.setAdapter(topicContentAdapter);
				mFooterView.setVisibility(View.GONE);
			}
			loadCommentData(customtopicDetailPageid); // 刷新总评论
		}
	}


	/**
	 * 初始化所有控件
	 */
	private void InitView() {
		b_onlyRunOnce = true;

		layout_customtopic_title = findViewById(R.id.layout_customtopic_title);
		btn_CustomTopic_Back = (Button) findViewById(R.id.btn_customtopic_back);
		btn_CustomTopic_Back.setOnClickListener(this);
		btn_customtopic_said = (Button) findViewById(R.id.btn_customtopic_said);
		btn_customtopic_said.setOnClickListener(this);

		// The header sits at list position 0, so list position p maps to comment index p - 1 in
		// mjsonArray.
		mHeadView = LayoutInflater.from(mContext).inflate(R.layout.header, null);
		img_CustomTopic_Peopleicon = (ImageView) mHeadView.findViewById(R.id.img_customtopic_peopleicon);
		img_CustomTopic_Picture = (ImageView) mHeadView.findViewById(R.id.img_customtopic_picture);
		img_CustomTopic_Picture.setOnClickListener(this);
		tv_customtopic_time = (TextView) mHeadView.findViewById(R.id.tv_customtopic_time);
		tv_customtopic_author = (TextView) mHeadView.findViewById(R.id.tv_customtopic_author);
		tv_customtopic_provide = (TextView) mHeadView.findViewById(R.id.tv_customtopic_provide);
		tv_customtopic_content = (TextView) mHeadView.findViewById(R.id.tv_customtopic_content);
		tv_customtopic_readnum = (TextView) mHeadView.findViewById(R.id.tv_customtopic_readnum);
		tv_customtopic_read = (TextView) mHeadView.findViewById(R.id.tv_customtopic_read);
		customtopicview = (RelativeLayout) mHeadView.findViewById(R.id.customtopicview);

		mFooterView = LayoutInflater.from(mContext).inflate(R.layout.pulldown_footer, null);
		mFooterTextView = (TextView)mFooterView.findViewById(R.id.pulldown_footer_text);
		mFooterLoadingView = mFooterView.findViewById(R.id.pulldown_footer_loading);
		lv_customtopic = (ListView) findViewById(R.id.list_customtopic_saids);
		img_CustomTopic_Peopleicon.setOnClickListener(this);
		// Header and footer are added before any adapter is set on the list.
		lv_customtopic.addHeaderView(mHeadView);
		lv_customtopic.addFooterView(mFooterView);
		lv_customtopic.setOnScrollListener(this);
		lv_customtopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				try {
					// Position 0 is the topic header and has no menu.
					if (position == 0) {

					} else {
						if (mjsonArray != null && mjsonArray.length() > 0) {
							// The saved user id is read on every tap; 0 means no saved user, and
							// any choice then opens mBaseActivityUtil.dialog() instead.
							preference = mContext.getSharedPreferences("preference_Info", Activity.MODE_PRIVATE);
							final int userId = preference.getInt("preference_lastuserid", 0);
							commentInfoBean = new CommentInfoBean();
							// For example, tapping list position 3 reads comment index 2.
							JSONObject appJsonData = (JSONObject) mjsonArray.opt(position -1);
							commentInfoBean.CanReply = appJsonData.getInt("CanReply");
							commentInfoBean.CanDelete = appJsonData.getInt("CanDelete");
							commentInfoBean.topicId = appJsonData.getInt("TopicID");
							commentInfoBean.ChannelID = appJsonData.getInt("ChannelID");
							commentInfoBean.CommentID = appJsonData.getInt("CommentID");
							// With delete allowed, the menu has two items (which 0 is delete, 1 is
							// reply); otherwise it has one item, where which 0 is reply.
							if(commentInfoBean.CanDelete == 1){
								new AlertDialog.Builder(mContext).setTitle("提示").setItems(new String[] { "删除", "回复" }, 
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										try {
											if(userId > 0){
												if(which == 0){
													if(commentInfoBean.CanDelete == 1){
														// The server delete is started, and the comment is
														// then removed from the local list straight away.
														mDeleteTalkUtil = new DeleteTalkUtil(mContext,TopicContentActivity.this,position,commentInfoBean.CommentID);
														mDeleteTalkUtil.beginDelete();
														// 列表位置含头部, 对应数据下标为 position - 1
														remainingJsonArray = new JSONArray();
														// Copies every comment except the tapped one. With 5
														// comments and position 3, indices 0, 1, 3 and 4 are
														// kept.
														for(int i = 0,leng = mjsonArray.length();i < leng;i ++){
															if(i != position - 1)
																remainingJsonArray.put(mjsonArray.opt(i));
														}

														mjsonArray = remainingJsonArray;
														// count must follow the new length, or the
														// scroll-to-end check in onScrollStateChanged would
														// compare against a stale size.
														count = mjsonArray.length();
														topicContentAdapter.changeData(mjsonArray);
														topicContentAdapter.notifyDataSetChanged();
													}else{
														mBaseActivityUtil.ToastShow(mContext.getString(R.string.common_noprimise));
													}
												}else if(which == 1){
													if(commentInfoBean.CanReply == 1){
														// The reply screen gets this comment's id as
														// SourceCommentID, so the reply is tied to the
														// tapped comment.
														Intent intent = new Intent(mContext,CustomAdviceActivity.class);
														intent.putExtra("refresh", 1);
														intent.putExtra("channleId", commentInfoBean.ChannelID);
														intent.putExtra("TopicID",commentInfoBean.topicId);
														intent.putExtra("SourceCommentID", commentInfoBean.CommentID);
														mContext.startActivity(intent);
														overridePendingTransition(R.anim.roll_left,R.anim.roll);
													}else{
														mBaseActivityUtil.ToastShow(mContext.getString(R.string.commonrepley_noprimise));
													}
												}
											}else{
												mBaseActivityUtil.dialog();
											}
										} catch (Exception e) {
										}
									}
								}).show();
							}else{
								new AlertDialog.Builder(mContext).setTitle("提示").setItems(new String[] { "回复" }, 
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										try {
											if(userId > 0){
												if(which == 0){
													if(commentInfoBean.CanReply == 1){
														Intent intent = new Intent(mContext,CustomAdviceActivity.class);
														intent.putExtra("refresh", 1);
														intent.putExtra("channleId", commentInfoBean.ChannelID);
														intent.putExtra("TopicID",commentInfoBean.topicId);
														intent.putExtra("SourceCommentID", commentInfoBean.CommentID);
														mContext.startActivity(intent);
														overridePendingTransition(R.anim.roll_left,R.anim.roll);
													}else{
														mBaseActivityUtil.ToastShow(mContext.getString(R.string.commonrepley_noprimise));
													}
												}
											}else{
												mBaseActivityUtil.dialog();
											}
										} catch (Exception e) {
										}
									}
								}).show();
							}
						}
					}
				} catch (Exception e) {
				}

			}
		});
		mFooterView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A visible spinner means a request is already running, so the tap is ignored.
				if (mFooterLoadingView.getVisibility() == View.VISIBLE) {
					return;// 上一页仍在加载
				}
				mFooterTextView.setText("加载更多中...");
				mFooterLoadingView.setVisibility(View.VISIBLE);
				loadCommentData(customtopicDetailPageid); // 直接刷新总评论
			}
		});
	}

	/**
	 * 给控件装填数据
	 */
	private void LoadData() {

		// Without extras, the ids stay 0 and the header keeps its layout defaults.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			topicId = bundle.getInt("TopicID");
			channelId = bundle.getInt("ChannelID");
			userId = bundle.getInt("UserID");
			SegmentID = bundle.getInt("SegmentID");
			type = bundle.getInt("Type");
			tv_customtopic_time.setText(bundle.getString("AddTimeSpan"));
			tv_customtopic_author.setText(bundle.getString("Nick"));
			tv_customtopic_provide.setText(bundle.getString("From"));
			tv_customtopic_content.setText(parser.replace(bundle.getString("Content")));
			// The count from the extras is shown first and is replaced by the number of loaded
			// comments once a page arrives.
			tv_customtopic_readnum.setText("("+bundle.getInt("CommentCount")+")");
			// A non-null return is set on the view at once; otherwise the callback sets the bitmap
			// when it loads.
			Bitmap cachedImage1 = asyncImageLoader.loadDrawable(bundle.getString("HeaderUrl"),
					img_CustomTopic_Peopleicon, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageDrawable, ImageView imageView,String imageUrl) {
					imageView.setImageBitmap(imageDrawable);
				}
			}, 9);
			if (cachedImage1 != null) {
				img_CustomTopic_Peopleicon.setImageBitmap(cachedImage1);
			}
			imageUrl = bundle.getString("PicUrl");
			if(imageUrl != null && imageUrl.length() >0 ){
				img_CustomTopic_Picture.setVisibility(View.VISIBLE);
				// The inline picture loads PicUrl with "/400" appended, while a tap on it passes
				// the bare PicUrl to ImageActivity.
				Bitmap cachedImage = asyncImageLoader.loadDrawable(bundle.getString("PicUrl")+"/400",
						img_CustomTopic_Picture, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable,
							ImageView imageView, String imageUrl) {
						imageView.setImageBitmap(imageDrawable);}
				}, -2);
				if (cachedImage != null)
					img_CustomTopic_Picture.setImageBitmap(cachedImage);
			}else{
				img_CustomTopic_Picture.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_customtopic_back: // 返回
			onBackPressed();
			break;
		case R.id.btn_customtopic_said:// 吐槽
			preference = mContext.getSharedPreferences("preference_Info", Activity.MODE_PRIVATE);
			int userId = preference.getInt("preference_lastuserid", 0);
			// Saying something needs a saved user id above 0; otherwise the prompt from
			// mBaseActivityUtil.dialog() is shown.
			if(userId > 0){
				Intent intent =new Intent(mContext, CustomAdviceActivity.class);
				intent.putExtra("refresh", 1);
				intent.putExtra("channleId", channelId);
				intent.putExtra("TopicID",topicId);
				intent.putExtra("SegmentID",SegmentID);
				startActivity(intent);
				overridePendingTransition(R.anim.roll_left, R.anim.roll);
			}else{
				mBaseActivityUtil.dialog();
			}
			break;
		case R.id.img_customtopic_peopleicon:
			Intent intPersionHome =new Intent(mContext, NewPersionHomeActivity.class);
			// this.userId is the topic author read from the extras, not the saved local user id
			// used in the case above.
			intPersionHome.putExtra("UserID", this.userId);
			startActivity(intPersionHome);
			overridePendingTransition(R.anim.roll_left, R.anim.roll);
			break;
		case R.id.img_customtopic_picture://显示大图
			Intent intent = new Intent(this,ImageActivity.class);
			intent.putExtra("imageurl", imageUrl);
			startActivity(intent);
			break;

		}
	}

	public void onBackPressed() {
		// Finishes with an exit animation instead of the default back behaviour.
		finish();
		overridePendingTransition(0, R.anim.roll_right);
	}


	/**
	 * 获取详情评论
	 * @param pageid 页码
	 */
	protected void loadCommentData(int pageid) {
		// Builds the request from the token, channel, segment, topic, page number and page size of
		// 15.
		getTopicCMListUrl = UrlInterfaceUtil.getCommentList(token, channelId,SegmentID, topicId, pageid, pageSize);
		InitThread(getTopicCMListUrl, getTopicCMListState);
	}

	private void InitThread(final String url, final int ThreadState) {
		// Each call starts its own thread and nothing cancels an earlier one; only the footer
		// spinner prevents overlap.
		new Thread(new Runnable() {

			public void run() {

				try {
					// An interrupt during the pause is ignored, and the request still runs.
					Thread.sleep(1000);  //延迟1秒再加载数据
				} catch (InterruptedException e) {
				}
				try {
					String reJson = JsonUtil.getJSONArray(url); // 返回的结果
					// Only the comment-list state posts a result; any other state sends no
					// message.
					if (getTopicCMListState == ThreadState) {
						Message msg = IninThreadHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("cmlist", reJson);
						msg.setData(bundle);
						msg.what = getTopicCMListState;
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

	@SuppressLint("HandlerLeak")
	Handler IninThreadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case getTopicCMListState: // 这个是获取所有评论接口
				try {
					String retuStr = msg.getData().getString("cmlist");
					// A null body throws here, and the catch below shows the comment error toast.
					JSONObject jsondata2 = new JSONObject(retuStr.trim());
					if (jsondata2.getInt("PageCount") > 0) { // 有评论
						JSONArray jsonArraytemp = jsondata2.getJSONArray("List");
						// If the first comment of the new page one matches the stored one, a toast
						// says the list is current and the method returns, skipping the footer
						// reset below.
						if (b_PageOneCompare) {
							b_PageOneCompare = false;
							if(jsonArraytemp != null && firstmjsonArray != null){
								if (firstmjsonArray.optString(0).equals(jsonArraytemp.optString(0))) {
									mBaseActivityUtil.ToastShow(mContext.getString(R.string.current_new));
									return;
								} else {
									mjsonArray = null;
								}
							}
						}
						// Later pages are appended in order; for example, page 2 of 15 comments
						// grows 15 loaded comments to 30.
						if (mjsonArray != null) { // 如果不是第一次加载数据
							int leng = jsonArraytemp.length();
							for (int i = 0; i < leng; i++) {
								mjsonArray.put(jsonArraytemp.opt(i)); // 第二次获取的评论数组添加到第一次获取的评论数组中
							}
						} else {
							mjsonArray = jsonArraytemp;
							firstmjsonArray = mjsonArray;
						}
						tv_customtopic_readnum.setText("("+ mjsonArray.length() + ")");
						if (topicContentAdapter == null) { // 第一次加载数据
							topicContentAdapter = new TopicContentAdapter(mContext, mjsonArray,TopicContentActivity.this);
							lv_customtopic.setAdapter(topicContentAdapter);
						} else { // 第N次加载数据
							// The footer is made visible again here because onStart hid it.
							mFooterView.setVisibility(View.VISIBLE);
							topicContentAdapter.changeData(mjsonArray);
							topicContentAdapter.notifyDataSetChanged();
						}
						// When the page just loaded is the last one (for example, PageCount 3
						// after loading page 3), the footer is removed, which ends both tap and
						// scroll loading.
						if (jsondata2.getInt("PageCount") == customtopicDetailPageid) { // 加载完最后一页
							lv_customtopic.removeFooterView(mFooterView);
						}
						customtopicDetailPageid = customtopicDetailPageid + 1;
						if (b_onlyRunOnce) {
							b_onlyRunOnce = false;
						}
						count = mjsonArray.length();
					} else {
						mBaseActivityUtil.ToastShow(mContext.getString(R.string.comment_no));
					}
				} catch (Exception e) {
					mBaseActivityUtil.ToastShow(mContext.getString(R.string.comment_errorinfo));
				}
				// This runs after success and after any caught failure, so the spinner is always
				// hidden before the next request can start.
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

	/******** 瀑布流滚动事件处理 *************************/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// With the header, 15 comments and the footer (17 items), the footer is in view when
		// firstVisibleItem + visibleItemCount is 17, so lastItem is 15, which equals count.
		lastItem = firstVisibleItem + visibleItemCount - 2;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when the scroll stops with the footer in view and no page is
		// loading. Once the footer is removed after the last page, lastItem no longer reaches
		// count and loading stops.
		if (lastItem == count && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& mFooterLoadingView.getVisibility() != View.VISIBLE) {
			mFooterTextView.setText("加载更多中...");
			mFooterLoadingView.setVisibility(View.VISIBLE);
			loadCommentData(customtopicDetailPageid); // 直接刷新总评论
		}
	}
}
