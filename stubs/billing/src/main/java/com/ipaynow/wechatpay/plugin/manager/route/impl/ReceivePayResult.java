/*
 * Stand-in for the ipaynow WeChat plug-in's result callback; the plug-in stand-in answers unpaid.
 */
package com.ipaynow.wechatpay.plugin.manager.route.impl;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {

	void onIpaynowTransResult(ResponseParams resp);
}
