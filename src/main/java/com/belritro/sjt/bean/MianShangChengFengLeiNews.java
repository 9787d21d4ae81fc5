/*
 * Holds one mall category: a numeric Id, a code, an image path and the two labels LeiName and
 * Name.
 */
package com.belritro.sjt.bean;

/**
 * One mall category from "productcatagory"; Image is a path relative to the host.
 */
public class MianShangChengFengLeiNews {

	private int Id;
	private String Code;
	/**
	 * HttpConn.getImage accepts such a relative path and prefixes the server base to it through
	 * HttpConn.url.
	 */
	private String Image;
	private String LeiName;
	private String Name;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getLeiName() {
		return LeiName;
	}

	public void setLeiName(String leiName) {
		LeiName = leiName;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

}
