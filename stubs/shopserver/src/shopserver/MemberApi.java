package shopserver;

/** The shop server stand-in's paths for the member's settings, messages and favourites. */
class MemberApi {

	static void register(ShopServer s) {
	}
}
