/*
 * Read-only coupon record: name, price, coupon amount, start and end times and an image, all
 * Strings. It has no setters or constructor, so its fields stay null unless filled reflectively.
 */
package com.belritro.sjt.bean;

/**
 * One coupon row shown by CouponAdpater.
 */
public class CouponNews {

	private String Name;
	private String Price;
	private String CouponMoney;
	private String StartTime;
	private String EndTime;
	private String Image;

	public String getName() {
		return Name;
	}

	public String getPrice() {
		return Price;
	}

	public String getCouponMoney() {
		return CouponMoney;
	}

	public String getStartTime() {
		return StartTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public String getImage() {
		return Image;
	}

}
