package com.obderio.mobile.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obderio.mobile.slidingmenu.lib.SlidingMenu;

/**
 * An Activity whose window holds a SlidingMenu: setContentView fills the content,
 * setBehindContentView the menu.
 */
public class SlidingActivity extends Activity {

	public SlidingActivityHelper mHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new SlidingActivityHelper(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	/**
	 * Puts the view in the menu's content and the menu in the window, so the view's ids can be
	 * found at once.
	 */
	@Override
	public void setContentView(View view) {
		mHelper.mSlidingMenu.setContent(view);
		if (mHelper.mSlidingMenu.getParent() == null) {
			super.setContentView(mHelper.mSlidingMenu);
		}
	}

	public void setBehindContentView(int layoutResID) {
		mHelper.mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
		if (mHelper.mSlidingMenu.getParent() == null) {
			super.setContentView(mHelper.mSlidingMenu);
		}
	}

	public SlidingMenu getSlidingMenu() {
		return mHelper.mSlidingMenu;
	}

	public void toggle() {
		mHelper.mSlidingMenu.toggle();
	}
}
