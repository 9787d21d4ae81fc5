/*
 * Robolectric tests for the product list screens, run against the fixture server held in `server`.
 * Each test opens a screen with its intent extras as key/value strings and polls with `waitFor`
 * until the asynchronous load has filled an adapter. It then checks row texts and that a tap
 * starts ProductDetails2 with the product's guid. The last test points the app at a port that
 * refuses connections and checks that every screen's progress dialog still closes.
 */
package com.belritro.sjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.fangJDSliding.CatalogueActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** All products, new and special goods, related goods, flash sales, a product's description, the web and about pages. */
public class ProductListsTest extends BrowseTestBase {

	@Test
	public void allProductsOfAShopArePagedInAListOrAGrid() throws Exception {
		// Shop 3's products load into the pull-to-refresh list first; the grid is a second view of
		// the same screen.
		AllActivity a = open(AllActivity.class, "shopid", "3");
		PullToRefreshListView list = a.findViewById(R.id.all_listview);
		ListView rows = list.getRefreshableView();
		// The adapter exists only once the first page has arrived, so its presence marks the end
		// of the load.
		waitFor(() -> rows.getAdapter() != null);
		// row 0 is the pull-to-refresh header; newest first
		assertEquals(16 + 2, rows.getAdapter().getCount());
		assertEquals("鲜榨橙汁", text(row(rows, 1), R.id.all_name));
		assertEquals("销量11", text(row(rows, 1), R.id.all_number));
		// Row 1 is the first product, so its guid is the one passed to the product page.
		tap(rows, 1);
		assertStarts(a, ProductDetails2.class, "guid", "5790f82e-c1d3-fcff-2a3a-f4d46b0a18e8");

		// all_cut switches to the grid. The grid has no header row, so its position 1 is the
		// second product, not the first.
		a.findViewById(R.id.all_cut).performClick();
		PullToRefreshGridView grid = a.findViewById(R.id.all_gridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals("剁椒鱼头", text(row(grid.getRefreshableView(), 1), R.id.all_name));

		// The first page already held all 16 products. Pulling up therefore ends in the
		// no-more-data toast, and the count stays at 18.
		pullUp(list);
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(18, rows.getAdapter().getCount());
	}

	@Test
	public void newGoodsOfAShopAndMallWide() throws Exception {
		// type 1 with a shopid limits the list to one shop; the title extra becomes the header
		// text.
		NewGoodsActivity2 shop = open(NewGoodsActivity2.class, "type", "1", "shopid", "1", "title", "新品");
		ListView rows = ((PullToRefreshListView) shop.findViewById(R.id.listview)).getRefreshableView();
		waitFor(() -> rows.getAdapter() != null);
		assertEquals("新品", text(shop.getWindow().getDecorView(), R.id.title));
		// Five products plus the two extra rows, so rows 1 and 5 are the first and last products.
		assertEquals(5 + 2, rows.getAdapter().getCount());
		assertEquals("葡萄汁1L", text(row(rows, 1), R.id.all_name));
		assertEquals("酱香卤鸭脖", text(row(rows, 5), R.id.all_name));
		tap(rows, 2);
		assertStarts(shop, ProductDetails2.class, "guid", "0fd630f1-f29d-0da9-953f-48f1a09f76b5");

		// type 3 without a shopid lists mall-wide. It uses a plain GridView with no extra rows, so
		// its positions start at 0.
		NewGoodsActivity mall = open(NewGoodsActivity.class, "type", "3", "title", "热门");
		GridView grid = mall.findViewById(R.id.gridview1);
		// This grid's adapter is polled for items rather than for null, so it must exist before
		// the load ends.
		waitFor(() -> grid.getAdapter().getCount() > 0);
		assertEquals("热门", text(mall.getWindow().getDecorView(), R.id.title));
		assertEquals(11, grid.getAdapter().getCount());
		assertEquals("鲜榨橙汁", text(row(grid, 0), R.id.text2));
		// Prices are shown with the ￥ sign and two decimals.
		assertEquals("￥10.00", text(row(grid, 0), R.id.text3));
		tap(grid, 1);
		assertStarts(mall, ProductDetails2.class, "guid", "923a7369-94e3-bf91-1a61-dbe22e44158b");
	}

	@Test
	public void relatedGoodsAreTheShopsOthersOfTheSameKind() throws Exception {
		// guid names the product whose related goods are listed, and shopid the shop they come
		// from.
		NewGoodsMoreActivity a = open(NewGoodsMoreActivity.class, "guid", "6b0d549b-6f03-675a-1600-a35a099950d8", "shopid", "1");
		ListView rows = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
		// The wait ends only when exactly the one related product is present with the two extra
		// rows.
		waitFor(() -> rows.getAdapter().getCount() == 1 + 2);
		assertEquals("相关商品", text(a.getWindow().getDecorView(), R.id.title));
		assertEquals("麻辣鸭锁骨", text(row(rows, 1), R.id.textView1));
		assertEquals("￥15.00", text(row(rows, 1), R.id.textView2));
		tap(rows, 1);
		assertStarts(a, ProductDetails2.class, "guid", "8d116ece-1738-f7d9-3d9c-172411e20b8f");
	}

	@Test
	public void flashSalesCountDownToTheirEnd() throws Exception {
		// An empty MemLoginID loads the sales with no member logged in.
		PanicResultActivity a = open(PanicResultActivity.class, "MemLoginID", "", "ProductCategoryCode", "1");
		// The list view and its adapter are both checked on each poll, because either may be
		// missing until the load ends.
		waitFor(() -> a.findViewById(R.id.listview) != null && ((ListView) a.findViewById(R.id.listview)).getAdapter() != null);
		ListView sales = a.findViewById(R.id.listview);
		assertEquals(4, sales.getAdapter().getCount());
		View first = row(sales, 0);
		assertEquals("酱香卤鸭脖", text(first, R.id.panicitme_Name));
		assertEquals("￥15.04", text(first, R.id.panicitme_shopPrice));
		// The stock label keeps its two spaces before the number.
		assertEquals("只剩  21", text(first, R.id.panicitme_repertory));
		// it ends 30 hours after the server started
		assertTrue(text(first, R.id.panicitme_time), text(first, R.id.panicitme_time).startsWith("1天0"));
		tap(sales, 0);
		assertStarts(a, ProductDetails2.class, "guid", "6b0d549b-6f03-675a-1600-a35a099950d8", "type", "限时抢购");

		// PanicResult shows the same sales with its own row layout, so its fields are textView1 to
		// textView3.
		PanicResult older = open(PanicResult.class, "MemLoginID", "", "ProductCategoryCode", "1");
		// a resume while the last load's dialog shows closes it before the next one opens
		older.onResume();
		// The dialog from the first resume is kept so it can be checked after the second resume.
		android.app.Dialog firstDialog = ShadowDialog.getLatestDialog();
		older.onResume();
		assertTrue(!firstDialog.isShowing());
		ListView list = older.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 4);
		View second = row(list, 1);
		assertEquals("农夫山泉550ml", text(second, R.id.textView1));
		assertEquals("￥1.60", text(second, R.id.textView2));
		// The second sale ends a day later than the first, so its countdown starts with "2天0".
		assertTrue(text(second, R.id.textView3), text(second, R.id.textView3).startsWith("2天0"));
	}

	@Test
	public void descriptionWebAndAboutPages() throws Exception {
		// The fixture product's Detail has a styled paragraph with a percent sign appended. Any
		// escaping or formatting of the string would break the endsWith check below.
		String detail = server.product("6b0d549b-6f03-675a-1600-a35a099950d8").get("Detail").getAsString();
		ProductInfo2 info = open(ProductInfo2.class, "Introduce", detail + "<p style=\"color:#f00\">100%</p>");
		// Robolectric's shadow records the HTML last passed to loadDataWithBaseURL.
		String shown = shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(shown, shown.contains("酱香卤鸭脖") && shown.contains("src=\"http://store.example/ImgUpload/p1.jpg\""));
		// the whole description, colour and percent sign included, is loaded as it is
		assertTrue(shown, shown.endsWith("<p style=\"color:#f00\">100%</p>"));
		// An empty Introduce shows the nocontent view instead of the page.
		ProductInfo2 none = open(ProductInfo2.class, "Introduce", "");
		assertEquals(View.VISIBLE, none.findViewById(R.id.nocontent).getVisibility());

		String url = server.url() + "/img/help.png";
		WebActivity1 web = open(WebActivity1.class, "Url", url);
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// back with a page behind goes back one page and stays
		shadowOf((WebView) web.findViewById(R.id.webview)).setCanGoBack(true);
		// onKeyDown is called directly with a back key-down event; one goBack call is expected.
		web.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf((WebView) web.findViewById(R.id.webview)).getGoBackInvocations());
		assertTrue(!web.isFinishing());

		// The more button opens a popup menu. Its menu4 entry starts the catalogue and finishes
		// the about screen.
		AboutActivity about = open(AboutActivity.class);
		about.findViewById(R.id.more).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.menu4).performClick();
		assertStarts(about, CatalogueActivity.class);
		assertTrue(about.isFinishing());
	}

	@Test
	public void screensThatGetNoAnswerCloseTheirProgressDialog() throws Exception {
		// Port 1 on localhost refuses connections, so every load below fails.
		System.setProperty("sjt.server", "http://localhost:1");
		// Each entry pairs a screen class with its extras as a flat key/value array; an empty
		// array means no extras.
		Object[][] screens = { { NewGoodsActivity.class, new String[] { "type", "1" } },
				{ NewGoodsMoreActivity.class, new String[] { "guid", "g", "shopid", "1" } },
				{ PanicResult.class, new String[] { "MemLoginID", "demo", "ProductCategoryCode", "001" } },
				{ CatalogueActivity.class, new String[0] }, { ShopInfo.class, new String[] { "shopid", "1" } },
				{ SupermarketActivity.class, new String[0] }, { DiningRoomActivity.class, new String[0] },
				{ SelfDrinkActivity.class, new String[0] } };
		for (Object[] screen : screens) {
			open((Class<? extends android.app.Activity>) screen[0], (String[]) screen[1]);
			// The latest dialog is the one the screen just opened, so each screen must dismiss its
			// own dialog after the failure.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		// The last toast left after the loop is the failed-shop-load message.
		assertEquals("获取店铺失败", ShadowToast.getTextOfLatestToast());
	}
}
