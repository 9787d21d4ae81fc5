/*
 * Read-only comment record: content, name, standard, time and an image, all Strings. Its fields
 * are reachable for writing only by reflection.
 */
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

	public String getName() {
		return Name;
	}

	public String getStandard() {
		return Standard;
	}

	public String getTime() {
		return Time;
	}

	public String getImage() {
		return Image;
	}

}
