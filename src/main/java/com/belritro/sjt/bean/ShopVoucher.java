package com.belritro.sjt.bean;

import java.util.List;

/**
 * Holds one page of vouchers. Count is stored as received and nothing here keeps it equal to
 * Data.size(), so Data may hold fewer entries than Count.
 */
public class ShopVoucher {

    private int Count;
    /**
     * May be null until setData is called, and getData returns this same list rather than a copy.
     */
    private List<VoucherImte> Data;

	@Override
	public String toString() {
		return "ShopVoucher [Count=" + Count + ", Data=" + Data + "]";
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return Count;
	}

	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		Count = count;
	}

	/**
	 * @return the data
	 */
	public List<VoucherImte> getData() {
		return Data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(List<VoucherImte> data) {
		Data = data;
	}

	/**
	 * A non-static inner class, so every VoucherImte holds a reference to a ShopVoucher and can
	 * only be created through an instance of it.
	 */
	public class VoucherImte {
		

		String Guid;
		/**
		 * ParValue is kept as text, while ConditionsMoney is a double, so any arithmetic on the
		 * face value needs parsing first.
		 */
		String ParValue;
		int Circulation;
		String Validity;
		int EveryOnlyNumber;
		/**
		 * IsCondition is an int flag. ConditionsMoney sits beside it as the amount that goes with
		 * the condition.
		 */
		int IsCondition;
		double ConditionsMoney;
		String ShopMemLoginID;
		String SkinImage;
		int OrderID;
		String CreateTime;
		/**
		 * @return the guid
		 */
		public String getGuid() {
			return Guid;
		}
		
		/**
		 * @param guid the guid to set
		 */
		public void setGuid(String guid) {
			Guid = guid;
		}
		/**
		 * @return the parValue
		 */
		public String getParValue() {
			return ParValue;
		}
		/**
		 * @param parValue the parValue to set
		 */
		public void setParValue(String parValue) {
			ParValue = parValue;
		}
		/**
		 * @return the circulation
		 */
		public int getCirculation() {
			return Circulation;
		}
		/**
		 * @param circulation the circulation to set
		 */
		public void setCirculation(int circulation) {
			Circulation = circulation;
		}
		/**
		 * @return the validity
		 */
		public String getValidity() {
			return Validity;
		}
		/**
		 * @param validity the validity to set
		 */
		public void setValidity(String validity) {
			Validity = validity;
		}
		/**
		 * @return the everyOnlyNumber
		 */
		public int getEveryOnlyNumber() {
			return EveryOnlyNumber;
		}
		/**
		 * @param everyOnlyNumber the everyOnlyNumber to set
		 */
		public void setEveryOnlyNumber(int everyOnlyNumber) {
			EveryOnlyNumber = everyOnlyNumber;
		}
		/**
		 * @return the isCondition
		 */
		public int getIsCondition() {
			return IsCondition;
		}
		
		/**
		 * @return the conditionsMoney
		 */
		public double getConditionsMoney() {
			return ConditionsMoney;
		}

		/**
		 * @param conditionsMoney the conditionsMoney to set
		 */
		public void setConditionsMoney(double conditionsMoney) {
			ConditionsMoney = conditionsMoney;
		}

		/**
		 * @param isCondition the isCondition to set
		 */
		public void setIsCondition(int isCondition) {
			IsCondition = isCondition;
		}
		/**
		 * @return the shopMemLoginID
		 */
		public String getShopMemLoginID() {
			return ShopMemLoginID;
		}
		/**
		 * @param shopMemLoginID the shopMemLoginID to set
		 */
		public void setShopMemLoginID(String shopMemLoginID) {
			ShopMemLoginID = shopMemLoginID;
		}
		/**
		 * @return the skinImage
		 */
		public String getSkinImage() {
			return SkinImage;
		}
		/**
		 * @param skinImage the skinImage to set
		 */
		public void setSkinImage(String skinImage) {
			SkinImage = skinImage;
		}
		/**
		 * @return the orderID
		 */
		public int getOrderID() {
			return OrderID;
		}
		/**
		 * @param orderID the orderID to set
		 */
		public void setOrderID(int orderID) {
			OrderID = orderID;
		}
		/**
		 * @return the createTime
		 */
		public String getCreateTime() {
			return CreateTime;
		}
		/**
		 * @param string the createTime to set
		 */
		public void setCreateTime(String string) {
			CreateTime = string;
		}

		@Override
		public String toString() {
			// ConditionsMoney is not part of this text.
			return "VoucherImte [Guid=" + Guid + ", ParValue=" + ParValue
					+ ", Circulation=" + Circulation + ", Validity=" + Validity
					+ ", EveryOnlyNumber=" + EveryOnlyNumber + ", IsCondition="
					+ IsCondition + ", ShopMemLoginID=" + ShopMemLoginID
					+ ", SkinImage=" + SkinImage + ", OrderID=" + OrderID
					+ ", CreateTime=" + CreateTime + "]";
		}
		
	}
}
