/*
 * Stand-in for the ipaynow WeChat plug-in's pre-sign builder; the plug-in stand-in answers unpaid.
 */
package com.ipaynow.wechatpay.plugin.utils;

public class PreSignMessageUtil {

	public String appId;
	public String mhtOrderNo;
	public String mhtOrderName;
	public String mhtOrderType;
	public String mhtCurrencyType;
	public String mhtOrderAmt;
	public String mhtOrderDetail;
	public String mhtOrderTimeOut;
	public String mhtOrderStartTime;
	public String notifyUrl;
	public String mhtCharset;
	public String payChannelType;
	public String mhtReserved;

	/**
	 * "key=value&..." of the non-empty fields, in the order they are declared above; values are not encoded.
	 */
	public String generatePreSignMessage() {
		StringBuilder sb = new StringBuilder();
		append(sb, "appId", appId);
		append(sb, "mhtOrderNo", mhtOrderNo);
		append(sb, "mhtOrderName", mhtOrderName);
		append(sb, "mhtOrderType", mhtOrderType);
		append(sb, "mhtCurrencyType", mhtCurrencyType);
		append(sb, "mhtOrderAmt", mhtOrderAmt);
		append(sb, "mhtOrderDetail", mhtOrderDetail);
		append(sb, "mhtOrderTimeOut", mhtOrderTimeOut);
		append(sb, "mhtOrderStartTime", mhtOrderStartTime);
		append(sb, "notifyUrl", notifyUrl);
		append(sb, "mhtCharset", mhtCharset);
		append(sb, "payChannelType", payChannelType);
		append(sb, "mhtReserved", mhtReserved);
		return sb.toString();
	}

	private static void append(StringBuilder sb, String key, String value) {
		if (value == null || value.length() == 0) {
			return;
		}
		if (sb.length() > 0) {
			sb.append('&');
		}
		sb.append(key).append('=').append(value);
	}
}
