package com.belritro.sjt.util;

/**
 * A product category: its ID, name, code and phone logo image.
 */
public class SelfFenLeiNews {

	private String ID;
	private String Name;
	private String Code;
	private String Phonelogoimg;

	public void setID(String iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getPhonelogoimg() {
		return Phonelogoimg;
	}
}
