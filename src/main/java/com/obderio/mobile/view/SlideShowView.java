package com.obderio.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.obderio.mobile.entity.Banner;
import com.obderio.mobile.util.ImageLoaderUtils;

import java.util.List;

/**
 * The home page slideshow: shows the banners' pictures one after another, fading every few
 * seconds while it is on screen.
 */
public class SlideShowView extends ViewFlipper {

	private static final int INTERVAL = 4000;

	public SlideShowView(Context context) {
		super(context);
		init();
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setFlipInterval(INTERVAL);
		setInAnimation(getContext(), android.R.anim.fade_in);
		setOutAnimation(getContext(), android.R.anim.fade_out);
	}

	/**
	 * Replaces the shown banners; null or an empty list shows nothing. A single banner stays still.
	 */
	public void setData(List<Banner> banners) {
		stopFlipping();
		removeAllViews();
		if (banners == null) {
			return;
		}
		for (Banner banner : banners) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			ImageLoaderUtils.getinstance(getContext()).getImage(imageView,
					banner.getPic(), null, 1);
		}
		if (banners.size() > 1) {
			startFlipping();
		}
	}
}
