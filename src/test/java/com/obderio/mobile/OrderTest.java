/*
 * Drives the shop's order flow through real screens under Robolectric and checks each result
 * twice: on screen, and in the backend replacement through direct HTTP posts to its Shop/Order
 * action. Helpers chain as goodsDetail, then buy, then ready; a chosen coupon, address, pickup
 * point or payment reaches the confirmation only through pick or returnResult, because next merely
 * opens the child screen. Backend replies and timers run on the main looper, so every check that
 * reads loaded data first waits with waitFor. Each test starts from the fresh backend and data
 * that AppTest's setup provides.
 */
package com.obderio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obderio.mobile.activity.MainActivity;
import com.obderio.mobile.activity.OrderDetailActivity;
import com.obderio.mobile.activity.OrderSureActivity;
import com.obderio.mobile.entity.Goods;
import com.obderio.mobile.entity.Order;
import com.obderio.mobile.util.FileHelper;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.ShopServer;

/** Order confirmation, submit and payment, my orders and order detail. */
public class OrderTest extends AppTest {

	/** Home, the goods at the given grid position, and its detail screen. */
	static Activity goodsDetail(MainActivity main, int position) {
		// Positions count from 0; a tap with a null view still reaches the grid's item click
		// listener, and next opens the screen that the click started.
		GridView grid = main.findViewById(R.id.gridView);
		grid.performItemClick(null, position, 0);
		return next(main);
	}

	/** Buys from the detail screen as a new user: logs in when asked, then buys again. */
	static OrderSureActivity buy(Activity detail) {
		// For a user who is not logged in, the first tap starts the login screen rather than the
		// confirmation.
		click(detail, R.id.btn_buy);
		Activity login = next(detail);
		logIn(login);
		// logIn has waited for the login screen to finish, so this second tap starts the
		// confirmation, which ready then waits on.
		click(detail, R.id.btn_buy);
		return ready((OrderSureActivity) next(detail));
	}

	/** Waits until the confirmation has the default address and the discount rules. */
	static OrderSureActivity ready(final OrderSureActivity sure) {
		waitFor("address and rules", new Callable<Boolean>() {
			public Boolean call() {
				// Both texts are filled from backend replies; asserting before they arrive would
				// read empty strings.
				return text(sure, R.id.tvAddress).length() > 0 && text(sure, R.id.activity_tv).length() > 0;
			}
		});
		return sure;
	}

	static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps row `position` of the list once it holds rows, then hands the screen's result back. */
	static void pick(Activity parent, final Activity child, int listId, int position) {
		final ListView list = child.findViewById(listId);
		waitFor("rows", new Callable<Boolean>() {
			public Boolean call() {
				// Header and footer views are part of getCount, so only the rows beyond them show
				// that the data has arrived.
				return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0;
			}
		});
		list.performItemClick(null, position, 0);
		// The child must finish itself on the tap, after setting the result that is handed back
		// next.
		assertTrue(child.isFinishing());
		returnResult(parent, child);
	}

	/** Hands the finished screen's result back to the screen that started it. */
	static void returnResult(Activity parent, Activity child) {
		// receiveResult matches the child's intent to the parent's pending request and calls the
		// parent's onActivityResult; idle then runs whatever that schedules.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void confirmationShowsTotalsRuleAddressAndTheChoices() {
		MainActivity main = HomeTest.openHome();
		OrderSureActivity sure = buy(goodsDetail(main, 1));
		// 泰国金枕榴莲 128.00: of the rules 30/60/100 the 100 one applies
		assertEquals("￥128.0", text(sure, R.id.tv_sum_price));
		assertEquals("满100.0元,减15.0元", text(sure, R.id.activity_tv));
		assertEquals("128.0-15.0=￥113.0", text(sure, R.id.tvprice));
		assertTrue(text(sure, R.id.tvAddress).contains("建国路88号"));
		assertEquals(1, ((ListView) sure.findViewById(R.id.lvGoods)).getAdapter().getCount());

		// With the 5.0 coupon the total drops again: 128.0 - 15.0 - 5.0 = 108.0.
		click(sure, R.id.coupon_view);
		pick(sure, next(sure), R.id.address_lv, 1); // 新用户注册券 5元
		assertEquals("新用户注册券5元", text(sure, R.id.coupon_tv));
		assertEquals("128.0-15.0-5.0 =￥108.0", text(sure, R.id.tvprice));

		click(sure, R.id.rl1);
		pick(sure, next(sure), R.id.address_lv, 2);
		assertTrue(text(sure, R.id.tvAddress).contains("天河路385号"));

		// Choosing a pickup point checks the pickup box and shows the pickup row with the point's
		// name.
		click(sure, R.id.default_tv);
		pick(sure, next(sure), R.id.exlist_view, 0);
		assertTrue(((CheckBox) sure.findViewById(R.id.default_chekbox)).isChecked());
		assertEquals(View.VISIBLE, sure.findViewById(R.id.ziti_view).getVisibility());
		assertTrue(text(sure, R.id.ziti_tv).endsWith("自提点"));

		// Tapping the payment option on the confirmation itself switches which mark shows.
		click(sure, R.id.weixin);
		assertEquals(View.VISIBLE, sure.findViewById(R.id.rb_weixin).getVisibility());
		assertEquals(View.INVISIBLE, sure.findViewById(R.id.rb_alipay).getVisibility());
	}

	/** Buying from the detail: the payment chosen through the 支付方式 row shows and is the one the order sends; the cart stays. */
	@Test
	public void paymentChosenThroughItsRowIsSent() throws Exception {
		Activity detail = goodsDetail(HomeTest.openHome(), 0);
		// Filling the cart first lets the last assertion prove that buying straight from the
		// detail leaves the cart untouched.
		click(detail, R.id.btn_add_cart);
		OrderSureActivity sure = buy(detail);
		click(sure, R.id.rl2);
		Activity payment = next(sure);
		click(payment, R.id.weixin);
		// The payment screen finishes only after saving the choice, so the result is handed back
		// after that.
		waitFor("payment saved", finishing(payment));
		returnResult(sure, payment);
		assertEquals(View.VISIBLE, sure.findViewById(R.id.rb_weixin).getVisibility());
		assertEquals(View.INVISIBLE, sure.findViewById(R.id.rb_alipay).getVisibility());
		click(sure, R.id.btn_submit_order);
		waitFor("submitted", dialogShown());
		// WeChat is sent as payment "1"; Alipay, in the cart test, as "2".
		assertEquals("1", backend("myOrder", "").getAsJsonArray("order").get(0).getAsJsonObject().get("payment").getAsString());
		assertEquals(1, HomeTest.cart().size());
	}

	@Test
	public void submitFromCartSendsTheOrderEmptiesTheCartAndPaysThroughAlipay() throws Exception {
		MainActivity main = HomeTest.openHome();
		Activity durian = goodsDetail(main, 1);
		click(durian, R.id.btn_add_cart);
		Activity banana = goodsDetail(main, 0);
		click(banana, R.id.btn_add_cart);
		// a name holding the form's own signs still reaches the backend whole
		List<Goods> stored = HomeTest.cart();
		// The stored cart is changed by reflection and saved back so that the cart screen reads
		// the name containing "&" and "+", signs that would split a form field if unencoded.
		ReflectionHelpers.setField(stored.get(1), "goods_name", "香蕉&芒果+");
		FileHelper.saveEntity(stored, "cart.txt");
		click(banana, R.id.cart_btn);
		Activity cart = next(banana);
		click(cart, R.id.bt_submit);
		Activity login = next(cart);
		logIn(login);
		// As in buy, the first submit went to login; this one opens the confirmation.
		click(cart, R.id.bt_submit);
		OrderSureActivity sure = ready((OrderSureActivity) next(cart));
		assertEquals(2, ((ListView) sure.findViewById(R.id.lvGoods)).getAdapter().getCount());
		click(sure, R.id.coupon_view);
		pick(sure, next(sure), R.id.address_lv, 2); // 首单立减券 10元
		click(sure, R.id.default_tv);
		pick(sure, next(sure), R.id.exlist_view, 0);
		// Worked example: 128.0 + 9.9 = 137.9; the 100 rule takes 15.0 and the coupon 10.0,
		// leaving 112.9.
		assertEquals("137.9-15.0-10.0 =￥112.9", text(sure, R.id.tvprice));

		click(sure, R.id.btn_submit_order);
		waitFor("submitted", dialogShown());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button pays through Alipay; afterwards the confirmation, cart and both
		// detail screens finish while home stays.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("paid", finishing(sure));
		assertTrue(cart.isFinishing() && banana.isFinishing() && durian.isFinishing() && !main.isFinishing());
		// The cart file is kept but saved as an empty list.
		assertEquals(0, ((List<?>) FileHelper.getEntity("cart.txt")).size());

		JsonObject order = backend("myOrder", "").getAsJsonArray("order").get(0).getAsJsonObject();
		// The order info handed to PayTask must name the order_sn the backend gave and the same
		// total as the screen.
		assertTrue(PayTask.lastOrderInfo.contains(order.get("order_sn").getAsString()));
		assertEquals(2, order.getAsJsonArray("goods").size());
		assertEquals("2", order.get("payment").getAsString());
		assertEquals("1", order.get("istake").getAsString());
		assertTrue(order.get("takeaddress_info").getAsString().endsWith("自提点"));
		assertEquals("首单立减券10元", order.get("cname").getAsString());
		// The backend's rule name has no decimals, unlike the screen's "满100.0元,减15.0元".
		assertEquals("满100元,减15元", order.get("fcname").getAsString());
		assertEquals(112.9, Double.parseDouble(order.get("pay_fee").getAsString()), 0.001);
		assertTrue(PayTask.lastOrderInfo.contains("total_fee=\"112.9\""));
	}

	static Callable<Boolean> dialogShown() {
		return new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing();
			}
		};
	}

	/** The seeded user's data from the backend's Shop/Order action. */
	static JsonObject backend(String action, String params) throws Exception {
		// Posts a form body with uid=1 for the seeded user; params are appended unchanged, so each
		// must begin with "&".
		HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.mInterface + "Shop/Order").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("action=" + action + "&uid=1" + params).getBytes("UTF-8"));
		// The "\A" delimiter makes the whole reply one token, so next() reads all of it.
		Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		JsonObject reply = JsonParser.parseString(in.next()).getAsJsonObject();
		in.close();
		// The reply text is the failure message, so a rejected action shows the backend's answer.
		assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
		return reply.getAsJsonObject("data");
	}

	/** Makes an order in the backend as the app's submit sends it; gives its order_sn. */
	static String order(String params) throws Exception {
		// params follow the payment=2 and address_id=1 defaults in the same body.
		return backend("orderSumbit", "&payment=2&address_id=1" + params).get("order_sn").getAsString();
	}

	static Callable<Boolean> rows(final ListView list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Compares the whole count, header and footer views included.
				return list.getCount() == n;
			}
		};
	}

	@Test
	public void myOrdersListsTheBackendsOrdersAndRefreshesWhenShownAgain() throws Exception {
		// Made in the backend before the app starts: two of goods 1 at 9.90 give the 19.80 checked
		// below.
		order("&goods=[{\"goods_id\":\"1\",\"number\":\"2\"}]");
		// The controller is kept so that pause and resume can be driven after login, which is what
		// reloads the orders.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		click(main, R.id.order_view);
		// Without a logged-in user the orders tab shows a login button instead of a list.
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_btn).getVisibility());
		click(main, R.id.login_btn);
		Activity login = next(main);
		logIn(login);
		home.pause().resume();
		ListView list = main.findViewById(R.id.lvOrder);
		waitFor("orders", rows(list, 1));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("￥19.80", ((TextView) row.findViewById(R.id.tv_order_price)).getText().toString());
		assertEquals("未付款", ((TextView) row.findViewById(R.id.status_msg)).getText().toString());

		String newest = order("&goods=[{\"goods_id\":\"2\",\"number\":\"1\"}]");
		// Switching to home and back to orders makes the list load again and pick up the second
		// order.
		click(main, R.id.main_view);
		click(main, R.id.order_view);
		waitFor("orders again", rows(list, 2));
		list.performItemClick(null, 0, 0);
		Activity detail = next(main);
		// Row 0 holds the newest order, so tapping it must open the order just made.
		assertEquals(newest, ((Order) detail.getIntent().getSerializableExtra("order")).getOrder_sn());
	}

	/** Opens the order detail as the list's tap does, waiting for the backend's copy. */
	static Activity detail(Order order) {
		final Activity detail = open(OrderDetailActivity.class,
				new Intent().putExtra("order", order));
		waitFor("detail", new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.address_tv).length() > 0;
			}
		});
		return detail;
	}

	@Test
	public void orderDetailShowsTheOrderAndPaysAnUnpaidAlipayOrder() throws Exception {
		// cid and fcid attach the coupon and rule that the detail shows as 首单立减券10元 and
		// 满100元,减15元.
		String sn = order("&cid=2&fcid=3&goods=[{\"goods_id\":\"2\",\"number\":\"1\"}]");
		login();
		MainActivity main = HomeTest.openHome();
		click(main, R.id.order_view);
		ListView list = main.findViewById(R.id.lvOrder);
		waitFor("orders", rows(list, 1));
		list.performItemClick(null, 0, 0);
		Activity detail = next(main);
		// The pay button shows only once the detail has the backend's copy of an unpaid order.
		waitFor("detail", visible(detail, R.id.btn_pay));
		assertEquals(1, ((ListView) detail.findViewById(R.id.lvGoods)).getAdapter().getCount());
		assertEquals("￥103.00", text(detail, R.id.tv_order_price));
		assertEquals("手机号：" + MOBILE, text(detail, R.id.tv_order_phone));
		// The status text stays hidden while the order is unpaid.
		assertEquals(View.GONE, detail.findViewById(R.id.textView2).getVisibility());
		assertEquals("首单立减券10元", text(detail, R.id.coupon_tv));
		assertEquals("满100元,减15元", text(detail, R.id.fc_tv));
		assertTrue(text(detail, R.id.address_tv).startsWith("配送地址 : "));
		assertTrue(text(detail, R.id.address_tv).contains("建国路88号"));

		// Cleared so that a value afterwards can only come from this tap.
		PayTask.lastOrderInfo = null;
		click(detail, R.id.btn_pay);
		waitFor("order handed to Alipay", () -> PayTask.lastOrderInfo != null);
		assertTrue(PayTask.lastOrderInfo.contains("out_trade_no=\"" + sn + "\""));
		assertTrue(PayTask.lastOrderInfo.contains("total_fee=\"103.00\""));
	}

	static Callable<Boolean> visible(final Activity a, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(id).getVisibility() == View.VISIBLE;
			}
		};
	}

	static Goods goods(String id, String price, String number) {
		// Gson's lenient reading accepts unquoted names and single quotes; only these three fields
		// are set.
		return new Gson().fromJson("{goods_id:'" + id + "',shop_price:'" + price + "',number:'" + number + "'}",
				Goods.class);
	}

	@Test
	public void ruleIsTheHighestConditionMetAndTheCouponStopsAt001() throws Exception {
		login();
		// the cart's 68.00 + 32.00 meets the 100 rule exactly
		Order cart = new Order();
		// Passed as goodsDetail1, an Order stands for a whole cart; its pay_fee is the sum 68.00 +
		// 32.00.
		cart.setGoods(new ArrayList<Goods>(Arrays.asList(goods("23", "68.00", "1"), goods("18", "32.00", "1"))));
		cart.setPay_fee("100.0");
		OrderSureActivity sure = ready(open(OrderSureActivity.class, new Intent().putExtra("goodsDetail1", cart)));
		// 100.0 meets the 100 rule exactly, so the rule applies at the threshold: 100.0 - 15.0 =
		// 85.0.
		assertEquals("100.0-15.0=￥85.0", text(sure, R.id.tvprice));

		// 3 × 22.00 = 66.0: the 60 rule, not 30; a coupon after it, then none again
		sure = ready(open(OrderSureActivity.class, new Intent().putExtra("goodsDetail", goods("8", "22.00", "3"))));
		assertEquals("满60.0元,减8.0元", text(sure, R.id.activity_tv));
		assertEquals("66.0-8.0=￥58.0", text(sure, R.id.tvprice));
		click(sure, R.id.coupon_view);
		pick(sure, next(sure), R.id.address_lv, 1);
		assertEquals("66.0-8.0-5.0 =￥53.0", text(sure, R.id.tvprice));
		click(sure, R.id.coupon_view);
		Activity coupons = next(sure);
		// Leaving the coupon screen by its back arrow, without picking, removes the coupon chosen
		// before.
		click(coupons, R.id.title_iv_left);
		returnResult(sure, coupons);
		assertEquals("66.0-8.0=￥58.0", text(sure, R.id.tvprice));
		assertEquals("使用抵用券  >", text(sure, R.id.coupon_tv));

		// 9.90 meets no rule; the 10 yuan coupon leaves 0.01, and the backend charges the same
		sure = ready(open(OrderSureActivity.class, new Intent().putExtra("goodsDetail", goods("1", "9.90", "1"))));
		// With no rule met, the rule row is hidden and the price shows without any subtraction.
		assertEquals(View.GONE, sure.findViewById(R.id.activity_view).getVisibility());
		assertEquals("￥9.9", text(sure, R.id.tvprice));
		click(sure, R.id.coupon_view);
		pick(sure, next(sure), R.id.address_lv, 2);
		// 9.9 - 10.0 would go below zero; the screen stops at 0.01, and the backend's pay_fee
		// below matches.
		assertEquals("9.9-10.0 =￥0.01", text(sure, R.id.tvprice));
		click(sure, R.id.btn_submit_order);
		waitFor("submitted", dialogShown());
		JsonObject order = backend("myOrder", "").getAsJsonArray("order").get(0).getAsJsonObject();
		assertEquals("0.01", order.get("pay_fee").getAsString());
		assertEquals("", order.get("fcname").getAsString());
		// The negative button closes the confirmation without paying.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor("closed", finishing(sure));
	}

	@Test
	public void orderDetailFollowsTheOrderStatus() throws Exception {
		String done = order("&goods=[{\"goods_id\":\"1\",\"number\":\"1\"}]");
		String paid = order("&goods=[{\"goods_id\":\"1\",\"number\":\"1\"}]");
		order("&payment=1&istake=1&takeaddress=2&goods=[{\"goods_id\":\"1\",\"number\":\"1\"}]");
		// Status "1" shows as 已完成 and "2" as 已付款 in the checks below; the third order keeps its
		// unpaid status.
		ShopServer.setOrderStatus(done, "1");
		ShopServer.setOrderStatus(paid, "2");
		login();
		Type type = new TypeToken<List<Order>>() {
		}.getType();
		// Newest first: index 0 is the WeChat pickup order, 1 the paid one, 2 the completed one.
		List<Order> orders = new Gson().fromJson(backend("myOrder", "").get("order"), type);

		Activity unpaid = detail(orders.get(0));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.btn_pay).getVisibility());
		assertEquals(View.GONE, unpaid.findViewById(R.id.textView2).getVisibility());
		// An order without a coupon or rule hides both rows.
		assertEquals(View.GONE, unpaid.findViewById(R.id.coupon_tv).getVisibility());
		assertEquals(View.GONE, unpaid.findViewById(R.id.fc_tv).getVisibility());
		// For a pickup order the address row shows the pickup point with its hours and phone.
		assertEquals("自提地址 : 海淀区中关村大街27号自提点\n营业时间 9:00-21:00，电话 010-62000002",
				text(unpaid, R.id.address_tv));
		PayTask.lastOrderInfo = null;
		click(unpaid, R.id.btn_pay); // WeChat: pay starts nothing here
		assertEquals(null, PayTask.lastOrderInfo);

		Activity second = detail(orders.get(1));
		// Paid and completed orders hide the pay button and show their status instead.
		assertEquals(View.GONE, second.findViewById(R.id.btn_pay).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.textView2).getVisibility());
		assertEquals("已付款", text(second, R.id.textView2));
		Activity first = detail(orders.get(2));
		assertEquals(View.GONE, first.findViewById(R.id.btn_pay).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.textView2).getVisibility());
		assertEquals("已完成", text(first, R.id.textView2));
	}
}
