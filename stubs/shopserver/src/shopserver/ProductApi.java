package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The shop server stand-in's paths for a product's details and adding it to the carts. */
class ProductApi {

	static void register(ShopServer s) {
		// /api/product/{guid}: one product with its shop (ProductInfoMode); a running flash sale gives its price and times
		s.on("/api/product/", r -> {
			JsonObject p = s.product(r.rest);
			if (p == null) {
				return null;
			}
			JsonObject o = now(s, p);
			JsonObject shop = s.shopItem(s.shop(p.get("ShopID").getAsString()), false);
			for (String k : new String[] { "ShopName", "Address", "Tel", "Phone", "Longitude", "Latitude" }) {
				o.add(k, shop.get(k));
			}
			o.addProperty("OriginalImage", s.abs(p.get("OriginalImage").getAsString()));
			JsonArray images = new JsonArray();
			images.add(o.get("OriginalImage"));
			o.add("ImagesList", images);
			o.add("ShopInfoModel", shop);
			return ShopServer.obj("ProductInfo", o);
		});
		// /api/jiangjiaproductlist/?pageIndex=&pageSize=&IsReal=: the products below their market price, the biggest cut first
		s.on("/api/jiangjiaproductlist/", r -> {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject p : s.find("products", p -> p.get("MarketPrice").getAsDouble() > p.get("ShopPrice").getAsDouble()
					&& (r.p("IsReal").isEmpty() || p.get("IsReal").getAsString().equals(r.p("IsReal"))))) {
				items.add(s.listItem(p));
			}
			items.sort(Comparator.comparingDouble((JsonObject p) -> p.get("MarketPrice").getAsDouble() - p.get("ShopPrice").getAsDouble()).reversed());
			return ShopServer.obj("Count", items.size(), "Data", ShopServer.page(items, r.p("pageIndex"), r.p("pageSize")));
		});
		// /api/shoppingcartAdd/?MemLoginID=&ProductGuid=&BuyNumber=: puts goods in the member's cart, or adds to its line;
		// 200 done, 202 more than the stock, 404 no such member or product
		s.on("/api/shoppingcartAdd/", r -> add(s, s.carts, r, false));
		// /api/shoppingcartForO2OAdd/?MemLoginID=&ProductGuid=&BuyNumber=: the member's O2O cart line of that service, of that many
		s.on("/api/shoppingcartForO2OAdd/", r -> add(s, s.o2oCarts, r, true));
	}

	/** The product as sold now: at its flash price, with StartTime, EndTime and TheRemainingSeconds, while a flash sale runs. */
	private static JsonObject now(ShopServer s, JsonObject p) throws Exception {
		JsonObject f = s.sale(p);
		if (f == null) {
			return p.deepCopy();
		}
		JsonObject o = ShopServer.flashItem(p, f);
		o.addProperty("TheRemainingSeconds", Math.max(0, (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
				.parse(f.get("EndTime").getAsString()).getTime() - System.currentTimeMillis()) / 1000));
		return o;
	}

	/** Adds BuyNumber of the product to the member's line of it (sets it, for the O2O cart's buy-now line). */
	private static JsonObject add(ShopServer s, Map<String, List<JsonObject>> carts, ShopServer.Req r, boolean set) throws Exception {
		JsonObject m = s.member(r.p("MemLoginID")), p = s.product(r.p("ProductGuid"));
		int n = ShopServer.toInt(r.p("BuyNumber"), 1);
		if (m == null || p == null || n <= 0) {
			return ShopServer.obj("return", "404");
		}
		synchronized (carts) {
			List<JsonObject> lines = s.lines(carts, m.get("MemLoginID").getAsString());
			JsonObject line = null;
			for (JsonObject l : lines) {
				if (l.get("ProductGuid").getAsString().equals(p.get("Guid").getAsString())) {
					line = l;
				}
			}
			int total = set || line == null ? n : line.get("BuyNumber").getAsInt() + n;
			if (total > p.get("RepertoryCount").getAsInt()) {
				return ShopServer.obj("return", "202");
			}
			JsonObject shop = s.shop(p.get("ShopID").getAsString());
			if (line == null) {
				line = ShopServer.obj("Guid", UUID.randomUUID().toString(), "MemLoginID", m.get("MemLoginID").getAsString(),
						"ProductGuid", p.get("Guid").getAsString(), "OriginalImge", s.abs(p.get("OriginalImage").getAsString()),
						"Name", p.get("Name").getAsString(), "MarketPrice", p.get("MarketPrice"), "ShopID", p.get("ShopID").getAsString(),
						"ShopName", shop.get("ShopName").getAsString(), "SpecificationName", "", "SpecificationValue", "",
						"RepertoryCount", p.get("RepertoryCount"), "IsReal", p.get("IsReal"), "CreateTime", ShopServer.time(0));
				lines.add(line);
			}
			line.addProperty("BuyNumber", total);
			line.add("BuyPrice", s.price(p));
		}
		return ShopServer.obj("return", "200");
	}
}
