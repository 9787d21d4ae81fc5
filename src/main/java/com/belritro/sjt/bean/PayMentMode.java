/*
 * Holds a list of payment methods, each a plain record of identifiers, flags, a charge figure and
 * key strings. It has getters and setters only and no behaviour.
 */
package com.belritro.sjt.bean;

import java.util.List;

public class PayMentMode {
	private List<payMentItem> PaymentList;

	public List<payMentItem> getPaymentList() {
		return PaymentList;
	}

	/**
	 * Keeps the reference given rather than a copy, and null is accepted.
	 */
	public void setPaymentList(List<payMentItem> paymentList) {
		PaymentList = paymentList;
	}

	/**
	 * payMentItem is a non-static inner class, so every instance is bound to an enclosing
	 * PayMentMode and cannot be created without one. Its fields are package-private, so code in
	 * the same package can read and write them without the accessors.
	 */
	public class payMentItem {
		String Guid;
		String PaymentType;
		String NAME;
		String MerchantCode;
		int IsCOD;
		int ForAdvancePayment;
		String SecondKey;
		String Email;
		String paytype;

		public String getGuid() {
			return Guid;
		}

		public void setGuid(String guid) {
			Guid = guid;
		}

		public String getPaymentType() {
			return PaymentType;
		}

		public void setPaymentType(String paymentType) {
			PaymentType = paymentType;
		}

		public String getNAME() {
			return NAME;
		}

		public void setNAME(String nAME) {
			NAME = nAME;
		}

		public String getMerchantCode() {
			return MerchantCode;
		}

		public void setMerchantCode(String merchantCode) {
			MerchantCode = merchantCode;
		}

		public int getIsCOD() {
			return IsCOD;
		}

		public void setIsCOD(int isCOD) {
			IsCOD = isCOD;
		}

		public int getForAdvancePayment() {
			return ForAdvancePayment;
		}

		public void setForAdvancePayment(int forAdvancePayment) {
			ForAdvancePayment = forAdvancePayment;
		}

		public int getOrderID() {
			return OrderID;
		}

		public void setOrderID(int orderID) {
			OrderID = orderID;
		}

		public int getIsPercent() {
			return IsPercent;
		}

		public void setIsPercent(int isPercent) {
			IsPercent = isPercent;
		}

		public double getCharge() {
			return Charge;
		}

		public void setCharge(double charge) {
			Charge = charge;
		}

		public String getSecondKey() {
			return SecondKey;
		}

		public void setSecondKey(String secondKey) {
			SecondKey = secondKey;
		}

		public String getEmail() {
			return Email;
		}

		public void setEmail(String email) {
			Email = email;
		}

		public String getPaytype() {
			return paytype;
		}

		public void setPaytype(String paytype) {
			this.paytype = paytype;
		}

		public String getPublic_Key() {
			return Public_Key;
		}

		public void setPublic_Key(String public_Key) {
			Public_Key = public_Key;
		}

		public String getPrivate_Key() {
			return Private_Key;
		}

		public void setPrivate_Key(String private_Key) {
			Private_Key = private_Key;
		}

		/**
		 * These fields sit below the methods that use them, which Java allows because field scope
		 * covers the whole class. IsPercent and Charge are stored separately, and no fee is
		 * computed from them here.
		 */
		String Public_Key;
		String Private_Key;
		int OrderID;
		int IsPercent;
		double Charge;
	}

}
