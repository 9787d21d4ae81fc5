/*
 * Holds one discounted product's id, name, current price, market price and image, all as unparsed
 * Strings.
 */
package com.belritro.sjt.bean;

/**
 * One price-cut product shown by JiangJiaAdpater.
 */
public class JiangJiaNews {

	private String Guid;
	private String Name;
	private String Price;
	/**
	 * Neither price is checked or converted here, so a blank or non-numeric value passes through
	 * unchanged.
	 */
	private String Marketprice;
	private String Image;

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

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getMarketprice() {
		return Marketprice;
	}

	public void setMarketprice(String marketprice) {
		Marketprice = marketprice;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

}
