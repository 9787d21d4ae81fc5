package shopserver;

/** The shop server stand-in's paths for a product's details and adding it to the carts. */
class ProductApi {

	static void register(ShopServer s) {
	}
}
