// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: loads an image URL with
// HttpURLConnection off the main thread, decodes it and sets it on the view on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final Context context;
	private BitmapDisplayConfig config = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		config.setLoadingDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	public BitmapUtils configDefaultDisplayConfig(BitmapDisplayConfig config) {
		this.config = config;
		return this;
	}

	public void display(final View view, final String url) {
		if (config.getLoadingDrawable() != null) {
			show(view, config.getLoadingDrawable());
		}
		if (url == null || url.length() == 0) {
			return;
		}
		// Each call downloads and decodes the image again on a new thread, with no memory or disk
		// cache, whereas xUtils's BitmapUtils keeps loaded bitmaps in a memory cache and a disk
		// cache.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					return;
				}
				if (bitmap == null) {
					return;
				}
				final Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						show(view, drawable);
					}
				});
			}
		}).start();
	}

	private static void show(View view, Drawable drawable) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}
}
