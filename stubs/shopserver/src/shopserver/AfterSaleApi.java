package shopserver;

/** The shop server stand-in's paths for receipt, refunds, returns, reviews and the payment and logistics pages. */
class AfterSaleApi {

	static void register(ShopServer s) {
	}
}
