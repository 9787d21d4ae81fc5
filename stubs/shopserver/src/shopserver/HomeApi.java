package shopserver;

/** The shop server stand-in's paths for the home screen. */
class HomeApi {

	static void register(ShopServer s) {
	}
}
