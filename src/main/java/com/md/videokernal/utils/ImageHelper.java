/*
 * Loads a network image into an ImageView: it fetches and decodes the image on a new thread, then
 * posts the bitmap to the main thread.
 */
package com.md.videokernal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.md.videokernal.http.HttpManager;

import java.net.HttpURLConnection;

/**
 * 加载网络图片
 */
public class ImageHelper {

	private static ImageHelper sInstance = null;

	public static synchronized ImageHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ImageHelper();
		}
		return sInstance;
	}

	/** Loads the image off the UI thread and sets it on the view on the UI thread. **/
	public void displayImage(final String url, final ImageView imageView) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpURLConnection conn = HttpManager.connect(url);
					final Bitmap bitmap;
					try {
						// decodeStream returns null for data it cannot decode.
						bitmap = BitmapFactory.decodeStream(conn.getInputStream());
					} finally {
						conn.disconnect();
					}
					if (bitmap != null) {
						// Views may only be touched on the main thread, so the bitmap is posted
						// there.
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					// On failure the exception is only printed, and the view keeps its current
					// image.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
