package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The shop server stand-in's paths for the browsing screens: product lists and search, shops, near shops, favourite shops, related goods. */
class CatalogApi {

	/** The product flag each type of /api/product1/type and /api/product2/type selects: 1 new, 2 recommended, 3 hot, 4 best. */
	private static final String[] TYPES = { "", "IsNew", "IsRecommend", "IsHot", "IsBest" };

	static void register(ShopServer s) {
		// /api/ShopGGlistNew/{shopid}/0: the ads of a shop's page
		s.on("/api/ShopGGlistNew/", r -> {
			JsonArray out = new JsonArray();
			JsonObject ads = s.data.getAsJsonObject("shopads");
			String shop = r.rest.split("/")[0];
			if (ads.has(shop)) {
				for (JsonElement e : ads.getAsJsonArray(shop)) {
					out.add(ShopServer.obj("Value", s.abs(e.getAsString())));
				}
			}
			return ShopServer.obj("ImageList", out);
		});
		// /api/product/list/{code} and /api/product/search/{code} (-1: every category): products by shop, name and kind, paged
		ShopServer.Handler products = r -> s.productPage(s.find("products", p -> (r.rest.equals("-1")
				|| p.get("ProductCategoryCode").getAsString().startsWith(r.rest)) && ShopServer.matches(p, r)), r);
		s.on("/api/product/list/", products);
		s.on("/api/product/search/", products);
		// /api/product1/type/?type=t&shopid=id: a shop's new (1), recommended (2), hot (3) or best (4) products;
		// /api/product2/type/?type=t: the same, mall-wide
		ShopServer.Handler flaggedProducts = r -> s.productPage(s.find("products", p -> flagged(p, r.p("type")) && ShopServer.matches(p, r)), r);
		s.on("/api/product1/type/", flaggedProducts);
		s.on("/api/product2/type/", flaggedProducts);
		// /api/flashsaleproductlist/: the flash sales running now, of a category and a shop's member when given
		s.on("/api/flashsaleproductlist/", r -> {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject f : s.find("flashsales", ShopServer::running)) {
				JsonObject p = s.product(f.get("ProductGuid").getAsString());
				String owner = s.shop(p.get("ShopID").getAsString()).get("MemLoginID").getAsString();
				if ((r.p("ProductCategoryCode").isEmpty() || f.get("ProductCategoryCode").getAsString().equals(r.p("ProductCategoryCode")))
						&& (r.p("MemLoginID").isEmpty() || owner.equals(r.p("MemLoginID")))) {
					JsonObject o = ShopServer.flashItem(p, f);
					o.remove("Detail");
					items.add(o);
				}
			}
			return ShopServer.obj("Count", items.size(), "Data", ShopServer.page(items, r.p("pageIndex"), r.p("pageSize")));
		});
		// /api/shops: the shops whose name holds keyKeyword, by OderStatus 1 as listed, 2 most visited, 3 best rated; paged
		s.on("/api/shops", r -> {
			List<JsonObject> shops = s.find("shops", sh -> sh.get("ShopName").getAsString().contains(r.p("keyKeyword")));
			if (r.p("OderStatus").equals("2")) {
				ShopServer.sort(shops, "ClickCount", "false");
			} else if (r.p("OderStatus").equals("3")) {
				ShopServer.sort(shops, "HaoPingLV", "false");
			}
			return shopPage(s, shops, r);
		});
		// /api/nearshops/: the shops within distance km of the place given, nearest first; paged
		s.on("/api/nearshops/", r -> {
			double la = ShopServer.toDouble(r.p("Latitude"), Double.NaN), lo = ShopServer.toDouble(r.p("longitude"), Double.NaN);
			List<JsonObject> shops = new ArrayList<JsonObject>();
			for (JsonObject sh : s.find("shops", sh -> s.near(sh, r.p("Latitude"), r.p("longitude"), r.p("distance")))) {
				JsonObject o = sh.deepCopy();
				if (!Double.isNaN(la) && !Double.isNaN(lo)) {
					o.addProperty("Distance", ShopServer.km(la, lo, sh.get("Latitude").getAsDouble(), sh.get("Longitude").getAsDouble()));
				}
				shops.add(o);
			}
			ShopServer.sort(shops, shops.stream().allMatch(o -> o.has("Distance")) ? "Distance" : "", "true");
			return shopPage(s, shops, r);
		});
		// /api/shopsinfo/{shopid}: a shop's details
		s.on("/api/shopsinfo/", r -> {
			JsonObject sh = s.shop(r.rest);
			if (sh == null) {
				return new JsonObject();
			}
			return ShopServer.obj("Shop", s.shopItem(sh, true));
		});
		// /api/Shopcollect/Check|Add|delete2: whether a member keeps a shop among the favourites, adding and removing it
		s.on("/api/Shopcollect/Check", r -> ShopServer.obj("return",
				String.valueOf(s.favourites.getOrDefault(r.p("memLoginID"), Set.of()).contains(r.p("shopid").trim()))));
		s.on("/api/Shopcollect/Add", r -> {
			if (s.member(r.p("memLoginID")) == null || s.shop(r.p("shopid")) == null) {
				return ShopServer.obj("return", "404");
			}
			boolean added = s.favourites.computeIfAbsent(r.p("memLoginID"), k -> ConcurrentHashMap.newKeySet()).add(r.p("shopid").trim());
			return ShopServer.obj("return", added ? "200" : "202");
		});
		s.on("/api/Shopcollect/delete2", r -> {
			Set<String> mine = s.favourites.get(r.p("MemLoginID"));
			boolean removed = mine != null && mine.remove(r.p("ShopID").trim());
			return ShopServer.obj("return", removed ? "200" : "404");
		});
		// /Api/Shop/showloveproduct.ashx?guid=g&shopid=s: the shop's other products of the product's top category (a bare array, lower-case keys)
		s.on("/Api/Shop/showloveproduct.ashx", r -> {
			JsonArray out = new JsonArray();
			JsonObject self = s.product(r.p("guid"));
			if (self != null) {
				String shop = r.p("shopid").isEmpty() ? self.get("ShopID").getAsString() : r.p("shopid").trim();
				String top = self.get("ProductCategoryCode").getAsString().substring(0, 3);
				for (JsonObject p : s.find("products", p -> p != self && p.get("ShopID").getAsString().equals(shop)
						&& p.get("ProductCategoryCode").getAsString().startsWith(top))) {
					out.add(ShopServer.obj("guid", p.get("Guid"), "name", p.get("Name"), "shopprice", p.get("ShopPrice"),
							"originalimage", p.get("OriginalImage")));
				}
			}
			return out;
		});
	}

	/** Whether the product carries the flag of that type. */
	private static boolean flagged(JsonObject p, String type) {
		int t = ShopServer.toInt(type, 0);
		return t > 0 && t < TYPES.length && p.get(TYPES[t]).getAsInt() == 1;
	}

	/** A page of shops as the shop lists give them (ShopServer.shopItem: images absolute, without the ratings' labels). */
	private static JsonObject shopPage(ShopServer s, List<JsonObject> shops, ShopServer.Req r) {
		JsonArray out = new JsonArray();
		for (JsonElement e : ShopServer.page(shops, r.p("pageIndex"), r.p("pageCount"))) {
			out.add(s.shopItem(e.getAsJsonObject(), false));
		}
		return ShopServer.obj("Count", shops.size(), "Data", out);
	}
}
