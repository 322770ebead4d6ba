// Stand-in for the Umeng share SDK, which can't be had here: an image to share, from a drawable
// resource or a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** Shared image: a drawable resource id (0 if none) or a bitmap (null if none). */
public class UMImage {
	private final int resId;
	private final Bitmap bitmap;

	public UMImage(Context context, int resId) {
		this.resId = resId;
		this.bitmap = null;
	}

	public UMImage(Context context, Bitmap bitmap) {
		this.resId = 0;
		this.bitmap = bitmap;
	}

	public int getResId() {
		return resId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public String toString() {
		return bitmap != null ? "bitmap" : "res:" + resId;
	}
}
