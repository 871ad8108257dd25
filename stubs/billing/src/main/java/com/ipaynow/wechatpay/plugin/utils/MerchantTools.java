/*
 * Stand-in for the ipaynow WeChat plug-in's URL encoder; the plug-in stand-in answers unpaid.
 */
package com.ipaynow.wechatpay.plugin.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MerchantTools {

	/** URL-encodes s as UTF-8; null gives "" */
	public static String urlEncode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
