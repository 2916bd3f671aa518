/*
 * Shows the image whose address arrives in the "imageurl" extra and closes on any touch that
 * reaches the activity.
 */
package com.obbetix.jinan.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obbetix.jinan.R;
import com.obbetix.jinan.util.AsyncImageLoader;

public class ImageActivity extends Activity {
	ImageView img_center;
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	String imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_dialog);
		img_center = (ImageView) findViewById(R.id.img_center);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			imageUrl = bundle.getString("imageurl");
			if (imageUrl != null && imageUrl.length() > 0) {

				// The loader's return is shown at once when it is not null; otherwise the callback
				// sets the bitmap once loading finishes. The "/800" suffix is appended to the URL
				// as given.
				Bitmap cachedImage1 = asyncImageLoader.loadDrawable(
						imageUrl + "/800", img_center,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									ImageView imageView, String imageUrl) {
								imageView.setImageBitmap(imageDrawable);
							}

						}, -3);
				if (cachedImage1 != null) {
					img_center.setImageBitmap(cachedImage1);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch reaching the activity finishes it, so the image acts as a dismissable popup.
		finish();
		return true;
	}
}
