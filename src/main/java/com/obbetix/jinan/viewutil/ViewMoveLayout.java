package com.obbetix.jinan.viewutil;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 视图伸缩容器：第一个子视图是侧边菜单，第二个是内容视图。
 * open() 把内容滑到一边露出菜单，close(View) 换上内容视图并滑回
 */
public class ViewMoveLayout extends ViewGroup {

	public interface OnOpenListener {
		public void open();
	}

	private Scroller mScroller;
	// 内容视图的左边位置
	private int mOffset;
	// 0 内容显示，1 菜单展开
	private int mScreenState;

	public ViewMoveLayout(Context context) {
		super(context);
		mScroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// 菜单只占 open() 露出的五分之四
			getChildAt(i).measure(i == 0 ? MeasureSpec.makeMeasureSpec(getMeasuredWidth() * 4 / 5, MeasureSpec.EXACTLY)
					: widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			int left = i == 0 ? 0 : mOffset;
			getChildAt(i).layout(left, 0, left + (i == 0 ? (r - l) * 4 / 5 : r - l), b - t);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 内容显示时菜单在它下面，触摸只交给内容视图
		if (mScreenState == 0 && getChildCount() > 1) {
			return getChildAt(1).dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 展开侧边菜单，内容视图留出五分之一 */
	public void open() {
		mScreenState = 1;
		slideTo(getWidth() * 4 / 5);
	}

	/** 换上内容视图并收起菜单 */
	public void close(View view) {
		if (getChildAt(1) != view) {
			removeViewAt(1);
			addView(view, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		mScreenState = 0;
		slideTo(0);
	}

	public int getScreenState() {
		return mScreenState;
	}

	private void slideTo(int x) {
		mScroller.startScroll(mOffset, 0, x - mOffset, 0, 300);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mOffset = mScroller.getCurrX();
			requestLayout();
			invalidate();
		}
	}
}
