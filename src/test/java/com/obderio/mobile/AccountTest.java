/*
 * Drives the account flows end to end under Robolectric against the backend replacement that
 * AppTest starts before each test. Each test opens screens through the helpers, types into fields
 * and clicks, then checks the UI (toasts, texts, started intents, result intents) and also what
 * the backend now holds, through post(). Screens are chained by next(), which takes the intent an
 * activity started last and builds that activity for real, so each next() must follow the click
 * that starts its screen. Backend replies arrive asynchronously, so waitFor idles the main looper
 * until a condition holds. MSystem's static login fields and SystemPreferences are shared state:
 * logout() empties the stored keys and restData() reloads the fields from them.
 */
package com.obderio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obderio.mobile.activity.*;
import com.obderio.mobile.adapter.CityAdapter;
import com.obderio.mobile.entity.Address;
import com.obderio.mobile.entity.City;
import com.obderio.mobile.entity.FromMentioningAddress;
import com.obderio.mobile.util.SystemPreferences;
import com.obderio.mobile.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.ShopServer;

/** Login, register, passwords, account page, profile, payment method, addresses, coupons, pick-up points. */
public class AccountTest extends AppTest {

	// ---- what the user does ----

	@Test
	public void registerAsksCaptchaCountsDownShowsTermsAndRegisters() {
		MainActivity main = HomeTest.openHome();
		// With nobody logged in, the account row starts the screen used here as the login screen,
		// and its right title button starts registration.
		click(main, R.id.account_view);
		Activity login = next(main);
		click(login, R.id.title_iv_right);
		Activity reg = next(login);
		type(reg, R.id.phone_et, "13900000001");
		click(reg, R.id.captcha_btn);
		waitForToast("获取验证码成功");
		Button captcha = reg.findViewById(R.id.captcha_btn);
		assertTrue(captcha.getText().toString().endsWith("秒"));
		assertFalse(captcha.isClickable());
		// The captcha button counts down only after the backend answers. Idling the main looper
		// for 60 seconds runs that timer to its end, after which the button shows its retry text
		// and is clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新验证", captcha.getText().toString());
		assertTrue(captcha.isClickable());

		click(reg, R.id.tvPs);
		Activity terms = next(reg);
		assertTrue(terms instanceof TermsServiceActivity);
		assertEquals(terms.getString(R.string.service), text(terms, R.id.tvContent));

		// lastCaptcha reads the code the backend replacement issued for this number, so the test
		// can enter the correct one.
		type(reg, R.id.captcha_et, ShopServer.lastCaptcha("13900000001"));
		type(reg, R.id.pwd_et, "abc123");
		type(reg, R.id.repwd_et, "abc123");
		// default_tv must be clicked before registering; registerChecksRunInOrderWithTheirMessages
		// shows that without it the last check refuses.
		click(reg, R.id.default_tv);
		click(reg, R.id.register_btn);
		waitFor("register", () -> reg.isFinishing());
		assertEquals("注册成功", toast());
		// A successful register finishes the screen. Logging in directly against the backend then
		// proves the account was stored with this password, because the reply carries code 0.
		assertTrue(post("Users/Login", "action=Submit&mobile=13900000001&password=abc123").contains("\"code\":0"));
	}

	@Test
	public void loginShowsBackendErrorThenOpensMainOrReturnsAndSurvivesRestart() {
		MainActivity main = HomeTest.openHome();
		click(main, R.id.account_view);
		Activity login = next(main);
		// A wrong password must leave the login screen open with the backend's error toast; only
		// the right password finishes it and starts MainActivity.
		loginAs(login, MOBILE, "wrong");
		waitForToast("密码错误");
		assertFalse(login.isFinishing());
		loginAs(login, MOBILE, PASSWORD);
		waitFor("login", () -> login.isFinishing());
		assertTrue(next(login) instanceof MainActivity);
		// The uid and the stored username are joined so that one assertion checks both: uid "1"
		// followed by the seeded name.
		assertEquals("1张三", MSystem.uid + SystemPreferences.getinstance().get("username"));

		// a new start reads the user back
		MSystem.uid = "";
		// Emptying MSystem's fields and calling restData() acts like a new start, because the
		// fields can only come back from what login saved in SystemPreferences.
		MSystem.username = "";
		MSystem.restData();
		assertEquals("1张三", MSystem.uid + MSystem.username);

		// my orders asks for login with "type": login then goes back to it
		logout();
		// Once logout() has emptied the stored login, the orders page shows its login button. The
		// assertNull below checks that this login starts no other screen when it closes.
		click(main, R.id.order_view);
		click(main, R.id.login_btn);
		Activity again = next(main);
		loginAs(again, MOBILE, PASSWORD);
		waitFor("login again", () -> again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
		assertTrue(MSystem.isLogin());
	}

	@Test
	public void findPasswordResetsItAndLoginOpensWithTheNewOne() {
		MainActivity main = HomeTest.openHome();
		click(main, R.id.account_view);
		Activity login = next(main);
		// The reset screen uses the same captcha flow as registration. After the reset it starts
		// LoginActivity, so the new password can be tried at once.
		click(login, R.id.find_pwd);
		Activity find = next(login);
		type(find, R.id.phone_et, MOBILE);
		click(find, R.id.captcha_btn);
		waitForToast("获取验证码成功");
		type(find, R.id.captcha_et, ShopServer.lastCaptcha(MOBILE));
		type(find, R.id.pwd_et, "654321");
		type(find, R.id.repwd_et, "654321");
		click(find, R.id.default_tv);
		click(find, R.id.get_password_btn);
		waitFor("reset", () -> find.isFinishing());
		Activity newLogin = next(find);
		assertTrue(newLogin instanceof LoginActivity);
		loginAs(newLogin, MOBILE, "654321");
		waitFor("login", () -> newLogin.isFinishing());
		assertEquals("1", MSystem.uid);
	}

	@Test
	public void accountPageShowsUserAndOpensItsScreens() {
		MainActivity main = account();
		assertEquals("张三", text(main, R.id.tvName));
		assertEquals(MOBILE, text(main, R.id.tvPhone));
		// rows and screens are parallel arrays, and each click must start the activity at the same
		// index. getNextStartedActivity takes the intent off Robolectric's queue, so each
		// assertion sees only its own click's intent.
		int[] rows = { R.id.information_view, R.id.address_view, R.id.coupon_view, R.id.payment_view,
				R.id.updatepwd_view };
		Class<?>[] screens = { InformationActivity.class, AddressListActivity.class, CouponListActivity.class,
				PaymentActivity.class, UpdatepwdActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void profileSavesChangesAndChangesMobileWithCaptcha() {
		MainActivity main = account();
		click(main, R.id.information_view);
		Activity info = next(main);
		// All five profile values seeded for user 1 are joined, so one assertion covers them.
		assertEquals("张三" + MOBILE + "男1990-01-01zhangsan@example.com", text(info, R.id.et_username)
				+ text(info, R.id.phone_tv) + text(info, R.id.sex_tv) + text(info, R.id.tvBirthday)
				+ text(info, R.id.et_email));

		click(info, R.id.phone_view);
		Activity change = next(info);
		type(change, R.id.phone_et, "13911112222");
		click(change, R.id.captcha_btn);
		// Here the wait is on the backend holding a captcha for the new number, not on a toast;
		// that code is then typed in.
		waitFor("captcha", () -> ShopServer.lastCaptcha("13911112222") != null);
		type(change, R.id.captcha_et, ShopServer.lastCaptcha("13911112222"));
		click(change, R.id.update_btn);
		waitForToast("修改成功");
		// A successful change starts a new profile screen that shows the new number, and it also
		// updates MSystem.mobile.
		Activity shown = next(change);
		assertEquals("13911112222", text(shown, R.id.phone_tv));
		assertEquals("13911112222", MSystem.mobile);

		type(shown, R.id.et_username, "李四");
		type(shown, R.id.et_email, "lisi@example.com");
		click(shown, R.id.btn_ok);
		waitFor("profile saved", () -> shown.isFinishing());
		assertEquals("李四", MSystem.username);
		// The login must now use the new number. The reply is passed as the assertion message, so
		// a failure prints what the backend holds.
		String user = post("Users/Login", "action=Submit&mobile=13911112222&password=" + PASSWORD);
		assertTrue(user, user.contains("李四") && user.contains("lisi@example.com"));
	}

	@Test
	public void changePasswordNeedsTheOldOneAndTheNewOneLogsIn() {
		MainActivity main = account();
		click(main, R.id.updatepwd_view);
		Activity pwd = next(main);
		// The first submit uses a wrong old password and must fail with the backend's toast. Only
		// the old-password field is retyped for the second submit, because the new and confirm
		// fields keep their text.
		type(pwd, R.id.etpwd, "000000");
		type(pwd, R.id.etNewPwd, "777777");
		type(pwd, R.id.etEnsurePwd, "777777");
		click(pwd, R.id.btSubmit);
		waitForToast("原密码错误");
		type(pwd, R.id.etpwd, PASSWORD);
		click(pwd, R.id.btSubmit);
		waitFor("changed", () -> pwd.isFinishing());
		assertEquals("修改成功", toast());

		logout();
		// Opening LoginActivity directly with an empty "type" extra, as AppTest.login does, lets
		// the test log in again without going through home.
		Activity login = open(LoginActivity.class, new Intent().putExtra("type", ""));
		loginAs(login, MOBILE, "777777");
		waitFor("login", () -> login.isFinishing());
		assertEquals("1", MSystem.uid);
	}

	@Test
	public void paymentChoiceIsSavedAndReturned() {
		// The payment screen is opened from order confirmation, so it finishes with RESULT_OK and
		// the chosen name "微信" in the "payment" extra. The choice code "1" must also reach
		// MSystem, preferences and the backend's user record.
		OrderSureActivity order = orderSure();
		click(order, R.id.rl2);
		Activity pay = next(order);
		click(pay, R.id.weixin);
		waitFor("payment saved", () -> pay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals("微信", shadowOf(pay).getResultIntent().getStringExtra("payment"));
		assertEquals("1", MSystem.payment);
		assertEquals("1", SystemPreferences.getinstance().get("payment"));
		assertTrue(post("Users/Login", "action=Submit&mobile=" + MOBILE + "&password=" + PASSWORD)
				.contains("\"payment\":\"1\""));
	}

	@Test
	public void addressesListAddEditDefaultDeleteAndReturnToOrder() {
		MainActivity main = account();
		click(main, R.id.address_view);
		// The list is built from the started intent through its own controller instead of next().
		// Keeping that controller lets the test pause and resume the list later to make it reload.
		Intent started = shadowOf(main).getNextStartedActivity();
		ActivityController<AddressListActivity> listScreen = Robolectric
				.buildActivity(AddressListActivity.class, started).setup();
		AddressListActivity list = listScreen.get();
		waitFor("addresses", rows(list, R.id.address_lv, 2));
		// a pull that fails closes its header again
		ShopServer.stop();
		ListView lv = list.findViewById(R.id.address_lv);
		// Stopping the backend makes the pull's request fail. The top of the row below the header
		// before the pull is the reference; the child index is corrected by
		// getFirstVisiblePosition in case the list scrolled.
		int top = lv.getChildAt(1).getTop();
		MessageTest.pullHeader(lv, 200);
		waitForToast("您的网络不给力呀~");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(top, lv.getChildAt(1 - lv.getFirstVisiblePosition()).getTop());
		assertNull("a pull opens no row", shadowOf(list).getNextStartedActivity());
		// start(0) returns the base address the app must use, so it is stored in
		// AppConfig.mInterface again before the next request.
		AppConfig.mInterface = ShopServer.start(0);

		click(list, R.id.title_iv_right);
		Activity add = next(list);
		type(add, R.id.consignee, "王五");
		type(add, R.id.phone, "13912345678");
		// The street holds "&" and the later consignee holds "=" and "+", characters that have a
		// meaning in form bodies. The saved values are compared exactly as typed.
		type(add, R.id.address, "科技园1号A&B座");
		// pick chooses by index in dialogs that the backend's options fill, one level after
		// another. Province 1, city 1, area 0 and town 0 give the region prefix checked below.
		pick(add, R.id.province, 1);
		pick(add, R.id.city, 1);
		pick(add, R.id.area, 0);
		pick(add, R.id.town, 0);
		click(add, R.id.btn_ok);
		waitFor("added", () -> add.isFinishing());
		// Pausing and resuming makes the list request its addresses again, which is how the added
		// row appears.
		listScreen.pause().resume();
		waitFor("three addresses", rows(list, R.id.address_lv, 3));
		// getItemAtPosition and rowText count the list's header views, while rows() leaves them
		// out, so these positions are offset from the row count.
		assertEquals("王五", address(list, 3).getConsignee());
		assertEquals("广东省深圳市南山区粤海街道科技园1号A&B座", rowText(list, R.id.address_lv, 3, R.id.tvAddress));

		// edit it and make it the default
		tapRow(list, R.id.address_lv, 3);
		Activity edit = next(list);
		assertEquals("王五", text(edit, R.id.consignee));
		type(edit, R.id.consignee, "王六=Wang+6");
		// The new address was added without the default flag, so the box starts unchecked. Saving
		// with it checked makes this address MSystem.address_id and sets its is_default to "1".
		assertFalse(((CheckBox) edit.findViewById(R.id.default_chekbox)).isChecked());
		click(edit, R.id.default_chekbox);
		click(edit, R.id.btn_ok);
		waitFor("edited", () -> edit.isFinishing());
		assertEquals(address(list, 3).getId(), MSystem.address_id);
		listScreen.pause().resume();
		waitFor("edited row", () -> "王六=Wang+6".equals(address(list, 3).getConsignee()));
		assertEquals("1", address(list, 3).getIs_default());

		tapRow(list, R.id.address_lv, 3);
		Activity del = next(list);
		click(del, R.id.del_btn);
		// The delete asks for confirmation in an alert dialog. Only its positive button carries
		// out the delete and closes the edit screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted", () -> del.isFinishing());
		listScreen.pause().resume();
		waitFor("two addresses", rows(list, R.id.address_lv, 2));

		// from order confirmation ("type") a tap returns the address
		OrderSureActivity order = orderSure();
		click(order, R.id.rl1);
		Activity chooser = next(order);
		// Opened from order confirmation, a row tap finishes the list at once instead of opening
		// the edit screen. returnTo then hands the list's result to the order screen, which shows
		// the chosen address.
		waitFor("addresses", rows(chooser, R.id.address_lv, 2));
		tapRow(chooser, R.id.address_lv, 2);
		assertTrue(chooser.isFinishing());
		returnTo(order, chooser);
		assertEquals("广东省广州市天河区石牌街道天河路385号太古汇一座18楼", text(order, R.id.tvAddress));
	}

	@Test
	public void couponsListedAndOnlyAnUnusedOneIsReturned() {
		OrderSureActivity order = orderSure();
		click(order, R.id.coupon_view);
		Activity coupons = next(order);
		// The coupon list reuses the address_lv id. Row 3 is marked as used and a tap on it leaves
		// the screen open; row 1 finishes the screen, and its name comes back to the order screen.
		waitFor("coupons", rows(coupons, R.id.address_lv, 3));
		assertEquals("已使用", rowText(coupons, R.id.address_lv, 3, R.id.status_msg));
		tapRow(coupons, R.id.address_lv, 3);
		assertFalse("a used coupon does nothing", coupons.isFinishing());
		tapRow(coupons, R.id.address_lv, 1);
		assertTrue(coupons.isFinishing());
		returnTo(order, coupons);
		assertEquals("新用户注册券5元", text(order, R.id.coupon_tv));
	}

	@Test
	public void pickUpPointsListedSortedFilteredAndReturned() {
		login();
		// Opened without extras, a row tap still sets a result intent that carries the chosen
		// point under the key "coupon".
		Activity points = open(FromMentioningActivity.class, new Intent());
		waitFor("points", rows(points, R.id.address_lv, 5));
		assertEquals("海淀区中关村大街27号自提点", rowText(points, R.id.address_lv, 2, R.id.tv_name));
		tapRow(points, R.id.address_lv, 2);
		Intent chosen = shadowOf(points).getResultIntent();
		assertEquals("2", ((FromMentioningAddress) chosen.getSerializableExtra("coupon")).getId());

		OrderSureActivity order = orderSure();
		click(order, R.id.default_tv);
		Activity sorted = next(order);
		assertTrue(sorted instanceof FromMentioning2Activity);
		// From order confirmation the default_tv row starts FromMentioning2Activity, which lists
		// the same five points in a CityAdapter.
		waitFor("sorted points", rows(sorted, R.id.exlist_view, 5));
		CityAdapter adapter = (CityAdapter) ((ListView) sorted.findViewById(R.id.exlist_view)).getAdapter();
		String letters = "";
		// Joining each item's sort letter checks the order: "CDFHX" has the five points in letter
		// order. Position 3 is the first "H", so its row shows the "H" header and
		// getPositionForSection('H') returns 3.
		for (int i = 0; i < 5; i++) {
			letters += ((City) adapter.getItem(i)).getSortLetters();
		}
		assertEquals("CDFHX", letters);
		assertEquals("H", rowText(sorted, R.id.exlist_view, 3, R.id.city_sort));
		assertEquals(3, adapter.getPositionForSection('H'));
		// The search text filters the adapter down to one point. Tapping it returns the point to
		// the order screen: its name becomes the text and its id "2" the view's tag.
		type(sorted, R.id.search_edit, "海淀");
		assertEquals(1, adapter.getCount());
		tapRow(sorted, R.id.exlist_view, 0);
		returnTo(order, sorted);
		assertEquals("海淀区中关村大街27号自提点", text(order, R.id.ziti_tv));
		assertEquals("2", order.findViewById(R.id.ziti_tv).getTag());
	}

	// ---- the rules ----

	@Test
	public void registerChecksRunInOrderWithTheirMessages() {
		Activity reg = open(RegisteredActivity.class, new Intent());
		// Each press of register toasts the first check still failing, so the fields are typed one
		// at a time and each message is checked. For example, "1380000" fails the phone format;
		// the valid number then stops at the empty captcha. "abd" against "abc" gives the mismatch
		// message, and with "abc" only the terms are left.
		int[] fields = { R.id.phone_et, R.id.phone_et, R.id.captcha_et, R.id.pwd_et, R.id.repwd_et, R.id.repwd_et };
		String[] values = { "1380000", "13900000002", "123456", "abc", "abd", "abc" };
		String[] messages = { "请输入正确的手机号", "请输入验证码", "请输入密码", "请再次输入密码", "两次输入的密码不相同", "请同意服务条款与隐私" };
		for (int i = 0; i < fields.length; i++) {
			type(reg, fields[i], values[i]);
			click(reg, R.id.register_btn);
			assertEquals(messages[i], toast());
		}
		click(reg, R.id.default_tv);
		// With the terms agreed, every local check passes, so the request reaches the backend. The
		// backend rejects the made-up captcha and the screen stays open.
		click(reg, R.id.register_btn);
		waitForToast("验证码错误");
		assertFalse(reg.isFinishing());
	}

	@Test
	public void isPhoneTakesElevenDigitMobilesFrom13To19() {
		assertTrue(Util.isPhone("13800000000") && Util.isPhone("19912345678"));
		// Each of these must be rejected: second digit 2, ten digits, twelve digits, a letter, the
		// empty string, and null, which must give false and not throw.
		for (String no : new String[] { "12800000000", "1380000000", "138000000001", "1380000000a", "", null }) {
			assertFalse(no, Util.isPhone(no));
		}
	}

	@Test
	public void anAddressLevelWithoutOptionsSaysSoAndTheAddressSavesWithoutIt() {
		login();
		Activity add = open(AddressEditActivity.class, new Intent());
		// The city picker refuses to open before a province is chosen. With province 2, city 0 and
		// area 1, the town level has no options, so tapping it only shows a toast, and the address
		// saves with an empty town_name.
		click(add, R.id.city);
		assertEquals("请先选择省份", toast());
		type(add, R.id.consignee, "赵七");
		type(add, R.id.phone, "13912345678");
		type(add, R.id.address, "某路1号");
		pick(add, R.id.province, 2);
		pick(add, R.id.city, 0);
		pick(add, R.id.area, 1);
		click(add, R.id.town);
		waitForToast("个别地区没有这一级地址");
		click(add, R.id.btn_ok);
		waitFor("saved", () -> add.isFinishing());
		assertTrue(post("Users/userCenter", "action=Address&uid=1").contains("徐汇区\",\"town_name\":\"\""));
	}

	// ---- helpers ----

	/** Logged in, the main screen with the account page open from the menu. */
	private static MainActivity account() {
		// Logging in first means the account row shows the account page in MainActivity instead of
		// starting the login screen.
		login();
		MainActivity main = HomeTest.openHome();
		click(main, R.id.account_view);
		return main;
	}

	/** Logged in, order confirmation for the first goods, opened from its detail screen. */
	private static OrderSureActivity orderSure() {
		// Login is done only when needed, so this can run after a test has already logged in. The
		// helper taps the first goods, waits until the detail's bottom bar is shown, and then buy
		// starts OrderSureActivity.
		if (!MSystem.isLogin()) {
			login();
		}
		MainActivity main = HomeTest.openHome();
		((AdapterView<?>) main.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		Activity detail = next(main);
		waitFor("goods detail", () -> detail.findViewById(R.id.bottom_linear).getVisibility() == View.VISIBLE);
		click(detail, R.id.btn_buy);
		return (OrderSureActivity) next(detail);
	}

	private static void loginAs(Activity login, String mobile, String password) {
		// loginAs does not wait, so each caller decides whether to expect an error toast or the
		// screen closing.
		type(login, R.id.moblie_et, mobile);
		type(login, R.id.pwd_et, password);
		click(login, R.id.login_btn);
	}

	private static void logout() {
		// Emptying these three keys and calling restData() leaves MSystem's fields as a new start
		// would read them.
		for (String key : new String[] { "uid", "mobile", "username" }) {
			SystemPreferences.getinstance().save(key, "");
		}
		MSystem.restData();
	}

	/** Hands the result of a finished screen to the screen that started it for a result. */
	private static void returnTo(Activity caller, Activity screen) {
		// receiveResult delivers the result to the caller's onActivityResult. The screen's own
		// starting intent is the request, followed by the screen's result code and result intent.
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	/** Taps a picker row and chooses the option at index in the dialog the backend's options fill. */
	private static void pick(Activity a, int id, int index) {
		// The dialog shown before the click is kept so that the wait can tell when this field's
		// options dialog appears. clickOnItem picks the option, and idling runs its listener.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(a, id);
		waitFor("options", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list shows count rows, besides its header and footer. */
	private static Callable<Boolean> rows(Activity a, int list, int count) {
		return () -> {
			ListView v = a.findViewById(list);
			// The callable is evaluated again on every poll of waitFor. A null adapter means the
			// list has no data yet, and the header and footer views are left out of the count.
			return v.getAdapter() != null
					&& v.getCount() - v.getHeaderViewsCount() - v.getFooterViewsCount() == count;
		};
	}

	private static void tapRow(Activity a, int list, int position) {
		((AdapterView<?>) a.findViewById(list)).performItemClick(null, position, position);
		// Idling runs the work the item click posted, such as a started screen or a finish.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of view id in the row the list shows at position. */
	private static String rowText(Activity a, int list, int position, int id) {
		AdapterView<?> v = a.findViewById(list);
		// Builds a fresh row view from the adapter instead of reading a laid-out child, so it also
		// works for rows that are not on screen.
		return ((TextView) v.getAdapter().getView(position, null, v).findViewById(id)).getText().toString();
	}

	private static Address address(Activity a, int position) {
		return (Address) ((AdapterView<?>) a.findViewById(R.id.address_lv)).getItemAtPosition(position);
	}

	private static void waitForToast(String text) {
		// Only the latest toast is compared, so an earlier toast replaced before a poll is never
		// seen.
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Asks the backend directly, to see what it now holds. */
	static String post(String path, String body) {
		try {
			// setDoOutput makes the request a POST to the base address plus path. The "\\A"
			// delimiter makes the Scanner return the whole reply as one token. Any failure is
			// rethrown unchecked, so it fails the test.
			HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.mInterface + path).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes("UTF-8"));
			return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
