/*
 * Holds one coupon product's id, name, image, amount, discounted price and validity times as
 * Strings. The class exposes setters only, and each stores its argument unchanged, null included.
 */
package com.belritro.sjt.bean;

/**
 * One coupon product loaded by YouHuiJuanActivity.
 */
public class YouHuiJuanNews {

	private String Guid;
	private String Name;
	private String Image;
	private String Money;
	private String YouHuiPrice;
	private String StartTime;
	private String EndTime;

	public void setGuid(String guid) {
		Guid = guid;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setImage(String image) {
		Image = image;
	}

	public void setMoney(String money) {
		Money = money;
	}

	public void setYouHuiPrice(String youHuiPrice) {
		YouHuiPrice = youHuiPrice;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

}
