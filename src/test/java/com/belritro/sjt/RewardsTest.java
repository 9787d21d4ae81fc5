/*
 * Robolectric tests for the coin, task, coupon, voucher and team screens, run against the fixture
 * server in `server`. They drive the screens with clicks and waits, then check the member's state
 * in the fixture directly. Some answers are checked with direct HttpConn calls to the same API.
 * `loggedIn` sets the member whose data each screen loads; the coupon test switches the stored
 * username to act as other members.
 */
package com.belritro.sjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belritro.sjt.util.HttpConn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import shopserver.ShopServer;

/** Coins (exchange, recharge), tasks, coupons and vouchers, the team, and the dead coupon screen. */
public class RewardsTest extends ServerTestBase {

	/** TangBiActivity as MallActivity starts it, with the account's avatar, balance and coins. */
	TangBiActivity coins() {
		// The extras give the screen a balance of 500.0 and 200 coins; the key spelled "moeny" is
		// the one the screen reads.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TangBiActivity.class).putExtra("username", "demo")
				.putExtra("head", server.abs("/img/head_demo.png")).putExtra("moeny", 500.0).putExtra("score", "200");
		return Robolectric.buildActivity(TangBiActivity.class, i).setup().get();
	}

	String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void coinsExchangeForBalanceAndRechargeStaysUnpaid() throws Exception {
		loggedIn("demo");
		TangBiActivity a = coins();
		// The exchange rate text and the send amount come from the server, so both are waited for.
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.tangbi_shuoming).equals("说明：10堂币等于1元"));
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.send_tangbi).equals("1000堂币"));
		a.findViewById(R.id.rl_tangbi2).performClick();
		// After choosing rl_tangbi2, 200 coins at 10 to one yuan show as ￥20.0.
		assertEquals("￥20.0", text(a.getWindow().getDecorView(), R.id.tangbi_money));
		a.findViewById(R.id.tangbi_button).performClick();
		// The confirm button opens a popup. OrderPayTest.popup() fetches it, and its btn_ok sends
		// the exchange.
		OrderPayTest.popup().getContentView().findViewById(R.id.btn_ok).performClick();
		waitFor(a::isFinishing);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// The coins go to 0 and the balance rises from 500.0 to 520.0.
		assertEquals("0", server.member("demo").get("Reward").getAsString());
		assertEquals(520.0, server.member("demo").get("AdvancePayment").getAsDouble(), 0.001);
		// Coins the member no longer has can't be exchanged again.
		assertTrue(new HttpConn().getArray("/api/ExchangeReward/?MemLoginID=demo&Reward=200.0&Pwd=demo123").toString().contains("202"));

		TangBiActivity b = coins();
		// On a fresh screen, the same button starts RechargePay with 100 and an order number
		// starting with CG.
		b.findViewById(R.id.tangbi_button).performClick();
		// The intent is fired only after a server answer, so it is waited for before it is taken.
		waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
		Intent pay = shadowOf(b).getNextStartedActivity();
		assertEquals("100", pay.getStringExtra("money"));
		assertTrue(pay.getStringExtra("orderNum").startsWith("CG"));
		RechargePay r = Robolectric.buildActivity(RechargePay.class, pay).setup().get();
		ListView methods = (ListView) r.findViewById(R.id.payment_list);
		waitFor(() -> methods.getAdapter() != null);
		assertEquals(2, methods.getAdapter().getCount());
		assertEquals("微信支付", text(methods.getAdapter().getView(1, null, methods), R.id.tv_pay_name));
		// Item 1 is the WeChat method. Clearing the recorded request first lets the wait see only
		// this confirm's prepay request.
		methods.performItemClick(null, 1, 1);
		WXAPIFactory.clearLastRequest();
		r.findViewById(R.id.recharge_ok).performClick();
		waitFor(() -> WXAPIFactory.getLastRequest() != null);
		assertTrue(WXAPIFactory.getLastRequest().prepayId.startsWith("wx"));
		settle();
		// The balance stays 520.0 because no payment completes.
		assertEquals(520.0, server.member("demo").get("AdvancePayment").getAsDouble(), 0.001);
		// WeChat gets a prepay id only for a bill it knows, at its amount.
		assertTrue(new HttpConn().getArray("/WxPay/default.ashx?out_trade_no=" + pay.getStringExtra("orderNum") + "&total_fee=1").toString()
				.contains("404"));

		// with no pre-deposit entry in the list, every method is offered
		server.list("payments").remove(0);
		// RechargePay is rebuilt from the same intent after the first payment entry is removed.
		RechargePay all = Robolectric.buildActivity(RechargePay.class, pay).setup().get();
		ListView every = (ListView) all.findViewById(R.id.payment_list);
		waitFor(() -> every.getAdapter() != null);
		assertEquals(2, every.getAdapter().getCount());
		// a list that never came leaves the confirm button doing nothing
		System.setProperty("sjt.server", "http://localhost:1");
		RechargePay none = Robolectric.buildActivity(RechargePay.class, pay).setup().get();
		waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		none.findViewById(R.id.recharge_ok).performClick();
		assertTrue(!none.isFinishing());
	}

	ListView tasks(GetGoldActivity a) {
		return (ListView) a.findViewById(R.id.mission_list);
	}

	Button task(GetGoldActivity a, int i) {
		// Each call inflates a fresh row view from the adapter, so the button shows the adapter's
		// current state.
		return (Button) tasks(a).getAdapter().getView(i, null, tasks(a)).findViewById(R.id.btn_get);
	}

	@Test
	public void tasksListAndAFinishedTaskIsClaimedOnce() throws Exception {
		loggedIn("demo");
		GetGoldActivity a = Robolectric.buildActivity(GetGoldActivity.class).setup().get();
		// gold_count shows the member's 200 coins once loaded.
		waitFor(() -> tasks(a).getAdapter() != null && text(a.getWindow().getDecorView(), R.id.gold_count).equals("200"));
		assertEquals(3, tasks(a).getAdapter().getCount());
		assertEquals("领取奖励", task(a, 0).getText().toString());
		assertEquals("未完成", task(a, 1).getText().toString());
		assertEquals("未完成", task(a, 2).getText().toString());
		// A claim replaces the adapter, so the wait needs both a new adapter and the count of 220
		// (200 plus 20).
		ListAdapter before = tasks(a).getAdapter();
		task(a, 0).performClick();
		waitFor(() -> tasks(a).getAdapter() != before && text(a.getWindow().getDecorView(), R.id.gold_count).equals("220"));
		assertEquals("已领取", task(a, 0).getText().toString());
		// The claimed task's guid is read back from the API. Claiming it a second time answers 202
		// and leaves the reward at 220.
		String claimed = JsonParser.parseString(new HttpConn().getArray("/api/GetMemberTask/?MemLoginID=demo").toString()).getAsJsonObject()
				.getAsJsonArray("data").get(0).getAsJsonObject().get("Guid").getAsString();
		assertTrue(new HttpConn().getArray("/api/UpDateMemberTaskReceive/?Guid=" + claimed + "&MemLoginID=demo").toString().contains("202"));
		assertEquals("220", server.member("demo").get("Reward").getAsString());
		// The other tasks follow the member's state: an email set, an order paid.
		server.member("demo").addProperty("Email", "demo@example.com");
		// A service cart line is ordered and then paid from the balance with the pay password,
		// which completes the paid-order task.
		server.o2oCarts.put("demo", new ArrayList<JsonObject>(List.of(ShopServer.obj("ProductGuid", OrderPayTest.LAUNDRY))));
		String no = JsonParser.parseString(new HttpConn().getArray("/api/getorderno").toString()).getAsJsonObject().get("OrderNumber").getAsString();
		new HttpConn().postArray("/api/order/", "Data=[{\"MemLoginID\":\"demo\",\"OrderNumber\":\"" + no + "\",\"OrderType\":\"2\","
				+ "\"ProductList\":[{\"ProductGuid\":\"" + OrderPayTest.LAUNDRY + "\"}]}]");
		new HttpConn().getArray("/api/order/BuyAdvancePayment/demo?OrderNumber=" + no + "&PayPwd=135790");
		String list = new HttpConn().getArray("/api/GetMemberTask/?MemLoginID=demo").toString();
		// Splitting on a marker gives one more piece than there are markers: "a M b M c" splits
		// into 3 pieces for 2 markers.
		assertEquals(3, list.split("\"IsCompletion\":1").length - 1);
		assertEquals(1, list.split("\"IsReceive\":1").length - 1);
	}

	ListAdapter vouchers(CouponActivity a) {
		ListView l = ((PullToRefreshListView) a.findViewById(R.id.coupon_listview)).getRefreshableView();
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, and unwrapping it
		// counts only the vouchers; the result is null until the load ends.
		return l.getAdapter() == null ? null : ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	void claim(CouponActivity a, int i, String toast) throws Exception {
		ShadowToast.reset();
		// Rows are inflated without a parent; tv_hint is the claim button.
		vouchers(a).getView(i, null, null).findViewById(R.id.tv_hint).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shopCouponIsClaimedOnceAndMyVouchersShowTheirState() throws Exception {
		loggedIn("demo");
		CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
		waitFor(() -> vouchers(a) != null);
		assertEquals(2, vouchers(a).getCount());
		View row = vouchers(a).getView(1, null, null);
		assertEquals("shop3", text(row, R.id.shop_name));
		assertEquals("满0.0使用", text(row, R.id.voucher_term));
		// Demo can claim row 1 once; row 0 is already claimed.
		claim(a, 1, "成功");
		claim(a, 1, "已领取");
		claim(a, 0, "已领取");
		for (String other : new String[] { "lower1", "lower2" }) {
			// Changing username in the default preferences makes the next claim come from that
			// member: lower1 succeeds and lower2 finds 领取完了.
			PreferenceManager.getDefaultSharedPreferences(a).edit().putString("username", other).commit();
			claim(a, 1, other.equals("lower1") ? "成功" : "领取完了");
		}

		// Logging in again sets the member back to demo after the switches above.
		loggedIn("demo");
		MyVoucherActivity m = Robolectric.buildActivity(MyVoucherActivity.class).setup().get();
		ListView l = (ListView) m.findViewById(R.id.coupon_listview);
		waitFor(() -> l.getAdapter() != null);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			rows.add(text(v, R.id.shop_name) + " " + text(v, R.id.voucher_value) + " " + text(v, R.id.tv_hint));
		}
		// One entry per voucher gives its shop, value and state.
		assertEquals("[芙蓉便利店 10 已使用, 五一生活超市 20 已过期, 湘江美食坊 5 未使用]", rows.toString());
	}

	String members(MyTeamActivity a) {
		ListView l = (ListView) a.findViewById(R.id.lv);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			// Rows are joined with no separator, so a one-row list reads as just "name money".
			sb.append(text(v, R.id.vip_name)).append(' ').append(text(v, R.id.vip_money));
		}
		return sb.toString();
	}

	@Test
	public void myTeamShowsItsThreeLevels() throws Exception {
		loggedIn("demo");
		MyTeamActivity a = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
		waitFor(() -> ((ListView) a.findViewById(R.id.lv)).getAdapter() != null);
		// The first level shows on open, with 250.0 promoted and 0.0 earned.
		assertEquals("一级会员 盈利:120.0", members(a));
		assertEquals("250.0", text(a.getWindow().getDecorView(), R.id.tv_generalize));
		assertEquals("0.0", text(a.getWindow().getDecorView(), R.id.tv_earnings));
		a.findViewById(R.id.category2).performClick();
		// Each level button reloads the list; the wait looks for that level's name at the start.
		waitFor(() -> members(a).startsWith("二级会员"));
		assertEquals("二级会员 盈利:80.0", members(a));
		a.findViewById(R.id.category3).performClick();
		waitFor(() -> members(a).startsWith("三级会员"));
		assertEquals("三级会员 盈利:50.0", members(a));
		a.findViewById(R.id.develop).performClick();
		assertEquals(DevelopVipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void youHuiJuanOpensAndItsEmptyRequestLoadsNothing() throws Exception {
		YouHuiJuanActivity a = Robolectric.buildActivity(YouHuiJuanActivity.class).setup().get();
		// settle runs the screen's pending work.
		settle();
		// getArray("") asks for the server's root, which answers nothing, so the list stays empty.
		assertEquals("", new HttpConn().getArray("").toString());
		// The list gets no adapter, and the back button still shows.
		assertNull(((ListView) a.findViewById(R.id.youhuijuan_listview)).getAdapter());
		assertTrue(a.findViewById(R.id.youhuijuan_back).isShown());
	}
}
