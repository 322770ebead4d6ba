package com.obderio.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.obderio.mobile.AppConfig;
import com.obderio.mobile.http.HttpStringRequest;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads pictures into ImageViews through Volley's ImageLoader on the app's RequestQueue, with a
 * small memory cache. Call on the main thread.
 */
public class ImageLoaderUtils {

	private static ImageLoaderUtils instance;
	private final ImageLoader imageLoader;
	/** The load each view is waiting for, cancelled when the view is given another picture. */
	private final Map<ImageView, ImageLoader.ImageContainer> pending = new WeakHashMap<ImageView, ImageLoader.ImageContainer>();

	private ImageLoaderUtils(Context context) {
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
				(int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		imageLoader = new ImageLoader(HttpStringRequest.getinstance(context)
				.getRequestQueue(), new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static synchronized ImageLoaderUtils getinstance(Context context) {
		if (instance == null) {
			instance = new ImageLoaderUtils(context);
		}
		return instance;
	}

	/**
	 * Shows the picture at url in imageView; the view is cleared until it arrives. A url without
	 * "http://" or "https://" is taken relative to AppConfig.mInterface. listener, when not null,
	 * also gets the outcome. type is the callers' picture kind; every kind loads the same way.
	 */
	public void getImage(final ImageView imageView, String url,
			final ImageLoader.ImageListener listener, int type) {
		ImageLoader.ImageContainer previous = pending.remove(imageView);
		if (previous != null) {
			previous.cancelRequest();
		}
		imageView.setImageDrawable(null);
		if (url == null || url.trim().equals("")) {
			return;
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = AppConfig.mInterface + (url.startsWith("/") ? url.substring(1) : url);
		}
		ImageLoader.ImageContainer container = imageLoader.get(url,
				new ImageLoader.ImageListener() {
					@Override
					public void onResponse(ImageLoader.ImageContainer response,
							boolean isImmediate) {
						if (response.getBitmap() != null) {
							imageView.setImageBitmap(response.getBitmap());
						}
						if (listener != null) {
							listener.onResponse(response, isImmediate);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.debug("ImageLoaderUtils", "image failed: " + error);
						if (listener != null) {
							listener.onErrorResponse(error);
						}
					}
				});
		if (container.getBitmap() == null) {
			pending.put(imageView, container);
		}
	}
}
