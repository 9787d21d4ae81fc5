/*
 * Data class for member information: overall and previous-day operated money, a member count and a
 * list of per-member entries. Each entry holds an ID, a shop name and an amount. The capitalized
 * field names match the keys listed in the comment block.
 */
package com.belritro.sjt.bean;

import java.util.List;

//会员信息实体类
public class VIPMode {
	/*"AllOperateMoney":总金额（取本人推荐的,customer_operatemoney)
"DailyOperateMoney":昨日操作金额（昨日订单金额）
"Count":会员个数
"Data":[
{
"MemLoginID":会员ID
"GetLower":商家名称
"OperateMoney":操作金额*/
	
	private double AllOperateMoney;//总金额（取本人推荐的,customer_operatemoney)
	private double DailyOperateMoney;//昨日操作金额（昨日订单金额）
	/**
	 * The count is stored apart from Data, so nothing here keeps it equal to the list size.
	 */
	private int Count;//会员个数
	private List<VipItme> Data;//会员信息列表
	public double getAllOperateMoney() {
		return AllOperateMoney;
	}
	public void setAllOperateMoney(double allOperateMoney) {
		AllOperateMoney = allOperateMoney;
	}
	public double getDailyOperateMoney() {
		return DailyOperateMoney;
	}
	public void setDailyOperateMoney(double dailyOperateMoney) {
		DailyOperateMoney = dailyOperateMoney;
	}
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
	public List<VipItme> getData() {
		return Data;
	}
	public void setData(List<VipItme> data) {
		Data = data;
	}
	//装会员信息的类
	public class VipItme{
		private String MemLoginID;//会员ID
		private String GetLower;//商家名称
		private double OperateMoney;//操作金额
		public String getMemLoginID() {
			return MemLoginID;
		}
		public void setMemLoginID(String memLoginID) {
			MemLoginID = memLoginID;
		}
		public String getGetLower() {
			return GetLower;
		}
		public void setGetLower(String getLower) {
			GetLower = getLower;
		}
		public double getOperateMoney() {
			return OperateMoney;
		}
		public void setOperateMoney(double operateMoney) {
			OperateMoney = operateMoney;
		}
		
	}
}
