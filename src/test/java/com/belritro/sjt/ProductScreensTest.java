/*
 * Robolectric tests that walk from the home, catalogue, search, shop and life-service screens into
 * product lists, search results, the price-cut grid, a product's page and a service's page.
 * Helpers build each screen from the Intent the previous screen fired, taken through `next` or
 * `started`. They wait on the fixture server's asynchronous answers, then compare what is shown
 * with the fixture data read through `server`. Server-side effects are checked in `server.carts`,
 * `server.o2oCarts` and `server.orders`. Cart tests log in first with `loggedIn`; without it, a
 * buy leads to UserLogin instead.
 */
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
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belritro.sjt.bean.JiangJiaNews;
import com.belritro.sjt.util.HttpConn;
import com.example.fangJDSliding.CatalogueActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

/** The product screens opened from the home, catalogue, search and life-service screens: lists, search, price cuts, a product's page and a service's. */
public class ProductScreensTest extends BrowseTestBase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The Intent the caller fired, checked to be for that screen. */
	static Intent next(Activity caller, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so successive calls see the
		// screens in the order they were started.
		Intent i = shadowOf(caller).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The home screen with its lists loaded. */
	ActivityController<MainActivity> home() throws Exception {
		// setup() runs create, start and resume. The wait covers the flash-sale, liked-goods and
		// category grids, the ones the tests click.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		waitFor(() -> count(a, R.id.qianggou) > 0 && count(a, R.id.youLike) > 0 && count(a, R.id.shangchengfenglei1) > 0);
		// Clearing what the home screen started on its own leaves only the intents fired by a
		// test's clicks.
		shadowOf(a).clearNextStartedActivities();
		return c;
	}

	static int count(Activity a, int id) {
		GridView g = a.findViewById(id);
		// -1 marks a grid that has no adapter yet, which is different from a loaded grid with 0
		// items.
		return g.getAdapter() == null ? -1 : g.getAdapter().getCount();
	}

	/**
	 * The click is sent with no child view and the position also used as the id.
	 */
	static void click(Activity a, int grid, int position) {
		((GridView) a.findViewById(grid)).performItemClick(null, position, position);
	}

	/** The product page loaded from the intent. */
	ProductDetails2 details(Intent i) throws Exception {
		ProductDetails2 d = Robolectric.buildActivity(ProductDetails2.class, i).setup().get();
		// A non-empty product name shows that the product's data has loaded.
		waitFor(() -> text(d, R.id.product_name).length() > 0);
		return d;
	}

	void addToCart(ProductDetails2 d, String toast) throws Exception {
		// Without the reset, an earlier toast with the same text would end the wait before this
		// click's answer came back.
		ShadowToast.reset();
		d.findViewById(R.id.cart).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void jiangJiaFromHomeRanksGoodsByTheirPriceCut() throws Exception {
		MainActivity a = home().get();
		JsonObject keyboard = server.find("products", p -> p.get("Name").getAsString().equals("机械键盘")).get(0);
		// Setting the market price equal to the shop price leaves the keyboard with no price cut,
		// so it must drop out of the grid.
		keyboard.addProperty("MarketPrice", keyboard.get("ShopPrice").getAsDouble());
		// Position 6 of the home menu grid opens JiangJiaActivity.
		click(a, R.id.main_gridview, 6);
		JiangJiaActivity j = Robolectric.buildActivity(JiangJiaActivity.class, next(a, JiangJiaActivity.class)).setup().get();
		GridView g = j.findViewById(R.id.jiangjia_gridview1);
		waitFor(() -> g.getAdapter() != null);

		// The expected goods are real ones (IsReal 1) whose market price is above the shop price;
		// the grid caps them at 30.
		List<JsonObject> cut = server.find("products", p -> p.get("IsReal").getAsInt() == 1
				&& p.get("MarketPrice").getAsDouble() > p.get("ShopPrice").getAsDouble());
		assertEquals(Math.min(30, cut.size()), g.getAdapter().getCount());
		// Each cut must be positive and no larger than the one before. The 1e-9 allows for
		// rounding in the double subtraction, as in 25.0 - 15.04.
		double last = Double.MAX_VALUE;
		for (int k = 0; k < g.getAdapter().getCount(); k++) {
			JiangJiaNews n = (JiangJiaNews) g.getAdapter().getItem(k);
			double c = Double.parseDouble(n.getMarketprice()) - Double.parseDouble(n.getPrice());
			assertTrue(c > 0 && c <= last + 1e-9);
			last = c;
		}
		// the services (KTV: 69 off) and goods sold at their market price (the keyboard now) are left out
		assertEquals("无线鼠标", ((JiangJiaNews) g.getAdapter().getItem(0)).getName());
		// Tapping item 1 passes that item's own guid to the product page.
		g.performItemClick(null, 1, 1);
		assertEquals(((JiangJiaNews) g.getAdapter().getItem(1)).getGuid(), next(j, ProductDetails2.class).getStringExtra("guid"));
	}

	@Test
	public void flashSaleProductCountsDownAndAddingItGrowsTheHomeCartBadge() throws Exception {
		loggedIn("demo");
		ActivityController<MainActivity> c = home();
		// Position 0 of the flash-sale grid is the first sale in the fixture list, and it is
		// tagged with type 限时抢购.
		click(c.get(), R.id.qianggou, 0);
		Intent i = next(c.get(), ProductDetails2.class);
		assertEquals("限时抢购", i.getStringExtra("type"));
		JsonObject sale = server.list("flashsales").get(0).getAsJsonObject();
		assertEquals(sale.get("ProductGuid").getAsString(), i.getStringExtra("guid"));
		ProductDetails2 d = details(i);
		assertEquals("酱香卤鸭脖", text(d, R.id.product_name));
		// The price is the ￥ sign joined to the double's default text, so a FlashPrice of 15.04
		// reads "￥15.04".
		assertEquals("￥" + sale.get("FlashPrice").getAsDouble(), text(d, R.id.product_price));
		assertEquals("￥25.0", text(d, R.id.marketprice));
		assertEquals("库存：21件", text(d, R.id.product_count));
		assertEquals(View.VISIBLE, d.findViewById(R.id.clock).getVisibility());
		// The countdown may show either of two hour values.
		assertTrue(text(d, R.id.product_count_down).matches("1天(05|06):\\d\\d:\\d\\d"));

		addToCart(d, "加入购物车成功");
		JsonObject line = server.carts.get("demo").get(0);
		// The cart line takes the flash price, not the shop price.
		assertEquals(sale.get("FlashPrice").getAsDouble(), line.get("BuyPrice").getAsDouble(), 0.001);
		assertEquals(1, line.get("BuyNumber").getAsInt());
		assertEquals("芙蓉便利店", line.get("ShopName").getAsString());
		// HttpConn.cartNum is static state the home screen reads for its badge, which shows after
		// a pause and resume.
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
		// An ordinary product is opened with no type extra, and its page hides the countdown
		// clock.
		assertNull(i.getStringExtra("type"));
		ProductDetails2 d = details(i);
		JsonObject p = server.product(i.getStringExtra("guid"));
		assertEquals(p.get("Name").getAsString(), text(d, R.id.product_name));
		assertEquals(View.GONE, d.findViewById(R.id.clock).getVisibility());

		// With no member logged in, the cart button opens UserLogin with an empty cart extra and
		// stores no cart line under the empty id.
		d.findViewById(R.id.cart).performClick();
		Intent login = next(d, UserLogin.class);
		assertEquals("", login.getStringExtra("cart"));
		assertNull(server.carts.get(""));

		// The go-to-shop button passes the product's shop id and name, the same name shown on the
		// page.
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
		// A stock of 2 lets two adds through. Both grow the same line, and the third add is
		// refused with 库存不足.
		p.addProperty("RepertoryCount", 2);
		ProductDetails2 d = details(new Intent().putExtra("guid", p.get("Guid").getAsString()));
		addToCart(d, "加入购物车成功");
		addToCart(d, "加入购物车成功");
		addToCart(d, "库存不足");
		assertEquals(1, server.carts.get("demo").size());
		assertEquals(2, server.carts.get("demo").get(0).get("BuyNumber").getAsInt());
		// cartNum stays 1 after two units, so it counts lines rather than units.
		assertEquals(1, HttpConn.cartNum);
	}
	/** A grid lays its rows out on the looper: scroll it to its end first, then pull. */
	void pullUpGrid(PullToRefreshGridView ptr) throws Exception {
		GridView g = ptr.getRefreshableView();
		// Selecting the last item makes the grid lay out its end; settle then runs the looper so
		// the pull starts from the bottom.
		g.setSelection(g.getCount() - 1);
		settle();
		pullUp(ptr);
	}

	@Test
	public void sortListFromAHomeCategoryPagesItsProducts() throws Exception {
		MainActivity a = home().get();
		JsonObject bread = server.find("products", p -> p.get("Name").getAsString().equals("全麦面包")).get(0);
		// Fifteen copies of the bread, guids bread-0 to bread-14 with SaleNumber 0 to 14, make
		// category 007 too long for one page.
		for (int k = 0; k < 15; k++) {
			JsonObject copy = bread.deepCopy();
			copy.addProperty("Guid", "bread-" + k);
			copy.addProperty("SaleNumber", k);
			server.list("products").add(copy);
		}
		// Top categories have ParentID 0. The position of code 007 among them is the position
		// clicked in the home category grid.
		List<JsonObject> top = server.find("categories", c -> c.get("ParentID").getAsInt() == 0);
		int bakery = top.indexOf(server.find("categories", c -> c.get("Code").getAsString().equals("007")).get(0));
		click(a, R.id.shangchengfenglei1, bakery);
		Intent i = next(a, SortList.class);
		assertEquals("007", i.getStringExtra("code"));
		SortList l = Robolectric.buildActivity(SortList.class, i).setup().get();
		PullToRefreshGridView ptr = l.findViewById(R.id.product_grid);
		GridView g = ptr.getRefreshableView();
		waitFor(() -> g.getAdapter() != null);
		assertEquals(i.getStringExtra("name"), text(l, R.id.title));
		// The first page holds 16 goods, headed by the original bread with 41 sales.
		assertEquals(16, g.getAdapter().getCount());
		assertEquals("全麦面包", text(row(g, 0), R.id.all_name));
		assertEquals("销量41", text(row(g, 0), R.id.all_number));
		pullUpGrid(ptr);
		waitFor(() -> g.getAdapter().getCount() == 17);
		// The second page adds one more good: bread-0, the copy with the fewest sales, placed
		// last.
		assertEquals("bread-0", ((org.json.JSONObject) g.getAdapter().getItem(16)).getString("Guid"));
		pullUpGrid(ptr);
		// A further pull finds nothing, shows the no-more-data toast and leaves 17 goods.
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(17, g.getAdapter().getCount());
		tap(g, 0);
		assertStarts(l, ProductDetails2.class, "guid", bread.get("Guid").getAsString());
	}

	@Test
	public void sortActivity2FromTheCatalogueListsTheChildren() throws Exception {
		CatalogueActivity a = open(CatalogueActivity.class);
		ListView left = a.findViewById(R.id.list), right = a.findViewById(R.id.list1);
		waitFor(() -> left.getAdapter() != null);
		// Tapping the first top category loads its children into the right list; the right list's
		// item 1 opens SortActivity2.
		tap(left, 0);
		waitFor(() -> right.getAdapter() != null);
		tap(right, 1);
		SortActivity2 s = Robolectric.buildActivity(SortActivity2.class, started(a)).setup().get();
		ListView list = s.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("小吃", text(s, R.id.title));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("坚果", text(row(list, 1), R.id.name));
		tap(list, 1);
		// A child in SortActivity2 opens SortList with its name and code.
		assertStarts(s, SortList.class, "name", "坚果", "code", "002002002");
	}

	SearchResult search(Intent i) throws Exception {
		SearchResult r = Robolectric.buildActivity(SearchResult.class, i).setup().get();
		// The search's goods have arrived once the grid's adapter is set.
		waitFor(() -> ((PullToRefreshGridView) r.findViewById(R.id.product_grid)).getRefreshableView().getAdapter() != null);
		return r;
	}

	static GridView grid(Activity a) {
		return ((PullToRefreshGridView) a.findViewById(R.id.product_grid)).getRefreshableView();
	}

	@Test
	public void searchResultFromSearchListsTheGoodsNamed() throws Exception {
		SearchActivity a = open(SearchActivity.class);
		((AutoCompleteTextView) a.findViewById(R.id.input)).setText("汁");
		// Pressing ll_search with the text typed starts SearchResult with that text.
		a.findViewById(R.id.ll_search).performClick();
		SearchResult r = search(started(a));
		GridView g = grid(r);
		assertEquals("汁", text(r, R.id.search));
		assertEquals(View.GONE, r.findViewById(R.id.nogoods).getVisibility());
		// The results are expected in exactly this order.
		String[] names = { "西瓜汁", "椰子汁", "鲜榨橙汁", "葡萄汁1L", "苹果汁1L", "橙汁1L" };
		assertEquals(names.length, g.getAdapter().getCount());
		for (int k = 0; k < names.length; k++) {
			assertEquals(names[k], text(row(g, k), R.id.all_name));
		}
		tap(g, 1);
		assertStarts(r, ProductDetails2.class, "guid", "ae97ba94-d0ed-a82f-8f6d-05584ef8aa38");
		// Clicking the search text on the results ends the screen with result code 1.
		r.findViewById(R.id.search).performClick();
		assertEquals(1, shadowOf(r).getResultCode());
		assertTrue(r.isFinishing());
	}

	@Test
	public void clearedSearchHistoryNoLongerDropsDown() throws Exception {
		// The history is kept as comma-separated names under product_history.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("search_name", 0).edit().putString("product_history", "汁,").commit();
		SearchActivity a = open(SearchActivity.class);
		AutoCompleteTextView box = a.findViewById(R.id.input);
		// The focus listener is called directly to act as the box gaining focus, which shows the
		// history drop-down.
		box.getOnFocusChangeListener().onFocusChange(box, true);
		assertTrue(box.isPopupShowing());
		// The drop-down is dismissed first so that the second check sees only what the clear did.
		box.dismissDropDown();
		a.findViewById(R.id.clear).performClick();
		box.getOnFocusChangeListener().onFocusChange(box, true);
		assertTrue(!box.isPopupShowing());
	}

	@Test
	public void searchInAShopKeepsToItAndAnEmptyResultSaysSo() throws Exception {
		SyShopActivity shop = open(SyShopActivity.class, "shopid", "2", "shopname", "五一生活超市");
		EditText box = shop.findViewById(R.id.et_search);
		box.setText("汁");
		// The search IME action on the shop's box starts SearchResult limited to shop 2, where
		// only two goods match.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		GridView g = grid(search(started(shop)));
		assertEquals(2, g.getAdapter().getCount());
		assertEquals("椰子汁", text(row(g, 0), R.id.all_name));
		assertEquals("苹果汁1L", text(row(g, 1), R.id.all_name));

		// An empty shopid searches the whole mall. A term with no match shows nogoods and hides
		// the grid.
		SearchResult none = search(new Intent().putExtra("type", "search").putExtra("shopid", "").putExtra("searchstr", "榴莲"));
		assertEquals(View.VISIBLE, none.findViewById(R.id.nogoods).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.product_grid).getVisibility());
	}

	/** A service's page opened from the life services. */
	ProductDetailsO2O service(int position) throws Exception {
		// located() precedes the life-service screen; code 831 opens its service list.
		located();
		LifeService a = open(LifeService.class, "code", "831", "title", "生活服务");
		ListView services = a.findViewById(R.id.self_listview2);
		waitFor(() -> services.getAdapter() != null);
		tap(services, position);
		ProductDetailsO2O d = Robolectric.buildActivity(ProductDetailsO2O.class, started(a)).setup().get();
		waitFor(() -> text(d, R.id.product_name).length() > 0);
		return d;
	}

	@Test
	public void serviceFromLifeServiceIsBoughtThroughTheO2OCartAndShowsItsShop() throws Exception {
		loggedIn("demo");
		ProductDetailsO2O d = service(0);
		assertEquals("深度保洁4小时", text(d, R.id.product_name));
		assertEquals("￥150.0", text(d, R.id.product_price));
		assertEquals("五一生活超市", text(d, R.id.groupname));
		JsonObject shop = server.shop("2");
		assertEquals(shop.get("Address").getAsString(), text(d, R.id.groupaddres));
		assertEquals(shop.get("Phone").getAsString(), text(d, R.id.grouphone));

		// Clicking the address opens Overlay with the shop's name, address, phone and coordinates.
		d.findViewById(R.id.groupaddres).performClick();
		assertStarts(d, Overlay.class, "ShopName", "五一生活超市", "Address", shop.get("Address").getAsString(),
				"Phone", shop.get("Phone").getAsString(), "Longitude", shop.get("Longitude").getAsString(), "Latitude", shop.get("Latitude").getAsString());

		// Buying adds a line to the logged-in member's service cart and starts SelfOrderActivity
		// with the price, a count of 1 and OrderType 2.
		d.findViewById(R.id.buy).performClick();
		Intent i = started(d);
		assertEquals(SelfOrderActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(150.0, i.getDoubleExtra("price", 0), 0.001);
		assertEquals(1, i.getIntExtra("num", 0));
		assertEquals("2", i.getStringExtra("OrderType"));
		assertEquals("五一生活超市", i.getStringExtra("shopname"));
		assertEquals(1, server.o2oCarts.get("demo").size());
		SelfOrderActivity o = Robolectric.buildActivity(SelfOrderActivity.class, i).setup().get();
		// The bound phone shows once the member's data has loaded.
		waitFor(() -> text(o, R.id.bind_phone).equals("13800138000"));
		// Submitting the order starts ModePayment with the amount. It also stores an order of
		// 150.0 and empties the service cart.
		o.findViewById(R.id.selforder_button).performClick();
		assertStarts(o, ModePayment.class, "payNumber", "150.0");
		assertEquals(150.0, server.orders.get(0).get("ShouldPayPrice").getAsDouble(), 0.001);
		assertTrue(server.o2oCarts.get("demo").isEmpty());
	}

	@Test
	public void buyingAServiceAgainKeepsOneLineOfOneAndALoggedOutUserLogsIn() throws Exception {
		ProductDetailsO2O d = service(0);
		// Logged out, buying opens UserLogin and stores nothing under the empty id.
		d.findViewById(R.id.buy).performClick();
		assertStarts(d, UserLogin.class);
		assertNull(server.o2oCarts.get(""));
		loggedIn("demo");
		// Each started(d) takes that buy's intent. Two buys leave one line with BuyNumber 1, so a
		// service is not counted up.
		d.findViewById(R.id.buy).performClick();
		started(d);
		d.findViewById(R.id.buy).performClick();
		started(d);
		assertEquals(1, server.o2oCarts.get("demo").size());
		assertEquals(1, server.o2oCarts.get("demo").get(0).get("BuyNumber").getAsInt());
	}
}
