/*
 * Drives the goods-order after-sale screens under Robolectric against the inherited shop server.
 * order() makes an order through the server's HTTP paths and moves it to a chosen status. It
 * returns the server's own stored JsonObject, so later changes a screen makes are read straight
 * from it. info() and open() walk from OrderInfo or the mall into the next screen by building it
 * from the intent it was started with for a result. submit() clicks a form and waits for it to
 * close with result 1, and each test checks both the shown text and the stored order fields.
 */
package com.belritro.sjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belritro.sjt.util.HttpConn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import shopserver.ShopServer;

/** The goods order list, receipt, refund, return, review, and the Alipay and logistics pages. */
public class AfterSaleTest extends ServerTestBase {

	/**
	 * Product GUIDs from the server's data, used only as ProductGuid values; DUCK's running flash
	 * sale is why one unit of it costs 15.04 in the assertions below.
	 */
	static final String DUCK = "6b0d549b-6f03-675a-1600-a35a099950d8", BONE = "8d116ece-1738-f7d9-3d9c-172411e20b8f",
			WATER = "0fd630f1-f29d-0da9-953f-48f1a09f76b5";
	/**
	 * One client for the calls no screen makes; the tests read its replies through toString and
	 * then parse or search that text.
	 */
	HttpConn http = new HttpConn();

	/**
	 * A goods order of demo's for those products, one of each at its price now (DUCK's flash sale runs: 15.04), made
	 * through the server's paths and taken to status:
	 * 0 unpaid, 1 paid, 2 shipped by the seller (which no screen does), 3 received.
	 */
	JsonObject order(int status, String... guids) throws Exception {
		// Each product becomes one of demo's cart lines, with Guid "c-" plus its GUID and
		// BuyNumber 1. The order names only that cart Guid, so the server has to find the line in
		// the cart. Passing one GUID twice adds two cart lines with the same Guid.
		JsonArray lines = new JsonArray();
		for (String g : guids) {
			server.carts.computeIfAbsent("demo", k -> new ArrayList<JsonObject>()).add(ShopServer.obj("Guid", "c-" + g, "ProductGuid", g, "BuyNumber", 1));
			lines.add(ShopServer.obj("Guid", "c-" + g));
		}
		// The order number comes from the server, whose reply is read back as a JSON object with
		// an OrderNumber field.
		String no = JsonParser.parseString(http.getArray("/api/getorderno").toString()).getAsJsonObject().get("OrderNumber").getAsString();
		JsonObject in = ShopServer.obj("MemLoginID", "demo", "OrderNumber", no, "OrderType", "1", "Name", "张三", "Address", "芙蓉路1号", "ProductList", lines);
		// The order is sent as the form field Data, a URL-encoded JSON array holding this one
		// order.
		http.postArray("/api/order/", "Data=" + URLEncoder.encode("[" + in + "]", "utf-8"));
		// Takes the last stored order, relying on the post having appended it; the object returned
		// is the server's, not one built here.
		JsonObject o = server.orders.get(server.orders.size() - 1);
		if (status > 0) {
			// Status 1 and above: the order is paid from demo's balance with the pay password,
			// through the same path a member uses.
			http.getArray("/api/order/BuyAdvancePayment/demo?OrderNumber=" + no + "&PayPwd=135790");
		}
		if (status > 1) {
			// No path ships an order, so status 2 sets the fields directly; the "SF" waybill is
			// what the logistics page test looks for later.
			o.addProperty("OderStatus", 2);
			o.addProperty("ShipmentStatus", 1);
			o.addProperty("LogisticsCompanyCode", "SF");
			o.addProperty("ShipmentNumber", "SF" + no);
		}
		if (status > 2) {
			// Status 3 goes through the receipt path, which takes the order's Guid rather than its
			// number.
			http.getArray("/api/order/ConfirmReceipt/" + o.get("Guid").getAsString() + "?MemLoginID=demo");
		}
		return o;
	}

	/** The order's detail as the order list opens it, loaded. */
	OrderInfo info(JsonObject o) throws Exception {
		// These are the extras the order list hands over: the order number and the goods order
		// type "1".
		Intent i = new Intent().putExtra("ordernum", o.get("OrderNumber").getAsString()).putExtra("orderType", "1");
		OrderInfo a = Robolectric.buildActivity(OrderInfo.class, i).setup().get();
		// The detail loads asynchronously, and a filled order number shows that it has arrived.
		waitFor(() -> text(a, R.id.order_number).length() > 0);
		return a;
	}

	/** Clicks the view with that id (and label, unless null) on the screen; the screen it started for a result, set up. */
	<T extends Activity> T open(Activity a, int button, String label, Class<T> screen) {
		// A null label skips the label check and only clicks.
		if (label != null) {
			assertEquals(label, text(a, button));
		}
		a.findViewById(button).performClick();
		// Taking the intent removes it from the shadow's queue, and building the next screen from
		// that same intent gives it the extras the clicked screen set.
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next.intent).setup().get();
	}

	/** Clicks the screen's submit button and waits until it closes; asserts it handed back result 1. */
	void submit(Activity a, int button) throws Exception {
		a.findViewById(button).performClick();
		// The screen closes after the server's reply, so the wait is on isFinishing; result 1 is
		// what the calling screens react to by reloading or closing.
		waitFor(a::isFinishing);
		assertEquals(1, shadowOf(a).getResultCode());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(View root, int id, String s) {
		((EditText) root.findViewById(id)).setText(s);
	}

	ExpandableListView list(OrderAll a) {
		return ((PullToRefreshExpandableListView) a.findViewById(R.id.ex_list)).getRefreshableView();
	}

	int groups(OrderAll a) {
		// Returns -1 before any adapter is set, so waitFor can tell a list that has not loaded yet
		// from an empty one.
		return list(a).getExpandableListAdapter() == null ? -1 : list(a).getExpandableListAdapter().getGroupCount();
	}

	String status(OrderAll a, int group) {
		// The group view is drawn fresh from the adapter rather than read from the screen, so it
		// works whether or not the list has been laid out.
		View v = list(a).getExpandableListAdapter().getGroupView(group, true, null, list(a));
		return ((TextView) v.findViewById(R.id.order_shopname)).getText() + " " + ((TextView) v.findViewById(R.id.order_status)).getText();
	}

	@Test
	public void orderAllListsAStatusPageByPageReloadsAndMakesTheMallCountAgain() throws Exception {
		loggedIn("demo");
		// Eleven paid orders is one more than a page, so page one shows ten and a pull-up adds the
		// eleventh.
		for (int i = 0; i < 11; i++) {
			order(1, WATER);
		}
		// The copy of a paid goods order is turned into an order of type 2, and the mall's paid
		// count of 11 shows that it is left out.
		JsonObject unpaid = order(0, DUCK), o2o = server.orders.get(0).deepCopy();
		o2o.addProperty("OrderType", 2);
		o2o.addProperty("OrderNumber", "G1");
		server.orders.add(o2o);
		MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
		// num2 counts the paid orders waiting to ship, and num1 counts the one unpaid order.
		waitFor(() -> "11".equals(text(mall, R.id.num2)));
		assertEquals("1", text(mall, R.id.num1));
		OrderAll a = open(mall, R.id.linearLayout2, null, OrderAll.class);
		assertEquals("待发货", text(a, R.id.title));
		waitFor(() -> groups(a) == 10);
		assertEquals("芙蓉便利店 待发货", status(a, 0));
		// onPullUpToRefresh is called directly to ask for page two.
		a.onPullUpToRefresh(null);
		waitFor(() -> groups(a) == 11);

		// An order opens its detail; a changed order (here its refund asked) makes the list load again.
		ExpandableListView l = list(a);
		// The click position is the flat position of group 0's first line plus the list's header
		// rows. It opens server.orders.get(10), the last paid order made, which shows that the
		// list puts the newest first.
		l.performItemClick(null, l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)) + l.getHeaderViewsCount(), 0);
		IntentForResult detail = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(server.orders.get(10).get("OrderNumber").getAsString(), detail.intent.getStringExtra("ordernum"));
		assertEquals("1", detail.intent.getStringExtra("orderType"));
		server.orders.get(10).addProperty("RefundStatus", "0");
		// Result 1 makes the list reload. The order with a refund asked no longer counts as
		// waiting to ship, so ten remain, and the list passes result 1 on to its caller.
		shadowOf(a).receiveResult(detail.intent, 1, detail.intent);
		waitFor(() -> groups(a) == 10);
		assertEquals(1, shadowOf(a).getResultCode());
		// The mall gets that result with no data and counts again, now 10.
		shadowOf(mall).receiveResult(a.getIntent(), 1, null);
		waitFor(() -> "10".equals(text(mall, R.id.num2)));

		// The unpaid goods order is paid as a goods order: the payment screen's back leads to this list.
		OrderAll toPay = open(mall, R.id.linearLayout1, null, OrderAll.class);
		waitFor(() -> groups(toPay) == 1);
		assertEquals("芙蓉便利店 待付款", status(toPay, 0));
		View line = list(toPay).getExpandableListAdapter().getChildView(0, 0, true, null, list(toPay));
		// btn_red on the unpaid order's line starts the payment screen, passing the order's
		// number.
		line.findViewById(R.id.btn_red).performClick();
		Intent pay = shadowOf(toPay).getNextStartedActivity();
		assertEquals(unpaid.get("OrderNumber").getAsString(), pay.getStringExtra("OrderNumber"));
		ModePayment m = Robolectric.buildActivity(ModePayment.class, pay).setup().get();
		m.findViewById(R.id.back).performClick();
		assertEquals(OrderAll.class.getName(), shadowOf(m).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void confirmGoodsTakesAShippedOrderToDoneOnce() throws Exception {
		loggedIn("demo");
		JsonObject o = order(2, DUCK);
		// a goods order with no order type reads as one too
		Intent plain = new Intent().putExtra("ordernum", o.get("OrderNumber").getAsString()).putExtra("orderType", "");
		OrderInfo p = Robolectric.buildActivity(OrderInfo.class, plain).setup().get();
		// The screen counts as loaded only once both the status and the pay button's label are
		// set.
		waitFor(() -> "等待买家确认收货".equals(text(p, R.id.status)) && "确认收货".equals(text(p, R.id.pay)));
		OrderInfo a = info(o);
		assertEquals("等待买家确认收货", text(a, R.id.status));
		ConfirmGoods c = open(a, R.id.pay, "确认收货", ConfirmGoods.class);
		// The price is one unit at the flash sale price.
		assertEquals("￥15.04", text(c, R.id.order_price));
		submit(c, R.id.confirm);
		// Receipt moves the stored order to OderStatus 3 and ShipmentStatus 2.
		assertEquals(3, o.get("OderStatus").getAsInt());
		assertEquals(2, o.get("ShipmentStatus").getAsInt());
		// On result 1 from ConfirmGoods, the detail screen finishes and passes result 1 on to its
		// own caller.
		shadowOf(a).receiveResult(c.getIntent(), 1, null);
		assertTrue(a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
		// A done order can't be received again.
		ConfirmGoods again = Robolectric.buildActivity(ConfirmGoods.class, c.getIntent()).setup().get();
		again.findViewById(R.id.confirm).performClick();
		// A fresh screen built from the same intent tries again. The server refuses, the failure
		// toast shows, and the screen stays open.
		waitFor(() -> "确认收货失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void returnMoneyAsksARefundOfAPaidOrderWithAReasonAndAtMostThePrice() throws Exception {
		loggedIn("demo");
		JsonObject o = order(1, DUCK);
		ReturnMoney r = open(info(o), R.id.pay, "申请退款", ReturnMoney.class);
		// The amount field starts filled with the order's price.
		assertEquals("15.04", text(r, R.id.ed_price));
		// Without a reason the screen stops at a toast and sends no request.
		r.findViewById(R.id.commit).performClick();
		assertEquals("请填写退款原因", ShadowToast.getTextOfLatestToast());
		type(r.getWindow().getDecorView(), R.id.ed_reson, "不想要了");
		// 15.05 is one cent over the price paid. The server refuses it, and the stored
		// RefundStatus stays JSON null.
		type(r.getWindow().getDecorView(), R.id.ed_price, "15.05");
		r.findViewById(R.id.commit).performClick();
		waitFor(() -> "退款申请失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(o.get("RefundStatus").isJsonNull());
		type(r.getWindow().getDecorView(), R.id.ed_price, "15.04");
		submit(r, R.id.commit);
		// RefundStatus "0" marks the refund as asked, and the reason is stored under Refund.
		assertEquals("0", o.get("RefundStatus").getAsString());
		assertEquals("不想要了", o.getAsJsonObject("Refund").get("Reason").getAsString());
		OrderInfo after = info(o);
		// The reopened detail shows the refund amount and hides linearLayout1.
		assertEquals(View.VISIBLE, after.findViewById(R.id.refund_money).getVisibility());
		assertEquals(View.GONE, ((LinearLayout) after.findViewById(R.id.linearLayout1)).getVisibility());
	}

	@Test
	public void returnGoodsSendsAShippedOrderBackWithItsParcel() throws Exception {
		loggedIn("demo");
		JsonObject o = order(2, DUCK);
		// On a shipped order the return is offered on the close button, not on pay.
		ReturnGoods r = open(info(o), R.id.close, "申请退货", ReturnGoods.class);
		View v = r.getWindow().getDecorView();
		type(v, R.id.ed_kuaidi, "圆通速递");
		type(v, R.id.ed_number, "YT12345");
		// The courier and waybill are not enough on their own: the reason is checked first, and no
		// request is sent without it.
		r.findViewById(R.id.commit).performClick();
		assertEquals("请填写退货原因", ShadowToast.getTextOfLatestToast());
		type(v, R.id.ed_reson, "尺寸不对");
		submit(r, R.id.commit);
		assertEquals("0", o.get("RefundStatus").getAsString());
		// The parcel's waybill is kept with the refund.
		assertEquals("YT12345", o.getAsJsonObject("Refund").get("ShipmentNumber").getAsString());
		assertEquals("正在退货", text(info(o), R.id.close));
		// It has left the orders to receive for the refunds.
		assertTrue(http.getArray("/api/order/member/OrderList?memLoginID=demo&t=3").toString().startsWith("{\"Count\":0"));
		// Both checks read only the start of the reply, so they rely on Count being its first
		// field: t=3 now lists no orders and t=7 lists this one.
		assertTrue(http.getArray("/api/order/member/OrderList?memLoginID=demo&t=7").toString().startsWith("{\"Count\":1"));
	}

	@Test
	public void myEvaluationRatesAndCommentsEachProductOnce() throws Exception {
		loggedIn("demo");
		JsonObject o = order(3, DUCK, BONE);
		MyEvaluation e = open(info(o), R.id.pay, "我要评价", MyEvaluation.class);
		LinearLayout items = (LinearLayout) e.findViewById(R.id.list);
		// There is one row per product, in the order's line order, so row 1 is BONE.
		assertEquals(2, items.getChildCount());
		assertEquals("麻辣鸭锁骨", ((TextView) items.getChildAt(1).findViewById(R.id.textView1)).getText().toString());
		type(items.getChildAt(0), R.id.comment, "很香");
		// Only the first row has a comment, and the screen asks for one before sending, so every
		// row needs its own.
		e.findViewById(R.id.commit).performClick();
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		((RatingBar) items.getChildAt(1).findViewById(R.id.rbar1)).setRating(3);
		type(items.getChildAt(1), R.id.comment, "有点辣");
		submit(e, R.id.commit);
		// Row 0's rating bar was never touched, and its starting value reaches the server as 5.
		assertEquals(1, o.get("IsBuyComment").getAsInt());
		JsonArray lines = o.getAsJsonArray("ProductList");
		assertEquals(5, lines.get(0).getAsJsonObject().get("Rank").getAsInt());
		assertEquals("有点辣", lines.get(1).getAsJsonObject().get("Comment").getAsString());
		assertEquals(3, lines.get(1).getAsJsonObject().get("Rank").getAsInt());
		// Reviewed once only.
		MyEvaluation again = Robolectric.buildActivity(MyEvaluation.class, e.getIntent()).setup().get();
		type(((LinearLayout) again.findViewById(R.id.list)).getChildAt(0), R.id.comment, "再评");
		type(((LinearLayout) again.findViewById(R.id.list)).getChildAt(1), R.id.comment, "再评");
		again.findViewById(R.id.commit).performClick();
		// The server refuses a second review of the order and keeps the first comment.
		waitFor(() -> "评价失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("很香", lines.get(0).getAsJsonObject().get("Comment").getAsString());
	}

	/** The page a WebActivity started with that intent loads, as the server gives it. */
	String page(Intent i) {
		assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
		WebActivity w = Robolectric.buildActivity(WebActivity.class, i).setup().get();
		// The WebView renders nothing here, so the URL it last loaded is fetched with the same
		// client to read the page the server gives.
		return http.getArray(shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl()).toString();
	}

	@Test
	public void webActivityShowsTheParcelsTrackAndAnAlipayBillThatStaysUnpaid() throws Exception {
		loggedIn("demo");
		JsonObject o = order(3, DUCK);
		OrderInfo a = info(o);
		// A received order offers the logistics page on the close button.
		assertEquals("查看物流", text(a, R.id.close));
		a.findViewById(R.id.close).performClick();
		String track = page(shadowOf(a).getNextStartedActivity());
		// The track names the courier for code SF and the waybill that order() set at status 2.
		assertTrue(track, track.contains("快递公司：顺丰速运") && track.contains("运单号：SF" + o.get("OrderNumber").getAsString()));
		assertTrue(track, track.contains("已签收"));

		// A recharge number is a fresh order number with "C" in front of it.
		String no = "C" + JsonParser.parseString(http.getArray("/api/getorderno").toString()).getAsJsonObject().get("OrderNumber").getAsString();
		// Registers a recharge of 100 with the server before the pay screen opens.
		http.getArray("/Api/mobile/recharge.ashx?memloginid=demo&money=100&ordernum=" + no);
		Intent i = new Intent().putExtra("money", "100").putExtra("orderNum", no);
		RechargePay r = Robolectric.buildActivity(RechargePay.class, i).setup().get();
		ListView methods = (ListView) r.findViewById(R.id.payment_list);
		// The payment methods load asynchronously, so recharge_ok is clicked only after they
		// arrive.
		waitFor(() -> methods.getAdapter() != null);
		r.findViewById(R.id.recharge_ok).performClick();
		String bill = page(shadowOf(r).getNextStartedActivity());
		assertTrue(bill, bill.contains("账单号：" + no) && bill.contains("金额：￥100.00") && bill.contains("状态：未支付"));
		// Showing the bill leaves the recharge unpaid. The balance is still only short of the
		// order's 15.04 from demo's 500.
		assertEquals(0, server.recharges.get(0).get("PaymentStatus").getAsInt());
		assertEquals(500 - 15.04, server.member("demo").get("AdvancePayment").getAsDouble(), 0.001);
		// Another amount than the bill's is not taken.
		assertTrue(http.getArray("/AliPay/default.ashx?type=3&out_trade_no=" + no + "&total_fee=1").toString().contains("金额不符"));
	}
}
