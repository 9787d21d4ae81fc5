package com.belritro.sjt.constants;

/**
 * 
 * 微信支付中的Appid 和 商户号
 */
public class Constants {
	/**
	 * APP_ID 替换为你的应用从官方网站申请到的合法appId
	 */
	public static final String APP_ID = "YOUR_APP_ID";

	/**
	 * 商户号
	 */
	public static final String PARTNER_ID = "YOUR_PARTNER_ID";

	/**
	 * API_KEY：注册商户平台申请的API密钥
	 */
	public static final String API_KEY = "YOUR_API_KEY";
}
