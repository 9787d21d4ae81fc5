/*
 * Tests the cart screen against the inherited shop server. inCart() writes lines straight into
 * server.carts. openCart() logs in as demo and reaches CartActivity2 through MainActivity's bottom
 * bar. row() lays out the ExpandableListView so its shown rows can be clicked and read. Each test
 * compares the screen's totals with what the server stored, and the checkout tests follow the
 * started intent into ModePayment and pay there with payFromBalance().
 */
package com.belritro.sjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belritro.sjt.expandlistview.ChildView;
import com.belritro.sjt.util.HttpConn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import shopserver.ShopServer;

/** The cart grouped by shop, its quantities and selection, and its checkout into one order per shop paid from the balance. */
public class CartTest extends ServerTestBase {

	/**
	 * Product GUIDs from the server's data. DUCK_NECK and DUCK_BONE are in one shop's group and
	 * SPICY_STRIP in the other's, and the totals below give their ShopPrices as 18.80, 15.00 and
	 * 3.50.
	 */
	static final String DUCK_NECK = "6b0d549b-6f03-675a-1600-a35a099950d8", DUCK_BONE = "8d116ece-1738-f7d9-3d9c-172411e20b8f",
			SPICY_STRIP = "90c192cf-d3ac-94af-0f21-ddb66cad4a26";

	/** Puts the product in the member's cart at its ShopPrice, with the fields the cart path gives when no flash sale of it runs (its sale ends). */
	void inCart(String guid, int n) {
		// Every flash sale of the product gets an EndTime from ShopServer.time(-1), so the cart
		// and the orders price the line at ShopPrice.
		server.find("flashsales", f -> f.get("ProductGuid").getAsString().equals(guid)).forEach(f -> f.addProperty("EndTime", ShopServer.time(-1)));
		JsonObject p = server.product(guid), shop = server.shop(p.get("ShopID").getAsString());
		// The line's Guid, "cart-" plus the GUID, is what the update path takes as Guid;
		// RepertoryCount is passed as a string.
		server.carts.computeIfAbsent("demo", k -> new ArrayList<JsonObject>()).add(ShopServer.obj("Guid", "cart-" + guid,
				"MemLoginID", "demo", "ProductGuid", guid, "OriginalImge", server.abs(p.get("OriginalImage").getAsString()),
				"Name", p.get("Name"), "BuyNumber", n, "BuyPrice", p.get("ShopPrice"), "MarketPrice", p.get("MarketPrice"),
				"ShopID", p.get("ShopID").getAsString(), "ShopName", shop.get("ShopName"), "SpecificationName", "",
				"SpecificationValue", "", "RepertoryCount", p.get("RepertoryCount").getAsString()));
	}

	/** The cart as the home screen's bottom bar opens it for a logged-in member, once its lines are shown. */
	CartActivity2 openCart() throws Exception {
		loggedIn("demo");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.num).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.navigation_cart).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(CartActivity2.class.getName(), i.getComponent().getClassName());
		CartActivity2 cart = Robolectric.buildActivity(CartActivity2.class, i).setup().get();
		ExpandableListView list = cart.findViewById(R.id.listview_group_list);
		// Waits for the adapter and also for group 0's row to be laid out, since the tests read
		// rows only through row().
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0 && row(cart, 0, -1) != null);
		return cart;
	}

	/** The shown row of that group (child -1) or line. */
	static View row(CartActivity2 cart, int group, int child) {
		ExpandableListView list = cart.findViewById(R.id.listview_group_list);
		// A list that is not attached to a window has no children. Measuring it at 480 by 2000
		// pixels and laying it out makes it create the rows that fit, so getChildAt can return
		// them.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		int flat = list.getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
				: ExpandableListView.getPackedPositionForChild(group, child));
		// The flat position becomes a child index by subtracting the first visible position; a
		// negative flat position, for a line of a collapsed group, gives null.
		return flat < 0 ? null : list.getChildAt(flat - list.getFirstVisiblePosition());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String total(CartActivity2 cart) {
		return text(cart.getWindow().getDecorView(), R.id.allprice);
	}

	int bought(String guid) {
		// Reads the server's stored line, so it shows what the screen's buttons saved rather than
		// what the screen shows; it returns 0 when the product has no line.
		for (JsonObject l : server.carts.get("demo")) {
			if (l.get("ProductGuid").getAsString().equals(guid)) {
				return l.get("BuyNumber").getAsInt();
			}
		}
		return 0;
	}

	@Test
	public void cartShowsShopsFollowsQuantitySelectionAndRemoval() throws Exception {
		inCart(DUCK_NECK, 1);
		inCart(SPICY_STRIP, 4);
		inCart(DUCK_BONE, 2);
		CartActivity2 cart = openCart();
		// cartNum counts lines, not units: three lines holding seven units.
		assertEquals(3, HttpConn.cartNum);
		assertEquals("芙蓉便利店", text(row(cart, 0, -1), R.id.textview_group_name));
		assertEquals("五一生活超市", text(row(cart, 1, -1), R.id.textview_group_name));
		ChildView bone = (ChildView) row(cart, 0, 1);
		assertEquals("麻辣鸭锁骨", bone.getChildName().getText().toString());
		assertEquals("￥15.00", bone.getBuyPrice().getText().toString());
		// Nothing is selected at first, so the total is zero.
		assertEquals("￥0.00", total(cart));

		((ChildView) row(cart, 0, 0)).getAdd().performClick();
		// The add button changes both the server's line and the shown number, and the wait covers
		// both.
		waitFor(() -> bought(DUCK_NECK) == 2 && ((ChildView) row(cart, 0, 0)).getNumber().getText().toString().equals("2"));
		row(cart, 0, -1).findViewById(R.id.checkbox_select_group).performClick();
		// Selecting the group selects both its lines: 2 × 18.80 + 2 × 15.00 = 67.60, which also
		// shows as the group's subtotal.
		assertEquals("￥67.60", total(cart));
		assertEquals("小计：￥67.60", text(row(cart, 0, -1), R.id.Count_tv));
		assertTrue(((ChildView) row(cart, 0, 1)).getSelectChild().isChecked());
		((ChildView) row(cart, 1, 0)).getSelectChild().performClick();
		// Adding the other shop's 4 × 3.50 = 14.00 gives 81.60, and with every line selected the
		// select-all box turns on.
		assertEquals("￥81.60", total(cart));
		assertTrue(((CheckBox) cart.findViewById(R.id.btn_select_all)).isChecked());
		((ChildView) row(cart, 0, 1)).getJian().performClick();
		// One bone fewer gives 81.60 − 15.00 = 66.60.
		waitFor(() -> bought(DUCK_BONE) == 1 && total(cart).equals("￥66.60"));
		((ChildView) row(cart, 0, 0)).getSelectChild().performClick();
		// Unselecting the necks leaves 15.00 + 14.00 = 29.00, and both the group box and the
		// select-all box turn off.
		assertEquals("￥29.00", total(cart));
		assertFalse(((CheckBox) row(cart, 0, -1).findViewById(R.id.checkbox_select_group)).isChecked());
		assertFalse(((CheckBox) cart.findViewById(R.id.btn_select_all)).isChecked());

		// the quantity stays between 1 and the product's stock
		((ChildView) row(cart, 0, 1)).getJian().performClick();
		settle();
		assertEquals(1, bought(DUCK_BONE));
		// Two direct calls to the update path: one sets a BuyNumber of 24, the other updates
		// demo's line under the member lower1. Both reply 202, and the stored quantity stays at 4.
		assertEquals("{\"return\":\"202\"}", new HttpConn().getArray("/api/shoppingcartUpdate/demo?Guid=cart-" + SPICY_STRIP + "&BuyNumber=24").toString());
		assertEquals("{\"return\":\"202\"}", new HttpConn().getArray("/api/shoppingcartUpdate/lower1?Guid=cart-" + SPICY_STRIP + "&BuyNumber=2").toString());
		assertEquals(4, bought(SPICY_STRIP));

		// edit mode: the selected lines leave the cart
		cart.findViewById(R.id.edit).performClick();
		// Edit mode hides the checkout button. Delete then removes the still-selected bone and
		// strip lines, leaving the neck line, one group and a zero total.
		assertEquals(View.GONE, cart.findViewById(R.id.btn_select_js).getVisibility());
		cart.findViewById(R.id.btn_del).performClick();
		waitFor(() -> server.carts.get("demo").size() == 1 && HttpConn.cartNum == 1);
		assertEquals(1, ((ExpandableListView) cart.findViewById(R.id.listview_group_list)).getExpandableListAdapter().getGroupCount());
		assertEquals(0, bought(DUCK_BONE));
		assertEquals("￥0.00", total(cart));
	}

	@Test
	public void checkoutMakesAnOrderPerShopPaidTogetherFromTheBalance() throws Exception {
		inCart(DUCK_NECK, 2);
		inCart(SPICY_STRIP, 3);
		inCart(DUCK_BONE, 1);
		CartActivity2 cart = openCart();
		// The orders take the shown default address, so checkout waits until it appears.
		waitFor(() -> text(cart.getWindow().getDecorView(), R.id.address).startsWith("王小明 13800138000"));
		((CheckBox) cart.findViewById(R.id.btn_select_all)).performClick();
		// 2 × 18.80 + 15.00 + 3 × 3.50 = 63.10.
		assertEquals("￥63.10", total(cart));
		cart.findViewById(R.id.btn_select_js).performClick();
		// The orders are made on the server before the payment screen starts, so the test waits
		// for that start.
		waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		Intent toPay = shadowOf(cart).getNextStartedActivity();
		assertEquals(ModePayment.class.getName(), toPay.getComponent().getClassName());
		assertEquals("63.10", toPay.getStringExtra("payNumber"));
		assertEquals("63.10", toPay.getStringExtra("PaymentAmount"));
		// Shop names and order numbers come in group order, one order per shop.
		assertEquals(List.of("芙蓉便利店", "五一生活超市"), toPay.getStringArrayListExtra("shopname"));
		List<String> numbers = toPay.getStringArrayListExtra("OrderNumberList");
		assertEquals(2, server.orders.size());
		assertEquals(numbers.get(0), server.orders.get(0).get("OrderNumber").getAsString());
		assertEquals(numbers.get(1), server.orders.get(1).get("OrderNumber").getAsString());
		// The first shop's two lines give 37.60 + 15.00 = 52.60, and the second shop's gives 3 ×
		// 3.50 = 10.50.
		assertEquals(52.6, server.orders.get(0).get("ShouldPayPrice").getAsDouble(), 0.001);
		assertEquals(2, server.orders.get(0).getAsJsonArray("ProductList").size());
		assertEquals(10.5, server.orders.get(1).get("ShouldPayPrice").getAsDouble(), 0.001);
		for (JsonObject o : server.orders) {
			// Every order carries the TradeID passed to the payment screen and the default
			// address, with OrderType 1.
			assertEquals(toPay.getStringExtra("TradeID"), o.get("TradeID").getAsString());
			assertEquals("王小明 湖南省长沙市芙蓉区五一大道100号 430102 1", o.get("Name").getAsString() + " " + o.get("Address").getAsString()
					+ " " + o.get("RegionCode").getAsString() + " " + o.get("OrderType").getAsInt());
		}
		// Checked-out lines leave the cart, the count drops to 0 and the cart screen closes.
		assertTrue(server.carts.get("demo").isEmpty());
		assertEquals(0, HttpConn.cartNum);
		assertTrue(cart.isFinishing());

		ModePayment m = Robolectric.buildActivity(ModePayment.class, toPay).setup().get();
		payFromBalance(m);
		waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		assertEquals(PayFinished.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		// One balance payment takes the whole 63.10 from demo's 500.
		assertEquals(500 - 63.1, server.member("demo").get("AdvancePayment").getAsDouble(), 0.001);
		JsonObject toShip = com.google.gson.JsonParser.parseString(new HttpConn().getArray("/api/order/member/OrderList?memLoginID=demo&t=2")
				.toString()).getAsJsonObject();
		// List type t=2 now returns both orders, each with PaymentStatus 2.
		assertEquals(2, toShip.get("Count").getAsInt());
		for (JsonElement o : toShip.getAsJsonArray("Data")) {
			assertEquals(2, o.getAsJsonObject().get("PaymentStatus").getAsInt());
		}
	}

	@Test
	public void checkoutNeedsLinesAndAnAddress() throws Exception {
		inCart(DUCK_NECK, 1);
		inCart(SPICY_STRIP, 2);
		for (JsonObject a : server.addresses.get("demo")) {
			// With no default address, the cart shows a prompt in its address row.
			a.addProperty("IsDefault", 0);
		}
		CartActivity2 cart = openCart();
		cart.findViewById(R.id.btn_select_js).performClick();
		// With nothing selected, this toast comes before the address is checked.
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		// Group 1 is the strip line, so it is the only line ordered later.
		row(cart, 1, -1).findViewById(R.id.checkbox_select_group).performClick();
		settle();
		assertEquals("请选择收货地址", text(cart.getWindow().getDecorView(), R.id.address));
		cart.findViewById(R.id.btn_select_js).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		settle();
		// Without an address nothing reaches the server and no screen starts.
		assertTrue(server.orders.isEmpty());
		assertNull(shadowOf(cart).getNextStartedActivity());

		// the address picked in the first commit's picker
		cart.findViewById(R.id.ll_address).performClick();
		// The picker is started for a result; the shadow keeps that in a queue apart from plain
		// starts, and the plain queue is checked as well.
		Intent pickIntent = shadowOf(cart).getNextStartedActivityForResult().intent;
		assertEquals(DeliveryAddress.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
		DeliveryAddress pick = Robolectric.buildActivity(DeliveryAddress.class, pickIntent).setup().get();
		ListView pl = (ListView) pick.findViewById(R.id.listview);
		waitFor(() -> pl.getChildCount() == 2);
		// The second address is picked, and the picker's result code and intent are handed back to
		// the cart.
		pl.performItemClick(pl.getChildAt(1), 1, 0);
		shadowOf(cart).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		cart.findViewById(R.id.btn_select_js).performClick();
		waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		assertEquals(1, server.orders.size());
		JsonObject o = server.orders.get(0);
		// The order carries the picked address and 2 × 3.50 = 7.0, while the unselected neck line
		// stays in the cart.
		assertEquals("李华 13900139000 湖南省长沙市岳麓区 430104 410082 7.0", o.get("Name").getAsString() + " " + o.get("Mobile").getAsString() + " "
				+ o.get("Address").getAsString() + " " + o.get("RegionCode").getAsString() + " " + o.get("Postalcode").getAsString()
				+ " " + o.get("ShouldPayPrice").getAsDouble());
		assertEquals(1, server.carts.get("demo").size());
		assertEquals(1, HttpConn.cartNum);
	}

	@Test
	public void togetherPaymentFailsWhenAnEarlierOrderIsRefused() throws Exception {
		inCart(DUCK_NECK, 2);
		inCart(SPICY_STRIP, 1);
		CartActivity2 cart = openCart();
		waitFor(() -> text(cart.getWindow().getDecorView(), R.id.address).startsWith("王小明 13800138000"));
		((CheckBox) cart.findViewById(R.id.btn_select_all)).performClick();
		cart.findViewById(R.id.btn_select_js).performClick();
		waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		Intent toPay = shadowOf(cart).getNextStartedActivity();
		List<String> numbers = toPay.getStringArrayListExtra("OrderNumberList");
		assertEquals(2, numbers.size());
		// the first order was paid elsewhere, so the server refuses to take it again
		new HttpConn().postArray("/api/order/BuyAdvancePayment/demo?MemberSource=0&OrderNumber=" + numbers.get(0), "PayPwd=135790");
		// The balance after that direct payment is the baseline for the check below.
		double left = server.member("demo").get("AdvancePayment").getAsDouble();

		ModePayment m = Robolectric.buildActivity(ModePayment.class, toPay).setup().get();
		payFromBalance(m);
		// The combined payment fails with a toast, starts no screen and takes nothing more, so the
		// second order is not charged either.
		waitFor(() -> "付款失败".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		assertNull(shadowOf(m).getNextStartedActivity());
		assertEquals(left, server.member("demo").get("AdvancePayment").getAsDouble(), 0.001);
	}

	/** Picks the balance in ModePayment and pays with the member's pay password. */
	void payFromBalance(ModePayment m) throws InterruptedException {
		ListView methods = (ListView) m.findViewById(R.id.listview);
		// Waits until the method list holds exactly one entry, the balance.
		waitFor(() -> methods.getAdapter().getCount() == 1);
		methods.performItemClick(null, 0, 0);
		// Idles the main looper so the popup opened by the click exists before
		// OrderPayTest.popup() reads it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View pop = OrderPayTest.popup().getContentView();
		((EditText) pop.findViewById(R.id.edit)).setText("135790");
		pop.findViewById(R.id.ok).performClick();
	}
}
