/*
 * Stand-in for the ipaynow WeChat plug-in's loading type; the plug-in stand-in answers unpaid.
 */
package com.ipaynow.wechatpay.plugin.view;

public interface IpaynowLoading {

	/** shown by the plug-in while a payment runs */
	void show();

	void dismiss();
}
