/*
 * Holds one shop's data as a flat mutable bean: each field has a getter that returns it and a
 * setter that overwrites it, with no validation, conversion or derived values. The accessors are
 * ordered alphabetically, not in field order. It carries the same fields as the shop bean nested
 * in ProductInfoMode, but unlike that bean it does not implement Serializable.
 */
package com.belritro.sjt.bean;

/**
 * Every one of the 31 fields has a matching getter and setter; an instance from the default
 * constructor has null strings and 0 or 0.0 numbers until setters run.
 */
public class ShopMode {

    private String Guid;
    private String Name;
    private String ShopName;
    private int ShopID;
    private String ShopUrl;
    private String SalesRange;
    private String Email;
    private String Tel;
    private String Phone;
    private String Address;
    private String AddressCode;
    private String AddressValue;
    private String CompanyIntroduce;
    private String MainGoods;
    private String Banner;
    private String ApplyTime;
    private String MemLoginID;
    /**
     * Counts are ints stored without bound checks; an unset count reads 0, the same as a real
     * zero.
     */
    private int ClickCount;
    private int ShopReputation;
    private int CollectCount;
    private String Pic;
    /**
     * Score fields take any double or int as given; no range is enforced, so callers that rely on
     * one must validate it themselves.
     */
    private double HaoPingLV;
    private int ShopSpeed;
    private int ShopAttitude;
    private int ShopCharacter;
    private double SpeedBL;
    private double AttitudeBL;
    private double CharacterBL;
    /**
     * Coordinates are text and must be parsed before use; Double.parseDouble throws
     * NumberFormatException on non-numeric text and NullPointerException on null.
     */
    private String Longitude;
    private String Latitude;
    /**
     * Distance is only stored; nothing in this class computes it from the coordinates, so it stays
     * 0.0 unless set.
     */
    private double Distance;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getAddressCode() {
        return AddressCode;
    }

    public void setAddressCode(String AddressCode) {
        this.AddressCode = AddressCode;
    }

    public String getAddressValue() {
        return AddressValue;
    }

    public void setAddressValue(String AddressValue) {
        this.AddressValue = AddressValue;
    }

    public String getApplyTime() {
        return ApplyTime;
    }

    public void setApplyTime(String ApplyTime) {
        this.ApplyTime = ApplyTime;
    }

    public double getAttitudeBL() {
        return AttitudeBL;
    }

    public void setAttitudeBL(double AttitudeBL) {
        this.AttitudeBL = AttitudeBL;
    }

    public String getBanner() {
        return Banner;
    }

    public void setBanner(String Banner) {
        this.Banner = Banner;
    }

    public double getCharacterBL() {
        return CharacterBL;
    }

    public void setCharacterBL(double CharacterBL) {
        this.CharacterBL = CharacterBL;
    }

    public int getClickCount() {
        return ClickCount;
    }

    public void setClickCount(int ClickCount) {
        this.ClickCount = ClickCount;
    }

    public int getCollectCount() {
        return CollectCount;
    }

    public void setCollectCount(int CollectCount) {
        this.CollectCount = CollectCount;
    }

    public String getCompanyIntroduce() {
        return CompanyIntroduce;
    }

    public void setCompanyIntroduce(String CompanyIntroduce) {
        this.CompanyIntroduce = CompanyIntroduce;
    }

    /**
     * Returns whatever was last set; no unit is attached or checked.
     */
    public double getDistance() {
        return Distance;
    }

    public void setDistance(double Distance) {
        this.Distance = Distance;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String Guid) {
        this.Guid = Guid;
    }

    public double getHaoPingLV() {
        return HaoPingLV;
    }

    /**
     * HaoPingLV is a double, so decimal values are kept only to binary floating-point precision;
     * 0.1 is stored as the nearest double, not exactly one tenth.
     */
    public void setHaoPingLV(double HaoPingLV) {
        this.HaoPingLV = HaoPingLV;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }

    public String getMainGoods() {
        return MainGoods;
    }

    public void setMainGoods(String MainGoods) {
        this.MainGoods = MainGoods;
    }

    public String getMemLoginID() {
        return MemLoginID;
    }

    public void setMemLoginID(String MemLoginID) {
        this.MemLoginID = MemLoginID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public String getSalesRange() {
        return SalesRange;
    }

    public void setSalesRange(String SalesRange) {
        this.SalesRange = SalesRange;
    }

    public int getShopAttitude() {
        return ShopAttitude;
    }

    public void setShopAttitude(int ShopAttitude) {
        this.ShopAttitude = ShopAttitude;
    }

    public int getShopCharacter() {
        return ShopCharacter;
    }

    public void setShopCharacter(int ShopCharacter) {
        this.ShopCharacter = ShopCharacter;
    }

    /**
     * ShopID is an int while Guid is a String; the two identifiers are independent, and neither is
     * checked for uniqueness.
     */
    public int getShopID() {
        return ShopID;
    }

    public void setShopID(int ShopID) {
        this.ShopID = ShopID;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String ShopName) {
        this.ShopName = ShopName;
    }

    public int getShopReputation() {
        return ShopReputation;
    }

    public void setShopReputation(int ShopReputation) {
        this.ShopReputation = ShopReputation;
    }

    public int getShopSpeed() {
        return ShopSpeed;
    }

    public void setShopSpeed(int ShopSpeed) {
        this.ShopSpeed = ShopSpeed;
    }

    public String getShopUrl() {
        return ShopUrl;
    }

    public void setShopUrl(String ShopUrl) {
        this.ShopUrl = ShopUrl;
    }

    public double getSpeedBL() {
        return SpeedBL;
    }

    public void setSpeedBL(double SpeedBL) {
        this.SpeedBL = SpeedBL;
    }

    public String getTel() {
        return Tel;
    }

    /**
     * Tel and Phone are separate fields; setting one leaves the other as it was.
     */
    public void setTel(String Tel) {
        this.Tel = Tel;
    }
}
