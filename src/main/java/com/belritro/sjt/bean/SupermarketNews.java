/*
 * Holds one supermarket, drink or dining product's id, name, image, shop price and market price,
 * as the Strings given.
 */
package com.belritro.sjt.bean;

/**
 * One supermarket, drink or dining product shown by SuperMarketAdpater.
 */
public class SupermarketNews {

	private String Guid;
	private String Name;
	/**
	 * This field is named OriginalImage here but Image in AllNews, so a name-keyed mapper fills it
	 * only from an OriginalImage key.
	 */
	private String OriginalImage;
	private String ShopPrice;
	private String MarketPrice;

	public String getGuid() {
		return Guid;
	}

	public void setGuid(String guid) {
		Guid = guid;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getOriginalImage() {
		return OriginalImage;
	}

	public void setOriginalImage(String originalImage) {
		OriginalImage = originalImage;
	}

	public String getShopPrice() {
		return ShopPrice;
	}

	public void setShopPrice(String shopPrice) {
		ShopPrice = shopPrice;
	}

	public String getMarketPrice() {
		return MarketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		MarketPrice = marketPrice;
	}

}
