/*
 * Tests CommentPullDownView on its own, with a two-row adapter and an exact 480 by 800 layout so
 * the list has children and gestures have real sizes. The listener counts refresh and load-more
 * callbacks in the test's fields, and the tests check how far a pull must go and how the footer
 * gates repeated loads.
 */
package com.obbetix.jinan.pulldown;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obbetix.jinan.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullDownViewTest {

	/**
	 * JUnit creates a new instance for each test, so both counters start at zero in every test.
	 */
	int refreshed, more;

	private CommentPullDownView view() {
		CommentPullDownView v = new CommentPullDownView(RuntimeEnvironment.getApplication(), null);
		v.setOnPullDownListener(new CommentPullDownView.OnCommentPullDownListener() {
			public void onCommentDownMore() {
				more++;
			}

			public void onCommentDownRefresh() {
				refreshed++;
			}
		});
		v.getListView().setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		return v;
	}

	@Test
	public void aLongPullDownRefreshesAndAShortOneDoesNot() {
		CommentPullDownView v = view();
		// A pull of 100 falls short of a refresh, while a pull of 400 triggers one.
		Wait.pullDown(v, 100);
		assertEquals(0, refreshed);
		Wait.pullDown(v, 400);
		assertEquals(1, refreshed);
	}

	@Test
	public void theFooterFetchesMoreOnceAtATimeUntilAllIsLoaded() {
		CommentPullDownView v = view();
		ListView list = v.getListView();
		v.enableAutoFetchMore(true, 1);
		// Enabling auto fetch adds the footer as the list's last child, and its first child is the
		// clickable part.
		View footer = ((android.view.ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0);
		// row positions stay data positions: the footer is after the two rows
		assertEquals(3, list.getCount());
		footer.performClick();
		// A second click before notifyDidMore does not start another fetch.
		footer.performClick();
		assertEquals(1, more);
		// notifyDidMore ends the current load, so the next click fetches again.
		v.notifyDidMore();
		footer.performClick();
		assertEquals(2, more);
		v.notifyDidMore();
		// After notifyDidAllMore, the footer fetches nothing more.
		v.notifyDidAllMore();
		footer.performClick();
		assertEquals(2, more);
	}
}
