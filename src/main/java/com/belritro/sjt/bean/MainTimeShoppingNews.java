/*
 * Holds five String values for one item, including its price and end time as unparsed text, behind
 * plain getters and setters.
 */
package com.belritro.sjt.bean;

public class MainTimeShoppingNews {
    private  String ModifyTime;
    private  String Guid;
    private  String OriginalImage;
    private  String ShopPrice;
    private  String EndTime;

    public String getModifyTime() {
        return ModifyTime;
    }

    /**
     * The lowercase parameter differs from the capitalized field, so the bare assignment writes
     * the field; giving the parameter the field's exact name would turn it into a self-assignment.
     */
    public void setModifyTime(String modifyTime) {
        ModifyTime = modifyTime;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

    public String getOriginalImage() {
        return OriginalImage;
    }

    public void setOriginalImage(String originalImage) {
        OriginalImage = originalImage;
    }

    public String getShopPrice() {
        return ShopPrice;
    }

    public void setShopPrice(String shopPrice) {
        ShopPrice = shopPrice;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }
}
