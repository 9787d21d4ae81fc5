package com.belritro.sjt.bean;

/**
 * Plain holder. It has no toString, so logging it prints only the default identity string.
 */
public class YouLikeNews {//猜你喜欢里面提供数据的实体

	private String Guid;
	/**
	 * Price is a double, while Guid and the image URL are strings.
	 */
	private double ShopPrice;
	private String OriginalImage;
	private String Name;
	/**
	 * @return the guid
	 */
	public String getGuid() {
		return Guid;
	}
	/**
	 * @param guid the guid to set
	 */
	public void setGuid(String guid) {
		Guid = guid;
	}
	/**
	 * @return the shopPrice
	 */
	public double getShopPrice() {
		return ShopPrice;
	}
	/**
	 * @param shopPrice the shopPrice to set
	 */
	public void setShopPrice(double shopPrice) {
		ShopPrice = shopPrice;
	}
	/**
	 * @return the originalImage
	 */
	public String getOriginalImage() {
		return OriginalImage;
	}
	/**
	 * @param originalImage the originalImage to set
	 */
	public void setOriginalImage(String originalImage) {
		OriginalImage = originalImage;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return Name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		Name = name;
	}
	
	
}
