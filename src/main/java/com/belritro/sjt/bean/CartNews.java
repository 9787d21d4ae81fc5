/*
 * Holds one cart line as a mutable bean. Every field is private and is read and written only
 * through a matching getter and setter, with no validation, defaults or derived values. Unset
 * String fields stay null and unset int and double fields stay 0, so a flag such as IsReal reads
 * as 0 until something sets it.
 */
package com.belritro.sjt.bean;

/**
 * Getter and setter names follow the capitalized field names exactly, including the spellings
 * OriginalImge and ExtensionAttriutes, so renaming a field or accessor changes the bean property
 * name that callers see.
 */
public class CartNews {
    private String Guid;
    private String MemLoginID;
    private String ProductGuid;
    private String OriginalImge;
    private String Name;
    private String RepertoryNumber;
    private String Attributes;
    private String ExtensionAttriutes;
    /**
     * Count of units in this line as a plain int; nothing here rejects zero or negative values.
     */
    private int BuyNumber;
    /**
     * Both prices are doubles set independently of each other; the bean computes no line total or
     * difference from them.
     */
    private double MarketPrice;
    private double BuyPrice;
    /**
     * IsJoinActivity, IsPresent and IsReal are int flags rather than booleans, so callers compare
     * them against numbers and any int value is accepted.
     */
    private int IsJoinActivity;
    private int IsPresent;
    /**
     * Kept as text; the bean never parses or checks its format.
     */
    private String CreateTime;
    private String ShopID;
    private String ShopName;
    private String SpecificationName;
    private String SpecificationValue;
    /**
     * RepertoryCount is an int, unlike RepertoryNumber above, which is a String; the two are
     * stored separately and nothing keeps them in step.
     */
    private int RepertoryCount;
    private int IsReal;

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String Guid) {
        this.Guid = Guid;
    }

    public String getMemLoginID() {
        return MemLoginID;
    }

    public void setMemLoginID(String MemLoginID) {
        this.MemLoginID = MemLoginID;
    }

    public String getProductGuid() {
        return ProductGuid;
    }

    public void setProductGuid(String ProductGuid) {
        this.ProductGuid = ProductGuid;
    }

    public String getOriginalImge() {
        return OriginalImge;
    }

    public void setOriginalImge(String OriginalImge) {
        this.OriginalImge = OriginalImge;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getRepertoryNumber() {
        return RepertoryNumber;
    }

    public void setRepertoryNumber(String RepertoryNumber) {
        this.RepertoryNumber = RepertoryNumber;
    }

    public String getAttributes() {
        return Attributes;
    }

    public void setAttributes(String Attributes) {
        this.Attributes = Attributes;
    }

    public String getExtensionAttriutes() {
        return ExtensionAttriutes;
    }

    public void setExtensionAttriutes(String ExtensionAttriutes) {
        this.ExtensionAttriutes = ExtensionAttriutes;
    }

    public int getBuyNumber() {
        return BuyNumber;
    }

    public void setBuyNumber(int BuyNumber) {
        this.BuyNumber = BuyNumber;
    }

    public double getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(double MarketPrice) {
        this.MarketPrice = MarketPrice;
    }

    public double getBuyPrice() {
        return BuyPrice;
    }

    public void setBuyPrice(double BuyPrice) {
        this.BuyPrice = BuyPrice;
    }

    public int getIsJoinActivity() {
        return IsJoinActivity;
    }

    public void setIsJoinActivity(int IsJoinActivity) {
        this.IsJoinActivity = IsJoinActivity;
    }

    public int getIsPresent() {
        return IsPresent;
    }

    public void setIsPresent(int IsPresent) {
        this.IsPresent = IsPresent;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getShopID() {
        return ShopID;
    }

    public void setShopID(String ShopID) {
        this.ShopID = ShopID;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String ShopName) {
        this.ShopName = ShopName;
    }

    public String getSpecificationName() {
        return SpecificationName;
    }

    public void setSpecificationName(String SpecificationName) {
        this.SpecificationName = SpecificationName;
    }

    public String getSpecificationValue() {
        return SpecificationValue;
    }

    public void setSpecificationValue(String SpecificationValue) {
        this.SpecificationValue = SpecificationValue;
    }

    public int getRepertoryCount() {
        return RepertoryCount;
    }

    public void setRepertoryCount(int RepertoryCount) {
        this.RepertoryCount = RepertoryCount;
    }

    public int getIsReal() {
        return IsReal;
    }

    public void setIsReal(int IsReal) {
        this.IsReal = IsReal;
    }
}
