/*
 * Styles the host MainActivity's sliding menu once, when this object is constructed, and then
 * toggles it between the menu and the content.
 */
package com.obderio.mobile.manager;

import android.app.FragmentManager;

import com.obderio.mobile.R;
import com.obderio.mobile.activity.MainActivity;
import com.obderio.mobile.fragment.AccountFragment;
import com.obderio.mobile.fragment.ContentFragment;
import com.obderio.mobile.fragment.HelpFragment;
import com.obderio.mobile.fragment.MessageFragment;
import com.obderio.mobile.fragment.OrderFragment;
import com.obderio.mobile.slidingmenu.lib.SlidingMenu;

public class SlidingMenuControl{
    private SlidingMenu sm;
    private MainActivity activity;
    private ContentFragment contentFragment;
    private AccountFragment accountFragment;
    private MessageFragment messageFragment;
    private OrderFragment orderFragment;
    private HelpFragment helpFragment;
    private FragmentManager fragmentManager;

    /**
     * initSlidingMenu runs here, so each instance has sm set and styled before any showMenu call.
     */
    public SlidingMenuControl(MainActivity activity) {
        this.activity = activity;
        fragmentManager = activity.getFragmentManager();
        initSlidingMenu();
    }


    /**
     * Takes the activity's own menu, which holds its content and menu views; must run before
     * showMenu, which uses sm.
     */
    private void initSlidingMenu() {
        sm = activity.getSlidingMenu();
        // Shadow width and behind offset are pixel values; with an offset of 100, the content
        // keeps 100 pixels in view while the menu is open.
        sm.setShadowWidth(50);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffset(100);
        // 0.35 sets how strongly the menu fades in as it slides.
        sm.setFadeDegree(0.35f);
    }
  

    /**
     * Toggles the menu: an open menu closes back to the content, and a closed one opens.
     */
    public void showMenu() {
        if (sm.isMenuShowing()) {
            sm.showContent();
        } else {
            sm.showMenu();
        }
    }



}
