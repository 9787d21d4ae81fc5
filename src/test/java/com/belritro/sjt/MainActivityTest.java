/*
 * Robolectric tests of the home screen. They check that it fills from the test server, that it
 * offers an update when the server's versionCode is raised, and that the "you like" grid pages on
 * pull-up and restarts on pull-down. Each test builds a fresh activity with start. The count and
 * text helpers read the grids through their adapters, so assertions do not depend on which rows
 * are laid out. Assertions that follow a load first wait on one of these readings.
 */
package com.belritro.sjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewExtend;

public class MainActivityTest extends ServerTestBase {

	/**
	 * setup() runs the whole create/start/resume/visible sequence, and each call builds a new
	 * instance; the update test depends on that to run the startup checks a second time.
	 */
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Returns -1 while the grid has no adapter yet, so a waitFor condition such as count(...) > 0
	 * stays false until that section's load has set one.
	 */
	private static int count(MainActivity a, int id) {
		GridView g = a.findViewById(id);
		return g.getAdapter() == null ? -1 : g.getAdapter().getCount();
	}

	/**
	 * Asks the adapter for a new row view with no convertView, so it reads data for any position,
	 * whether or not it is on screen; the grid must already have an adapter.
	 */
	private static String text(MainActivity a, int grid, int position, int id) {
		GridView g = a.findViewById(grid);
		return ((TextView) g.getAdapter().getView(position, null, g).findViewById(id)).getText().toString();
	}

	@Test
	public void homeScreenFillsFromServerAndShowsMembersBadges() throws Exception {
		loggedIn("demo");
		// Two lines are put in demo's server cart before the activity starts, so the cart badge is
		// expected to read 2.
		List<JsonObject> cart = new ArrayList<JsonObject>();
		cart.add(server.listItem(server.find("products", p -> true).get(0)));
		cart.add(server.listItem(server.find("products", p -> true).get(1)));
		server.carts.put("demo", cart);
		MainActivity a = start();
		ViewGroup dots = a.findViewById(R.id.view_group);
		// Each home section fills on its own, so the test waits until every one of them has
		// content before asserting anything.
		waitFor(() -> dots.getChildCount() > 0 && count(a, R.id.qianggou) > 0 && count(a, R.id.shangchengfenglei2) > 0
				&& count(a, R.id.haodian) > 0 && count(a, R.id.youLike) > 0 && ((TextView) a.findViewById(R.id.msg_img)).length() > 0
				&& a.findViewById(R.id.num).getVisibility() == View.VISIBLE);

		// One indicator dot is expected for each ad in the "0" group of ads.
		assertEquals(server.data.getAsJsonObject("ads").getAsJsonArray("0").size(), dots.getChildCount());
		// The flash-sale grid shows at most three entries; for example, 5 flash sales give 3 cells
		// and 2 give 2.
		assertEquals(Math.min(3, server.list("flashsales").size()), count(a, R.id.qianggou));
		List<JsonObject> top = server.find("categories", c -> c.get("ParentID").getAsInt() == 0);
		// Top-level categories (ParentID 0) are split between two grids: the first four go in the
		// first grid and the rest in the second, so 10 top categories give 4 and 6, and the second
		// grid starts at top.get(4).
		assertEquals(4, count(a, R.id.shangchengfenglei1));
		assertEquals(top.size() - 4, count(a, R.id.shangchengfenglei2));
		assertEquals(top.get(0).get("Name").getAsString(), text(a, R.id.shangchengfenglei1, 0, R.id.scfl_name));
		assertEquals(top.get(4).get("Name").getAsString(), text(a, R.id.shangchengfenglei2, 0, R.id.mainshangchengfenlei_name1));
		assertEquals(3, count(a, R.id.haodian));
		// You may like: the best-selling real goods of category 003, 4 a page
		List<JsonObject> drinks = server.find("products", p -> p.get("ProductCategoryCode").getAsString().startsWith("003"));
		// Sorted by SaleNumber, highest first, so index 0 is the product expected in the first
		// cell.
		drinks.sort(Comparator.comparingInt((JsonObject p) -> p.get("SaleNumber").getAsInt()).reversed());
		assertEquals(4, count(a, R.id.youLike));
		assertEquals(drinks.get(0).get("Name").getAsString(), text(a, R.id.youLike, 0, R.id.youlikeitme_name));
		// The badges: the cart's lines, and demo's unread notices and messages
		assertEquals("2", ((TextView) a.findViewById(R.id.num)).getText().toString());
		// Only messages addressed to demo that still have IsRead 0 count toward the badge.
		long unread = server.messages.stream().filter(m -> m.get("ReLoginID").getAsString().equals("demo") && m.get("IsRead").getAsInt() == 0).count();
		assertEquals(unread + "", ((TextView) a.findViewById(R.id.msg_img)).getText().toString());
	}

	@Test
	public void serverVersionAboveTheAppsOffersTheUpdate() throws Exception {
		MainActivity a = start();
		waitFor(() -> count(a, R.id.youLike) > 0);
		// settle lets pending work finish, so the null check means no dialog was shown, not merely
		// that the version check had not run yet.
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Raising the server's versionCode to 2 and starting a second activity makes the startup
		// check see a newer version; only this second instance is expected to show the dialog.
		server.data.getAsJsonObject("settings").addProperty("versionCode", 2);
		start();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现有新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void youLikePagesOnPullUpStopsOnAnEmptyPageAndPullDownStartsOver() throws Exception {
		MainActivity a = start();
		PullToRefreshScrollViewExtend scroll = a.findViewById(R.id.scrollView);
		// The first page holds four products.
		waitFor(() -> count(a, R.id.youLike) == 4);
		// The test expects the second page to hold every remaining 003 product, so one pull-up
		// should bring the grid to the full count.
		int all = server.find("products", p -> p.get("ProductCategoryCode").getAsString().startsWith("003")).size();
		a.onPullUpToRefresh(scroll);
		waitFor(() -> count(a, R.id.youLike) == all);
		// This pull-up gets an empty page: the scroll view drops to PULL_FROM_START so no more
		// pull-ups can happen, and the items already loaded stay.
		a.onPullUpToRefresh(scroll);
		waitFor(() -> scroll.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
		assertEquals(all, count(a, R.id.youLike));

		a.onPullDownToRefresh(scroll);
		// The mode goes back to BOTH at once, before the reload finishes, which is why it is
		// asserted before the wait.
		assertEquals(PullToRefreshBase.Mode.BOTH, scroll.getMode());
		waitFor(() -> count(a, R.id.youLike) == 4);

		// a pull-down that finds no items any more empties the grid
		server.on("/api/product/list2/003", r -> server.productPage(new java.util.ArrayList<>(), r));
		a.onPullDownToRefresh(scroll);
		waitFor(() -> scroll.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
		GridView grid = a.findViewById(R.id.youLike);
		assertEquals(0, grid.getCount());
	}
}
