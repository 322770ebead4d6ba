/*
 * Runs the main screen: a menu fragment sits behind a sliding menu, and the content area shows one
 * of five content fragments chosen by a tag string. onCreate builds all five fragments once and
 * places only the home fragment. setCurrentView adds the others on their first visit and
 * afterwards hides and shows the existing instances, with the tag field tracking which one is
 * visible. The back key returns to home from any other fragment. At home, two back presses within
 * two seconds exit the app. onCreate also configures MobclickAgent analytics.
 */
package com.obderio.mobile.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.obderio.mobile.MSystem;
import com.obderio.mobile.R;
import com.obderio.mobile.ScreenManager;
import com.obderio.mobile.fragment.AccountFragment;
import com.obderio.mobile.fragment.BaseFragment;
import com.obderio.mobile.fragment.ContentFragment;
import com.obderio.mobile.fragment.HelpFragment;
import com.obderio.mobile.fragment.MenuFragment;
import com.obderio.mobile.fragment.MessageFragment;
import com.obderio.mobile.fragment.OrderFragment;
import com.obderio.mobile.slidingmenu.lib.SlidingMenu;
import com.obderio.mobile.slidingmenu.lib.app.SlidingActivity;
import com.obderio.mobile.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends SlidingActivity {
	private SlidingMenu sm;
	public FragmentTransaction fragmentTransaction;

	private ContentFragment contentFragment;
	private OrderFragment orderFragment;
	private AccountFragment accountFragment;
	private MessageFragment messageFragment;
	private HelpFragment helpFragment;
	/**
	 * Key of the fragment now visible. It starts at home's key because onCreate places
	 * contentFragment. setCurrentView reads it to pick the fragment to hide, and onKeyDown reads
	 * it to decide between going home and exiting.
	 */
	public String tag = "open_mainFragment";

	/**
	 * Time in milliseconds of the last back press at home that showed the exit toast. At 0 the
	 * first press always shows the toast, since the current time minus 0 is far above 2000.
	 */
	private long exitTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenManager.getScreenManager().pushActivity(this);
		setContentView(R.layout.frame_content);
		setBehindContentView(R.layout.frame_menu);
		// This transaction is used only for the initial setup. setCurrentView opens its own,
		// because a transaction can be committed only once.
		fragmentTransaction = getFragmentManager().beginTransaction();

		MenuFragment menuFragment = new MenuFragment();
		fragmentTransaction.replace(R.id.menu, menuFragment);

		// These instances are kept for the activity's life. setCurrentView depends on reusing
		// them, so isAdded() reflects earlier adds.
		contentFragment = new ContentFragment();
		orderFragment = new OrderFragment();
		accountFragment = new AccountFragment();
		messageFragment = new MessageFragment();
		helpFragment = new HelpFragment();

		fragmentTransaction.replace(R.id.content, contentFragment);
		fragmentTransaction.commit();
		
		// customize the SlidingMenu
		sm = getSlidingMenu();
		sm.setShadowWidth(50);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffset(100);
		sm.setFadeDegree(0.35f);

		/**
		 * 友盟数据集成
		 */
		MobclickAgent.setDebugMode(true);

		/**
		 * 设置Session时长，单位：毫秒
		 */
		MobclickAgent.setSessionContinueMillis(1000 * 30);
		
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setCatchUncaughtExceptions(true);
		MobclickAgent.setAutoLocation(false);
	}

	/**
	 * Switches the visible content fragment. Unknown tags resolve to contentFragment. Passing the
	 * current tag does nothing.
	 */
	public void setCurrentView(String tag) {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		// Passing the current tag leaves both the transaction and the menu untouched.
		if (!this.tag.equals(tag)) {
			BaseFragment to = null;
			if (tag.equals("open_orderFragment")) {
				to = orderFragment;
			} else if (tag.equals("open_accountFragment")) {
				to = accountFragment;
			} else if (tag.equals("open_messageFragment")) {
				to = messageFragment;
			} else if (tag.equals("open_helpFragment")) {
				to = helpFragment;
			} else if (tag.equals("open_mainFragment")) {
				to = contentFragment;
			} else {
				to = contentFragment;
			}
			// from is resolved from the old tag before it is overwritten below. On the first call
			// the tag is home's, so contentFragment is the one hidden.
			BaseFragment from = null;
			if (this.tag.equals("open_orderFragment")) {
				from = orderFragment;
			} else if (this.tag.equals("open_accountFragment")) {
				from = accountFragment;
			} else if (this.tag.equals("open_messageFragment")) {
				from = messageFragment;
			} else if (this.tag.equals("open_helpFragment")) {
				from = helpFragment;
			} else if (this.tag.equals("open_mainFragment")) {
				from = contentFragment;
			} else {
				from = contentFragment;
			}
			this.tag = tag;
			// On the first visit the target is added to R.id.content above the hidden fragment.
			// Later visits show the instance already added. toggle() flips the sliding menu.
			if (!to.isAdded()) {
				fragmentTransaction.hide(from);
				fragmentTransaction.add(R.id.content, to).commit();
				toggle();
			} else {
				LogUtils.debug("fragmentTransaction",
						new StringBuilder(String.valueOf(to.equals(contentFragment))).append("------").append(to == contentFragment)
								.toString());
				// Returning home does not toggle the menu. A reused orderFragment is refreshed
				// before it is shown, so it does not display stale data.
				if (to.equals(contentFragment)) {
					fragmentTransaction.hide(from).show(to).commit();
				} else {
					if (to.equals(orderFragment)) {
						orderFragment.refresh();
					}
					fragmentTransaction.hide(from).show(to).commit();
					toggle();
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getFragmentManager().beginTransaction();
			// When the helper reports the key as handled, the exit logic below is skipped.
			boolean back = mHelper.onKeyUp(keyCode, event);
			if (!tag.equals("open_mainFragment")) {
				setCurrentView("open_mainFragment");
			} else {
				if(!back){
					// Example: a press at t=10000 shows the toast and sets exitTime to 10000. A
					// press at 11500 gives 1500 ≤ 2000 and exits. A press at 12500 instead shows
					// the toast again.
					if (System.currentTimeMillis() - exitTime > 2000) {
						Toast.makeText(this, "再按一次将退出" + getResources().getString(R.string.app_name) + "!", Toast.LENGTH_LONG).show();
						exitTime = System.currentTimeMillis();
					} else {
						MSystem.exit(this);
					}
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		// The back key always reports itself as consumed; every other key goes to the superclass.
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar home item opens or closes the sliding menu.
		case android.R.id.home:
			toggle();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
