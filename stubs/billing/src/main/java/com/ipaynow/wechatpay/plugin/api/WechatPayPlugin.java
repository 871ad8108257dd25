/*
 * Stand-in for the ipaynow WeChat plug-in: it answers unpaid (respCode "02", cancelled) and makes no network call.
 * Only a test's own call to answerPaidForTest(true) makes it answer paid (respCode "00").
 */
package com.ipaynow.wechatpay.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.wechatpay.MyLoading;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.wechatpay.plugin.view.IpaynowLoading;

public class WechatPayPlugin {

	private static final WechatPayPlugin INSTANCE = new WechatPayPlugin();
	private static volatile boolean answerPaid = false;

	private Activity activity;
	private IpaynowLoading defaultLoading;
	private IpaynowLoading loading;
	private ReceivePayResult receiver;

	private WechatPayPlugin() {
	}

	public static WechatPayPlugin getInstance() {
		return INSTANCE;
	}

	/** For tests only: true makes pay() answer paid ("00"), false (the default) cancelled ("02"). */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	/** binds the plug-in to activity; the loading goes back to the default one and the receiver is cleared */
	public WechatPayPlugin init(Activity activity) {
		this.activity = activity;
		this.defaultLoading = new MyLoading(activity);
		this.loading = defaultLoading;
		this.receiver = null;
		return this;
	}

	public IpaynowLoading getDefaultLoading() {
		if (defaultLoading == null) {
			defaultLoading = new MyLoading(activity);
		}
		return defaultLoading;
	}

	public WechatPayPlugin setCustomDialog(IpaynowLoading loading) {
		this.loading = loading;
		return this;
	}

	public WechatPayPlugin setCallResultReceiver(ReceivePayResult receiver) {
		this.receiver = receiver;
		return this;
	}

	/**
	 * Shows the loading, then dismisses it and calls back the receiver, both posted to the main looper.
	 * The signed message is not checked or sent anywhere.
	 */
	public void pay(String preSignStr) {
		final IpaynowLoading shown = loading != null ? loading : getDefaultLoading();
		final ReceivePayResult result = receiver;
		final boolean paid = answerPaid;
		Handler main = new Handler(Looper.getMainLooper());
		main.post(() -> shown.show());
		main.post(() -> {
			shown.dismiss();
			if (result == null) {
				return;
			}
			ResponseParams resp = new ResponseParams();
			if (paid) {
				resp.respCode = "00";
				resp.respMsg = "支付成功";
			} else {
				resp.respCode = "02";
				resp.respMsg = "支付已取消";
			}
			result.onIpaynowTransResult(resp);
		});
	}
}
