package shopserver;

/** The shop server stand-in's paths for orders, payment, coins, tasks, vouchers and the team. */
class OrderApi {

	static void register(ShopServer s) {
	}
}
