/*
 * Vertical layout with a hidden pull header above a ListView, whose footer doubles as the
 * load-more control. Every touch passes through dispatchTouchEvent first, which tracks a downward
 * drag begun with the list at its top and calls onRefresh on release. Footer clicks, and idle
 * scrolls near the end, go through fetchMore, which calls onMore. mLoadingMore and mAllLoaded gate
 * every onMore call, so the owner must answer with notifyDidMore to allow the next load, or with
 * notifyDidAllMore to stop loading.
 */
package com.obbetix.jinan.pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetix.jinan.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉更多的列表：列表在顶部时下拉超过一定距离松开即刷新；
 * 点击"更多"或（自动加载时）滚动到底部即加载更多。
 * 下拉头部不在ListView里，行的位置就是数据的位置
 */
public class PullDownView extends LinearLayout {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	// 松开刷新需要下拉的距离
	private static final int PULL_DISTANCE = 120;

	private View mHeaderView;
	private TextView mHeaderText, mHeaderDate;
	private ListView mListView;
	private View mFooterView;
	private TextView mFooterText;
	private View mFooterLoading;
	private OnPullDownListener mOnPullDownListener;

	/**
	 * -1 means no pull is tracked; otherwise it holds the Y of an ACTION_DOWN that began with the
	 * list at its top.
	 */
	private float mDownY = -1;
	private boolean mLoadingMore;
	private boolean mAutoFetchMore;
	/**
	 * Number of rows from the end that triggers an automatic load, compared with getCount(), which
	 * includes the footer row.
	 */
	private int mAutoFetchIndex;
	private boolean mAllLoaded;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.pulldown_header, this, false);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pulldown_header_text);
		mHeaderDate = (TextView) mHeaderView.findViewById(R.id.pulldown_header_date);
		mHeaderView.setVisibility(View.GONE);
		addView(mHeaderView);

		mListView = new ListView(context);
		// 浅色背景上滚动时不变黑
		mListView.setCacheColorHint(0);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// 隐藏时外层高度为0，不占列表空间
		FrameLayout footerHolder = new FrameLayout(context);
		mFooterView = inflater.inflate(R.layout.pulldown_footer, footerHolder, false);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
		mFooterLoading = mFooterView.findViewById(R.id.pulldown_footer_loading);
		footerHolder.addView(mFooterView);
		// Added as a non-selectable footer with no data object, so it cannot be picked as an item.
		mListView.addFooterView(footerHolder, null, false);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fetchMore();
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked only when scrolling stops. Example: 20 rows plus the footer give
				// getCount() 21; with index 3, a load starts once the last visible position
				// reaches 18.
				if (scrollState == SCROLL_STATE_IDLE && mAutoFetchMore
						&& view.getLastVisiblePosition() >= view.getCount() - mAutoFetchIndex) {
					fetchMore();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	public ListView getListView() {
		return mListView;
	}

	private void fetchMore() {
		// Does nothing while a load runs, after everything is loaded, while the footer is hidden
		// or when no listener is set, so repeated taps or scroll stops cannot start a second load.
		if (!mLoadingMore && !mAllLoaded && mFooterView.getVisibility() == View.VISIBLE
				&& mOnPullDownListener != null) {
			mLoadingMore = true;
			mFooterText.setText("加载更多中...");
			mFooterLoading.setVisibility(View.VISIBLE);
			mOnPullDownListener.onMore();
		}
	}

	/** 列表在顶部时下拉显示头部，超过 PULL_DISTANCE 松开即刷新 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = isListTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only movement below the start point shows the header. The label switches once the
			// drag passes PULL_DISTANCE pixels.
			if (mDownY >= 0 && ev.getY() > mDownY) {
				mHeaderView.setVisibility(View.VISIBLE);
				mHeaderText.setText(ev.getY() - mDownY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture never refreshes. Example: down at y=50 and up at y=200 gives 150
			// > 120, so the list refreshes.
			boolean refresh = mDownY >= 0 && ev.getY() - mDownY > PULL_DISTANCE
					&& ev.getAction() == MotionEvent.ACTION_UP;
			mDownY = -1;
			mHeaderView.setVisibility(View.GONE);
			if (refresh && mOnPullDownListener != null) {
				mOnPullDownListener.onRefresh();
			}
			break;
		}
		// The event always goes on to the children, so the ListView still scrolls and takes clicks
		// during a pull.
		return super.dispatchTouchEvent(ev);
	}

	private boolean isListTop() {
		// True at the very top: the first visible row is position 0 and its top edge is not
		// scrolled above the list, or the list has no children yet.
		return mListView.getFirstVisiblePosition() == 0
				&& (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= 0);
	}

	/** 一页数据已显示 */
	public void notifyDidLoad() {
		mHeaderView.setVisibility(View.GONE);
	}

	/** 刷新已开始，记下刷新时间 */
	public void notifyDidRefresh() {
		mHeaderDate.setText("更新于 " + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}

	/** 更多已开始加载，可以再次加载 */
	public void notifyDidMore() {
		mLoadingMore = false;
		mFooterText.setText("更多");
		mFooterLoading.setVisibility(View.GONE);
	}

	/** 已全部加载，不再提供更多 */
	public void notifyDidAllMore() {
		// Only enableAutoFetchMore(true, ...) clears this flag; FootViewVisible shows the footer
		// again, but fetchMore stays blocked.
		mAllLoaded = true;
		mFooterView.setVisibility(View.GONE);
	}

	/** 滚动到倒数第 index 行时自动加载更多 */
	public void enableAutoFetchMore(boolean enable, int index) {
		mAutoFetchMore = enable;
		mAutoFetchIndex = index;
		if (enable) {
			mAllLoaded = false;
			mFooterView.setVisibility(View.VISIBLE);
		}
	}

	public void FootViewVisible() {
		mFooterView.setVisibility(View.VISIBLE);
	}

	public void FootViewinVisible() {
		mFooterView.setVisibility(View.GONE);
	}
}
