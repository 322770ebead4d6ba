package com.obderio.mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.ShopServer;

/**
 * Runs the app under Robolectric against a fresh backend replacement, as the README's start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	public static final String MOBILE = "13800000000";
	public static final String PASSWORD = "123456";

	@Before
	public void startBackend() {
		AppConfig.mInterface = ShopServer.start(0);
		MSystem.restData();
	}

	@After
	public void stopBackend() {
		ShopServer.stop();
	}

	/** Runs the main looper (Volley's replies and the app's timers) until the condition holds. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a screen the way startActivity would, and runs it to resumed. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that the given one started last, opened for real; null when none was started. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return open(screen, intent);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs the seeded user in through the login screen. */
	public static void login() {
		logIn(open(com.obderio.mobile.activity.LoginActivity.class, new Intent().putExtra("type", "")));
	}

	/** Logs the seeded user in on this login screen and waits until it closes. */
	public static void logIn(final Activity login) {
		type(login, R.id.moblie_et, MOBILE);
		type(login, R.id.pwd_et, PASSWORD);
		click(login, R.id.login_btn);
		waitFor("login", new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	/** The text of the latest toast, or null. */
	public static String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}
}
