package com.belritro.sjt.bean;

/**
 * One home-screen menu entry: a label and a drawable resource id.
 */
public class MainLeiMuNews {

	private String Name;
	private int Image;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getImage() {
		return Image;
	}

	public void setImage(int image) {
		Image = image;
	}

}
