/*
 * Robolectric tests of a channel's home screen and the screens reached from it: the segment list,
 * the intro page, live playback, a segment's recordings, and the program history by day. The home
 * helper opens a channel either from the first banner page or from the first hot-list row, then
 * waits until the segment list has an adapter. Playing starts BackPlayService with a stream URL,
 * opens WXEntryActivity, and stores the channel id or radio type in the app's preferences.
 */
package com.obbetix.jinan.radiohome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.Wait;
import com.obbetix.jinan.activity.FrameViewActivity;
import com.obbetix.jinan.radiohistory.RadioHistory;
import com.obbetix.jinan.segmenthome.SegmentHomeActivity;
import com.obbetix.jinan.wxapi.BackPlayService;
import com.obbetix.jinan.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioHomeTest {

	/** Channel home of the hot list's first row, 济南音乐广播, or of a banner. */
	public static RadioHomeActivity home(boolean banner) throws Exception {
		FrameViewActivity frame = Wait.frame();
		if (banner) {
			((ViewPager) frame.findViewById(R.id.vp)).getChildAt(0).performClick();
		} else {
			((ListView) frame.findViewById(R.id.lv_hotradio_channellist)).performItemClick(null, 0, 0);
		}
		final RadioHomeActivity home = Wait.next(frame);
		final ListView segments = (ListView) home.findViewById(R.id.lv_radiohome_segmentlist);
		// The wait is only for the adapter to be set, not for its rows.
		Wait.until(() -> segments.getAdapter() != null);
		return home;
	}

	@Test
	public void aHotRowsChannelHomeShowsItsDetailsAndPlaysIt() throws Exception {
		RadioHomeActivity home = home(false);
		assertEquals("分类：音乐", ((TextView) home.findViewById(R.id.tv_radiohome_type)).getText().toString());
		assertEquals(3, ((ListView) home.findViewById(R.id.lv_radiohome_segmentlist)).getAdapter().getCount());
		// Tapping the info area moves the pager to its second page, which holds the intro text.
		home.findViewById(R.id.lay_radiohome_radioinfo).performClick();
		assertEquals(1, ((ViewPager) home.findViewById(R.id.vPager)).getCurrentItem());
		assertTrue(((TextView) home.findViewById(R.id.tv_radiohome_intro)).getText().toString().contains("音乐频率"));

		// The mask play button starts BackPlayService with the live stream URL and also opens the
		// player screen.
		home.findViewById(R.id.btn_radioleft_maskicon).performClick();
		Intent service = shadowOf(home).getNextStartedService();
		assertEquals(BackPlayService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.getStringExtra("radioUrl").endsWith("/live/2"));
		assertEquals(WXEntryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The played channel's id, 2, is kept in preferences.
		assertEquals(2, home.getSharedPreferences("preference_Info", 0).getInt("preference_channelId", 0));
	}

	@Test
	public void aBannersChannelHomeTakesItsCountsFromTheServer() throws Exception {
		RadioHomeActivity home = home(true);
		// The listener count comes from the server, so any positive value passes.
		assertTrue(Integer.parseInt(((TextView) home.findViewById(R.id.tv_radiohome_listener)).getText().toString()) > 0);
	}

	@Test
	public void aSegmentRowOpensItsHomeAndARecordingPlaysBack() throws Exception {
		RadioHomeActivity home = home(false);
		((ListView) home.findViewById(R.id.lv_radiohome_segmentlist)).performItemClick(null, 1, 0);
		final SegmentHomeActivity segment = Wait.next(home);
		final ListView recordings = (ListView) segment.findViewById(R.id.lv_radiohome_segmentlist);
		Wait.until(() -> recordings.getAdapter() != null);
		assertEquals("流行前线", ((TextView) segment.findViewById(R.id.tv_segmenthome_name)).getText().toString());
		assertEquals(10, recordings.getAdapter().getCount());

		// A recording's own play button plays its audio URL and sets the stored radio type to 1.
		recordings.getAdapter().getView(0, null, recordings).findViewById(R.id.img_segmenthome_segmentplay).performClick();
		assertTrue(shadowOf(segment).getNextStartedService().getStringExtra("radioUrl").contains("/audio/105/"));
		assertEquals(1, segment.getSharedPreferences("preference_Info", 0).getInt("preference_radiotype", 0));
		WXEntryActivity player = Wait.next(segment);
		// When playing a recording, the player screen shows its back control.
		assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.lay_playview_backcon).getVisibility());

		// the channel's own play button plays the channel's live stream
		segment.findViewById(R.id.btn_radioleft_maskicon).performClick();
		// The channel button plays the live URL again, not the recording's URL.
		assertTrue(shadowOf(segment).getNextStartedService().getStringExtra("radioUrl").endsWith("/live/2"));
	}

	@Test
	public void historyListsTheDaysSegmentsAndProgramsAndTheArrowsChangeTheDay() throws Exception {
		FrameViewActivity frame = Wait.frame();
		// 济南新闻广播 (Type 1) is the hot list's third row
		RadioHistory history = Wait.channel(frame, 2, R.id.lay_homeradio_history);
		final ExpandableListView list = (ExpandableListView) history.findViewById(R.id.expandableListView1);
		Wait.until(() -> list.getExpandableListAdapter() != null);
		// Group titles are segment names, read straight from getGroup.
		assertEquals("早间新闻", list.getExpandableListAdapter().getGroup(0));
		list.expandGroup(0);
		// Children load only after their group is expanded.
		Wait.until(() -> list.getExpandableListAdapter().getChildrenCount(0) > 0);

		TextView day = (TextView) history.findViewById(R.id.tv_radiohistory_currtime);
		String today = day.getText().toString();
		// Today's adapter is kept so the swap to another day's adapter can be detected.
		final Object todays = list.getExpandableListAdapter();
		// The earlier-day arrow changes the date text at once, before the new day's data arrives.
		history.findViewById(R.id.btn_radiohistory_timefront).performClick();
		assertTrue(!today.equals(day.getText().toString()));
		// yesterday's groups replace today's, all three of them, closed
		Wait.until(() -> list.getExpandableListAdapter() != todays && list.getExpandableListAdapter().getGroupCount() == 3);
		// The new adapter starts with no children loaded for any group.
		assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
		// one program every two hours: 00:00 to 08:00, then 08:00 to 18:00; each group keeps its own
		list.expandGroup(0);
		// At one program every two hours, 00:00 to 08:00 gives 4 programs.
		Wait.until(() -> list.getExpandableListAdapter().getChildrenCount(0) == 4);
		list.expandGroup(1);
		// At the same rate, 08:00 to 18:00 gives 5 programs.
		Wait.until(() -> list.getExpandableListAdapter().getChildrenCount(1) == 5);
		// Expanding the second group did not change the first group's children.
		assertEquals(4, list.getExpandableListAdapter().getChildrenCount(0));
	}
}
