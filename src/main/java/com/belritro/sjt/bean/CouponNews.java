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

	public void setName(String name) {
		Name = name;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getCouponMoney() {
		return CouponMoney;
	}

	public void setCouponMoney(String couponMoney) {
		CouponMoney = couponMoney;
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

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

}
