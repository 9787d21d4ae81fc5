/*
 * Wraps a count and a list of voucher records, each record being a DataBean of plain fields with
 * getters and setters and no logic. Count and Data are set separately, so Count need not equal the
 * list's size, and code that loops over records should go by the list. Unset fields stay null for
 * objects and 0 for numbers, so getData returns null until setData is called.
 */
package com.belritro.sjt.bean;

import java.util.List;

public class MyVoucherBean {

    private int Count;
    private List<DataBean> Data;

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this bean's
     * contents too.
     */
    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * Static nested, so records can be created without an enclosing MyVoucherBean instance.
     */
    public static class DataBean {
        private String Guid;
        private String VoucherOrderNumber;
        private String MemLoginID;
        private String VoucherGuid;
        /**
         * ParValue is kept as a String while ConditionsMoney below is a double, so comparing the
         * two needs a conversion by the caller.
         */
        private String ParValue;
        private String Name;
        private String Validity;
        /**
         * IsCondition, IsUse and IsDeleted are int flags; any int value is accepted and unset ones
         * read as 0.
         */
        private int IsCondition;
        /**
         * ConditionsMoney is stored whether or not IsCondition is set; the bean enforces no rule
         * between them.
         */
        private double ConditionsMoney;
        private String ShopMemLoginID;
        private String SkinImage;
        private int IsUse;
        private String UseTime;
        private String OrderNumber;
        private String CreateUser;
        /**
         * Timestamps and user fields are plain Strings with no parsing or format check.
         */
        private String CreateTime;
        private String ModifyUser;
        private String ModifyTime;
        private int IsDeleted;
        /**
         * Declared as Object, so it takes any value type; callers must check its runtime type
         * before casting, and it is null when unset.
         */
        private Object ShopID;
        private String ShopName;

        public String getGuid() {
            return Guid;
        }

        public void setGuid(String Guid) {
            this.Guid = Guid;
        }

        public String getVoucherOrderNumber() {
            return VoucherOrderNumber;
        }

        public void setVoucherOrderNumber(String VoucherOrderNumber) {
            this.VoucherOrderNumber = VoucherOrderNumber;
        }

        public String getMemLoginID() {
            return MemLoginID;
        }

        public void setMemLoginID(String MemLoginID) {
            this.MemLoginID = MemLoginID;
        }

        public String getVoucherGuid() {
            return VoucherGuid;
        }

        public void setVoucherGuid(String VoucherGuid) {
            this.VoucherGuid = VoucherGuid;
        }

        public String getParValue() {
            return ParValue;
        }

        public void setParValue(String ParValue) {
            this.ParValue = ParValue;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getValidity() {
            return Validity;
        }

        public void setValidity(String Validity) {
            this.Validity = Validity;
        }

        public int getIsCondition() {
            return IsCondition;
        }

        public void setIsCondition(int IsCondition) {
            this.IsCondition = IsCondition;
        }

        public double getConditionsMoney() {
            return ConditionsMoney;
        }

        public void setConditionsMoney(double ConditionsMoney) {
            this.ConditionsMoney = ConditionsMoney;
        }

        public String getShopMemLoginID() {
            return ShopMemLoginID;
        }

        public void setShopMemLoginID(String ShopMemLoginID) {
            this.ShopMemLoginID = ShopMemLoginID;
        }

        public String getSkinImage() {
            return SkinImage;
        }

        public void setSkinImage(String SkinImage) {
            this.SkinImage = SkinImage;
        }

        public int getIsUse() {
            return IsUse;
        }

        public void setIsUse(int IsUse) {
            this.IsUse = IsUse;
        }

        public String getUseTime() {
            return UseTime;
        }

        public void setUseTime(String UseTime) {
            this.UseTime = UseTime;
        }

        public String getOrderNumber() {
            return OrderNumber;
        }

        public void setOrderNumber(String OrderNumber) {
            this.OrderNumber = OrderNumber;
        }

        public String getCreateUser() {
            return CreateUser;
        }

        public void setCreateUser(String CreateUser) {
            this.CreateUser = CreateUser;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getModifyUser() {
            return ModifyUser;
        }

        public void setModifyUser(String ModifyUser) {
            this.ModifyUser = ModifyUser;
        }

        public String getModifyTime() {
            return ModifyTime;
        }

        public void setModifyTime(String ModifyTime) {
            this.ModifyTime = ModifyTime;
        }

        public int getIsDeleted() {
            return IsDeleted;
        }

        public void setIsDeleted(int IsDeleted) {
            this.IsDeleted = IsDeleted;
        }

        public Object getShopID() {
            return ShopID;
        }

        /**
         * Accepts any object, including a different type from earlier calls; getShopID returns
         * exactly what was last set.
         */
        public void setShopID(Object ShopID) {
            this.ShopID = ShopID;
        }

        public String getShopName() {
            return ShopName;
        }

        public void setShopName(String ShopName) {
            this.ShopName = ShopName;
        }
    }
}
