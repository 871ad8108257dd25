/*
 * Stand-in for the Alipay payment: it answers unpaid (shows a cancelled toast and does nothing else)
 * and makes no network call. Only a test's own call to answerPaidForTest(true) makes it answer paid.
 */
package com.dalrivo.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class AlixPay {

	/** Paytype.alipay in the app, as the app's paid paths send it */
	private static final String PAY_TYPE_ALIPAY = "3";
	private static final String BILL_FINISH = "com.dalrivo.pad.activity.BillFinishActivity";

	private static volatile boolean answerPaid = false;

	private final Activity activity;

	public AlixPay(Activity activity) {
		this.activity = activity;
	}

	/** For tests only: true makes pay() answer paid, false (the default) cancelled. */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * Unpaid: a toast "支付已取消" (a literal: this module cannot see the app's R.string.alipay_pay_faild).
	 * Paid (tests only): opens BillFinishActivity with billId, payTypeId "3", prodType, prodID, beanFee.
	 * Either is posted to the main looper; subject, totalFee and body are not used.
	 */
	public void pay(final String billId, String subject, String totalFee, String body,
			final String prodType, final String prodID, final String beanFee) {
		final boolean paid = answerPaid;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!paid) {
				Toast.makeText(activity, "支付已取消", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent().setClassName(activity, BILL_FINISH);
			intent.putExtra("billId", billId);
			intent.putExtra("payTypeId", PAY_TYPE_ALIPAY);
			intent.putExtra("prodType", prodType);
			intent.putExtra("prodID", prodID);
			intent.putExtra("beanFee", beanFee);
			activity.startActivity(intent);
		});
	}
}
