/*
 * Holds one flash-sale product: id, name, image, shop and market prices, remaining stock, and the
 * sale's start and end times. Every field is a String that is set and read without checks, so a
 * null or malformed value reaches whoever parses it.
 */
package com.belritro.sjt.bean;

/**
 * One flash-sale product; prices and times stay Strings and are parsed by the adapter.
 */
public class PanicNews {

	private String Guid;
	private String Name;
	private String OriginalImage;
	private String ShopPrice;
	private String MarketPrice;
	/**
	 * The stock is text too, so "0" and an empty string are both just strings here.
	 */
	private String RepertoryCount;
	/**
	 * This class sets no format for the times, so the parser receives whatever form was stored.
	 */
	private String StartTime;
	private String EndTime;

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

	public String getRepertoryCount() {
		return RepertoryCount;
	}

	public void setRepertoryCount(String repertoryCount) {
		RepertoryCount = repertoryCount;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

}
