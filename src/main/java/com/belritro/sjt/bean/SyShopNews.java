/*
 * Holds one shop-page product's id, name, image and price. Each setter stores its argument as is,
 * null included.
 */
package com.belritro.sjt.bean;

/**
 * One product of a shop page shown by SyShopAdpater.
 */
public class SyShopNews {

	private String Guid;
	private String Name;
	private String Image;
	private String Price;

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

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

}
