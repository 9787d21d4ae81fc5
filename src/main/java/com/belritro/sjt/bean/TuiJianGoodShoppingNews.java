/*
 * Holds one recommended shop's Guid, ShopID, ShopName, MemLoginID and Image. Every setter stores
 * its String unchanged.
 */
package com.belritro.sjt.bean;

/**
 * One recommended shop on the home screen; Image holds the shop banner.
 */
public class TuiJianGoodShoppingNews {

	private String Guid;
	/**
	 * ShopID is a separate field from Guid, and this class does not tie one to the other.
	 */
	private String ShopID;
	private String ShopName;
	private String MemLoginID;
	private String Image;

	public String getGuid() {
		return Guid;
	}

	public void setGuid(String guid) {
		Guid = guid;
	}

	public String getShopID() {
		return ShopID;
	}

	public void setShopID(String shopID) {
		ShopID = shopID;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public void setMemLoginID(String memLoginID) {
		MemLoginID = memLoginID;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

}
