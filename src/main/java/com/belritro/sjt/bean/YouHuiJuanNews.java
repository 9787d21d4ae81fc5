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

	public String getMoney() {
		return Money;
	}

	public void setMoney(String money) {
		Money = money;
	}

	public String getYouHuiPrice() {
		return YouHuiPrice;
	}

	public void setYouHuiPrice(String youHuiPrice) {
		YouHuiPrice = youHuiPrice;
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
