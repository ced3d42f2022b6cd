// Stand-in for xUtils 2 (not served by any registry): loads an image url off the main thread and
// shows it in an ImageView on the main thread; a null or failing url leaves the view as it is.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	public void display(final ImageView view, final String url) {
		if (url == null || url.isEmpty()) {
			return;
		}
		HttpUtils.EXECUTOR.execute(() -> {
			try (InputStream in = new URL(url).openStream()) {
				final Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap != null) {
					HttpUtils.onMain(() -> view.setImageBitmap(bitmap));
				}
			} catch (IOException e) {
				// the view keeps what it shows
			}
		});
	}
}
