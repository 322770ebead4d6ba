/*
 * Tests the home screen and the flows started from it: paging the goods grid, the side menu, the
 * city picker, categories, goods detail, sharing and the cart, all against the backend
 * replacement. Helpers chain screens with next(), fake touches with swipe() and back presses with
 * back(), and read the cart from the cart.txt entity that FileHelper stores. launch() keeps its
 * controller in the static home, so that addToCart can pause and resume the launcher to refresh
 * it; tests that call addToCart must open home with launch(). Loading dialogs are counted through
 * ShadowDialog to tell whether a page request was sent.
 */
package com.obderio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obderio.mobile.activity.CartActivity;
import com.obderio.mobile.activity.GoodsDetail;
import com.obderio.mobile.activity.LoginActivity;
import com.obderio.mobile.activity.MainActivity;
import com.obderio.mobile.activity.OrderSureActivity;
import com.obderio.mobile.adapter.GoodsListAdapter;
import com.obderio.mobile.entity.City;
import com.obderio.mobile.entity.Goods;
import com.obderio.mobile.entity.Order;
import com.obderio.mobile.fragment.AccountFragment;
import com.obderio.mobile.fragment.ContentFragment;
import com.obderio.mobile.fragment.HelpFragment;
import com.obderio.mobile.fragment.MessageFragment;
import com.obderio.mobile.fragment.OrderFragment;
import com.obderio.mobile.util.FileHelper;
import com.obderio.mobile.view.SlideShowView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import backend.ShopServer;

/** The home screen and what starts from it. */
public class HomeTest extends AppTest {

	/** Opens the launcher and waits until the backend's first page of goods is listed. */
	public static MainActivity openHome() {
		// setup() runs the launcher to resumed, and the wait then idles the looper until the first
		// page reply gives the grid at least one item.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("home goods", new Callable<Boolean>() {
			public Boolean call() {
				GridView grid = main.findViewById(R.id.gridView);
				return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
			}
		});
		return main;
	}

	@Test
	public void launcherListsFirstPageOfGoodsAndBanners() {
		MainActivity main = openHome();
		GridView grid = main.findViewById(R.id.gridView);
		// The first page holds ten goods and the slideshow has three children. Clearing the
		// adapter must bring its count to zero.
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("海南香蕉", ((Goods) grid.getAdapter().getItem(0)).getGoods_name());
		SlideShowView banners = main.findViewById(R.id.slideshowView);
		assertEquals(3, banners.getChildCount());
		assertTrue(main.findViewById(R.id.title_text_center) != null);
		((GoodsListAdapter) grid.getAdapter()).clear();
		assertEquals(0, grid.getAdapter().getCount());
	}

	// ---- helpers ----

	/** The launcher opened by launch(), paused and resumed around the screens it opens. */
	static ActivityController<MainActivity> home;

	static MainActivity launch() {
		home = Robolectric.buildActivity(MainActivity.class).setup();
		// Unlike openHome, launch waits for exactly ten goods and keeps the controller in home.
		waitCount((GridView) home.get().findViewById(R.id.gridView), 10);
		return home.get();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void waitCount(final AdapterView<?> list, final int n) {
		// The count must equal n exactly, so a list that passes n without stopping there waits
		// until waitFor times out.
		waitFor(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down at y, moved by dy in steps, then lifted. */
	static void swipe(View v, float y, float dy) {
		// The gesture runs down the middle column: 20 moves 10 ms apart, then an up at 300 ms. For
		// example, y 640 with dy -400 moves in steps of -20 to 240. With dy 0 no moves are sent,
		// which makes it a tap at y.
		float x = v.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; dy != 0 && i <= 20; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
		idle();
	}

	/** Pulls home's list up at its end (next page) or down at its top (page 1). */
	static void pull(MainActivity main, boolean up) {
		PullToRefreshScrollView p = main.findViewById(R.id.pull_refresh_scrollview);
		ScrollView sv = p.getRefreshableView();
		// Scrolling to the content's bottom for up, or to its top, puts the list at the edge the
		// pull needs. The swipe then starts at 80% of the height and moves up half of it, or
		// starts at 20% and moves down half.
		sv.scrollTo(0, up ? sv.getChildAt(0).getHeight() : 0);
		swipe(p, p.getHeight() * (up ? 0.8f : 0.2f), p.getHeight() * (up ? -0.5f : 0.5f));
	}

	static boolean refreshing(Activity a) {
		return ((PullToRefreshScrollView) a.findViewById(R.id.pull_refresh_scrollview)).isRefreshing();
	}

	/** Loading dialogs shown so far (each page after the first shows one). */
	static int loadings() {
		// Counts every dialog shown since the test began, so callers compare the count before and
		// after a pull.
		return ShadowDialog.getShownDialogs().size();
	}

	static void tap(AdapterView<?> list, int position) {
		// lets a pending layout pass (after the data changed) lay the rows out first
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** Taps home's goods and waits for the backend's detail. */
	static GoodsDetail detail(MainActivity main, int position) {
		tap((GridView) main.findViewById(R.id.gridView), position);
		GoodsDetail d = (GoodsDetail) next(main);
		// The specs text is filled from the detail reply, so non-empty specs means the reply has
		// arrived.
		waitFor("goods detail", () -> text(d, R.id.tv_specs).length() > 0);
		return d;
	}

	/** Adds home's goods to the cart from its detail, then back home (launch()). */
	static void addToCart(MainActivity main, int position) {
		GoodsDetail d = detail(main, position);
		click(d, R.id.btn_add_cart);
		click(d, R.id.left_image);
		// Pausing and resuming the launcher makes it show the cart's new count; home must have
		// been set by launch().
		home.pause().resume();
	}

	static void back(Activity a) {
		// A back press is sent as a down event followed by an up event.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static Fragment shown(MainActivity main) {
		// Returns the visible fragment in the content container, or null when none is visible.
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (f.isVisible() && f.getId() == R.id.content) {
				return f;
			}
		}
		return null;
	}

	/** Opens the menu by the shown page's title button, then taps the row. */
	static void menu(MainActivity main, int row) {
		// The menu is opened from the left title button of the page that is shown, and it must be
		// showing before the row is clicked.
		shown(main).getView().findViewById(R.id.title_iv_left).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		click(main, row);
	}

	/** Taps the letter bar at letter index ("#", "A", ... "Z"). */
	static void touchLetter(View bar, int index) {
		// The bar is taken as 27 equal slots, "#" then A to Z, and adding 0.5 aims at a slot's
		// middle. For example, index 8 on a bar 540 high gives y = 8.5 * 540 / 27 = 170, in the H
		// slot.
		swipe(bar, (index + 0.5f) * bar.getHeight() / 27f, 0);
	}

	static void clickRow(ListView list, int row, int id) {
		// row is a laid-out child index, so it must be a row that is on screen.
		list.getChildAt(row).findViewById(id).performClick();
		idle();
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String total(Activity cart) {
		return text(cart.findViewById(R.id.relativeLayout1), R.id.tv_price);
	}

	@SuppressWarnings("unchecked")
	static List<Goods> cart() {
		// The cast is unchecked; the stored entity is taken to be the list of goods the cart
		// keeps.
		return (List<Goods>) FileHelper.getEntity("cart.txt");
	}

	static Activity login(Activity from) {
		// The screen that from started last must be LoginActivity. It is logged in and returned
		// after it finishes.
		Activity login = next(from);
		assertTrue(login instanceof LoginActivity);
		logIn(login);
		return login;
	}

	// ---- what the user does ----

	/** Pull up pages to the last page, then paging stops; pull down reloads. */
	@Test
	public void homePagesOnPullUpStopsAtTheEndAndReloadsOnPullDown() {
		MainActivity main = launch();
		GridView grid = main.findViewById(R.id.gridView);
		// Home pages ten goods at a time: pulls up give 20, then 24 because the last page holds
		// four. The next pull only shows the end toast. After that a pull sends no request, leaves
		// the loading-dialog count unchanged and does not stay refreshing. A pull down goes back
		// to ten, and paging works again. The badge counts quantities, so two adds of one give
		// "2".
		assertEquals(View.GONE, main.findViewById(R.id.tv_cart_number).getVisibility());
		pull(main, true);
		waitCount(grid, 20);
		pull(main, true);
		waitCount(grid, 24);
		pull(main, true);
		waitFor("end of list", () -> "已经是最后一条了".equals(toast()));
		int loadings = loadings();
		pull(main, true);
		assertEquals(loadings, loadings());
		assertFalse(refreshing(main));
		assertEquals(24, grid.getAdapter().getCount());
		pull(main, false);
		waitCount(grid, 10);
		pull(main, true);
		waitCount(grid, 20);
		addToCart(main, 3);
		addToCart(main, 3);
		assertEquals("2", text(main, R.id.tv_cart_number));
	}

	/** The menu switches pages, logs in, counts unread messages; back. */
	@Test
	public void sideMenuSwitchesPagesAndBackLeavesTheApp() {
		MainActivity first = openHome();
		assertEquals(View.GONE, first.findViewById(R.id.msg_number).getVisibility());
		// The first back press only shows the exit toast. The account row then needs a login,
		// which starts a new MainActivity with an unread badge of "4".
		back(first);
		assertEquals("再按一次将退出森林果园!", toast());
		menu(first, R.id.account_view);
		MainActivity main = (MainActivity) next(login(first));
		waitFor("unread badge", () -> main.findViewById(R.id.msg_number).getVisibility() == View.VISIBLE);
		assertEquals("4", text(main, R.id.msg_number));
		int[] rows = { R.id.order_view, R.id.account_view, R.id.message_view, R.id.help_view, R.id.main_view };
		Class<?>[] pages = { OrderFragment.class, AccountFragment.class, MessageFragment.class, HelpFragment.class,
				ContentFragment.class };
		// Each menu row must swap in its fragment and close the menu.
		for (int i = 0; i < rows.length; i++) {
			menu(main, rows[i]);
			assertEquals(pages[i], shown(main).getClass());
			assertFalse(main.getSlidingMenu().isMenuShowing());
		}
		menu(main, R.id.help_view);
		// From another page, back returns to the home page. The next back only toasts, and a third
		// finishes the screen; the first MainActivity is finishing too.
		back(main);
		assertEquals(ContentFragment.class, shown(main).getClass());
		back(main);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
		assertTrue(first.isFinishing());
	}

	/** Cities by letter with headers, the letter bar, the filter, a pick. */
	@Test
	public void cityPickedFromSortedFilteredListShowsOnHome() {
		MainActivity main = openHome();
		click(main, R.id.city_view);
		// Peeking leaves the intent queued so next() can still open it. The kept intent is then
		// the request handed to receiveResult.
		Intent request = shadowOf(main).peekNextStartedActivity();
		Activity city = next(main);
		ListView list = city.findViewById(R.id.exlist_view);
		waitCount(list, 20);
		String headers = "";
		// Each of the 20 rows is built and only the visible section headers are collected, one per
		// letter group, in list order.
		for (int i = 0; i < 20; i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.city_sort).getVisibility() == View.VISIBLE) {
				headers += text(row, R.id.city_sort);
			}
		}
		assertEquals("BCDFGHJKNQSTWXZ", headers);
		// Letter index 8 is "H", so the list's first visible city must be an "H" city. The filter
		// then keeps five names, and tapping row 1 finishes the screen; its result sets home's
		// city text.
		touchLetter(city.findViewById(R.id.list_view), 8);
		assertEquals("H", ((City) list.getItemAtPosition(list.getFirstVisiblePosition())).getSortLetters());
		type(city, R.id.search_edit, "州");
		idle();
		assertEquals(5, list.getAdapter().getCount());
		tap(list, 1);
		assertTrue(city.isFinishing());
		shadowOf(main).receiveResult(request, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("广州", text(main, R.id.city_tv));
	}

	/** Categories, a category's goods paged on scroll, a goods tap. */
	@Test
	public void categoryGoodsPageOnScrollAndOpenTheDetail() {
		MainActivity main = openHome();
		click(main, R.id.category_view);
		Activity categories = next(main);
		GridView grid = categories.findViewById(R.id.gridView);
		// The sixth category (index 5) opens a goods list titled with its name, holding four
		// goods. A swipe to the end sends one page request, shown as one more loading dialog, and
		// the count stays 4 once it is answered.
		waitCount(grid, 6);
		assertEquals("礼盒套装", text(grid.getChildAt(5), R.id.tvName));
		tap(grid, 5);
		Activity category = next(categories);
		assertEquals("礼盒套装", text(category, R.id.title_text_center));
		GridView goods = category.findViewById(R.id.gridView);
		waitCount(goods, 4);
		int loadings = loadings();
		swipe(goods, goods.getHeight() * 0.8f, -goods.getHeight() / 2f);
		assertEquals(loadings + 1, loadings());
		waitFor("page 2 answered", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(4, goods.getAdapter().getCount());
		tap(goods, 1);
		assertEquals("鲜果礼盒（大）", text((GoodsDetail) next(category), R.id.tv_name));
	}

	/** The detail, countdown, quantity, add to cart, buy and the cart. */
	@Test
	public void goodsDetailCountsDownAddsToCartAndBuys() {
		GoodsDetail detail = detail(openHome(), 4);
		assertEquals("海南贵妃芒", text(detail, R.id.tv_name));
		// These are the goods at grid position 4; the web view loads the page for goods id 5.
		assertEquals("24.80", text(detail, R.id.tv_shop_price));
		assertEquals("30.00", text(detail, R.id.tv_market_price));
		assertEquals("限时", text(detail, R.id.tv_tag_name));
		assertEquals("1500g/份", text(detail, R.id.tv_specs));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/goods/5.html"));
		// The remaining time starts below two days, and the second wait sees the timer tick.
		waitFor("countdown", () -> text(detail, R.id.tv_surplus_time).startsWith("1天23时59分"));
		String shown = text(detail, R.id.tv_surplus_time);
		waitFor("a second less", () -> !text(detail, R.id.tv_surplus_time).equals(shown));
		// One subtract leaves the quantity at 1; then +1, +1, -1 gives 2.
		click(detail, R.id.ib_subtract);
		assertEquals("1", text(detail, R.id.tv_number));
		click(detail, R.id.ib_add);
		click(detail, R.id.ib_add);
		click(detail, R.id.ib_subtract);
		assertEquals("2", text(detail, R.id.tv_number));
		// Each add puts the current quantity into the cart, so two adds of 2 keep one cart entry
		// with number "4" and a badge of "4".
		click(detail, R.id.btn_add_cart);
		assertEquals("加入成功", toast());
		assertEquals("2", text(detail, R.id.tv_cart_number));
		click(detail, R.id.btn_add_cart);
		assertEquals("4", text(detail, R.id.tv_cart_number));
		assertEquals(1, cart().size());
		assertEquals("4", cart().get(0).getNumber());
		// Buying needs a login first. After it, buy passes the chosen quantity 2 in the goods
		// extra, and the cart totals 4 x 24.80 = 99.2.
		click(detail, R.id.btn_buy);
		login(detail);
		click(detail, R.id.btn_buy);
		Intent buy = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderSureActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("2", ((Goods) buy.getSerializableExtra("goodsDetail")).getNumber());
		click(detail, R.id.cart_btn);
		assertEquals("￥99.2", total((CartActivity) next(detail)));
	}

	/** Sharing to WeChat and Moments posts the goods to the share service, from the screen that shares. */
	@Test
	public void goodsSharedToWeChatAndMoments() {
		// lastPost is cleared first so that a post left from earlier cannot satisfy the checks.
		UMSocialService.lastPost = null;
		GoodsDetail detail = detail(openHome(), 0);
		SHARE_MEDIA[] platforms = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE };
		// Dialog item i posts to platforms[i] with the goods' name and tag as the text, and toasts
		// the launch message.
		for (int i = 0; i < 2; i++) {
			click(detail, R.id.iv_share);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			SocializeEntity post = UMSocialService.lastPost;
			assertEquals(platforms[i], post.platform);
			assertEquals("森林果园，每日新鲜", post.title);
			assertEquals("海南香蕉[热卖]", post.text);
			assertEquals("http://link.example/share", post.targetUrl);
			assertEquals(R.drawable.icon, post.image.getResId());
			assertEquals("正在启动,请稍候", toast());
		}
		detail.finish();
		GoodsDetail second = detail(openHome(), 1);
		click(second, R.id.iv_share);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("泰国金枕榴莲[新品]", UMSocialService.lastPost.text);
		// The latest toast's context must be the second detail screen, not the finished first one.
		assertSame(second, ReflectionHelpers.getField(ShadowToast.getLatestToast(), "mContext"));
	}

	/** The cart's items and total, edit, delete, submit, empty. */
	@Test
	public void cartEditsDeletesSubmitsAndEmpties() {
		MainActivity main = launch();
		// Two goods added once each total 137.9, which means 9.9 + 128.0.
		addToCart(main, 0);
		addToCart(main, 1);
		click(main, R.id.title_iv_image);
		Activity cart = next(main);
		ListView list = cart.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("泰国金枕榴莲", text(list.getChildAt(1), R.id.tvName));
		assertEquals("￥137.9", total(cart));
		click(cart, R.id.title_iv_right);
		for (int id : new int[] { R.id.ib_add, R.id.ib_subtract, R.id.delete_iv }) {
			assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(id).getVisibility());
		}
		// Adding one to row 0 gives 2 x 9.9 + 128.0 = 147.8. Taking row 1 down to 0 leaves 19.8,
		// and its zero entry stays in the stored cart until it is deleted.
		clickRow(list, 0, R.id.ib_add);
		assertEquals("￥147.8", total(cart));
		clickRow(list, 1, R.id.ib_subtract);
		assertEquals("￥19.8", total(cart));
		assertEquals("0", cart().get(1).getNumber());
		clickRow(list, 1, R.id.delete_iv);
		assertEquals("确定要移除这款商品吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, cart().size());
		// Submitting needs a login first. After it, submit passes an Order whose pay fee is the
		// 19.8 left in the cart.
		click(cart, R.id.bt_submit);
		login(cart);
		click(cart, R.id.bt_submit);
		Intent sure = shadowOf(cart).getNextStartedActivity();
		assertEquals(OrderSureActivity.class.getName(), sure.getComponent().getClassName());
		Order order = (Order) sure.getSerializableExtra("goodsDetail1");
		assertEquals("19.8", order.getPay_fee());
		assertEquals("海南香蕉", order.getGoods().get(0).getGoods_name());
		// Deleting the last item shows the empty view and hides the total bar.
		clickRow(list, 0, R.id.delete_iv);
		confirm();
		assertEquals(0, cart().size());
		assertEquals(View.VISIBLE, cart.findViewById(R.id.nodata_view).getVisibility());
		assertEquals(View.GONE, cart.findViewById(R.id.relativeLayout1).getVisibility());
	}

	// ---- the rules they rest on ----

	/** A cart number that is no number counts as 0: badges, total, a new add. */
	@Test
	public void badCartNumberCountsAsZero() {
		MainActivity main = launch();
		addToCart(main, 0);
		addToCart(main, 1);
		List<Goods> stored = cart();
		// With stored numbers "2" and "x", the "x" counts as 0, so the badge shows "2" and the
		// total is 2 x 9.9 = 19.8. Adding those goods again sets their number to 0 + 1 = "1" and
		// the badge to "3".
		stored.get(0).setNumber("2");
		stored.get(1).setNumber("x");
		FileHelper.saveEntity(stored, "cart.txt");
		home.pause().resume();
		assertEquals("2", text(main, R.id.tv_cart_number));
		click(main, R.id.title_iv_image);
		assertEquals("￥19.8", total(next(main)));
		GoodsDetail detail = detail(main, 1);
		assertEquals("2", text(detail, R.id.tv_cart_number));
		click(detail, R.id.btn_add_cart);
		assertEquals("1", cart().get(1).getNumber());
		assertEquals("3", text(detail, R.id.tv_cart_number));
	}

	/** The filter keeps names holding the text; the bar skips empty letters. */
	@Test
	public void cityFilterAndLetterBar() {
		MainActivity main = openHome();
		click(main, R.id.city_view);
		Activity city = next(main);
		ListView list = city.findViewById(R.id.exlist_view);
		waitCount(list, 20);
		// The filtered list's row 1 shows an "N" header. A name that matches nothing empties the
		// list, and an empty filter brings back all 20.
		type(city, R.id.search_edit, "京");
		assertEquals("N", text(list.getAdapter().getView(1, null, list), R.id.city_sort));
		type(city, R.id.search_edit, "纽约");
		assertEquals(0, list.getAdapter().getCount());
		type(city, R.id.search_edit, "");
		assertEquals(20, list.getAdapter().getCount());
		View bar = city.findViewById(R.id.list_view);
		// Letter "H" (index 8) scrolls to position 5. "A" has no cities, so the list stays at 5,
		// and "#" goes to the top.
		touchLetter(bar, 8);
		assertEquals(5, list.getFirstVisiblePosition());
		touchLetter(bar, 1);
		assertEquals(5, list.getFirstVisiblePosition());
		touchLetter(bar, 0);
		assertEquals(0, list.getFirstVisiblePosition());
	}

	/** A failed first page (backend gone, nothing cached) leaves home empty until a pull down; a failed page stops paging until a pull down reloads. */
	@Test
	public void failedPageStopsPagingUntilReload() {
		ShopServer.stop();
		// The backend is stopped before launch, so the first page fails. The wait polls the shown
		// fragment's isNext field until it is false, and the grid stays empty until a pull down
		// reloads.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("first page failed", () -> !(Boolean) ReflectionHelpers.getField(shown(main), "isNext"));
		GridView grid = main.findViewById(R.id.gridView);
		assertEquals(0, grid.getAdapter().getCount());
		AppConfig.mInterface = ShopServer.start(0);
		pull(main, false);
		waitCount(grid, 10);
		ShopServer.stop();
		int loadings = loadings();
		// With the backend stopped again, a pull up shows one loading dialog and fails. It keeps
		// 10 goods, shows no toast and leaves no refresh state.
		pull(main, true);
		assertEquals(loadings + 1, loadings());
		waitFor("page 2 failed", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(10, grid.getAdapter().getCount());
		assertNull(toast());
		assertFalse(refreshing(main));
		AppConfig.mInterface = ShopServer.start(0);
		// After the restart, a pull up still sends no request (the dialog count is unchanged).
		// Only a pull down reloads, and after it a pull up loads page two.
		pull(main, true);
		assertEquals(loadings + 1, loadings());
		pull(main, false);
		waitFor("reload", () -> !ShadowDialog.getLatestDialog().isShowing());
		pull(main, true);
		waitCount(grid, 20);
	}
}
