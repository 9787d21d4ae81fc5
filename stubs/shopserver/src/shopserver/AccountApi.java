package shopserver;

/** The shop server stand-in's paths for the account screens: login, register, verification codes, passwords, profile, addresses, store cards. */
class AccountApi {

	static void register(ShopServer s) {
	}
}
