/*
 * Checks two tables of HotRadioDB on the Robolectric application context: after deleteAllData and
 * insert, the hot list holds only the new row, and fetchRecommendDataById returns only the
 * recommend rows whose last insertRecommend argument matches.
 */
package com.obbetix.jinan.hotradio;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotRadioDBTest {

	@Test
	public void deleteThenInsertReplacesTheHotList() {
		HotRadioDB db = new HotRadioDB(RuntimeEnvironment.getApplication());
		db.insert(1, "旧", 0, "", "", "", 1, 0, 0, 0, "", "", "");
		db.deleteAllData();
		db.insert(2, "新", 1, "logo", "mms", "", 5, 3, 4, 7, "段", "副", "DJ");
		Cursor c = db.fetchAllData();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// column order is what HotRadioAdapter reads by index
		assertEquals(2, c.getInt(1));
		assertEquals("新", c.getString(2));
		// Index 7 holds the seventh argument, 5, and index 13 holds the thirteenth, the last one.
		assertEquals(5, c.getInt(7));
		assertEquals("DJ", c.getString(13));
		db.close();
	}

	@Test
	public void fetchRecommendDataByIdMatchesPictureId() {
		HotRadioDB db = new HotRadioDB(RuntimeEnvironment.getApplication());
		db.deleteRecommendAllData();
		db.insertRecommend(7, "甲", "标题甲", "url7", 1);
		db.insertRecommend(9, "乙", "标题乙", "url9", 0);
		// Of the two rows, only the one inserted with 0 as its last argument matches id 0.
		Cursor c = db.fetchRecommendDataById(0);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// Index 1 holds the first insertRecommend argument and index 4 holds the fourth.
		assertEquals(9, c.getInt(1));
		assertEquals("url9", c.getString(4));
		db.close();
	}
}
