/*
 * Stand-in for the ipaynow WeChat plug-in's demo HTTP helper; the plug-in stand-in answers unpaid.
 * It makes no network call: the "signature" it returns is the MD5 hex of the body.
 */
package com.ipaynow.wechatpay;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HttpUtil {

	/** url is not contacted; returns the lower-case MD5 hex of body (never null) */
	public static String post(String url, String body) {
		byte[] data = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
