/*
 * Tests O2O ordering and balance payment against the test server. inO2OCart puts the product in
 * the server's cart, confirm builds the confirm screen with the extras the product page passes,
 * order submits it and returns the payment intent, and pay picks the only payment method and types
 * the password into its pop-up. Some checks call the server's API directly with HttpConn so that
 * its rules are tested apart from the client. The last test covers the order status tabs, an
 * order's detail and its cancellation.
 */
package com.belritro.sjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belritro.sjt.util.HttpConn;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import shopserver.ShopServer;

/** O2O order confirm and balance payment, the order tabs and an order's detail and cancel. */
public class OrderPayTest extends ServerTestBase {

	static final String CLEANING = "7e62aa0a-1df9-fd78-9c65-39382b0537e6", LAUNDRY = "65dc9f50-3f63-af83-bd05-61e6211c70cf";

	/** Puts the product in the member's O2O cart, as the product page will. */
	void inO2OCart(String name, String guid, int n) {
		JsonObject p = server.product(guid);
		// The cart line takes its name and price from the server's product record; ordering is
		// expected to empty this cart.
		server.o2oCarts.computeIfAbsent(name, k -> new ArrayList<JsonObject>()).add(ShopServer.obj("Guid", "cart-" + guid,
				"MemLoginID", name, "ProductGuid", guid, "Name", p.get("Name"), "BuyNumber", n, "BuyPrice", p.get("ShopPrice")));
	}

	/** The O2O confirm screen as the product page starts it. */
	SelfOrderActivity confirm(String guid, int n) {
		JsonObject p = server.product(guid);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SelfOrderActivity.class).putExtra("image", server.abs(p.get("OriginalImage").getAsString()))
				.putExtra("name", p.get("Name").getAsString()).putExtra("shopname", "五一生活超市").putExtra("specname", "")
				.putExtra("price", p.get("ShopPrice").getAsDouble()).putExtra("num", n).putExtra("guid", guid).putExtra("OrderType", "2");
		return Robolectric.buildActivity(SelfOrderActivity.class, i).setup().get();
	}

	/** Confirms an O2O order of the product; the ModePayment intent it starts. */
	Intent order(String guid, int n) throws Exception {
		inO2OCart("demo", guid, n);
		SelfOrderActivity a = confirm(guid, n);
		// The bound phone appears once member data has loaded, and the order is submitted only
		// after that.
		waitFor(() -> ((TextView) a.findViewById(R.id.bind_phone)).getText().toString().equals("13800138000"));
		a.findViewById(R.id.selforder_button).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Types the pay password into ModePayment's pop-up and confirms. */
	void pay(ModePayment a, String pwd) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Only the position is used, so no row view is passed; idling the main looper lets the
		// password pop-up appear before it is read.
		list.performItemClick(null, 0, 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View pop = popup().getContentView();
		((EditText) pop.findViewById(R.id.edit)).setText(pwd);
		pop.findViewById(R.id.ok).performClick();
	}

	double balance() {
		return server.member("demo").get("AdvancePayment").getAsDouble();
	}

	@Test
	public void o2oOrderIsConfirmedAndPaidWithTheBalance() throws Exception {
		loggedIn("demo");
		Intent toPay = order(CLEANING, 2);
		assertEquals(ModePayment.class.getName(), toPay.getComponent().getClassName());
		// Two units give 160.0, so the cleaning product's ShopPrice is 80.0 here.
		assertEquals("160.0", toPay.getStringExtra("payNumber"));
		JsonObject o = server.orders.get(0);
		assertEquals(toPay.getStringExtra("OrderNumber"), o.get("OrderNumber").getAsString());
		assertEquals(160.0, o.get("ShouldPayPrice").getAsDouble(), 0.001);
		assertTrue(server.o2oCarts.get("demo").isEmpty());

		ModePayment m = Robolectric.buildActivity(ModePayment.class, toPay).setup().get();
		assertEquals("160.0", ((TextView) m.findViewById(R.id.textview1)).getText().toString());
		pay(m, "000000");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password leaves the balance at 500.0 and the order unpaid.
		assertEquals(500.0, balance(), 0.001);
		assertEquals(0, o.get("PaymentStatus").getAsInt());

		pay(m, "135790");
		waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		Intent done = shadowOf(m).getNextStartedActivity();
		assertEquals(PayFinished.class.getName(), done.getComponent().getClassName());
		// 500.0 - 160.0 = 340.0 after the correct password.
		assertEquals(340.0, balance(), 0.001);
		assertEquals(1, o.get("OderStatus").getAsInt());
		assertEquals("预存款支付", o.get("PaymentName").getAsString());
		assertEquals(8, o.get("identifycode").getAsString().length());

		PayFinished f = Robolectric.buildActivity(PayFinished.class, done).setup().get();
		assertEquals("您的订单已支付成功", ((TextView) f.findViewById(R.id.text)).getText().toString());
		f.findViewById(R.id.cancel).performClick();
		assertEquals(MallActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void o2oTotalIsPriceTimesQuantityWithoutRoundingTails() throws Exception {
		loggedIn("demo");
		String neck = "6b0d549b-6f03-675a-1600-a35a099950d8";
		// 18.8 x 3
		assertEquals("￥56.4", ((TextView) confirm(neck, 3).findViewById(R.id.selforder_totalPrices)).getText().toString());
		assertEquals("56.4", order(neck, 3).getStringExtra("payNumber"));
	}

	@Test
	public void balancePaymentRulesHoldOnTheServer() throws Exception {
		loggedIn("demo");
		// A balance of 100.0 is below the 160.0 total, so payment is refused and the balance is
		// kept.
		server.member("demo").addProperty("AdvancePayment", 100.0);
		Intent toPay = order(CLEANING, 2);
		ModePayment m = Robolectric.buildActivity(ModePayment.class, toPay).setup().get();
		pay(m, "135790");
		waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(100.0, balance(), 0.001);
		// The server holds the rules whatever the client checks: the pay password, the balance, and paying once.
		String no = toPay.getStringExtra("OrderNumber"), path = "/api/order/BuyAdvancePayment/demo?MemberSource=0&OrderNumber=" + no;
		// These calls go straight to the API, with no client checks in front of them.
		assertEquals("{\"RESULT\":\"0\",\"Message\":\"支付密码错误\"}", new HttpConn().getArray(path + "&PayPwd=000000").toString());
		assertTrue(new HttpConn().getArray(path + "&PayPwd=135790").toString().contains("余额不足"));
		server.member("demo").addProperty("AdvancePayment", 500.0);
		// The first paid call answers "1"; a second call on the same order answers "0" and the
		// balance is charged only once (500.0 - 160.0 = 340.0).
		assertTrue(new HttpConn().getArray(path + "&PayPwd=135790").toString().contains("\"1\""));
		assertTrue(new HttpConn().getArray(path + "&PayPwd=135790").toString().contains("\"0\""));
		assertEquals(340.0, balance(), 0.001);
		// A paid order can't be cancelled, nor be put under another payment method.
		JsonObject o = server.orders.get(0);
		// Cancelling the paid order gets a 202 answer instead of cancelling it.
		assertTrue(new HttpConn().getArray("/api/order/OrderUpdate/" + o.get("Guid").getAsString()).toString().contains("202"));
		// A request to switch the payment method leaves PaymentName as it was.
		new HttpConn().getArray("/api/order/UpdatePayment/" + no + "/8cdb305f-dd2e-1609-6e36-aab0d1bc52d9/x/demo");
		assertEquals("预存款支付", o.get("PaymentName").getAsString());
		// An order takes only what is in the member's cart.
		SelfOrderActivity a = confirm(LAUNDRY, 1);
		waitFor(() -> ((TextView) a.findViewById(R.id.bind_phone)).getText().length() > 0);
		a.findViewById(R.id.selforder_button).performClick();
		waitFor(() -> "提交订单失败,请再次提交".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.orders.size());
	}

	/** The order list of an O2OOrderStatus page (0 全部, 1 待付款, 2 待消费...). */
	ExpandableListView tab(O2OOrderStatus a, int page) {
		// Each page's fragment is found by the tag FragmentPagerAdapter gives it
		// ("android:switcher:" + pager id + ":" + position), so a page is available only after the
		// pager has created it.
		return ((PullToRefreshExpandableListView) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_page + ":" + page)
				.getView().findViewById(R.id.ex_list)).getRefreshableView();
	}

	String status(ExpandableListView l, int group) {
		View v = l.getExpandableListAdapter().getGroupView(group, true, null, l);
		// Joins the shop name and the status text of one order group into one string for
		// comparison.
		return ((TextView) v.findViewById(R.id.order_shopname)).getText() + " " + ((TextView) v.findViewById(R.id.order_status)).getText();
	}

	@Test
	public void orderTabsListByStatusAndAnUnpaidOrderIsCancelled() throws Exception {
		loggedIn("demo");
		Intent paid = order(CLEANING, 1);
		// The first order is paid directly through the API, so the tabs get one paid and one
		// unpaid order.
		new HttpConn().getArray("/api/order/BuyAdvancePayment/demo?OrderNumber=" + paid.getStringExtra("OrderNumber") + "&PayPwd=135790");
		Intent unpaid = order(LAUNDRY, 2);

		O2OOrderStatus a = Robolectric.buildActivity(O2OOrderStatus.class).setup().get();
		// The "all" tab lists both orders, with the unpaid one in group 0.
		waitFor(() -> tab(a, 0).getExpandableListAdapter() != null && tab(a, 0).getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("芙蓉便利店 待付款", status(tab(a, 0), 0));
		assertEquals("五一生活超市 待消费", status(tab(a, 0), 1));
		// This tab click switches the pager to page 2 and changes the title.
		a.findViewById(R.id.linearLayout3).performClick();
		assertEquals("待消费", ((TextView) a.findViewById(R.id.title)).getText().toString());
		waitFor(() -> tab(a, 2).getExpandableListAdapter() != null);
		assertEquals(1, tab(a, 2).getExpandableListAdapter().getGroupCount());
		assertEquals("五一生活超市 待消费", status(tab(a, 2), 0));
		a.findViewById(R.id.linearLayout2).performClick();
		ExpandableListView toPay = tab(a, 1);
		waitFor(() -> toPay.getExpandableListAdapter() != null && toPay.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals("芙蓉便利店 待付款", status(toPay, 0));
		// The item position is the flat list position of child 0 in group 0 plus the header count,
		// because ListView positions include headers.
		toPay.performItemClick(null, toPay.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)) + toPay.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(unpaid.getStringExtra("OrderNumber"), detail.getStringExtra("ordernum"));

		OrderInfo info = Robolectric.buildActivity(OrderInfo.class, detail).setup().get();
		waitFor(() -> ((TextView) info.findViewById(R.id.status)).getText().toString().equals("等待买家付款"));
		ListView lines = (ListView) info.findViewById(R.id.listview);
		View line = lines.getAdapter().getView(0, null, lines);
		assertEquals("衣物干洗", ((TextView) line.findViewById(R.id.textView1)).getText().toString());
		// The line shows the unit price of 25.00 and a quantity of 2, which make the 50.00 paid
		// total below.
		assertEquals("订单金额  ￥25.00  x2", ((TextView) line.findViewById(R.id.textView3)).getText().toString());
		assertEquals("实付款：￥50.00", ((TextView) info.findViewById(R.id.order_price)).getText().toString());
		// The delivery address section stays hidden for this order.
		assertEquals(View.GONE, info.findViewById(R.id.ll_address).getVisibility());
		info.findViewById(R.id.pay).performClick();
		assertEquals("50.00", shadowOf(info).getNextStartedActivity().getStringExtra("payNumber"));
		info.findViewById(R.id.close).performClick();
		// Confirming the pop-up cancels the order: the server stores status 6 for it, and the
		// screen finishes with RESULT_FIRST_USER.
		popup().getContentView().findViewById(R.id.ok).performClick();
		waitFor(info::isFinishing);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(6, server.orders.get(1).get("OderStatus").getAsInt());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(info).getResultCode());
	}


	/** The pop-up a screen showed last. */
	static android.widget.PopupWindow popup() {
		// Only the most recent pop-up is returned, so a caller reads it right after the action
		// that opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
