package com.belritro.sjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belritro.sjt.bean.JiangJiaNews;
import com.belritro.sjt.util.HttpConn;
import com.google.gson.JsonObject;

/** The product screens opened from the home, catalogue, search and life-service screens: lists, search, price cuts, a product's page and a service's. */
public class ProductScreensTest extends ServerTestBase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The Intent the caller fired, checked to be for that screen. */
	static Intent next(Activity caller, Class<?> screen) {
		Intent i = shadowOf(caller).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The home screen with its lists loaded. */
	ActivityController<MainActivity> home() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		waitFor(() -> count(a, R.id.qianggou) > 0 && count(a, R.id.youLike) > 0 && count(a, R.id.shangchengfenglei1) > 0);
		shadowOf(a).clearNextStartedActivities();
		return c;
	}

	static int count(Activity a, int id) {
		GridView g = a.findViewById(id);
		return g.getAdapter() == null ? -1 : g.getAdapter().getCount();
	}

	static void click(Activity a, int grid, int position) {
		((GridView) a.findViewById(grid)).performItemClick(null, position, position);
	}

	/** The product page loaded from the intent. */
	ProductDetails2 details(Intent i) throws Exception {
		ProductDetails2 d = Robolectric.buildActivity(ProductDetails2.class, i).setup().get();
		waitFor(() -> text(d, R.id.product_name).length() > 0);
		return d;
	}

	void addToCart(ProductDetails2 d, String toast) throws Exception {
		ShadowToast.reset();
		d.findViewById(R.id.cart).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void jiangJiaFromHomeRanksGoodsByTheirPriceCut() throws Exception {
		MainActivity a = home().get();
		JsonObject keyboard = server.find("products", p -> p.get("Name").getAsString().equals("机械键盘")).get(0);
		keyboard.addProperty("MarketPrice", keyboard.get("ShopPrice").getAsDouble());
		click(a, R.id.main_gridview, 6);
		JiangJiaActivity j = Robolectric.buildActivity(JiangJiaActivity.class, next(a, JiangJiaActivity.class)).setup().get();
		GridView g = j.findViewById(R.id.jiangjia_gridview1);
		waitFor(() -> g.getAdapter() != null);

		List<JsonObject> cut = server.find("products", p -> p.get("IsReal").getAsInt() == 1
				&& p.get("MarketPrice").getAsDouble() > p.get("ShopPrice").getAsDouble());
		assertEquals(Math.min(30, cut.size()), g.getAdapter().getCount());
		double last = Double.MAX_VALUE;
		for (int k = 0; k < g.getAdapter().getCount(); k++) {
			JiangJiaNews n = (JiangJiaNews) g.getAdapter().getItem(k);
			double c = Double.parseDouble(n.getMarketprice()) - Double.parseDouble(n.getPrice());
			assertTrue(c > 0 && c <= last + 1e-9);
			last = c;
		}
		// the services (KTV: 69 off) and goods sold at their market price (the keyboard now) are left out
		assertEquals("无线鼠标", ((JiangJiaNews) g.getAdapter().getItem(0)).getName());
		g.performItemClick(null, 1, 1);
		assertEquals(((JiangJiaNews) g.getAdapter().getItem(1)).getGuid(), next(j, ProductDetails2.class).getStringExtra("guid"));
	}

	@Test
	public void flashSaleProductCountsDownAndAddingItGrowsTheHomeCartBadge() throws Exception {
		loggedIn("demo");
		ActivityController<MainActivity> c = home();
		click(c.get(), R.id.qianggou, 0);
		Intent i = next(c.get(), ProductDetails2.class);
		assertEquals("限时抢购", i.getStringExtra("type"));
		JsonObject sale = server.list("flashsales").get(0).getAsJsonObject();
		assertEquals(sale.get("ProductGuid").getAsString(), i.getStringExtra("guid"));
		ProductDetails2 d = details(i);
		assertEquals("酱香卤鸭脖", text(d, R.id.product_name));
		assertEquals("￥" + sale.get("FlashPrice").getAsDouble(), text(d, R.id.product_price));
		assertEquals("￥25.0", text(d, R.id.marketprice));
		assertEquals("库存：21件", text(d, R.id.product_count));
		assertEquals(View.VISIBLE, d.findViewById(R.id.clock).getVisibility());
		assertTrue(text(d, R.id.product_count_down).matches("1天(05|06):\\d\\d:\\d\\d"));

		addToCart(d, "加入购物车成功");
		JsonObject line = server.carts.get("demo").get(0);
		assertEquals(sale.get("FlashPrice").getAsDouble(), line.get("BuyPrice").getAsDouble(), 0.001);
		assertEquals(1, line.get("BuyNumber").getAsInt());
		assertEquals("芙蓉便利店", line.get("ShopName").getAsString());
		assertEquals(1, HttpConn.cartNum);
		c.pause().resume();
		waitFor(() -> c.get().findViewById(R.id.num).getVisibility() == View.VISIBLE);
		assertEquals("1", text(c.get(), R.id.num));
	}

	@Test
	public void productOpensItsShopAndDescriptionAndAsksALoggedOutUserToLogIn() throws Exception {
		MainActivity a = home().get();
		click(a, R.id.youLike, 0);
		Intent i = next(a, ProductDetails2.class);
		assertNull(i.getStringExtra("type"));
		ProductDetails2 d = details(i);
		JsonObject p = server.product(i.getStringExtra("guid"));
		assertEquals(p.get("Name").getAsString(), text(d, R.id.product_name));
		assertEquals(View.GONE, d.findViewById(R.id.clock).getVisibility());

		d.findViewById(R.id.cart).performClick();
		Intent login = next(d, UserLogin.class);
		assertEquals("", login.getStringExtra("cart"));
		assertNull(server.carts.get(""));

		d.findViewById(R.id.product_gotoshop).performClick();
		Intent shop = next(d, SyShopActivity.class);
		JsonObject s = server.shop(p.get("ShopID").getAsString());
		assertEquals(s.get("ShopID").getAsString(), shop.getStringExtra("shopid"));
		assertEquals(s.get("ShopName").getAsString(), shop.getStringExtra("shopname"));
		assertEquals(s.get("ShopName").getAsString(), text(d, R.id.product_shop_name));

		d.findViewById(R.id.productinfo).performClick();
		assertEquals(p.get("Detail").getAsString(), next(d, ProductInfo2.class).getStringExtra("Introduce"));
	}

	@Test
	public void addingAgainGrowsTheLineUpToTheStockOnly() throws Exception {
		loggedIn("demo");
		JsonObject p = server.find("products", x -> x.get("Name").getAsString().equals("橙汁1L")).get(0);
		p.addProperty("RepertoryCount", 2);
		ProductDetails2 d = details(new Intent().putExtra("guid", p.get("Guid").getAsString()));
		addToCart(d, "加入购物车成功");
		addToCart(d, "加入购物车成功");
		addToCart(d, "库存不足");
		assertEquals(1, server.carts.get("demo").size());
		assertEquals(2, server.carts.get("demo").get(0).get("BuyNumber").getAsInt());
		assertEquals(1, HttpConn.cartNum);
	}
}
