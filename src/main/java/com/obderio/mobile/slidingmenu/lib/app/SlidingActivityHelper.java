package com.obderio.mobile.slidingmenu.lib.app;

import android.app.Activity;
import android.view.KeyEvent;

import com.obderio.mobile.slidingmenu.lib.SlidingMenu;

/**
 * Holds a SlidingActivity's menu and its back-key rule.
 */
public class SlidingActivityHelper {

	public SlidingMenu mSlidingMenu;

	public SlidingActivityHelper(Activity activity) {
		mSlidingMenu = new SlidingMenu(activity);
	}

	/**
	 * Back with the menu open closes the menu and returns true; otherwise returns false.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent();
			return true;
		}
		return false;
	}
}
