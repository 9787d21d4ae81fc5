/*
 * Holds one product record as plain mutable data: the outer holder wraps a single product bean,
 * and that bean nests one shop bean plus a list of image strings. Apart from serialVersionUID,
 * every field has a getter that returns it and a setter that overwrites it; no method validates,
 * converts, copies or derives anything, so any rule about these values lives in the callers. Reads
 * and writes can come in any order, and a field never set keeps its Java default: null for
 * strings, lists and Object fields, 0 or 0.0 for numbers. Of the three classes, only the two
 * nested beans implement Serializable; the outer holder does not.
 */
package com.belritro.sjt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Wrapper whose only state is one product bean; a fresh instance starts with that bean null, so
 * callers must check getProductInfo before reading through it.
 */
public class ProductInfoMode {

    /**
     * The accessor names getProductInfo and setProductInfo follow this capitalized field name;
     * renaming the field alone leaves the accessors unchanged, while code that binds by field name
     * through reflection would see the new name.
     */
    private ProductInfoBean ProductInfo;

    /**
     * Returns the stored reference itself, so changes made to the returned bean are visible
     * through this holder.
     */
    public ProductInfoBean getProductInfo() {
        return ProductInfo;
    }

    /**
     * Stores the reference as given, without copying; passing null clears the product, and later
     * changes to the passed bean show through this holder.
     */
    public void setProductInfo(ProductInfoBean ProductInfo) {
        this.ProductInfo = ProductInfo;
    }

    /**
     * Static nested class, so it is created as new ProductInfoMode.ProductInfoBean() with no outer
     * instance, and it can be used or serialized on its own, apart from the holder.
     */
    public static class ProductInfoBean implements Serializable {

        /**
         * A fixed serialVersionUID keeps the class id stable when fields are added or removed, so
         * Java serialization still reads older streams: fields absent from the stream take their
         * defaults, and stream fields with no matching field are skipped. Changing the type of a
         * kept field still fails on read.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Two identifiers are held side by side, a String Guid and an int Id; nothing ties them
         * together, and Id reads 0 until set.
         */
        private String Guid;
        private int Id;
        private String Name;
        private String OriginalImage;
        private String ThumbImage;
        private String SmallImage;
        private String MultiImages;
        private String ProductNum;
        /**
         * Counts like this one are plain ints with no bound checks: negative values are stored as
         * given, and an unset bean reports 0, which cannot be told apart from a real zero.
         */
        private int RepertoryCount;
        private String UnitName;
        /**
         * Both prices are double, a binary floating-point type, so decimal amounts are
         * approximate; for example 0.1 + 0.2 evaluates to 0.30000000000000004, so totals built
         * from these fields need rounding or BigDecimal before display or comparison.
         */
        private double MarketPrice;
        private double ShopPrice;
        private String Instruction;
        private String Detail;
        /**
         * These int counts wrap silently on overflow: a caller that adds one to Integer.MAX_VALUE,
         * 2147483647, stores -2147483648.
         */
        private int ClickCount;
        private int CollectCount;
        private int BuyCount;
        private int CommentCount;
        private int SaleNumber;
        /**
         * Time values in this bean are kept as raw strings; no format is checked or parsed here,
         * so callers must parse them and handle null or malformed text themselves.
         */
        private String ModifyTime;
        /**
         * The Is* values are ints, not booleans, so any int is accepted and the bean gives them no
         * meaning beyond what callers assign; code that tests them should compare explicitly
         * rather than assume that only 0 and 1 occur.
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
        /**
         * Shop-related fields on the product (ShopID, ShopName, and further down the address,
         * phones and coordinates) are stored apart from the nested ShopInfoModel, and no code here
         * keeps the two copies consistent, so setting one leaves the other unchanged.
         */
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
        /**
         * Fields typed Object accept any value; because ProductInfoBean is Serializable,
         * serializing it throws NotSerializableException if one of them holds an object whose
         * class is not Serializable. Callers reading them must cast, which throws
         * ClassCastException on a wrong guess.
         */
        private Object SpecificationProudct;
        private Object ShopProRelateList;
        /**
         * The fee type and the three fee amounts are independent fields; nothing here picks a fee
         * based on FeeType, so that choice is made by whatever reads the bean.
         */
        private int FeeType;
        private double Post_fee;
        private double Express_fee;
        private double Ems_fee;
        private Object FeeTemplateName;
        private Object FeeTemplateID;
        private String Wap_desc;
        private String StartTime;
        private String EndTime;
        private int IsAudit;
        /**
         * Stored as double, so fractional seconds are kept; an unset bean reports 0.0.
         */
        private double TheRemainingSeconds;
        private String Address;
        private String Tel;
        private String Phone;
        /**
         * Coordinates are strings, so arithmetic needs parsing first; Double.parseDouble throws
         * NullPointerException on null and NumberFormatException on text that is not a number.
         */
        private String Longitude;
        private String Latitude;
        private Object GroupProduct;
        /**
         * Holds the nested shop bean; this bean serializes only if that value's class is
         * Serializable, which ShopInfoModelBean is.
         */
        private ShopInfoModelBean ShopInfoModel;
        /**
         * Any List implementation can be stored; Java serialization of the bean succeeds only if
         * the runtime list class is Serializable, as ArrayList is.
         */
        private List<String> ImagesList;

        public String getGuid() {
            return Guid;
        }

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

        public String getDetail() {
            return Detail;
        }

        public void setDetail(String Detail) {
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

        public void setGroupProduct(Object GroupProduct) {
            this.GroupProduct = GroupProduct;
        }

        public ShopInfoModelBean getShopInfoModel() {
            return ShopInfoModel;
        }

        public void setShopInfoModel(ShopInfoModelBean ShopInfoModel) {
            this.ShopInfoModel = ShopInfoModel;
        }

        /**
         * Returns the live list, not a copy, so adding or removing elements through the result
         * changes the bean's contents; returns null when no list was set.
         */
        public List<String> getImagesList() {
            return ImagesList;
        }

        /**
         * Keeps the caller's list reference, so the caller and the bean share it, and later
         * changes to that list show through getImagesList.
         */
        public void setImagesList(List<String> ImagesList) {
            this.ImagesList = ImagesList;
        }

        /**
         * Nested shop bean that implements Serializable without declaring serialVersionUID, so
         * Java serialization computes the id from the class shape; adding, removing or retyping a
         * member, including a method, changes that id and makes streams written before the change
         * fail with InvalidClassException.
         */
        public static class ShopInfoModelBean implements Serializable {

            /**
             * These fields match those of ShopMode one for one, by name and type, but the two
             * classes share no supertype and nothing here converts between them, so copying values
             * across is done accessor by accessor.
             */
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
            private int ClickCount;
            private int ShopReputation;
            private int CollectCount;
            private String Pic;
            /**
             * Rating-style fields are stored exactly as given, with no range or scale enforced;
             * HaoPingLV and the *BL fields are doubles, while ShopSpeed, ShopAttitude and
             * ShopCharacter are ints.
             */
            private double HaoPingLV;
            private int ShopSpeed;
            private int ShopAttitude;
            private int ShopCharacter;
            private double SpeedBL;
            private double AttitudeBL;
            private double CharacterBL;
            private String Longitude;
            private String Latitude;
            /**
             * Distance is a plain stored double; nothing in this bean computes it from Longitude
             * and Latitude, so it stays 0.0 unless a caller sets it.
             */
            private double Distance;

            public String getGuid() {
                return Guid;
            }

            public void setGuid(String Guid) {
                this.Guid = Guid;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getShopName() {
                return ShopName;
            }

            public void setShopName(String ShopName) {
                this.ShopName = ShopName;
            }

            public int getShopID() {
                return ShopID;
            }

            public void setShopID(int ShopID) {
                this.ShopID = ShopID;
            }

            public String getShopUrl() {
                return ShopUrl;
            }

            public void setShopUrl(String ShopUrl) {
                this.ShopUrl = ShopUrl;
            }

            public String getSalesRange() {
                return SalesRange;
            }

            public void setSalesRange(String SalesRange) {
                this.SalesRange = SalesRange;
            }

            public String getEmail() {
                return Email;
            }

            public void setEmail(String Email) {
                this.Email = Email;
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

            public String getCompanyIntroduce() {
                return CompanyIntroduce;
            }

            public void setCompanyIntroduce(String CompanyIntroduce) {
                this.CompanyIntroduce = CompanyIntroduce;
            }

            public String getMainGoods() {
                return MainGoods;
            }

            public void setMainGoods(String MainGoods) {
                this.MainGoods = MainGoods;
            }

            public String getBanner() {
                return Banner;
            }

            public void setBanner(String Banner) {
                this.Banner = Banner;
            }

            public String getApplyTime() {
                return ApplyTime;
            }

            public void setApplyTime(String ApplyTime) {
                this.ApplyTime = ApplyTime;
            }

            public String getMemLoginID() {
                return MemLoginID;
            }

            public void setMemLoginID(String MemLoginID) {
                this.MemLoginID = MemLoginID;
            }

            public int getClickCount() {
                return ClickCount;
            }

            public void setClickCount(int ClickCount) {
                this.ClickCount = ClickCount;
            }

            public int getShopReputation() {
                return ShopReputation;
            }

            public void setShopReputation(int ShopReputation) {
                this.ShopReputation = ShopReputation;
            }

            public int getCollectCount() {
                return CollectCount;
            }

            public void setCollectCount(int CollectCount) {
                this.CollectCount = CollectCount;
            }

            public String getPic() {
                return Pic;
            }

            public void setPic(String Pic) {
                this.Pic = Pic;
            }

            public double getHaoPingLV() {
                return HaoPingLV;
            }

            public void setHaoPingLV(double HaoPingLV) {
                this.HaoPingLV = HaoPingLV;
            }

            public int getShopSpeed() {
                return ShopSpeed;
            }

            public void setShopSpeed(int ShopSpeed) {
                this.ShopSpeed = ShopSpeed;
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

            public double getSpeedBL() {
                return SpeedBL;
            }

            public void setSpeedBL(double SpeedBL) {
                this.SpeedBL = SpeedBL;
            }

            public double getAttitudeBL() {
                return AttitudeBL;
            }

            public void setAttitudeBL(double AttitudeBL) {
                this.AttitudeBL = AttitudeBL;
            }

            public double getCharacterBL() {
                return CharacterBL;
            }

            public void setCharacterBL(double CharacterBL) {
                this.CharacterBL = CharacterBL;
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

            public double getDistance() {
                return Distance;
            }

            public void setDistance(double Distance) {
                this.Distance = Distance;
            }
        }
    }
}
