/*
 * One product line of a cart grouped by shop. It holds the entry, member, product and shop
 * identifiers, display fields such as image, name and specification, the chosen quantity, market
 * and sale prices, and stock. GroupData keeps a list of these for each shop. childSelected is the
 * only field outside the capitalized data keys, and it starts false for each new entry.
 */
package com.belritro.sjt.expandlistview;

public class ChildData {
	
	private String Guid;
	private String MemLoginID;
	private String ProductGuid;
	private String OriginalImge;//子选项数据的图片url
    private String Name;
    /**
     * RepertoryNumber and RepertoryCount are separate strings; nothing here converts them to
     * numbers or keeps them in step.
     */
    private String RepertoryNumber;
    private String ShopID;
    private String Attributes;
    private String ExtensionAttriutes;
    /**
     * There is no lower or upper bound on BuyNumber here, so any limit against stock must be
     * applied by the caller.
     */
    private int BuyNumber;//子选项数据的选择数量
    private double MarketPrice;//子选项数据的市场价格
    private double BuyPrice;//子选项数据的在售价格
    private int IsJoinActivity;
    private String CreateTime;
    private String ShopName;
    private String SpecificationName;//属于某种规格
    private String SpecificationValue;
    private String RepertoryCount;//库存数量
    
    
    /**
     * Selection is kept on the data object rather than on a row view, so it stays with the entry
     * whichever view shows it.
     */
    private boolean childSelected = false;//子选项是否被选中
	
    public boolean isChildSelected() {
		return childSelected;
	}
	public void setChildSelected(boolean childSelected) {
		this.childSelected = childSelected;
	}
	public String getGuid() {
		return Guid;
	}
	public void setGuid(String guid) {
		Guid = guid;
	}
	public String getMemLoginID() {
		return MemLoginID;
	}
	public void setMemLoginID(String memLoginID) {
		MemLoginID = memLoginID;
	}
	public String getProductGuid() {
		return ProductGuid;
	}
	public void setProductGuid(String productGuid) {
		ProductGuid = productGuid;
	}
	
	public String getOriginalImge() {
		return OriginalImge;
	}
	public void setOriginalImge(String originalImge) {
		OriginalImge = originalImge;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getRepertoryNumber() {
		return RepertoryNumber;
	}
	public void setRepertoryNumber(String repertoryNumber) {
		RepertoryNumber = repertoryNumber;
	}
	
	public String getAttributes() {
		return Attributes;
	}
	public void setAttributes(String attributes) {
		Attributes = attributes;
	}
	public String getExtensionAttriutes() {
		return ExtensionAttriutes;
	}
	public void setExtensionAttriutes(String extensionAttriutes) {
		ExtensionAttriutes = extensionAttriutes;
	}
	public int getBuyNumber() {
		return BuyNumber;
	}
	public void setBuyNumber(int buyNumber) {
		BuyNumber = buyNumber;
	}
	public double getMarketPrice() {
		return MarketPrice;
	}
	/**
	 * Takes an int that Java widens to double, so a price of 12 is stored as 12.0.
	 */
	public void setMarketPrice(int marketPrice) {
		MarketPrice = marketPrice;
	}
	public double getBuyPrice() {
		return BuyPrice;
	}
	/**
	 * The sale price is widened from int to double the same way as the market price.
	 */
	public void setBuyPrice(int buyPrice) {
		BuyPrice = buyPrice;
	}
	public int getIsJoinActivity() {
		return IsJoinActivity;
	}
	public void setIsJoinActivity(int isJoinActivity) {
		IsJoinActivity = isJoinActivity;
	}
	
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	
	public String getShopID() {
		return ShopID;
	}
	public void setShopID(String shopID) {
		ShopID = shopID;
	}
	public String getShopName() {
		return ShopName;
	}
	public void setShopName(String shopName) {
		ShopName = shopName;
	}
	public String getSpecificationName() {
		return SpecificationName;
	}
	public void setSpecificationName(String specificationName) {
		SpecificationName = specificationName;
	}
	public String getSpecificationValue() {
		return SpecificationValue;
	}
	public void setSpecificationValue(String specificationValue) {
		SpecificationValue = specificationValue;
	}
	public String getRepertoryCount() {
		return RepertoryCount;
	}
	public void setRepertoryCount(String repertoryCount) {
		RepertoryCount = repertoryCount;
	}
    
    
   
		
}
