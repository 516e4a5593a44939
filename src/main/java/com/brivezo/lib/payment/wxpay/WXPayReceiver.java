/*
 * Carries a WeChat pay result as a broadcast limited to this app's package, delivered to the
 * listener of the WXPayer that registered this receiver. sendPayBroadcast stamps each intent with
 * a token created once per class load, and onReceive drops intents whose token differs.
 */
package com.brivezo.lib.payment.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivezo.lib.payment.IOnPayListener;
import com.brivezo.lib.payment.Payment;

import java.util.UUID;

/**
 * 微信支付结果接收器。
 * 
 * 
 */
public class WXPayReceiver extends BroadcastReceiver {

	public static final String PAY_ACTION = "com.brivezo.android.wxpayfinish.broadcast";
	public static final String EXTRA_SUCCESS = "EXTRA_SUCCESS";
	public static final String EXTRA_RESULT = "EXTRA_RESULT";

	private static final String EXTRA_TOKEN = "EXTRA_TOKEN";
	private static final String PROCESS_TOKEN = UUID.randomUUID().toString();

	private WXPayer payer;

	public WXPayReceiver(WXPayer payer) {

		this.payer = payer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (PAY_ACTION.equals(intent.getAction())) {
			if (!PROCESS_TOKEN.equals(intent.getStringExtra(EXTRA_TOKEN))) {
				// Returning here skips the unregister below, so the receiver stays registered
				// after a mismatched token.
				return;
			}
			// A missing success extra counts as failure.
			final boolean success = intent.getBooleanExtra(EXTRA_SUCCESS, false);
			final String payInfo = intent.getStringExtra(EXTRA_RESULT);

			final IOnPayListener listener = payer.getPayListener();
			if (listener != null) {
				listener.onPayFinished(Payment.WXPAY, success, payInfo);
			}
		}
		// After a matching broadcast the receiver removes itself, so each registration handles one
		// result.
		context.unregisterReceiver(this);
	}

	/**
	 * 通知支付结果。
	 * 
	 * @param payInfo
	 *            支付数据（如果支付失败，则为错误信息）。
	 */
	public static void sendPayBroadcast(Context context, boolean success, String payInfo) {

		Intent intent = new Intent(PAY_ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_SUCCESS, success);
		intent.putExtra(EXTRA_RESULT, payInfo);
		intent.putExtra(EXTRA_TOKEN, PROCESS_TOKEN);

		context.sendBroadcast(intent);
	}
}
