/*
 * Tests drive the app's shared helper classes as the app's own screens would: dialogs, the waiting
 * dialog, the action bar, dashed-line views, avatar upload, the location store, sharing, JSON
 * parsing and the sliding menu. Each test builds a bare Activity or opens a real screen, acts on
 * it, and then reads the result back from views, rendered pixels, static fields, preferences or
 * the backend. Main-looper work is run with Robolectric's idle calls after each action, so posted
 * clicks and dismissals finish before the assertions. The avatar test needs a logged-in user and
 * the running backend from AppTest.
 */
package com.obderio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderio.mobile.activity.InformationActivity;
import com.obderio.mobile.activity.MainActivity;
import com.obderio.mobile.callback.DialogOnClick;
import com.obderio.mobile.entity.LocationBean;
import com.obderio.mobile.entity.MResult;
import com.obderio.mobile.manager.SlidingMenuControl;
import com.obderio.mobile.requestporvider.RequestActivityPorvider;
import com.obderio.mobile.slidingmenu.lib.SlidingMenu;
import com.obderio.mobile.umeng.UmengShare;
import com.obderio.mobile.util.JsonUtils;
import com.obderio.mobile.util.ServerService;
import com.obderio.mobile.util.SystemPreferences;
import com.obderio.mobile.view.ActionBar;
import com.obderio.mobile.view.GeneralDialog;
import com.obderio.mobile.view.HorizontalDashedLineView;
import com.obderio.mobile.view.VerticalDashedLineView;
import com.obderio.mobile.view.WaitingDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

/** The library classes that the app's other code calls, called as those callers would. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest extends AppTest {

	/**
	 * Robolectric's setup() takes a plain Activity through create, start and resume, so the
	 * dialogs and views built on it have a live window to attach to.
	 */
	private static Activity screen() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Always acts on the newest dialog, so it must be called right after the dialog it means is
	 * shown. The looper is idled so that a dismissal or callback posted by the click has run
	 * before the caller checks isShowing().
	 */
	private static Dialog clickIn(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	/** Prompt (default title), titled prompt, choose and picture dialogs; clicks reach the callback or dismiss. */
	@Test
	public void generalDialogForms() {
		// Callers see clicks only through this callback. The arrays let the anonymous class record
		// the clicked view id and the dialog it came from.
		Activity a = screen();
		final int[] clicked = new int[1];
		final Dialog[] from = new Dialog[1];
		DialogOnClick callback = new DialogOnClick() {
			public void onClickListener(int state, Dialog dialog) {
				clicked[0] = state;
				from[0] = dialog;
			}
		};

		// With a null title the dialog shows the default title, and a plain OK click dismisses it.
		new GeneralDialog(a, null, "请先登录");
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("温馨提示", text(d, R.id.tv_title));
		assertEquals("请先登录", text(d, R.id.tv_content));
		assertEquals("确定", text(d, R.id.btn_ok));
		assertFalse(clickIn(R.id.btn_ok).isShowing());

		// With false as the last argument, a back press leaves the dialog open, and the OK click
		// goes only to the callback without dismissing. That is why the test closes it by hand.
		new GeneralDialog(a, "提示", "库存不足", callback, "知道了", false);
		d = ShadowDialog.getLatestDialog();
		assertEquals("提示", text(d, R.id.tv_title));
		assertEquals("知道了", text(d, R.id.btn_ok));
		d.onBackPressed();
		assertTrue(d.isShowing());
		clickIn(R.id.btn_ok);
		assertEquals(R.id.btn_ok, clicked[0]);
		assertSame(d, from[0]);
		assertTrue(d.isShowing());
		d.dismiss();

		// The five-argument form without that flag closes on a back press.
		new GeneralDialog(a, "提示", "已提交", null, "好");
		d = ShadowDialog.getLatestDialog();
		d.onBackPressed();
		assertFalse(d.isShowing());

		new GeneralDialog(a, "删除地址", "确定删除？", callback, "取消", "删除");
		d = ShadowDialog.getLatestDialog();
		assertEquals("确定删除？", text(d, R.id.tv_content));
		assertEquals("取消", text(d, R.id.btn_cancel));
		assertEquals("删除", text(d, R.id.btn_ok));
		clickIn(R.id.btn_cancel);
		assertEquals(R.id.btn_cancel, clicked[0]);
		d.dismiss();

		// The picture is fetched from the backend, so the test polls until the ImageView has a
		// drawable. It then checks that the bitmap is 260 px wide.
		new GeneralDialog(a, "新品", "海南香蕉上市", null, "以后", "去看看", AppConfig.mInterface + "img/goods/1.png");
		d = ShadowDialog.getLatestDialog();
		assertEquals("去看看", text(d, R.id.btn_ok));
		final ImageView logo = d.findViewById(R.id.logo_imageview);
		waitFor("dialog picture", () -> logo.getDrawable() != null);
		assertEquals(260, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
		assertFalse(clickIn(R.id.btn_cancel).isShowing());
	}

	/** showProgress shows the type's message; hideProgress waits out the 400 ms minimum, then hides at once. */
	@Test
	public void waitingDialogMinimumTime() {
		// The number passed to showProgress picks the text: 8 shows the upload message here, and 5
		// the checkout message below.
		WaitingDialog w = new WaitingDialog(screen());
		w.showProgress(8);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("正在上传", text(d, R.id.txt));
		// Called at once after showing, so the dialog stays up after a plain idle. It closes only
		// when 400 ms of looper time has passed.
		w.hideProgress();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(d.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(d.isShowing());

		w.showProgress(5);
		assertTrue(d.isShowing());
		assertEquals("正在结算中", text(d, R.id.txt));
		// Wall-clock time is used here, and 420 ms leaves a 20 ms margin over the minimum. Past
		// that, hideProgress closes the dialog at once, with no idle needed.
		final long shown = System.currentTimeMillis();
		waitFor("400 ms on screen", () -> System.currentTimeMillis() - shown > 420);
		w.hideProgress();
		assertFalse(d.isShowing());
	}

	/** setAttribute sets the title and shows (with its listener) or hides the left button. */
	@Test
	public void actionBarAttributes() {
		ActionBar bar = new ActionBar(screen());
		final boolean[] back = new boolean[1];
		// An icon argument of 0 shows the left button with the given listener. -1 with a null
		// title, as in the next call, hides the button but keeps the earlier title.
		bar.setAttribute("我的订单", 0, v -> back[0] = true, -1, null);
		assertEquals("我的订单", ((TextView) bar.findViewById(R.id.title_text_center)).getText().toString());
		View left = bar.findViewById(R.id.title_iv_left);
		assertEquals(View.VISIBLE, left.getVisibility());
		left.performClick();
		assertTrue(back[0]);
		bar.setAttribute(null, -1, null, -1, null);
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals("我的订单", bar.tv_title.getText().toString());
	}

	/**
	 * The view is laid out by hand at w by h and drawn into an ARGB bitmap, so its real pixels can
	 * be read without a window.
	 */
	private static Bitmap draw(View v, int w, int h) {
		v.layout(0, 0, w, h);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** The pixel holds the colour (the hairline is anti-aliased, so at part alpha). */
	private static boolean paints(int pixel, int colour) {
		// Only the RGB bits are compared. Any non-zero alpha counts, because anti-aliasing leaves
		// the edge pixels of the line partly transparent.
		return Color.alpha(pixel) > 0 && (pixel & 0xffffff) == (colour & 0xffffff);
	}

	/** VerticalDashedLineView: 4 on / 10 off at x=1; HorizontalDashedLineView: 4 on / 5 off at y=1. */
	@Test
	public void dashedLinesDrawDashes() {
		Activity a = screen();
		// A 4-px-wide, 60-px-tall view. Column x=1 is sampled over its first 30 px.
		Bitmap v = draw(new VerticalDashedLineView(a), 4, 60);
		int grey = Color.rgb(153, 153, 153);
		StringBuilder col = new StringBuilder();
		for (int y = 0; y < 30; y++) {
			col.append(paints(v.getPixel(1, y), grey) ? '#' : '.');
		}
		// With a 14-px period (4 on, 10 off), the dashes cover y 0-2, 13-16 and 27-29. The first
		// dash shows only 3 px at the top. Pixel (3,1) lies off the line, so it stays fully
		// transparent.
		assertEquals("###..........####..........###", col.toString());
		assertEquals(0, v.getPixel(3, 1));

		Bitmap h = draw(new HorizontalDashedLineView(a), 60, 4);
		StringBuilder row = new StringBuilder();
		for (int x = 0; x < 30; x++) {
			row.append(paints(h.getPixel(x, 1), Color.DKGRAY) ? '#' : '.');
		}
		// With a 9-px period (4 on, 5 off), the dashes run at x 0-2, 8-11, 17-20 and 26-29. Again
		// the first dash is cut to 3 px.
		assertEquals("###.....####.....####.....####", row.toString());
		assertEquals(0, h.getPixel(1, 3));
	}

	/**
	 * Runs the upload on its own thread so the blocking network call stays off the main looper
	 * thread. join() both waits for the result and makes result[0] visible to the caller.
	 */
	private static MResult addIconOffMainThread(final String path) throws InterruptedException {
		final MResult[] result = new MResult[1];
		Thread t = new Thread(() -> result[0] = ServerService.addIcon(path));
		t.start();
		t.join();
		return result[0];
	}

	/**
	 * addIcon uploads the picture; the backend serves it and MSystem and the preferences hold the user; an empty file is
	 * refused. A picture handed to profile() reaches the backend too, with the other fields whole.
	 */
	@Test
	public void addIconUploadsAvatar() throws Exception {
		// A zero-length file must be refused with the prompt message, and the stored avatar must
		// stay empty.
		login();
		Context c = MSystem.getContext();
		File empty = new File(c.getCacheDir(), "empty.png");
		new FileOutputStream(empty).close();
		MResult refused = addIconOffMainThread(empty.getPath());
		assertFalse(refused.isSuccess());
		assertEquals("请选择头像图片", refused.getErrorMsg());
		assertEquals("", MSystem.avatar);

		// Arbitrary bytes stand in for the picture. Only a byte-for-byte round trip through the
		// backend is checked.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 0, 4 };
		File file = new File(c.getCacheDir(), "head.png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(png);
		out.close();
		// A successful upload must change only the avatar. The uid and mobile stay the same both
		// in MSystem and in SystemPreferences, and the stored avatar URL must serve back exactly
		// the bytes uploaded.
		String uid = MSystem.uid;
		assertTrue(addIconOffMainThread(file.getPath()).isSuccess());
		assertTrue(MSystem.avatar.startsWith(AppConfig.mInterface + "avatar/" + uid + ".png"));
		assertEquals(uid, MSystem.uid);
		assertEquals(MOBILE, MSystem.mobile);
		assertEquals(MSystem.avatar, SystemPreferences.getinstance().get("avatar"));
		assertEquals(uid, SystemPreferences.getinstance().get("uid"));
		assertEquals(MOBILE, SystemPreferences.getinstance().get("mobile"));
		assertTrue(Arrays.equals(png, served(MSystem.avatar)));

		byte[] jpg = { (byte) 0xff, (byte) 0xd8, (byte) 0xfb, '+', '/', '=', 0, 7 };
		InformationActivity info = open(InformationActivity.class, new Intent());
		String before = MSystem.avatar;
		// The profile request runs asynchronously, so the test polls until MSystem.avatar changes.
		// It then checks that the email with '+' arrived whole and that the second picture's bytes
		// were stored.
		new RequestActivityPorvider(info, info).profile("pic", "张三", MOBILE, jpg, "男", "1990-01-01", "zs+shop@example.com");
		waitFor("avatar saved with the profile", () -> !MSystem.avatar.equals(before));
		assertEquals("zs+shop@example.com", MSystem.email);
		assertTrue(Arrays.equals(jpg, served(MSystem.avatar)));
	}

	/** The bytes the backend serves at url. */
	private static byte[] served(String url) throws Exception {
		// Reads the stream one byte at a time until read() returns -1. The file is small enough
		// that buffering doesn't matter here.
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			served.write(b);
		}
		in.close();
		return served.toByteArray();
	}

	/** commit stores the shared location, restData brings it back (null when none), exit resets it. */
	@Test
	public void locationStore() throws Exception {
		Context c = MSystem.getContext();
		// Before any commit there is nothing stored, so restData returns null.
		assertNull(LocationBean.getInstance().restData(c));
		LocationBean.getInstance().setCity("深圳").setLatitude(22.54).setAddress("福田区").commit(c);
		// commit writes location.txt under the app's files dir. setCity("广州") changes only the
		// object in memory.
		assertTrue(new File(c.getFilesDir(), "location.txt").exists());
		LocationBean.getInstance().setCity("广州");
		// restData loads the file back into the same singleton, overwriting the unsaved 广州 with
		// the committed values.
		LocationBean read = LocationBean.getInstance().restData(c);
		assertSame(read, LocationBean.getInstance());
		assertEquals("深圳", read.getCity());
		assertEquals(22.54, read.getLatitude(), 0);
		assertEquals("福田区", read.getAddress());

		// After exit, getInstance() hands out a fresh object with null fields, and restData
		// returns an object rather than null but with no city. The old reference still holds 深圳,
		// which shows exit replaces the instance instead of clearing it.
		read.exit(c);
		assertNull(LocationBean.getInstance().getCity());
		assertNull(LocationBean.getInstance().restData(c).getCity());
		assertEquals("深圳", read.getCity());
	}

	/** shareAllPlatform's panel lists the given platforms; a tap posts that platform's own content. */
	@Test
	public void shareAllPlatformPanelPostsThePick() {
		Activity a = screen();
		String url = AppConfig.mInterface + "goods/1.html";
		// The panel lists the platforms in the order given. Item 1 is therefore QZONE. With null
		// as the fourth argument, the posted image is the app icon resource.
		UmengShare.getinstance(a).shareAllPlatform("海南香蕉", "软糯香甜", url, null, a,
				SHARE_MEDIA.SMS, SHARE_MEDIA.QZONE);
		ShadowAlertDialog panel = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("[SMS, QZONE]", Arrays.toString(panel.getItems()));
		panel.clickOnItem(1);
		assertEquals("正在启动,请稍候", toast());
		// UMSocialService.lastPost keeps the last post made, so the test can read what was shared
		// for the chosen platform.
		SocializeEntity post = UMSocialService.lastPost;
		assertEquals(SHARE_MEDIA.QZONE, post.platform);
		assertEquals("海南香蕉", post.title);
		assertEquals("软糯香甜", post.text);
		assertEquals(url, post.targetUrl);
		assertEquals(R.drawable.icon, post.image.getResId());
	}

	/** JsonUtils on a success reply, a refusal, and text that is not JSON. */
	@Test
	public void jsonUtils() {
		String ok = "{\"code\":0,\"desc\":\"成功\",\"uid\":\"7\"}";
		String refused = "{\"code\":1,\"desc\":\"密码错误\"}";
		assertTrue(JsonUtils.isSuccess(ok));
		assertFalse(JsonUtils.isSuccess(refused));
		// A reply counts as a success only when it has code 0. A missing code or text that is not
		// JSON gives false or "" rather than an exception.
		assertFalse(JsonUtils.isSuccess("{\"desc\":\"x\"}"));
		assertFalse(JsonUtils.isSuccess("<html>"));
		assertEquals("7", JsonUtils.getSuccessData(ok, "uid"));
		assertEquals("", JsonUtils.getSuccessData(refused, "uid"));
		assertEquals("密码错误", JsonUtils.getResponseMessage(refused));
		assertEquals("", JsonUtils.getResponseMessage("<html>"));
		assertEquals("7", JsonUtils.getFiledData(ok, "uid"));
		assertEquals("", JsonUtils.getFiledData("<html>", "uid"));
	}

	/** SlidingMenuControl works MainActivity's own closed menu; showMenu opens it, then closes it. */
	@Test
	public void slidingMenuControlToggles() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SlidingMenuControl control = new SlidingMenuControl(main);
		// The menu is held in a private field, so reflection reads it. This confirms that the
		// control wraps MainActivity's own menu rather than a new one.
		Field f = SlidingMenuControl.class.getDeclaredField("sm");
		f.setAccessible(true);
		SlidingMenu sm = (SlidingMenu) f.get(control);
		assertSame(main, sm.getContext());
		assertFalse(sm.isMenuShowing());
		// showMenu toggles: the first call opens the menu and the second closes it. The menu
		// view's isShown() follows each change.
		control.showMenu();
		assertTrue(sm.isMenuShowing());
		assertTrue(main.findViewById(R.id.menu).isShown());
		control.showMenu();
		assertFalse(sm.isMenuShowing());
		assertFalse(main.findViewById(R.id.menu).isShown());
	}
}
