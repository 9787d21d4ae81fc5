/*
 * Holds one product's id, name, image, shop price, buy count and unit name, all Strings passed
 * through unchanged.
 */
package com.belritro.sjt.bean;

/**
 * One second-level product shown by SelfShangPingAdpater.
 */
public class SelfShangPingNews {

	private String Guid;
	private String Name;
	private String OriginalImage;
	private String ShopPrice;
	/**
	 * BuyCount is text, so it must be parsed before sorting or summing: as Strings, "10" sorts
	 * before "9".
	 */
	private String BuyCount;
	private String UnitName;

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

	public String getBuyCount() {
		return BuyCount;
	}

	public void setBuyCount(String buyCount) {
		BuyCount = buyCount;
	}

	public String getUnitName() {
		return UnitName;
	}

	public void setUnitName(String unitName) {
		UnitName = unitName;
	}

}
