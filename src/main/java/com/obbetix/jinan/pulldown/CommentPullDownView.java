/*
 * Adapts the base pull-to-refresh list to a comment listener. The overload wraps an
 * OnCommentPullDownListener in an OnPullDownListener that forwards onRefresh to
 * onCommentDownRefresh and onMore to onCommentDownMore.
 */
package com.obbetix.jinan.pulldown;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 评论列表用的 PullDownView，回调名称不同
 */
public class CommentPullDownView extends PullDownView {

	public interface OnCommentPullDownListener {
		void onCommentDownMore();

		void onCommentDownRefresh();
	}

	public CommentPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPullDownListener(final OnCommentPullDownListener listener) {
		setOnPullDownListener(new OnPullDownListener() {
			public void onRefresh() {
				listener.onCommentDownRefresh();
			}

			public void onMore() {
				listener.onCommentDownMore();
			}
		});
	}
}
