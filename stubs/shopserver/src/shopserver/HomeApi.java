package shopserver;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The shop server stand-in's paths for the home screen: ads, product lists, flash sales, categories, shops, cart and message counts, the app's version. */
class HomeApi {

	static void register(ShopServer s) {
		// /api/ShopGGlist/{n}: the ads of place n
		s.on("/api/ShopGGlist/", r -> {
			JsonArray out = new JsonArray();
			JsonObject ads = s.data.getAsJsonObject("ads");
			if (ads.has(r.rest)) {
				for (JsonElement e : ads.getAsJsonArray(r.rest)) {
					JsonObject ad = e.getAsJsonObject().deepCopy();
					ad.addProperty("Value", s.abs(ad.get("Value").getAsString()));
					out.add(ad);
				}
			}
			return ShopServer.obj("ImageList", out);
		});
		// /api/product/list2/{code}: the products of that category and its children, real goods or services, near the place given
		s.on("/api/product/list2/", r -> {
			List<JsonObject> items = s.find("products", p -> p.get("ProductCategoryCode").getAsString().startsWith(r.rest)
					&& ShopServer.matches(p, r) && s.near(s.shop(p.get("ShopID").getAsString()), r.p("Latitude"), r.p("Longitude"), r.p("Distance")));
			return s.productPage(items, r);
		});
		// /api/flashsaleproductlist2/: the flash sales running now, at their flash price
		s.on("/api/flashsaleproductlist2/", r -> {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject f : s.find("flashsales", ShopServer::running)) {
				JsonObject p = s.product(f.get("ProductGuid").getAsString());
				if (s.near(s.shop(p.get("ShopID").getAsString()), r.p("Latitude"), r.p("Longitude"), r.p("Distance"))) {
					JsonObject o = ShopServer.flashItem(p, f);
					o.remove("Detail");
					items.add(o);
				}
			}
			return ShopServer.obj("Count", items.size(), "Data", ShopServer.page(items, r.p("pageIndex"), r.p("pageSize")));
		});
		// /api/productcatagory/{id}: the children of the category of that ID (0: the top level), or of that Code
		s.on("/api/productcatagory/", r -> {
			int parent = 0;
			if (!r.rest.equals("0")) {
				List<JsonObject> self = s.find("categories", c -> c.get("ID").getAsString().equals(r.rest));
				if (self.isEmpty()) {
					self = s.find("categories", c -> c.get("Code").getAsString().equals(r.rest));
				}
				parent = self.isEmpty() ? -1 : self.get(0).get("ID").getAsInt();
			}
			int id = parent;
			JsonArray out = new JsonArray();
			s.find("categories", c -> c.get("ParentID").getAsInt() == id).forEach(out::add);
			return ShopServer.obj("productcatagory", out);
		});
		// /api/shopsByShopCategory: the shops of a shop category, paged
		s.on("/api/shopsByShopCategory", r -> {
			List<JsonObject> shops = s.find("shops", sh -> sh.get("ShopCategoryID").getAsString().equals(r.p("ShopCategoryID"))
					&& sh.get("ShopName").getAsString().contains(r.p("keyKeyword")));
			JsonArray out = new JsonArray();
			for (JsonElement e : ShopServer.page(shops, r.p("pageIndex"), r.p("pageCount"))) {
				JsonObject sh = e.getAsJsonObject();
				out.add(ShopServer.obj("Guid", sh.get("Guid"), "ShopID", sh.get("ShopID").getAsString(), "ShopName", sh.get("ShopName"),
						"MemLoginID", sh.get("MemLoginID"), "Banner", s.abs(sh.get("Banner").getAsString())));
			}
			return ShopServer.obj("Count", shops.size(), "Data", out);
		});
		// /api/shoppingcart/{name}: the member's cart lines
		s.on("/api/shoppingcart/", s.cartListing(s.carts));
		// /api/membermessage/list/1/{name}: how many of the member's notices are unread
		s.on("/api/membermessage/list/", r -> {
			String[] part = r.rest.split("/", 2);
			return ShopServer.obj("noread", messages(s, part.length > 1 ? part[1] : "", part[0], true).size());
		});
		// /api/membermessage/tomember/list: all the member's messages (notices, Type 1, and messages, Type 2), paged, which
		// MyMessage lists and marks read; Count is how many messages (Type 2) are unread (list/1 counts the notices)
		s.on("/api/membermessage/tomember/list", r -> {
			List<JsonObject> all = messages(s, r.p("ReLoginID"), null, false);
			JsonArray page = ShopServer.page(all, r.p("pageIndex"), r.p("pageSize"));
			return ShopServer.obj("Count", messages(s, r.p("ReLoginID"), "2", true).size(), "Data", page);
		});
		// /Settings/versionCode.xml: the app's newest version
		s.on("/Settings/versionCode.xml", r -> "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n<versionCode>"
				+ s.data.getAsJsonObject("settings").get("versionCode").getAsString() + "</versionCode>\n</update>");
	}

	/** The member's messages of that type (any type when null), newest first; only the unread ones when unread is true. */
	static List<JsonObject> messages(ShopServer s, String name, String type, boolean unread) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject m : s.messages) {
			if (m.get("ReLoginID").getAsString().equals(name) && (type == null || m.get("Type").getAsString().equals(type))
					&& (!unread || m.get("IsRead").getAsInt() == 0)) {
				out.add(0, m);
			}
		}
		return out;
	}
}
