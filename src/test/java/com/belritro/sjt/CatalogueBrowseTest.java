/*
 * Tests the browsing screens with BrowseTestBase's helpers. open() starts a screen with string
 * extras, row() draws an adapter's row, tap() clicks it, and assertStarts() takes the next started
 * intent and checks its class and extras. Each test waits for adapters that fill from the
 * inherited server asynchronously, checks the shown text, and then checks where taps and arrows
 * lead. One test swaps in its own server route to hold back a load.
 */
package com.belritro.sjt;

import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

import com.example.fangJDSliding.CatalogueActivity;

/** The category tree, the category pages (supermarket, dining, drinks, global buy) and the life services. */
public class CatalogueBrowseTest extends BrowseTestBase {

	@Test
	public void categoryTreeOpensSubcategoriesOrTheirProductList() throws Exception {
		CatalogueActivity a = open(CatalogueActivity.class);
		ListView left = a.findViewById(R.id.list), right = a.findViewById(R.id.list1);
		waitFor(() -> left.getAdapter() != null);
		// There are eleven top categories, and each row shows a name and a description.
		assertEquals(11, left.getAdapter().getCount());
		assertEquals("馋嘴熟食", text(row(left, 0), R.id.textview));
		assertEquals("卤味\\小吃", text(row(left, 0), R.id.txt_description));

		// Tapping a top category loads its subcategories into the right list and colours the
		// chosen row.
		tap(left, 0);
		waitFor(() -> right.getAdapter() != null);
		assertEquals(2, right.getAdapter().getCount());
		// the chosen category is blue, the others black
		assertEquals(android.graphics.Color.BLUE, ((android.widget.TextView) row(left, 0).findViewById(R.id.textview)).getCurrentTextColor());
		assertEquals(android.graphics.Color.BLACK, ((android.widget.TextView) row(left, 1).findViewById(R.id.textview)).getCurrentTextColor());
		assertEquals("小吃", text(row(right, 1), R.id.textview1));
		// One subcategory opens SortActivity2 with its id, and the other opens SortList without an
		// id; both pass a name and a code.
		tap(right, 1);
		assertStarts(a, SortActivity2.class, "id", "113", "name", "小吃", "code", "002002");
		tap(right, 0);
		assertStarts(a, SortList.class, "name", "卤味", "code", "002001");

		// Position 9 opens the life services screen instead of listing subcategories.
		tap(left, 9);
		assertStarts(a, LifeService.class, "code", "831", "title", "生活服务");
	}

	@Test
	public void categoryPagesFillFromTheirCodesAndArrowsOpenTheirLists() throws Exception {
		SupermarketActivity s = open(SupermarketActivity.class);
		int[] grids = { R.id.supermarket_gridview1, R.id.supermarket_gridview2, R.id.supermarket_gridview5 };
		AdapterView<?> gallery = s.findViewById(R.id.gallery);
		waitFor(() -> gallery.getAdapter() != null && ((GridView) s.findViewById(grids[2])).getAdapter() != null);
		// The gallery's items are image URLs built on the server's address.
		assertEquals(server.url() + "/img/ad5_0.png", gallery.getAdapter().getItem(0));
		GridView beer = s.findViewById(grids[0]), snacks = s.findViewById(grids[1]), bread = s.findViewById(grids[2]);
		waitFor(() -> beer.getAdapter() != null && snacks.getAdapter() != null);
		// by sales, most first, in every grid
		assertEquals("青岛啤酒", text(row(beer, 0), R.id.supermarketitme_name));
		assertEquals("￥5.0", text(row(beer, 0), R.id.supermarketitme_price));
		assertEquals("手剥山核桃", text(row(snacks, 0), R.id.supermarketitme_name));
		// the fifth grid shows the goods its arrow opens
		assertEquals("全麦面包", text(row(bread, 0), R.id.supermarketitme_name));
		assertEquals("芝士蛋糕", text(row(bread, 1), R.id.supermarketitme_name));
		// The fifth arrow opens SortList for the code its grid is filled from.
		s.findViewById(R.id.arrow_right5).performClick();
		assertStarts(s, SortList.class, "name", "面包蛋糕", "code", "007");
		// A grid tap opens the product by its guid.
		tap(beer, 0);
		assertStarts(s, ProductDetails2.class, "guid", "ec66a787-95e7-61d1-7731-af10506bf2ef");

		DiningRoomActivity d = open(DiningRoomActivity.class);
		GridView hunan = d.findViewById(R.id.supermarket_gridview4);
		waitFor(() -> hunan.getAdapter() != null);
		assertEquals("小炒黄牛肉", text(row(hunan, 0), R.id.supermarketitme_name));
		d.findViewById(R.id.arrow_right4).performClick();
		assertStarts(d, SortList.class, "name", "湘菜", "code", "026004");

		SelfDrinkActivity k = open(SelfDrinkActivity.class);
		GridView coffee = k.findViewById(R.id.supermarket_gridview1);
		waitFor(() -> coffee.getAdapter() != null);
		assertEquals(2, coffee.getAdapter().getCount());
		assertEquals("拿铁咖啡", text(row(coffee, 0), R.id.supermarketitme_name));
		k.findViewById(R.id.arrow_right1).performClick();
		assertStarts(k, SortList.class, "name", "浓情咖啡", "code", "025001");

		QuanQiuGouActivity q = open(QuanQiuGouActivity.class);
		ListView goods = q.findViewById(R.id.quanqiugou_listview);
		waitFor(() -> goods.getAdapter() != null && ((AdapterView<?>) q.findViewById(R.id.gallery)).getAdapter() != null);
		assertEquals(3, goods.getAdapter().getCount());
		assertEquals("韩国海苔", text(row(goods, 0), R.id.quanqiugouitme_name));
		tap(goods, 1);
		assertStarts(q, ProductDetails2.class, "guid", "c7a2ea20-b2f1-4c94-2e05-319acb5c7427");
		// This test never logs in, so the cart button leads to UserLogin with an empty "cart"
		// extra.
		q.findViewById(R.id.quanqiugou_cart).performClick();
		assertStarts(q, UserLogin.class, "cart", "");
	}

	@Test
	public void globalBuyShowsPageOneOnceWhenAPullUpRunsBesideAPullDown() throws Exception {
		// Stores a location in the preferences before the screen opens.
		located();
		QuanQiuGouActivity q = open(QuanQiuGouActivity.class);
		ListView goods = q.findViewById(R.id.quanqiugou_listview);
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 3);
		// the second of the two loads is answered only after the first one is shown
		java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
		java.util.concurrent.atomic.AtomicInteger loads = new java.util.concurrent.atomic.AtomicInteger();
		// Replaces the route for category 020. The second request waits on the latch, and each
		// request gets a page of the products whose category code starts with 020, paged as it
		// asks.
		server.on("/api/product/list2/020", r -> {
			if (loads.incrementAndGet() == 2) {
				release.await();
			}
			return server.productPage(server.find("products", p -> p.get("ProductCategoryCode").getAsString().startsWith("020")), r);
		});
		q.onPullDownToRefresh(null);
		q.onPullUpToRefresh(null);
		// Once both loads have reached the server, settle lets the first one show before the
		// second is released.
		waitFor(() -> loads.get() == 2);
		settle();
		release.countDown();
		settle();
		// The list holds three rows, not six, so page one is shown only once.
		assertEquals(3, goods.getAdapter().getCount());
	}

	@Test
	public void lifeServiceListsItsSubcategoriesAndTheirServices() throws Exception {
		located();
		// Opened with the extras the category tree passes when position 9 is tapped.
		LifeService a = open(LifeService.class, "code", "831", "title", "生活服务");
		ListView kinds = a.findViewById(R.id.self_listview1), services = a.findViewById(R.id.self_listview2);
		assertEquals("生活服务", text(a.getWindow().getDecorView(), R.id.self_title));
		waitFor(() -> services.getAdapter() != null);
		assertEquals(2, kinds.getAdapter().getCount());
		// The first subcategory is chosen at start, and its services load.
		assertEquals("家政服务", text(a.getWindow().getDecorView(), R.id.self_text));
		assertEquals("深度保洁4小时", text(row(services, 0), R.id.selfshangping_name));
		assertEquals("/次", text(row(services, 0), R.id.selfshangping_unit));

		// Tapping the second subcategory reloads the services list, which then holds one service.
		tap(kinds, 1);
		waitFor(() -> services.getAdapter().getCount() == 1);
		assertEquals("衣物干洗", text(row(services, 0), R.id.selfshangping_name));
		tap(services, 0);
		assertStarts(a, ProductDetailsO2O.class, "guid", "65dc9f50-3f63-af83-bd05-61e6211c70cf");
	}
}
