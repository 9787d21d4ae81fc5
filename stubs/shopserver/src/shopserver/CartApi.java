package shopserver;

/** The shop server stand-in's paths for the cart and its checkout. */
class CartApi {

	static void register(ShopServer s) {
	}
}
