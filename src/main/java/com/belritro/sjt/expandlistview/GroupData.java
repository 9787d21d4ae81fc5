/*
 * One shop's group in the cart. It holds the shop name and ID, a price string, a count, the list
 * of ChildData entries, and a selection flag that starts false.
 */
package com.belritro.sjt.expandlistview;

import java.util.List;

public class GroupData {
	/**
	 * The count is set on its own and is not recalculated when Data changes.
	 */
	private   int Count;
    private   List<ChildData> Data;
    private  String Price;
    private  String Shop;
    private  String ShopID;
    private  boolean groupSelected;

    public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getShop() {
		return Shop;
	}

	public void setShop(String shop) {
		Shop = shop;
	}

	public String getShopID() {
		return ShopID;
	}

	public void setShopID(String shopID) {
		ShopID = shopID;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public List<ChildData> getData() {
		return Data;
	}

	public void setData(List<ChildData> data) {
		Data = data;
	}

	public boolean isGroupSelected() {
		return groupSelected;
	}
	
	public void setGroupSelected(boolean groupSelected) {
		this.groupSelected = groupSelected;
	}
    
    
}
