/*
 * Holds one TangBi-list product's id, name, image, price and BiMoney, all Strings with plain
 * getters and setters.
 */
package com.belritro.sjt.bean;

/**
 * One product of the TangBi list shown by TangBiAdpater.
 */
public class TangBiNews {

	private String Guid;
	private String Name;
	private String Image;
	private String Price;
	/**
	 * BiMoney is kept apart from Price, and this class never relates or converts the two.
	 */
	private String BiMoney;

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

	public String getBiMoney() {
		return BiMoney;
	}

	public void setBiMoney(String biMoney) {
		BiMoney = biMoney;
	}

}
