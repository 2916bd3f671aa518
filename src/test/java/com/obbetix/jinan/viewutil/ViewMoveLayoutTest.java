package com.obbetix.jinan.viewutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewMoveLayoutTest {

	private void settle(ViewMoveLayout root) {
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			root.computeScroll();
			root.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 500, 800);
		}
	}

	@Test
	public void openShowsTheMenuAndCloseSwapsInThePanel() {
		ViewMoveLayout root = new ViewMoveLayout(RuntimeEnvironment.getApplication());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
		View menu = new View(RuntimeEnvironment.getApplication());
		View hot = new View(RuntimeEnvironment.getApplication());
		View user = new View(RuntimeEnvironment.getApplication());
		root.addView(menu, params);
		root.addView(hot, params);
		settle(root);
		assertEquals(0, root.getScreenState());
		// the menu is as wide as open() uncovers, and gets no touches while the content shows
		assertEquals(400, menu.getWidth());
		final int[] touches = { 0 };
		menu.setOnTouchListener((v, e) -> ++touches[0] > 0);
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertEquals(0, touches[0]);

		root.open();
		settle(root);
		assertEquals(1, root.getScreenState());
		assertEquals(400, hot.getLeft());
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertEquals(1, touches[0]);

		root.close(user);
		settle(root);
		assertEquals(0, root.getScreenState());
		assertEquals(2, root.getChildCount());
		assertSame(menu, root.getChildAt(0));
		assertSame(user, root.getChildAt(1));
		assertEquals(0, user.getLeft());
	}
}
