package com.obbetix.jinan.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片转换
 */
public class ImageUtil {

	/** Bitmap转换成Drawable */
	public static Drawable BitmaptoDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}
}
