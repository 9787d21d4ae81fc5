package shopserver;

import com.google.gson.JsonObject;

/**
 * The shop server stand-in's paths for the cart and its checkout (the orders themselves: OrderApi's POST /api/order/).
 * A cart line (s.carts) is known by its Guid, or by its ProductGuid when it has none (ShopServer.lineKey).
 */
class CartApi {

	static void register(ShopServer s) {
		// /api/shoppingcartUpdate/{name}?Guid=&BuyNumber=: the new quantity of one of the member's lines, from 1 to the
		// product's stock; return 200, else 202
		s.on("/api/shoppingcartUpdate/", r -> {
			JsonObject line = line(s, r.rest, r.p("Guid"));
			JsonObject p = line == null ? null : s.product(line.get("ProductGuid").getAsString());
			int n = ShopServer.toInt(r.p("BuyNumber"), 0);
			if (p == null || n < 1 || n > p.get("RepertoryCount").getAsInt()) {
				return ShopServer.obj("return", "202");
			}
			line.addProperty("BuyNumber", n);
			return ShopServer.obj("return", "200");
		});
		// /api/shoppingcartDelete/{name}?Guid=: takes one of the member's lines out of the cart; return 200, else 202
		s.on("/api/shoppingcartDelete/", r -> {
			JsonObject line = line(s, r.rest, r.p("Guid"));
			return ShopServer.obj("return", line != null && s.lines(s.carts, r.rest).remove(line) ? "200" : "202");
		});
	}

	/** The member's cart line of that key, or null. */
	private static JsonObject line(ShopServer s, String name, String key) {
		for (JsonObject l : s.lines(s.carts, name)) {
			if (!key.isEmpty() && key.equals(ShopServer.lineKey(l))) {
				return l;
			}
		}
		return null;
	}
}
