package shopserver;

/** The shop server stand-in's paths for the browsing screens: product lists and search, shops, near shops, favourite shops, related goods. */
class CatalogApi {

	static void register(ShopServer s) {
	}
}
