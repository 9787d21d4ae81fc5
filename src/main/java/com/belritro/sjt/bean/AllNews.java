/*
 * Holds one product's id, name, number, price and image as Strings, each stored and returned
 * unchanged.
 */
package com.belritro.sjt.bean;

/**
 * One product in the all-goods and new-goods lists, filled from a "Data" array.
 */
public class AllNews {

	private String Guid;
	private String Name;
	private String Number;
	/**
	 * Price stays text, so any parsing or formatting happens where it is shown.
	 */
	private String Price;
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

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

}
