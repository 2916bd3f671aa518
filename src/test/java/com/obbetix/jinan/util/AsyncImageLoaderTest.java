/*
 * Checks AsyncImageLoader against a live image url, a file already in the cache folder, and empty
 * or null urls. A miss returns null and delivers the bitmap later through ImageCallback, so the
 * tests idle the main looper in a loop until the callback has run.
 */
package com.obbetix.jinan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {

	@Test
	public void aMissLoadsOnAWorkerAndCallsBackOnTheMainThreadThenHits() throws Exception {
		final String url = ConstantUtil.Url_Host + "pic/loadertest/200";
		final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// got[1] is filled only when the callback runs on the main looper, so null there separates
		// a wrong thread from a missing bitmap.
		final Object[] got = new Object[2];
		AsyncImageLoader loader = new AsyncImageLoader();
		AsyncImageLoader.ImageCallback callback = new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, ImageView imageView, String imageUrl) {
				got[0] = imageView;
				got[1] = Looper.myLooper() == Looper.getMainLooper() ? bitmap : null;
			}
		};
		assertNull(loader.loadDrawable(url, view, callback, 0));
		// Up to 100 rounds of 50 ms, about 5 s, each idling the main looper so a posted callback
		// can run.
		for (int i = 0; i < 100 && got[0] == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertSame(view, got[0]);
		assertNotNull("callback off the main thread or without a bitmap", got[1]);
		// a second screen's loader finds it at once
		Bitmap hit = new AsyncImageLoader().loadDrawable(url, view, callback, 8);
		assertEquals(50, hit.getWidth());
		// and the picture is kept in the cache folder that settings clear
		File dir = new File(Environment.getExternalStorageDirectory(), ConstantUtil.SAVESdPath);
		assertTrue(dir.list().length > 0);
	}

	@Test
	public void aPictureInTheCacheFolderLoadsWithoutTheNetwork() throws Exception {
		// no server answers there: only the cached file can give the picture
		String url = "http://localhost:1/pic/cached";
		File dir = new File(Environment.getExternalStorageDirectory(), ConstantUtil.SAVESdPath);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, url.replaceAll("[^A-Za-z0-9]", "_") + ".png"));
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		final Bitmap[] got = new Bitmap[1];
		// A null view is accepted; the callback still receives the bitmap.
		new AsyncImageLoader().loadDrawable(url, null, (bitmap, imageView, imageUrl) -> got[0] = bitmap, 0);
		for (int i = 0; i < 100 && got[0] == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(30, got[0].getWidth());
	}

	@Test
	public void anEmptyOrNullUrlIsTolerated() {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// Neither a null nor an empty url throws; both return null, even with a null callback.
		assertNull(new AsyncImageLoader().loadDrawable(null, view, null, 0));
		assertNull(new AsyncImageLoader().loadDrawable("", view, null, 9));
	}
}
