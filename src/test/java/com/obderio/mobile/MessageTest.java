/*
 * Tests the message list, message detail and help screens, which are opened from MainActivity's
 * sliding menu. They use real touch events and the live backend. The helpers take care of the
 * XListView header at adapter position 0 and the loading footer at the end, and they unwrap
 * HeaderViewListAdapter to count messages alone. Pages hold 10 messages and the test user has 12,
 * so one extra page completes the list and a further request gets the past-the-end error. Resuming
 * MainActivity through returnTo makes the message list reload and the unread count refresh, so it
 * is called after each screen opened above it closes.
 */
package com.obderio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obderio.mobile.activity.HelpActivity;
import com.obderio.mobile.activity.LoginActivity;
import com.obderio.mobile.activity.MainActivity;
import com.obderio.mobile.activity.MsgActivity;
import com.obderio.mobile.entity.Msg;
import com.obderio.mobile.fragment.HelpFragment;
import com.obderio.mobile.fragment.MenuFragment;
import com.obderio.mobile.fragment.MessageFragment;
import com.obderio.mobile.view.XListView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import backend.ShopServer;

/** Messages, message detail and help, reached from the sliding menu. */
public class MessageTest extends AppTest {

	@Test
	public void messagesAskForLoginThenListPageAndReload() {
		// Logged out, the fragment shows the login prompt and hides the list. After logging in,
		// resuming main brings up page 1.
		MainActivity main = HomeTest.openHome();
		click(main, R.id.message_view);
		View screen = fragment(main, MessageFragment.class).getView();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.login_tv).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.login_btn).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.lv).getVisibility());
		screen.findViewById(R.id.login_btn).performClick();
		Activity login = next(main);
		assertTrue(login instanceof LoginActivity);
		logIn(login);
		returnTo(main);

		final XListView lv = screen.findViewById(R.id.lv);
		assertEquals(View.GONE, screen.findViewById(R.id.login_tv).getVisibility());
		waitRows(lv, 10);
		// Position 1 is the first message, because the header takes position 0. The menu badge
		// shows the 4 unread messages.
		assertEquals("欢迎加入森林果园", row(lv, 1));
		assertEquals("4", MenuFragment.msg_number.getText().toString());
		assertEquals(View.VISIBLE, MenuFragment.msg_number.getVisibility());

		// Reaching the end requests page 2, which shows the footer's loading view. Once it
		// arrives, there are 12 rows and row 12 is the last message.
		scrollToEnd(main, lv);
		assertTrue(loadingShown(lv));
		waitRows(lv, 12);
		assertEquals("订单发货通知", row(lv, 12));
		assertFalse(loadingShown(lv));

		pullHeader(lv, 200);
		waitRows(lv, 10);
		settle();
		// Adapter position 1 maps to child index 1 minus the first visible position. A top of 0
		// means the header has collapsed back to no height.
		assertEquals("the header takes no room once refreshed", 0, lv.getChildAt(1 - lv.getFirstVisiblePosition()).getTop());
	}

	@Test
	public void messageRowShowsDetailAndIsThenRead() {
		TimeZone zone = TimeZone.getDefault();
		// The date shown comes from a Unix timestamp, so the zone is fixed at Shanghai to get a
		// stable day. It is restored in finally so later tests keep the default zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			login();
			MainActivity main = HomeTest.openHome();
			click(main, R.id.message_view);
			final XListView lv = fragment(main, MessageFragment.class).getView().findViewById(R.id.lv);
			waitRows(lv, 10);
			// row 2, the newest unread one: "账户安全提醒", 1700950400
			assertEquals("未读", ((TextView) lv.getChildAt(2).findViewById(R.id.status_msg)).getText().toString());
			tap(lv, 2);
			final Activity detail = next(main);
			assertTrue(detail instanceof MsgActivity);
			waitFor("message detail", new Callable<Boolean>() {
				public Boolean call() {
					return ((TextView) detail.findViewById(R.id.tvTitle)).getText().length() > 0;
				}
			});
			assertEquals("账户安全提醒", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
			assertEquals("2023-11-26", ((TextView) detail.findViewById(R.id.tvDate)).getText().toString().trim());
			assertEquals("<p>请勿向他人透露短信验证码，谨防诈骗。</p>",
					shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);

			click(detail, R.id.title_iv_left);
			assertTrue(detail.isFinishing());
			returnTo(main);
			// Closing the detail and resuming main marks the message read: the badge drops from 4
			// to 3, and the list reloads only page 1.
			waitFor("unread count 3", new Callable<Boolean>() {
				public Boolean call() {
					return "3".equals(MenuFragment.msg_number.getText().toString());
				}
			});
			assertEquals("the return reloads page 1", 10, rows(lv));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void helpListsTopicsAndOpensOne() {
		MainActivity main = HomeTest.openHome();
		click(main, R.id.help_view);
		final ListView lv = fragment(main, HelpFragment.class).getView().findViewById(R.id.lv);
		waitFor("help topics", new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == 5;
			}
		});
		settle();
		// The topic rows are read straight from child views once layout settles. Tapping position
		// 1 opens the second topic.
		assertEquals("如何下单", ((TextView) lv.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
		tap(lv, 1);
		final Activity help = next(main);
		assertTrue(help instanceof HelpActivity);
		waitFor("help content", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) help.findViewById(R.id.tvTitle)).getText().length() > 0;
			}
		});
		assertEquals("配送范围与时间", ((TextView) help.findViewById(R.id.tvTitle)).getText().toString());
		assertTrue(shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains("每日 9:00-21:00 配送"));
	}

	/** After the past-the-end error, scrolling asks for nothing until the header is pulled. */
	@Test
	public void pagingStopsAfterErrorUntilRefresh() {
		login();
		MainActivity main = HomeTest.openHome();
		click(main, R.id.message_view);
		XListView lv = fragment(main, MessageFragment.class).getView().findViewById(R.id.lv);
		waitRows(lv, 10);
		scrollToEnd(main, lv);
		waitRows(lv, 12);
		// With all 12 rows loaded, a third page request gets the past-the-end error, which shows
		// the end toast.
		scrollToEnd(main, lv);
		waitFor("end toast", new Callable<Boolean>() {
			public Boolean call() {
				return "已经是最后一条了".equals(toast());
			}
		});
		// Once the error has happened, further scrolling asks for nothing: no loading footer
		// appears and the row count stays at 12. Pulling the header resets paging, so page 2 loads
		// again.
		scrollToEnd(main, lv);
		assertFalse(loadingShown(lv));
		assertEquals(12, rows(lv));

		pullHeader(lv, 200);
		waitRows(lv, 10);
		scrollToEnd(main, lv);
		waitRows(lv, 12);
	}

	/**
	 * The header is row 0, so row n is message n-1, through the second page and its last row. A user with no messages
	 * still finds the rows shown before, and a tap opens the row's message.
	 */
	@Test
	public void rowPositionsSkipTheHeader() {
		login();
		MainActivity main = HomeTest.openHome();
		click(main, R.id.message_view);
		XListView lv = fragment(main, MessageFragment.class).getView().findViewById(R.id.lv);
		waitRows(lv, 10);
		scrollToEnd(main, lv);
		waitRows(lv, 12);
		// Messages come newest first, so position 12 opens message id 1 and position 1 opens id
		// 12. Each position is offset by one for the header.
		tap(lv, 12);
		assertEquals("1", next(main).getIntent().getStringExtra("msg"));
		tap(lv, 1);
		assertEquals("12", next(main).getIntent().getStringExtra("msg"));

		// Registers a second user through the backend, using the captcha it last issued. This user
		// has no messages.
		AccountTest.post("Users/Login", "action=getCaptcha&mobile=13900000003");
		AccountTest.post("Users/Login", "action=Register&mobile=13900000003&captcha=" + ShopServer.lastCaptcha("13900000003")
				+ "&password=abc123&repassword=abc123");
		Activity login = open(LoginActivity.class, new Intent().putExtra("type", ""));
		type(login, R.id.moblie_et, "13900000003");
		type(login, R.id.pwd_et, "abc123");
		click(login, R.id.login_btn);
		waitFor("login", () -> login.isFinishing());
		returnTo(main);
		// After logging in as the user with no messages, the badge reads 0, yet position 1 still
		// opens message 12 from the rows shown before.
		waitFor("no unread", () -> "0".equals(MenuFragment.msg_number.getText().toString()));
		tap(lv, 1);
		assertEquals("12", next(main).getIntent().getStringExtra("msg"));
	}

	/** Pauses and resumes the screen, as when one opened above it closes. */
	private static void returnTo(Activity a) {
		// Calls Activity's hidden performPause and performResume through reflection. performResume
		// takes a boolean and a reason string, and here gets false and "back".
		ReflectionHelpers.callInstanceMethod(Activity.class, a, "performPause");
		ReflectionHelpers.callInstanceMethod(Activity.class, a, "performResume",
				ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
	}

	/** Whether the list's footer shows "正在加载..." (a further page was asked for). */
	private static boolean loadingShown(ListView lv) {
		// The last adapter position is the footer. Its first child is visible only while a further
		// page is loading.
		ViewGroup footer = (ViewGroup) lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		return footer.getChildAt(0).getVisibility() == View.VISIBLE;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(Activity a, Class<T> type) {
		// Linear search over the activity's fragments. Fails the test if none matches the type.
		for (Fragment f : a.getFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static int rows(ListView lv) {
		// The wrapped adapter counts messages only, without the header and footer rows.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String row(ListView lv, int position) {
		// Uses the outer adapter, so position 0 is the header and position n is message n-1.
		return ((Msg) lv.getAdapter().getItem(position)).getTitle();
	}

	private static void waitRows(final ListView lv, final int n) {
		// Waits until exactly n messages are in the list, so each wait also confirms that no extra
		// page has been added.
		waitFor(n + " messages", new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv) == n;
			}
		});
	}

	/** Lets the screen lay itself out again. */
	private static void settle() {
		// 100 ms of main-looper time is enough for the posted layout and scroll work to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Shows the last row and lets the scroll come to rest, as a fling to the end does. */
	private static void scrollToEnd(MainActivity main, ListView lv) {
		// Scrolls by half the list's height at a time, stopping at 20 steps or once the last
		// position is visible.
		for (int i = 0; i < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
			lv.scrollListBy(lv.getHeight() / 2);
			settle();
		}
		// scrollListBy moves the list without a fling, so the idle scroll state that would end a
		// fling is delivered to the fragment by hand. That idle state is what triggers the next
		// page.
		fragment(main, MessageFragment.class).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Taps the given list position with a real down and up. */
	private static void tap(ListView lv, int position) {
		// setSelection brings the position on screen. The child index is then the position minus
		// the first visible position.
		lv.setSelection(position);
		settle();
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up are sent 50 ms apart at the row's centre. A full second of looper time lets
		// the posted click run and start any activity.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Drags down from the top of the list by dy pixels and lets go. */
	static void pullHeader(ListView lv, int dy) {
		lv.setSelection(0);
		settle();
		long t = SystemClock.uptimeMillis();
		// For dy=200, the down at y=10 is followed by moves to 60, 110, 160 and 210 in steps of
		// dy/4, then the release at 210. This gives the header a gradual drag rather than a jump.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int i = 1; i <= 4; i++) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 10 + dy * i / 4, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 10 + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
