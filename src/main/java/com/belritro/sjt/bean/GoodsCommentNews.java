package com.belritro.sjt.bean;

/**
 * One product comment row shown by GoodsCommentAdpater.
 */
public class GoodsCommentNews {

	private String Content;
	private String Name;
	private String Standard;
	private String Time;
	private String Image;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getStandard() {
		return Standard;
	}

	public void setStandard(String standard) {
		Standard = standard;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

}
