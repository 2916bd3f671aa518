/*
 * Compose screen for a comment or reply. onCreate reads the token from preferences and the target
 * ids and refresh code from the intent, then builds a three-page emoticon picker. Picking an
 * emoticon appends its name without brackets, displayed as its image. Sending expands those short
 * names with ExpressionUtil, checks the length and posts CommentItemAdd on a worker thread; the
 * result returns through IninThreadHandler. On success the static refresh flag of the screen named
 * by refresh is set before this screen closes.
 */
package com.obbetix.jinan.topic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.obbetix.jinan.R;
import com.obbetix.jinan.comment.CommentActivity;
import com.obbetix.jinan.express.ExpressionUtil;
import com.obbetix.jinan.express.Expressions;
import com.obbetix.jinan.message.MessageDetail;
import com.obbetix.jinan.util.JsonUtil;
import com.obbetix.jinan.util.UrlInterfaceUtil;
import com.obbetix.jinan.viewutil.BaseActivityUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发表评论或回复，可插入表情
 */
public class CustomAdviceActivity extends Activity implements View.OnClickListener {

	private static final int CommentAddState = 1;
	/**
	 * Codes kept distinct from CommentAddState: 998 marks an interrupted or timed-out connection
	 * and 999 any other failure.
	 */
	private static final int ConnectTimeout = 998;
	private static final int ReturnError = 999;

	Context mContext;
	private BaseActivityUtil mBaseActivityUtil;
	private EditText edit_customadvice_time;
	private ViewPager viewPager;
	private LinearLayout page_select;
	private ImageView[] pages;

	String token;
	// refresh 1 话题详情、2 评论列表、3 消息详情 返回后刷新
	int refresh, channleId, TopicID, SourceCommentID, SegmentID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customadvice);
		mContext = this;
		mBaseActivityUtil = new BaseActivityUtil(mContext, this);
		SharedPreferences preferences = getSharedPreferences("preference_Info", 0);
		token = preferences.getString("preference_token", "");
		Bundle bundle = getIntent().getExtras();
		// Without extras, every id and the refresh code stay 0, so no source screen is flagged
		// after sending.
		if (bundle != null) {
			refresh = bundle.getInt("refresh");
			channleId = bundle.getInt("channleId");
			TopicID = bundle.getInt("TopicID");
			SourceCommentID = bundle.getInt("SourceCommentID");
			SegmentID = bundle.getInt("SegmentID");
		}
		edit_customadvice_time = (EditText) findViewById(R.id.edit_customadvice_time);
		edit_customadvice_time.setOnClickListener(this);
		findViewById(R.id.btn_customadvice_back).setOnClickListener(this);
		findViewById(R.id.btn_customadvice_vote).setOnClickListener(this);
		findViewById(R.id.btn_customadvice_face).setOnClickListener(this);
		page_select = (LinearLayout) findViewById(R.id.page_select);
		// One indicator dot per picker page, indexed like the pager positions.
		pages = new ImageView[] { (ImageView) findViewById(R.id.page0_select),
				(ImageView) findViewById(R.id.page1_select), (ImageView) findViewById(R.id.page2_select) };
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		initViewPager();
	}

	/** 三页表情，点击插入表情名称（去掉首尾字符）并显示为图片 */
	private void initViewPager() {
		final int[][] images = { Expressions.expressionImgs, Expressions.expressionImgs1, Expressions.expressionImgs2 };
		final String[][] names = { Expressions.expressionImgNames, Expressions.expressionImgNames1,
				Expressions.expressionImgNames2 };
		final List<GridView> grids = new ArrayList<GridView>();
		int[] gridLayouts = { R.layout.grid1, R.layout.grid2, R.layout.grid3 };
		// Exactly 24 cells are read per page, so each Expressions array must hold at least 24
		// entries.
		for (int page = 0; page < 3; page++) {
			final int[] pageImages = images[page];
			final String[] pageNames = names[page];
			GridView grid = (GridView) LayoutInflater.from(this).inflate(gridLayouts[page], null);
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < 24; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", pageImages[i]);
				listItems.add(listItem);
			}
			grid.setAdapter(new SimpleAdapter(mContext, listItems, R.layout.singleexpression,
					new String[] { "image" }, new int[] { R.id.image }));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String name = pageNames[position];
					// Example: "[f005]" is inserted as "f005" with an ImageSpan over 0..4 (6 - 2),
					// which is the whole visible name, so the field shows the picture while the
					// text stays short.
					SpannableString spannableString = new SpannableString(name.substring(1, name.length() - 1));
					spannableString.setSpan(new ImageSpan(mContext, pageImages[position]), 0, name.length() - 2,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					edit_customadvice_time.append(spannableString);
				}
			});
			grids.add(grid);
		}
		// The grids are built once and kept in grids. instantiateItem attaches the page view
		// itself and returns it as the key, and isViewFromObject matches the two by identity.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return grids.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(grids.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(grids.get(position));
				return grids.get(position);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Highlights the dot of the selected page and clears the other two.
				for (int i = 0; i < pages.length; i++) {
					pages[i].setImageResource(i == position ? R.drawable.page_focused : R.drawable.page_unfocused);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_customadvice_back:
			onBackPressed();
			break;
		case R.id.btn_customadvice_face:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Showing the panel hides the keyboard. Hiding the panel calls toggleSoftInput, which
			// opens the keyboard if it is closed.
			if (viewPager.getVisibility() == View.GONE) {
				viewPager.setVisibility(View.VISIBLE);
				page_select.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(edit_customadvice_time.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.edit_customadvice_time:
			// Tapping the text field closes the picker and its dots.
			viewPager.setVisibility(View.GONE);
			page_select.setVisibility(View.GONE);
			break;
		case R.id.btn_customadvice_vote:
			// 表情还原成名称后检查长度
			String content = ExpressionUtil.ReturnName("" + edit_customadvice_time.getText());
			// Checked on the expanded text, so each emoticon counts as six characters. Example:
			// 130 letters plus two emoticons make 142, which is refused.
			if (content.equals("")) {
				mBaseActivityUtil.ToastShow(getString(R.string.cmadvice_null));
			} else if (content.length() > 140) {
				mBaseActivityUtil.ToastShow(getString(R.string.cmadvice_mast));
			} else {
				InitThread(UrlInterfaceUtil.CommentItemAdd(token, TopicID, channleId, SourceCommentID, SegmentID,
						content), CommentAddState);
			}
			break;
		}
	}

	private void InitThread(final String url, final int ThreadState) {
		new Thread(new Runnable() {
			public void run() {
				// The Message is obtained before the request, so one is always sent, carrying
				// either the response or an error code.
				Message msg = IninThreadHandler.obtainMessage();
				try {
					String reJson = JsonUtil.getJSONArray(url);
					Bundle b = new Bundle();
					b.putString("comment", reJson);
					msg.setData(b);
					msg.what = ThreadState;
				} catch (InterruptedIOException e) {
					// InterruptedIOException, which covers socket timeouts, must be caught before
					// Exception for a timeout to get its own message.
					msg.what = ConnectTimeout;
				} catch (Exception e) {
					msg.what = ReturnError;
				}
				IninThreadHandler.sendMessage(msg);
			}
		}).start();
	}

	Handler IninThreadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommentAddState:
				try {
					JSONObject jsondata2 = new JSONObject(msg.getData().getString("comment").trim());
					// Result 0 means the comment was accepted; any other value shows the server's
					// Message text.
					if (jsondata2.getInt("Result") == 0) {
						mBaseActivityUtil.ToastShow(getString(R.string.cmadvice_ok));
						// 标记来源页面返回时刷新
						if (refresh == 1) {
							TopicContentActivity.refresh = true;
						} else if (refresh == 2) {
							CommentActivity.refresh = true;
						} else if (refresh == 3) {
							MessageDetail.refresh = true;
						}
						// The flag is set before closing, so it is already in place when the
						// source screen comes back.
						onBackPressed();
					} else {
						mBaseActivityUtil.ToastShow(jsondata2.getString("Message"));
					}
				} catch (Exception e) {
					// A missing response, bad JSON or a missing key shows the generic comment
					// error.
					mBaseActivityUtil.ToastShow(getString(R.string.cmadvice_errorinfo));
				}
				break;
			case ConnectTimeout:
				mBaseActivityUtil.ToastShow(getString(R.string.outoftime));
				break;
			case ReturnError:
				mBaseActivityUtil.ToastShow(getString(R.string.errorinfo));
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		finish();
		// No enter animation; this screen leaves with the roll_right animation.
		overridePendingTransition(0, R.anim.roll_right);
	}
}
