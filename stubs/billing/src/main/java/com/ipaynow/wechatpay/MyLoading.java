/*
 * Stand-in for the ipaynow WeChat plug-in's demo loading dialog; the plug-in stand-in answers unpaid.
 */
package com.ipaynow.wechatpay;

import android.app.ProgressDialog;
import android.content.Context;

import com.ipaynow.wechatpay.plugin.view.IpaynowLoading;

public class MyLoading implements IpaynowLoading {

	private final Context context;
	private ProgressDialog dialog;

	public MyLoading(Context context) {
		this.context = context;
	}

	@Override
	public void show() {
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setMessage("正在支付，请稍候…");
			dialog.setCancelable(false);
		}
		dialog.show();
	}

	@Override
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
