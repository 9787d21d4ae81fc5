/*
 * A mutable holder for one product record, with about sixty private fields and a public getter and
 * setter for each field. It declares no constructor, so only the implicit no-argument one exists,
 * and every value arrives through a setter. No method validates, converts or cross-checks
 * anything. Until set, int fields read 0, double fields read 0.0, and String and Object fields
 * read null. Accessor names are built from the capitalized field names, so the field Post_fee is
 * reached through getPost_fee and setPost_fee.
 */
package com.belritro.sjt.bean;

/**
 * Each instance holds its own values, and no field is static or final. Reads and writes are
 * unsynchronized, so one instance used by several threads needs outside coordination.
 */
public class Product {

    /**
     * Guid and Id are stored separately, and nothing here keeps them consistent with each other.
     */
    private String Guid;
    private int Id;
    private String Name;
    private String OriginalImage;
    private String ThumbImage;
    private String SmallImage;
    /**
     * MultiImages is a single String, while ImagesList is an untyped Object. This class never
     * splits, parses or links the two.
     */
    private String MultiImages;
    private String ProductNum;
    private int RepertoryCount;
    private String UnitName;
    /**
     * Both prices are binary doubles, so a sum such as 0.1 + 0.2 yields 0.30000000000000004.
     * Totals built from these values carry that rounding unless the caller rounds.
     */
    private double MarketPrice;
    private double ShopPrice;
    private String Instruction;
    /**
     * Declared as Object, so any value or null is accepted. A caller casting the result of
     * getDetail to the wrong type gets a ClassCastException at the cast, not here.
     */
    private Object Detail;
    private int ClickCount;
    private int CollectCount;
    private int BuyCount;
    private int CommentCount;
    private int SaleNumber;
    /**
     * Held as plain text with no format check, so any string, including an empty one, is stored as
     * given.
     */
    private String ModifyTime;
    /**
     * The Is* fields from here through IsRecommend are ints, not booleans. Their setters accept
     * any int, so values other than 0 and 1 are stored unchanged.
     */
    private int IsSell;
    private int IsSaled;
    private int IsBest;
    private int IsNew;
    private int IsHot;
    private int IsReal;
    private int IsPromotion;
    private int IsShopNew;
    private int IsShopHot;
    private int IsShopPromotion;
    private int IsShopRecommend;
    private int IsRecommend;
    private int ShopID;
    private String Description;
    private String Keywords;
    private int OrderID;
    private String BrandName;
    private String ProductCategoryCode;
    private String ProductSeriesCode;
    private String MemLoginID;
    private int ProductState;
    private String ShopName;
    private Object ImagesList;
    /**
     * The accessors repeat this field name's exact spelling. Changing the spelling therefore
     * renames public methods that callers depend on.
     */
    private Object SpecificationProudct;
    private Object ShopProRelateList;
    /**
     * FeeType is stored independently of the three fee amounts below, and nothing here picks one
     * fee based on it.
     */
    private int FeeType;
    private double Post_fee;
    private double Express_fee;
    private double Ems_fee;
    /**
     * The fee template name and ID are both untyped Objects, so callers must know the concrete
     * type before casting.
     */
    private Object FeeTemplateName;
    private Object FeeTemplateID;
    private String Wap_desc;
    private String StartTime;
    private String EndTime;
    private int IsAudit;
    /**
     * A double, so fractional values are kept. Negative values are also accepted, since the setter
     * has no range check.
     */
    private double TheRemainingSeconds;
    private String Address;
    private String Tel;
    private String Phone;
    /**
     * Coordinates are kept as strings. Converting one with Double.parseDouble throws
     * NumberFormatException when the text is not numeric, and NullPointerException when the field
     * was never set.
     */
    private String Longitude;
    private String Latitude;
    private Object GroupProduct;
    private Object ShopInfoModel;
    /**
     * Each getter returns the stored field directly. For Object fields, the caller receives the
     * same instance this bean holds.
     */
    public String getGuid() {
        return Guid;
    }

    /**
     * Each setter overwrites the field with whatever it is given, null included, and returns
     * nothing.
     */
    public void setGuid(String Guid) {
        this.Guid = Guid;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getOriginalImage() {
        return OriginalImage;
    }

    public void setOriginalImage(String OriginalImage) {
        this.OriginalImage = OriginalImage;
    }

    public String getThumbImage() {
        return ThumbImage;
    }

    public void setThumbImage(String ThumbImage) {
        this.ThumbImage = ThumbImage;
    }

    public String getSmallImage() {
        return SmallImage;
    }

    public void setSmallImage(String SmallImage) {
        this.SmallImage = SmallImage;
    }

    public String getMultiImages() {
        return MultiImages;
    }

    public void setMultiImages(String MultiImages) {
        this.MultiImages = MultiImages;
    }

    public String getProductNum() {
        return ProductNum;
    }

    public void setProductNum(String ProductNum) {
        this.ProductNum = ProductNum;
    }

    public int getRepertoryCount() {
        return RepertoryCount;
    }

    /**
     * A negative count is stored as given, because no setter in this class enforces a range.
     */
    public void setRepertoryCount(int RepertoryCount) {
        this.RepertoryCount = RepertoryCount;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String UnitName) {
        this.UnitName = UnitName;
    }

    public double getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(double MarketPrice) {
        this.MarketPrice = MarketPrice;
    }

    public double getShopPrice() {
        return ShopPrice;
    }

    public void setShopPrice(double ShopPrice) {
        this.ShopPrice = ShopPrice;
    }

    public String getInstruction() {
        return Instruction;
    }

    public void setInstruction(String Instruction) {
        this.Instruction = Instruction;
    }

    public Object getDetail() {
        return Detail;
    }

    public void setDetail(Object Detail) {
        this.Detail = Detail;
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

    public int getBuyCount() {
        return BuyCount;
    }

    public void setBuyCount(int BuyCount) {
        this.BuyCount = BuyCount;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int CommentCount) {
        this.CommentCount = CommentCount;
    }

    /**
     * SaleNumber and BuyCount are separate fields, and updating one never changes the other.
     */
    public int getSaleNumber() {
        return SaleNumber;
    }

    public void setSaleNumber(int SaleNumber) {
        this.SaleNumber = SaleNumber;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public void setModifyTime(String ModifyTime) {
        this.ModifyTime = ModifyTime;
    }

    /**
     * The prefix get is used rather than is, because the field is an int. For example,
     * setIsSell(2) followed by getIsSell() returns 2.
     */
    public int getIsSell() {
        return IsSell;
    }

    public void setIsSell(int IsSell) {
        this.IsSell = IsSell;
    }

    public int getIsSaled() {
        return IsSaled;
    }

    public void setIsSaled(int IsSaled) {
        this.IsSaled = IsSaled;
    }

    public int getIsBest() {
        return IsBest;
    }

    public void setIsBest(int IsBest) {
        this.IsBest = IsBest;
    }

    public int getIsNew() {
        return IsNew;
    }

    public void setIsNew(int IsNew) {
        this.IsNew = IsNew;
    }

    public int getIsHot() {
        return IsHot;
    }

    public void setIsHot(int IsHot) {
        this.IsHot = IsHot;
    }

    public int getIsReal() {
        return IsReal;
    }

    public void setIsReal(int IsReal) {
        this.IsReal = IsReal;
    }

    public int getIsPromotion() {
        return IsPromotion;
    }

    public void setIsPromotion(int IsPromotion) {
        this.IsPromotion = IsPromotion;
    }

    public int getIsShopNew() {
        return IsShopNew;
    }

    public void setIsShopNew(int IsShopNew) {
        this.IsShopNew = IsShopNew;
    }

    public int getIsShopHot() {
        return IsShopHot;
    }

    public void setIsShopHot(int IsShopHot) {
        this.IsShopHot = IsShopHot;
    }

    public int getIsShopPromotion() {
        return IsShopPromotion;
    }

    public void setIsShopPromotion(int IsShopPromotion) {
        this.IsShopPromotion = IsShopPromotion;
    }

    public int getIsShopRecommend() {
        return IsShopRecommend;
    }

    public void setIsShopRecommend(int IsShopRecommend) {
        this.IsShopRecommend = IsShopRecommend;
    }

    public int getIsRecommend() {
        return IsRecommend;
    }

    public void setIsRecommend(int IsRecommend) {
        this.IsRecommend = IsRecommend;
    }

    public int getShopID() {
        return ShopID;
    }

    public void setShopID(int ShopID) {
        this.ShopID = ShopID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getKeywords() {
        return Keywords;
    }

    public void setKeywords(String Keywords) {
        this.Keywords = Keywords;
    }

    public int getOrderID() {
        return OrderID;
    }

    public void setOrderID(int OrderID) {
        this.OrderID = OrderID;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String BrandName) {
        this.BrandName = BrandName;
    }

    public String getProductCategoryCode() {
        return ProductCategoryCode;
    }

    public void setProductCategoryCode(String ProductCategoryCode) {
        this.ProductCategoryCode = ProductCategoryCode;
    }

    public String getProductSeriesCode() {
        return ProductSeriesCode;
    }

    public void setProductSeriesCode(String ProductSeriesCode) {
        this.ProductSeriesCode = ProductSeriesCode;
    }

    public String getMemLoginID() {
        return MemLoginID;
    }

    public void setMemLoginID(String MemLoginID) {
        this.MemLoginID = MemLoginID;
    }

    public int getProductState() {
        return ProductState;
    }

    public void setProductState(int ProductState) {
        this.ProductState = ProductState;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String ShopName) {
        this.ShopName = ShopName;
    }

    public Object getImagesList() {
        return ImagesList;
    }

    /**
     * The reference itself is stored without a copy. Later changes made through the caller's
     * object show up in getImagesList.
     */
    public void setImagesList(Object ImagesList) {
        this.ImagesList = ImagesList;
    }

    public Object getSpecificationProudct() {
        return SpecificationProudct;
    }

    public void setSpecificationProudct(Object SpecificationProudct) {
        this.SpecificationProudct = SpecificationProudct;
    }

    public Object getShopProRelateList() {
        return ShopProRelateList;
    }

    public void setShopProRelateList(Object ShopProRelateList) {
        this.ShopProRelateList = ShopProRelateList;
    }

    public int getFeeType() {
        return FeeType;
    }

    public void setFeeType(int FeeType) {
        this.FeeType = FeeType;
    }

    public double getPost_fee() {
        return Post_fee;
    }

    /**
     * Each fee setter stores the double as given. For example, setPost_fee(-1.5) leaves
     * getPost_fee() returning -1.5.
     */
    public void setPost_fee(double Post_fee) {
        this.Post_fee = Post_fee;
    }

    public double getExpress_fee() {
        return Express_fee;
    }

    public void setExpress_fee(double Express_fee) {
        this.Express_fee = Express_fee;
    }

    public double getEms_fee() {
        return Ems_fee;
    }

    public void setEms_fee(double Ems_fee) {
        this.Ems_fee = Ems_fee;
    }

    public Object getFeeTemplateName() {
        return FeeTemplateName;
    }

    public void setFeeTemplateName(Object FeeTemplateName) {
        this.FeeTemplateName = FeeTemplateName;
    }

    public Object getFeeTemplateID() {
        return FeeTemplateID;
    }

    public void setFeeTemplateID(Object FeeTemplateID) {
        this.FeeTemplateID = FeeTemplateID;
    }

    public String getWap_desc() {
        return Wap_desc;
    }

    public void setWap_desc(String Wap_desc) {
        this.Wap_desc = Wap_desc;
    }

    public String getStartTime() {
        return StartTime;
    }

    /**
     * StartTime and EndTime are independent strings. Nothing checks that the end comes after the
     * start or relates either one to TheRemainingSeconds.
     */
    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public int getIsAudit() {
        return IsAudit;
    }

    public void setIsAudit(int IsAudit) {
        this.IsAudit = IsAudit;
    }

    public double getTheRemainingSeconds() {
        return TheRemainingSeconds;
    }

    /**
     * Stored unchanged, so the value does not count down by itself. Each read returns whatever was
     * last set.
     */
    public void setTheRemainingSeconds(double TheRemainingSeconds) {
        this.TheRemainingSeconds = TheRemainingSeconds;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public Object getGroupProduct() {
        return GroupProduct;
    }

    /**
     * GroupProduct is untyped, and setting it has no effect on any other field.
     */
    public void setGroupProduct(Object GroupProduct) {
        this.GroupProduct = GroupProduct;
    }

    public Object getShopInfoModel() {
        return ShopInfoModel;
    }

    /**
     * ShopInfoModel is stored separately from ShopID and ShopName, and setting it leaves those two
     * fields unchanged.
     */
    public void setShopInfoModel(Object ShopInfoModel) {
        this.ShopInfoModel = ShopInfoModel;
    }
}
