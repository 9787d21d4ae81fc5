/*
 * Drives the shop screens under Robolectric against the fresh ShopServer replacement that each
 * test gets, opening an activity, waiting with waitFor until its background loads fill the views,
 * then checking texts, toasts, started intents and the server's state. Counts on pull-to-refresh
 * lists include two entries beyond the shops, so the first shop is row 1. Some tests change the
 * server's data or preferences before opening a screen, and those changes last only for that test.
 */
package com.belritro.sjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.fenletro.app.zxing.view.MyGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Product and shop search, shop lists, near shops and the map, a shop's page, its favourite state and its details. */
public class ShopsTest extends BrowseTestBase {

	@Test
	public void productSearchKeepsItsHistoryAndLeadsToShopSearch() throws Exception {
		// On a first open the search history is empty, so the no-content view shows.
		SearchActivity a = open(SearchActivity.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.nocontent).getVisibility());
		((AutoCompleteTextView) a.findViewById(R.id.input)).setText("果汁");
		a.findViewById(R.id.ll_search).performClick();
		// An empty shopid asks for a search over every shop, unlike the shop page's own search
		// further down, which passes its shopid.
		assertStarts(a, SearchResult.class, "type", "search", "shopid", "", "searchstr", "果汁");

		// A second open reads the word saved by the first search, so the clear control shows and
		// the autocomplete's first item is that word.
		SearchActivity again = open(SearchActivity.class);
		assertEquals(View.VISIBLE, again.findViewById(R.id.clear).getVisibility());
		assertEquals("果汁", ((AutoCompleteTextView) again.findViewById(R.id.input)).getAdapter().getItem(0));
		again.findViewById(R.id.clear).performClick();
		// Clearing must empty product_history in the search_name preferences, not only the list on
		// screen.
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("search_name", Context.MODE_PRIVATE)
				.getString("product_history", ""));
		again.findViewById(R.id.shops).performClick();
		assertStarts(again, SearchActivity2.class);
	}

	@Test
	public void shopSearchAsksForAWordThenListsTheShopsFound() throws Exception {
		SearchActivity2 a = open(SearchActivity2.class);
		assertEquals("店铺", ((TextView) a.findViewById(R.id.shops)).getText().toString());
		a.findViewById(R.id.ll_search).performClick();
		// An empty keyword gives this toast, and the next line checks that nothing was started.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		((AutoCompleteTextView) a.findViewById(R.id.input)).setText("超市");
		a.findViewById(R.id.ll_search).performClick();
		assertStarts(a, ShopListActivity.class, "searchstr", "超市");

		ShopListActivity found = open(ShopListActivity.class, "searchstr", "超市");
		ListView rows = ((PullToRefreshListView) found.findViewById(R.id.shop_listView)).getRefreshableView();
		waitFor(() -> rows.getAdapter() != null);
		// Of the data file's shops only one matches 超市, plus the list's two extra entries.
		assertEquals(1 + 2, rows.getAdapter().getCount());
		assertEquals("五一生活超市", text(row(rows, 1), R.id.shopitme_name));
		assertEquals("掌柜：shop2", text(row(rows, 1), R.id.shopitme_shopName));
		tap(rows, 1);
		assertStarts(found, SyShopActivity.class, "shopid", "2", "shopname", "五一生活超市");

		ShopListActivity all = open(ShopListActivity.class, "searchstr", "");
		ListView shops = ((PullToRefreshListView) all.findViewById(R.id.shop_listView)).getRefreshableView();
		// An empty searchstr lists all four shops on a single page.
		waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 4 + 2);
		// past the last page pull-up stops, and another sort order pages again
		PullToRefreshListView allList = all.findViewById(R.id.shop_listView);
		pullUp(allList);
		waitFor(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));
		// Once a pull-up finds no more data, the mode narrows so that only pull-down stays
		// enabled.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, allList.getMode());
		all.findViewById(R.id.shop_text2).performClick();
		// Tapping the second sort tab reloads the list, and 岳麓数码城 comes first in that order.
		waitFor(() -> "岳麓数码城".equals(text(row(shops, 1), R.id.shopitme_name)));
		assertEquals(PullToRefreshBase.Mode.BOTH, allList.getMode());
	}

	@Test
	public void aTabTappedWhileThePreviousOrderLoadsShowsAndPagesTheNewOrderOnly() throws Exception {
		// sixteen shops: fifteen on page 1 and one on page 2
		for (int i = 5; i <= 16; i++) {
			// deepCopy makes each added shop its own object, so changing its id and name leaves
			// the first shop as it is; shops 5 to 16 give sixteen in all.
			com.google.gson.JsonObject shop = server.list("shops").get(0).getAsJsonObject().deepCopy();
			shop.addProperty("ShopID", i);
			shop.addProperty("ShopName", "分店" + i);
			server.list("shops").add(shop);
		}
		ShopListActivity a = open(ShopListActivity.class, "searchstr", "");
		PullToRefreshListView list = a.findViewById(R.id.shop_listView);
		ListView shops = list.getRefreshableView();
		waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 15 + 2);
		// the server answers nothing until released: page 2 of the first order is asked for, then the second tab is tapped
		java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1), release = new java.util.concurrent.CountDownLatch(1);
		// busy tells the test that the server is inside this handler; release lets the handler
		// return.
		server.on("/hold", r -> {
			busy.countDown();
			release.await();
			return "ok";
		});
		new Thread(() -> {
			try {
				new java.net.URL(server.url() + "/hold").openStream().close();
			} catch (Exception e) {
			}
		}).start();
		// Waiting here makes sure the server is already held before the pull-up sends its request.
		busy.await();
		pullUp(list);
		// Lets the page-2 request of the first order go out while the server is still held.
		settle();
		a.findViewById(R.id.shop_text2).performClick();
		release.countDown();
		// After release both the old page 2 and the new order's page 1 can come back; the new
		// order's first page must be the one shown.
		waitFor(() -> shops.getAdapter().getCount() == 15 + 2 && "岳麓数码城".equals(text(row(shops, 1), R.id.shopitme_name)));
		settle();
		// After the settle the count is still 17; had the old order's page 2 been added it would
		// be 18.
		assertEquals(15 + 2, shops.getAdapter().getCount());
		assertEquals("岳麓数码城", text(row(shops, 1), R.id.shopitme_name));
		pullUp(list);
		// The next pull-up fetches page 2 of the new order, its one shop giving 16 + 2.
		waitFor(() -> shops.getAdapter().getCount() == 16 + 2);
	}

	@Test
	public void nearShopsByTheLocationAndAShopOnTheMap() throws Exception {
		located();
		NearShopActivity a = open(NearShopActivity.class);
		ListView rows = ((PullToRefreshListView) a.findViewById(R.id.nearshop_list)).getRefreshableView();
		waitFor(() -> rows.getAdapter() != null);
		// the fourth shop lies farther than 0.5 km
		assertEquals(3 + 2, rows.getAdapter().getCount());
		// Rows 1 to 3 are the three shops within range, in the order the server gives them.
		assertEquals("芙蓉便利店", text(row(rows, 1), R.id.shopitme_name));
		assertEquals("湘江美食坊", text(row(rows, 3), R.id.shopitme_name));
		row(rows, 1).findViewById(R.id.ig_address).performClick();
		// The address icon's start is read from the application's shadow, not the activity's.
		Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("13807310001", map.getStringExtra("Phone"));

		// Building Overlay from that same intent makes its extras drive the map screen.
		Overlay o = Robolectric.buildActivity(Overlay.class, map).setup().get();
		assertEquals("芙蓉便利店", ((TextView) o.findViewById(R.id.text_name)).getText().toString());
		assertEquals(View.VISIBLE, o.findViewById(R.id.text_dial).getVisibility());
		MapView mv = o.findViewById(R.id.bmapView);
		// The marker is added after setup, so the test waits for the first overlay.
		waitFor(() -> !mv.getMap().getOverlays().isEmpty());
		MarkerOptions marker = (MarkerOptions) mv.getMap().getOverlays().get(0);
		// The marker and the map's centre must both take the shop's coordinates from the intent.
		assertEquals(28.2292, marker.getPosition().latitude, 1e-6);
		assertEquals(112.9398, mv.getMap().getMapStatus().target.longitude, 1e-6);
		o.findViewById(R.id.linear_dail).performClick();
		// The dial row must start a tel: URI built from the Phone extra.
		assertEquals("tel:13807310001", shadowOf(o).getNextStartedActivity().getData().toString());
	}

	@Test
	public void shopPageShowsItsGroupsSearchesAndIsFavouritedThenRemoved() throws Exception {
		loggedIn("demo");
		SyShopActivity a = open(SyShopActivity.class, "shopid", "1", "shopname", "芙蓉便利店");
		MyGridView news = a.findViewById(R.id.syshop_myGridview1), best = a.findViewById(R.id.syshop_myGridview4);
		android.support.v4.view.ViewPager ads = a.findViewById(R.id.syshop_viewpager);
		// The three adapters are filled by separate loads, so the test waits for all of them.
		waitFor(() -> news.getAdapter() != null && best.getAdapter() != null && ads.getAdapter() != null);
		assertEquals("芙蓉便利店", ((TextView) a.findViewById(R.id.syshop_title)).getText().toString());
		assertEquals(2, ads.getAdapter().getCount());
		assertEquals("葡萄汁1L", text(row(news, 0), R.id.syshopitme_Name));
		assertEquals("农夫山泉550ml", text(row(news, 1), R.id.syshopitme_Name));
		assertEquals("进口巧克力", text(row(best, 0), R.id.syshopitme_Name));
		assertEquals("收藏", ((TextView) a.findViewById(R.id.syshop_shoucang)).getText().toString());

		a.findViewById(R.id.LinearLayout3).performClick();
		waitFor(() -> "已收藏".equals(((TextView) a.findViewById(R.id.syshop_shoucang)).getText().toString()));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The server keeps favourites per member name as shop ids in string form.
		assertTrue(server.favourites.get("demo").contains("1"));
		a.findViewById(R.id.LinearLayout3).performClick();
		// A second tap on the same control removes the favourite and the label goes back to 收藏.
		waitFor(() -> "收藏".equals(((TextView) a.findViewById(R.id.syshop_shoucang)).getText().toString()));
		assertFalse(server.favourites.get("demo").contains("1"));

		a.findViewById(R.id.syshop_more4).performClick();
		// The more link for the best-goods grid passes type 4 with this shop's id and the title
		// 精品.
		assertStarts(a, NewGoodsActivity2.class, "type", "4", "shopid", "1", "title", "精品");
		EditText search = a.findViewById(R.id.et_search);
		search.setText("面包");
		// The search runs on the keyboard's search action; no button is pressed.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertStarts(a, SearchResult.class, "type", "search", "shopid", "1", "searchstr", "面包");
		a.findViewById(R.id.LinearLayout1).performClick();
		assertStarts(a, ShopInfo.class, "shopid", "1");
	}

	@Test
	public void shopDetailsWithBannerAndFavourite() throws Exception {
		loggedIn("demo");
		ShopInfo a = open(ShopInfo.class, "shopid", "2");
		waitFor(() -> ((ImageView) a.findViewById(R.id.imageView1)).getDrawable() != null);
		assertEquals("五一生活超市", ((TextView) a.findViewById(R.id.textView1)).getText().toString());
		// The rating is shown as a percentage with two decimals.
		assertEquals("好评率：96.50%", ((TextView) a.findViewById(R.id.textView2)).getText().toString());
		// The banner must come from the server's image, which is 100 pixels wide.
		assertEquals(100, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageView1)).getDrawable()).getBitmap().getWidth());
		// Lets the remaining background loads run out before the taps, so a late reply cannot
		// change what is checked next.
		settle();

		a.findViewById(R.id.but_colshop).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已收藏", ((TextView) a.findViewById(R.id.but_colshop)).getText().toString());
		// Unlike on the shop page, the favourite here is shop 2, the one on this screen.
		assertTrue(server.favourites.get("demo").contains("2"));

		a.findViewById(R.id.limgmap).performClick();
		// Coordinates are passed as strings with six decimals.
		assertStarts(a, Overlay.class, "Address", "长沙市芙蓉区五一大道20号", "Longitude", "112.937800", "Latitude", "28.230200");

		// logged out, each tap on collect asks for the login and leaves no dialog behind
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("islogin", false).commit();
		ShopInfo out = open(ShopInfo.class, "shopid", "1");
		waitFor(() -> ((ImageView) out.findViewById(R.id.imageView1)).getDrawable() != null);
		settle();
		// The second pass would show a dialog left from the first tap, so it checks that every tap
		// cleans up after itself.
		for (int k = 0; k < 2; k++) {
			out.findViewById(R.id.but_colshop).performClick();
			assertStarts(out, UserLogin.class);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
