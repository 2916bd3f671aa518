package com.obbetix.jinan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载图片：内存缓存命中时直接返回，否则在后台线程读取SD卡缓存或网络，
 * 完成后在主线程回调
 */
public class AsyncImageLoader {

	// 各页面共用的内存缓存
	private static final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, ImageView imageView, String imageUrl);
	}

	/**
	 * @param kind 图片类别（头像、台标、话题图片等），不影响加载
	 * @return 缓存中的图片，没有时返回null并在加载完成后回调
	 */
	public Bitmap loadDrawable(final String imageUrl, final ImageView imageView,
			final ImageCallback callback, int kind) {
		if (imageUrl == null || imageUrl.length() == 0) {
			return null;
		}
		synchronized (imageCache) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference != null && softReference.get() != null) {
				return softReference.get();
			}
		}
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = loadImage(imageUrl);
				if (bitmap != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					}
					handler.post(new Runnable() {
						public void run() {
							callback.imageLoaded(bitmap, imageView, imageUrl);
						}
					});
				}
			}
		}).start();
		return null;
	}

	/** 先读SD卡缓存，没有时从网络下载并写入缓存 */
	private static Bitmap loadImage(String imageUrl) {
		FileUtil fileUtil = new FileUtil();
		String fileName = imageUrl.replaceAll("[^A-Za-z0-9]", "_") + ".png";
		File file = fileUtil.isFileExist(ConstantUtil.SAVESdPath + "/" + fileName);
		try {
			if (file.exists()) {
				return BitmapFactory.decodeFile(file.getPath());
			}
			InputStream is = new URL(imageUrl).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			if (bitmap != null) {
				fileUtil.write2SDFromInput(ConstantUtil.SAVESdPath, fileName, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
