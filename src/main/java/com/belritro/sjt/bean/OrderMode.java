/*
 * Holds one response of order records as plain data: an outer wrapper with a count and a list of
 * orders, and each order carries its own list of purchased products. There is no logic beyond
 * getters, setters and one toString, and every value is stored and read back exactly as handed in.
 * Field names keep the spelling and letter case of the keys in the sample record in the comments,
 * including OderStatus, AlreadPayPrice, ActvieContent and ExtensionAttriutes, so anything that
 * matches those keys to these names depends on them staying as written. Nothing checks that
 * totals, counts or links between orders and products agree.
 */
package com.belritro.sjt.bean;

import java.util.List;

/**
 * Top-level wrapper. Both nested types are static, so an order or product record can be created on
 * its own without an OrderMode instance.
 */
public class OrderMode {

	/**
	 * Count : 0 Data : [{"Guid":"eb996af7-821c-4962-eaee-fa7f",
	 * "OrderNumber":"G1463097104","TradeID":
	 * "201605131210034550145760038","OderStatus":0,"ShipmentStatus":0,
	 * "PaymentStatus":0,"Email":"",
	 * "Postalcode":"","Tel":"","PaymentGuid":"alipay",
	 * "PaymentName":"支付宝","PackGuid":"00000000-0000-0000-0000-000000000000",
	 * "BlessCardGuid":"00000000-0000-0000-0000-000000000000",
	 * "Payment":"eshop_alipay2", "ProductPrice":1,"DispatchPrice":0,
	 * "PaymentPrice":1,"PackPrice":0,"BlessCardPrice":0,"AlreadPayPrice":0,
	 * "SurplusPrice":0,"UseScore":0,"ScorePrice":0,"ShouldPayPrice":0,
	 * "CreateTime":"2016-05-13T02:11:00",
	 * "ConfirmTime":"0001-01-01T00:00:00","PayTime" :
	 * "0001-01-01T00:00:00","DispatchTime":
	 * "0001-01-01T00:00:00","ShipmentNumber" : "","PayMemo":"","ActivityGuid":
	 * "00000000-0000-0000-0000-000000000000","InvoiceType":"",
	 * "InvoiceTitle":"",
	 * "InvoiceContent":"","OutOfStockOperate":"continue","
	 * ClientToSellerMsg":"",
	 * "InvoiceTax":0,"Discount":0,"Deposit":0,"JoinActiveType":-1,"ActvieContent":
	 * "","UsedFavourTicket":"00000000-0000-0000-0000-000000000000"
	 * ,"LogisticsCompanyCode":"","PostType":0,"ShopID":"",
	 * "ShopID2":13,"IsBuyComment":0,"IsSellComment":0,"BuyIsDeleted"
	 * :0,"RefundStatus":"","ShopTel":""
	 * ,"DispatchType":"","identifycode":"","ordersource"
	 * :0,"waptype":0,"OrderType":0,"FeeType":0,"ProductList":
	 * [{"Guid":"fee2b2e5-5e22-4bfe-e90f-6cfa"
	 * ,"ProductGuid":"00000000-0000-0000-0000-000000000000"
	 * ,"Attributes":"{}","ExtensionAttriutes":"[]",
	 * "ProductName":"测试产品测试系列购买","BuyNumber":1
	 * ,"BuyPrice":0.0,"IsShipment":2,"OrderInfoGuid":
	 * "eb996af7-821c-4962-eaee-fa7f",
	 * "ShopID":""
	 * ,"SpecificationName":"","SpecificationValue":""
	 * ,"ShopPrice":0.6,"RepertoryNumber" :""}]}]
	 */

	private int Count;
	/**
	 * Guid : eb996af7-821c-4962-eaee-fa7f OrderNumber :
	 * G1463097104 TradeID : 201605131210034550145760038 OderStatus : 0
	 * ShipmentStatus : 0 PaymentStatus : 0 Email :
	 * Postalcode : Tel :
	 * PaymentGuid : alipay PaymentName : 支付宝 PackGuid :
	 * 00000000-0000-0000-0000-000000000000 BlessCardGuid :
	 * 00000000-0000-0000-0000-000000000000 Payment : eshop_alipay2
	 * ProductPrice : 1.0 DispatchPrice : 0.0 PaymentPrice : 1.0 PackPrice : 0.0
	 * BlessCardPrice : 0.0 AlreadPayPrice : 0.0 SurplusPrice : 0.0 UseScore : 0
	 * ScorePrice : 0.0 ShouldPayPrice : 0.0 CreateTime : 2016-05-13T02:11:00
	 * ConfirmTime : 0001-01-01T00:00:00 PayTime : 0001-01-01T00:00:00
	 * DispatchTime : 0001-01-01T00:00:00 ShipmentNumber : PayMemo : ActivityGuid
	 * : 00000000-0000-0000-0000-000000000000 InvoiceType : InvoiceTitle :
	 * InvoiceContent : OutOfStockOperate : continue ClientToSellerMsg :
	 * InvoiceTax : 0.0 Discount : 0.0 Deposit : 0.0
	 * JoinActiveType : -1 ActvieContent : UsedFavourTicket :
	 * 00000000-0000-0000-0000-000000000000 LogisticsCompanyCode : PostType : 0
	 * ShopID : ShopID2 : 13 IsBuyComment : 0 IsSellComment : 0
	 * BuyIsDeleted : 0 RefundStatus : ShopTel :
	 * DispatchType : identifycode : ordersource : 0 waptype : 0 OrderType : 0
	 * FeeType : 0 ProductList :
	 * [{"Guid":"fee2b2e5-5e22-4bfe-e90f-6cfa","ProductGuid"
	 * :"00000000-0000-0000-0000-000000000000","Attributes"
	 * :"{}","ExtensionAttriutes":"[]","ProductName":"测试产品测试系列购买","BuyNumber":1,
	 * "BuyPrice":0.0,"IsShipment":2,"OrderInfoGuid":
	 * "eb996af7-821c-4962-eaee-fa7f"
	 * ,"ShopID":""
	 * ,"SpecificationName":"","SpecificationValue":"","ShopPrice":0.6
	 * ,"RepertoryNumber"
	 * :""}]
	 */

	private List<DataBean> Data;

	/**
	 * Count is a separate int and is not derived from Data. In the sample above it is 0 while Data
	 * holds one order, so use the list size when the number of loaded orders matters. An unset
	 * Count reads as 0.
	 */
	public int getCount() {
		return Count;
	}

	/**
	 * Stores the value as given, with no check against the list's size; a negative number is
	 * accepted too.
	 */
	public void setCount(int Count) {
		this.Count = Count;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this object. It is
	 * null until setData is called with a list.
	 */
	public List<DataBean> getData() {
		return Data;
	}

	/**
	 * Keeps the reference passed in rather than a copy. A later change to the caller's list, or
	 * passing null, is what getData then returns.
	 */
	public void setData(List<DataBean> Data) {
		this.Data = Data;
	}

	/**
	 * One order: buyer and delivery details, payment choice, a set of price components, status
	 * codes, time stamps held as text, shop details and the list of products bought. Statuses and
	 * types are plain ints whose meanings are not defined in this class.
	 */
	public static class DataBean {

		/**
		 * Joins every field of the order into one line, in declaration order. Reference fields
		 * that are null print as "null", and doubles print in Java's default form, such as 1.0.
		 */
		@Override
		public String toString() {
			// ProductList is appended through the list's own toString, which calls toString on
			// each ProductListBean. That class does not override it, so each product shows only as
			// its class name and hash code, not its fields.
			return "DataBean [Guid=" + Guid + ", MemLoginID=" + MemLoginID + ", OrderNumber=" + OrderNumber
					+ ", TradeID=" + TradeID + ", OderStatus=" + OderStatus + ", ShipmentStatus=" + ShipmentStatus
					+ ", PaymentStatus=" + PaymentStatus + ", Name=" + Name + ", Email=" + Email + ", Address="
					+ Address + ", Postalcode=" + Postalcode + ", Tel=" + Tel + ", Mobile=" + Mobile + ", PaymentGuid="
					+ PaymentGuid + ", PaymentName=" + PaymentName + ", PackGuid=" + PackGuid + ", BlessCardGuid="
					+ BlessCardGuid + ", Payment=" + Payment + ", ProductPrice=" + ProductPrice + ", DispatchPrice="
					+ DispatchPrice + ", PaymentPrice=" + PaymentPrice + ", PackPrice=" + PackPrice
					+ ", BlessCardPrice=" + BlessCardPrice + ", AlreadPayPrice=" + AlreadPayPrice + ", SurplusPrice="
					+ SurplusPrice + ", UseScore=" + UseScore + ", ScorePrice=" + ScorePrice + ", ShouldPayPrice="
					+ ShouldPayPrice + ", CreateTime=" + CreateTime + ", ConfirmTime=" + ConfirmTime + ", PayTime="
					+ PayTime + ", DispatchTime=" + DispatchTime + ", ShipmentNumber=" + ShipmentNumber + ", PayMemo="
					+ PayMemo + ", ActivityGuid=" + ActivityGuid + ", InvoiceType=" + InvoiceType + ", InvoiceTitle="
					+ InvoiceTitle + ", InvoiceContent=" + InvoiceContent + ", OutOfStockOperate=" + OutOfStockOperate
					+ ", ClientToSellerMsg=" + ClientToSellerMsg + ", InvoiceTax=" + InvoiceTax + ", Discount="
					+ Discount + ", Deposit=" + Deposit + ", RegionCode=" + RegionCode + ", JoinActiveType="
					+ JoinActiveType + ", ActvieContent=" + ActvieContent + ", UsedFavourTicket=" + UsedFavourTicket
					+ ", LogisticsCompanyCode=" + LogisticsCompanyCode + ", PostType=" + PostType + ", ShopID=" + ShopID
					+ ", ShopName=" + ShopName + ", ShopID2=" + ShopID2 + ", IsBuyComment=" + IsBuyComment
					+ ", IsSellComment=" + IsSellComment + ", BuyIsDeleted=" + BuyIsDeleted + ", RefundStatus="
					+ RefundStatus + ", ShopTel=" + ShopTel + ", shopPhone=" + shopPhone + ", DispatchType="
					+ DispatchType + ", identifycode=" + identifycode + ", ordersource=" + ordersource + ", waptype="
					+ waptype + ", OrderType=" + OrderType + ", FeeType=" + FeeType + ", ProductList=" + ProductList
					+ "]";
		}

		/**
		 * Identifier of this order. In the sample, each product's OrderInfoGuid holds this same
		 * value, which ties a product back to its order outside this nesting. Nothing here
		 * enforces that match.
		 */
		private String Guid;
		/**
		 * MemLoginID, Name, Address, Mobile, RegionCode and ShopName have no key in the sample
		 * record above. They stay null whenever incoming data omits them, and toString still
		 * prints them.
		 */
		private String MemLoginID;
		private String OrderNumber;
		private String TradeID;
		/**
		 * The three status fields are ints that default to 0 when not set, so an absent value
		 * cannot be told apart from a real 0 here.
		 */
		private int OderStatus;
		private int ShipmentStatus;
		private int PaymentStatus;
		private String Name;
		private String Email;
		private String Address;
		private String Postalcode;
		private String Tel;
		private String Mobile;
		private String PaymentGuid;
		private String PaymentName;
		private String PackGuid;
		private String BlessCardGuid;
		private String Payment;
		/**
		 * Price components are doubles, so decimal amounts are held as the nearest binary value:
		 * 0.1 + 0.2 gives 0.30000000000000004, which matters if these are summed or compared with
		 * ==. ShouldPayPrice is stored, not computed from the others; in the sample ProductPrice
		 * is 1 while ShouldPayPrice is 0.
		 */
		private double ProductPrice;
		private double DispatchPrice;
		private double PaymentPrice;
		private double PackPrice;
		private double BlessCardPrice;
		private double AlreadPayPrice;
		private double SurplusPrice;
		/**
		 * UseScore is an int count kept apart from ScorePrice, the double amount. No conversion
		 * between them is done here.
		 */
		private int UseScore;
		private double ScorePrice;
		private double ShouldPayPrice;
		/**
		 * The four time fields are raw strings with no parsing or format check, so ordering them
		 * means comparing text. The sample uses a fixed-width, year-first form, in which text
		 * order follows time order.
		 */
		private String CreateTime;
		private String ConfirmTime;
		private String PayTime;
		private String DispatchTime;
		private String ShipmentNumber;
		private String PayMemo;
		/**
		 * ActivityGuid, PackGuid, BlessCardGuid and UsedFavourTicket are identifier strings that
		 * are stored and compared only as text. Nothing here validates their format.
		 */
		private String ActivityGuid;
		private String InvoiceType;
		private String InvoiceTitle;
		private String InvoiceContent;
		/**
		 * OutOfStockOperate carries a word as text (the sample uses "continue") rather than an
		 * enum, so any string is accepted.
		 */
		private String OutOfStockOperate;
		private String ClientToSellerMsg;
		private double InvoiceTax;
		private double Discount;
		private double Deposit;
		private String RegionCode;
		/**
		 * JoinActiveType can be negative (the sample holds -1), so code that treats 0 as "none"
		 * cannot rely on the default. An unset field reads as 0, not -1.
		 */
		private int JoinActiveType;
		private String ActvieContent;
		private String UsedFavourTicket;
		private String LogisticsCompanyCode;
		private int PostType;
		/**
		 * Two shop identifiers coexist: ShopID as a string, which is empty in the sample, and
		 * ShopID2 as an int, which holds the number there. They are independent fields, and
		 * setting one does not update the other.
		 */
		private String ShopID;
		private String ShopName;
		private int ShopID2;
		private int IsBuyComment;
		private int IsSellComment;
		private int BuyIsDeleted;
		private String RefundStatus;
		/**
		 * ShopTel and the lower-case shopPhone are separate fields with their own getters. Neither
		 * falls back to the other when empty.
		 */
		private String ShopTel;
		private String shopPhone;
		private String DispatchType;
		/**
		 * identifycode, ordersource and waptype use lower-case names, unlike most fields. Their
		 * accessors follow these exact spellings: getIdentifycode, getOrdersource and getWaptype.
		 */
		private String identifycode;
		private int ordersource;
		private int waptype;
		private int OrderType;
		private int FeeType;
		/**
		 * Guid : fee2b2e5-5e22-4bfe-e90f-6cfa ProductGuid :
		 * 00000000-0000-0000-0000-000000000000 Attributes : {}
		 * ExtensionAttriutes : [] ProductName : 测试产品测试系列购买 BuyNumber : 1
		 * BuyPrice : 0.0 IsShipment : 2 OrderInfoGuid :
		 * eb996af7-821c-4962-eaee-fa7f ShopID :
		 * SpecificationName : SpecificationValue :
		 * ShopPrice : 0.6 RepertoryNumber :
		 */

		private List<ProductListBean> ProductList;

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

		public String getOrderNumber() {
			return OrderNumber;
		}

		public void setOrderNumber(String OrderNumber) {
			this.OrderNumber = OrderNumber;
		}

		public String getTradeID() {
			return TradeID;
		}

		public void setTradeID(String TradeID) {
			this.TradeID = TradeID;
		}

		/**
		 * The accessor keeps the field's spelling, so callers use getOderStatus, not
		 * getOrderStatus.
		 */
		public int getOderStatus() {
			return OderStatus;
		}

		public void setOderStatus(int OderStatus) {
			this.OderStatus = OderStatus;
		}

		public int getShipmentStatus() {
			return ShipmentStatus;
		}

		public void setShipmentStatus(int ShipmentStatus) {
			this.ShipmentStatus = ShipmentStatus;
		}

		public int getPaymentStatus() {
			return PaymentStatus;
		}

		public void setPaymentStatus(int PaymentStatus) {
			this.PaymentStatus = PaymentStatus;
		}

		public String getName() {
			return Name;
		}

		public void setName(String Name) {
			this.Name = Name;
		}

		public String getEmail() {
			return Email;
		}

		public void setEmail(String Email) {
			this.Email = Email;
		}

		public String getAddress() {
			return Address;
		}

		public void setAddress(String Address) {
			this.Address = Address;
		}

		public String getPostalcode() {
			return Postalcode;
		}

		public void setPostalcode(String Postalcode) {
			this.Postalcode = Postalcode;
		}

		public String getTel() {
			return Tel;
		}

		public void setTel(String Tel) {
			this.Tel = Tel;
		}

		public String getMobile() {
			return Mobile;
		}

		public void setMobile(String Mobile) {
			this.Mobile = Mobile;
		}

		public String getPaymentGuid() {
			return PaymentGuid;
		}

		public void setPaymentGuid(String PaymentGuid) {
			this.PaymentGuid = PaymentGuid;
		}

		public String getPaymentName() {
			return PaymentName;
		}

		public void setPaymentName(String PaymentName) {
			this.PaymentName = PaymentName;
		}

		public String getPackGuid() {
			return PackGuid;
		}

		public void setPackGuid(String PackGuid) {
			this.PackGuid = PackGuid;
		}

		public String getBlessCardGuid() {
			return BlessCardGuid;
		}

		public void setBlessCardGuid(String BlessCardGuid) {
			this.BlessCardGuid = BlessCardGuid;
		}

		public String getPayment() {
			return Payment;
		}

		public void setPayment(String Payment) {
			this.Payment = Payment;
		}

		public double getProductPrice() {
			return ProductPrice;
		}

		public void setProductPrice(double ProductPrice) {
			this.ProductPrice = ProductPrice;
		}

		public double getDispatchPrice() {
			return DispatchPrice;
		}

		public void setDispatchPrice(double DispatchPrice) {
			this.DispatchPrice = DispatchPrice;
		}

		public double getPaymentPrice() {
			return PaymentPrice;
		}

		public void setPaymentPrice(double PaymentPrice) {
			this.PaymentPrice = PaymentPrice;
		}

		public double getPackPrice() {
			return PackPrice;
		}

		public void setPackPrice(double PackPrice) {
			this.PackPrice = PackPrice;
		}

		public double getBlessCardPrice() {
			return BlessCardPrice;
		}

		public void setBlessCardPrice(double BlessCardPrice) {
			this.BlessCardPrice = BlessCardPrice;
		}

		/**
		 * Spelled getAlreadPayPrice to match the field. It returns the stored amount only, with no
		 * link to PayTime or PaymentStatus.
		 */
		public double getAlreadPayPrice() {
			return AlreadPayPrice;
		}

		public void setAlreadPayPrice(double AlreadPayPrice) {
			this.AlreadPayPrice = AlreadPayPrice;
		}

		/**
		 * SurplusPrice is read back as stored. It is not recalculated from ShouldPayPrice and
		 * AlreadPayPrice.
		 */
		public double getSurplusPrice() {
			return SurplusPrice;
		}

		public void setSurplusPrice(double SurplusPrice) {
			this.SurplusPrice = SurplusPrice;
		}

		public int getUseScore() {
			return UseScore;
		}

		public void setUseScore(int UseScore) {
			this.UseScore = UseScore;
		}

		public double getScorePrice() {
			return ScorePrice;
		}

		public void setScorePrice(double ScorePrice) {
			this.ScorePrice = ScorePrice;
		}

		/**
		 * Returns the amount as delivered. It does not subtract AlreadPayPrice, ScorePrice or
		 * Discount, so any computed balance must be worked out by the caller.
		 */
		public double getShouldPayPrice() {
			return ShouldPayPrice;
		}

		public void setShouldPayPrice(double ShouldPayPrice) {
			this.ShouldPayPrice = ShouldPayPrice;
		}

		public String getCreateTime() {
			return CreateTime;
		}

		public void setCreateTime(String CreateTime) {
			this.CreateTime = CreateTime;
		}

		public String getConfirmTime() {
			return ConfirmTime;
		}

		public void setConfirmTime(String ConfirmTime) {
			this.ConfirmTime = ConfirmTime;
		}

		public String getPayTime() {
			return PayTime;
		}

		public void setPayTime(String PayTime) {
			this.PayTime = PayTime;
		}

		public String getDispatchTime() {
			return DispatchTime;
		}

		public void setDispatchTime(String DispatchTime) {
			this.DispatchTime = DispatchTime;
		}

		public String getShipmentNumber() {
			return ShipmentNumber;
		}

		public void setShipmentNumber(String ShipmentNumber) {
			this.ShipmentNumber = ShipmentNumber;
		}

		public String getPayMemo() {
			return PayMemo;
		}

		public void setPayMemo(String PayMemo) {
			this.PayMemo = PayMemo;
		}

		public String getActivityGuid() {
			return ActivityGuid;
		}

		public void setActivityGuid(String ActivityGuid) {
			this.ActivityGuid = ActivityGuid;
		}

		public String getInvoiceType() {
			return InvoiceType;
		}

		public void setInvoiceType(String InvoiceType) {
			this.InvoiceType = InvoiceType;
		}

		public String getInvoiceTitle() {
			return InvoiceTitle;
		}

		public void setInvoiceTitle(String InvoiceTitle) {
			this.InvoiceTitle = InvoiceTitle;
		}

		public String getInvoiceContent() {
			return InvoiceContent;
		}

		public void setInvoiceContent(String InvoiceContent) {
			this.InvoiceContent = InvoiceContent;
		}

		public String getOutOfStockOperate() {
			return OutOfStockOperate;
		}

		public void setOutOfStockOperate(String OutOfStockOperate) {
			this.OutOfStockOperate = OutOfStockOperate;
		}

		public String getClientToSellerMsg() {
			return ClientToSellerMsg;
		}

		public void setClientToSellerMsg(String ClientToSellerMsg) {
			this.ClientToSellerMsg = ClientToSellerMsg;
		}

		public double getInvoiceTax() {
			return InvoiceTax;
		}

		public void setInvoiceTax(double InvoiceTax) {
			this.InvoiceTax = InvoiceTax;
		}

		public double getDiscount() {
			return Discount;
		}

		public void setDiscount(double Discount) {
			this.Discount = Discount;
		}

		public double getDeposit() {
			return Deposit;
		}

		public void setDeposit(double Deposit) {
			this.Deposit = Deposit;
		}

		public String getRegionCode() {
			return RegionCode;
		}

		public void setRegionCode(String RegionCode) {
			this.RegionCode = RegionCode;
		}

		public int getJoinActiveType() {
			return JoinActiveType;
		}

		public void setJoinActiveType(int JoinActiveType) {
			this.JoinActiveType = JoinActiveType;
		}

		/**
		 * The accessor keeps the field's spelling, ActvieContent.
		 */
		public String getActvieContent() {
			return ActvieContent;
		}

		public void setActvieContent(String ActvieContent) {
			this.ActvieContent = ActvieContent;
		}

		public String getUsedFavourTicket() {
			return UsedFavourTicket;
		}

		public void setUsedFavourTicket(String UsedFavourTicket) {
			this.UsedFavourTicket = UsedFavourTicket;
		}

		public String getLogisticsCompanyCode() {
			return LogisticsCompanyCode;
		}

		public void setLogisticsCompanyCode(String LogisticsCompanyCode) {
			this.LogisticsCompanyCode = LogisticsCompanyCode;
		}

		public int getPostType() {
			return PostType;
		}

		public void setPostType(int PostType) {
			this.PostType = PostType;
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

		/**
		 * Returns 0 when nothing was set, which cannot be told apart from a real shop number of 0.
		 */
		public int getShopID2() {
			return ShopID2;
		}

		public void setShopID2(int ShopID2) {
			this.ShopID2 = ShopID2;
		}

		public int getIsBuyComment() {
			return IsBuyComment;
		}

		public void setIsBuyComment(int IsBuyComment) {
			this.IsBuyComment = IsBuyComment;
		}

		public int getIsSellComment() {
			return IsSellComment;
		}

		public void setIsSellComment(int IsSellComment) {
			this.IsSellComment = IsSellComment;
		}

		public int getBuyIsDeleted() {
			return BuyIsDeleted;
		}

		public void setBuyIsDeleted(int BuyIsDeleted) {
			this.BuyIsDeleted = BuyIsDeleted;
		}

		public String getRefundStatus() {
			return RefundStatus;
		}

		public void setRefundStatus(String RefundStatus) {
			this.RefundStatus = RefundStatus;
		}

		public String getShopTel() {
			return ShopTel;
		}

		public void setShopTel(String ShopTel) {
			this.ShopTel = ShopTel;
		}

		public String getShopPhone() {
			return shopPhone;
		}

		public void setShopPhone(String shopPhone) {
			this.shopPhone = shopPhone;
		}

		public String getDispatchType() {
			return DispatchType;
		}

		public void setDispatchType(String DispatchType) {
			this.DispatchType = DispatchType;
		}

		public String getIdentifycode() {
			return identifycode;
		}

		public void setIdentifycode(String identifycode) {
			this.identifycode = identifycode;
		}

		public int getOrdersource() {
			return ordersource;
		}

		public void setOrdersource(int ordersource) {
			this.ordersource = ordersource;
		}

		public int getWaptype() {
			return waptype;
		}

		public void setWaptype(int waptype) {
			this.waptype = waptype;
		}

		public int getOrderType() {
			return OrderType;
		}

		public void setOrderType(int OrderType) {
			this.OrderType = OrderType;
		}

		public int getFeeType() {
			return FeeType;
		}

		public void setFeeType(int FeeType) {
			this.FeeType = FeeType;
		}

		/**
		 * Returns the live list, or null when it was never set. Code iterating it should expect
		 * null for an order with no product data.
		 */
		public List<ProductListBean> getProductList() {
			return ProductList;
		}

		/**
		 * Stores the given list without copying, so products added to that list later appear in
		 * this order.
		 */
		public void setProductList(List<ProductListBean> ProductList) {
			this.ProductList = ProductList;
		}

		/**
		 * One purchased line within an order: product identity and name, quantity, prices, a
		 * shipping flag, specification text and a back reference to the order. It has its own
		 * MemLoginID and ShopID fields, which are not synced with the order's values of the same
		 * name.
		 */
		public static class ProductListBean {
			private String Guid;
			private String ProductGuid;
			/**
			 * Attributes and ExtensionAttriutes hold JSON text as strings ("{}" and "[]" in the
			 * sample). They are not parsed here, so reading their contents needs a separate parse
			 * step.
			 */
			private String Attributes;
			private String ExtensionAttriutes;
			private String ProductName;
			/**
			 * BuyNumber is a whole-number quantity, and BuyPrice and ShopPrice are doubles. No
			 * line total is computed, and the sample shows BuyPrice 0.0 beside ShopPrice 0.6, so
			 * the two prices are not derived from each other.
			 */
			private int BuyNumber;
			private double BuyPrice;
			private int IsShipment;
			private String OrderInfoGuid;
			private String MemLoginID;
			private String ShopID;
			/**
			 * ProductImg has no key in the sample record, so it stays null whenever data leaves it
			 * out.
			 */
			private String ProductImg;
			private String SpecificationName;
			private String SpecificationValue;
			private double ShopPrice;
			/**
			 * RepertoryNumber is a string and holds an empty string in the sample. Any numeric use
			 * needs parsing and a check for empty text.
			 */
			private String RepertoryNumber;

			public String getGuid() {
				return Guid;
			}

			public void setGuid(String Guid) {
				this.Guid = Guid;
			}

			public String getProductGuid() {
				return ProductGuid;
			}

			public void setProductGuid(String ProductGuid) {
				this.ProductGuid = ProductGuid;
			}

			public String getAttributes() {
				return Attributes;
			}

			public void setAttributes(String Attributes) {
				this.Attributes = Attributes;
			}

			/**
			 * The accessor keeps the field's spelling, ExtensionAttriutes.
			 */
			public String getExtensionAttriutes() {
				return ExtensionAttriutes;
			}

			public void setExtensionAttriutes(String ExtensionAttriutes) {
				this.ExtensionAttriutes = ExtensionAttriutes;
			}

			public String getProductName() {
				return ProductName;
			}

			public void setProductName(String ProductName) {
				this.ProductName = ProductName;
			}

			/**
			 * Returns 0 for an unset quantity, so 0 does not prove the data said zero.
			 */
			public int getBuyNumber() {
				return BuyNumber;
			}

			public void setBuyNumber(int BuyNumber) {
				this.BuyNumber = BuyNumber;
			}

			public double getBuyPrice() {
				return BuyPrice;
			}

			public void setBuyPrice(double BuyPrice) {
				this.BuyPrice = BuyPrice;
			}

			public int getIsShipment() {
				return IsShipment;
			}

			public void setIsShipment(int IsShipment) {
				this.IsShipment = IsShipment;
			}

			/**
			 * Returns the stored back reference as text. It is not checked against the Guid of the
			 * DataBean that holds this product.
			 */
			public String getOrderInfoGuid() {
				return OrderInfoGuid;
			}

			public void setOrderInfoGuid(String OrderInfoGuid) {
				this.OrderInfoGuid = OrderInfoGuid;
			}

			public String getMemLoginID() {
				return MemLoginID;
			}

			public void setMemLoginID(String MemLoginID) {
				this.MemLoginID = MemLoginID;
			}

			public String getShopID() {
				return ShopID;
			}

			public void setShopID(String ShopID) {
				this.ShopID = ShopID;
			}

			public String getProductImg() {
				return ProductImg;
			}

			public void setProductImg(String ProductImg) {
				this.ProductImg = ProductImg;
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

			public double getShopPrice() {
				return ShopPrice;
			}

			public void setShopPrice(double ShopPrice) {
				this.ShopPrice = ShopPrice;
			}

			public String getRepertoryNumber() {
				return RepertoryNumber;
			}

			/**
			 * Like the other setters, this stores the value without trimming or checks, so an
			 * empty string stays distinct from null.
			 */
			public void setRepertoryNumber(String RepertoryNumber) {
				this.RepertoryNumber = RepertoryNumber;
			}
		}
	}
}
