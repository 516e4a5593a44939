/*
 * Pays through the WeChat SDK. It checks that the client is installed and supports the API,
 * registers a WXPayReceiver, then parses payUrl into a WXPayInfo and sends it as a PayReq. The
 * outcome arrives later through the receiver, while early failures go straight to the listener.
 */
package com.brivezo.lib.payment.wxpay;

import android.app.Activity;
import android.content.IntentFilter;
import android.util.Log;

import com.brivezo.app.MovieApp;
import com.brivezo.lib.payment.IOnPayListener;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payer;
import com.brivezo.lib.payment.Payment;
import com.brivezo.util.ParseUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付。
 * 
 * 
 */
public class WXPayer extends Payer {

	private IWXAPI wxApi;

	private WXPayReceiver payReceiver;

	public WXPayer(Activity activity, Payment payment) {
		super(activity, payment);

		payReceiver = new WXPayReceiver(this);

		// The API object is bound to the MovieApp app id at construction, before any pay call.
		wxApi = WXAPIFactory.createWXAPI(activity, null);
		wxApi.registerApp(MovieApp.sWXPayAppId);
	}

	/**
	 * Package-private so that WXPayReceiver reads whichever listener is current when the broadcast
	 * arrives.
	 */
	IOnPayListener getPayListener() {

		return mOnPayListener;
	}

	@Override
	public void pay(PayResult payResult) {
		Log.d("Payment.WXPayer", "pay: -->start pay");
		
		if (!wxApi.isWXAppInstalled()) {
			notifyResult(false, "使用微信支付，请先安装微信客户端");
		} else if (!wxApi.isWXAppSupportAPI()) {
			notifyResult(false, "当前微信版本过低，请先升级微信客户端");
		} else {
			Log.d("Payment.WXPayer", "payUrl="+payResult.payUrl);

			// The receiver is registered before parsing, so it is ready before sendReq. The
			// parse-failure branch below unregisters it again.
			registerPayReceiver();

			WXPayInfo payInfo = ParseUtil.parseObject(payResult.payUrl, WXPayInfo.class);
			if (payInfo != null) {
				PayReq req = new PayReq();
				req.appId = MovieApp.sWXPayAppId;
				req.partnerId = payInfo.getPartnerid();
				req.prepayId = payInfo.getPrepayid();
				req.packageValue = payInfo.getPackageValue();
				req.nonceStr = payInfo.getNoncestr();
				req.timeStamp = payInfo.getTimestamp();
				req.sign = payInfo.getSign();

				wxApi.sendReq(req);
			} else {
				// A null parse result means no request is sent, so the listener is told false
				// here.
				notifyResult(false, "支付异常，请您稍后重试！");
				mActivity.unregisterReceiver(payReceiver);
			}

		}
	}

	/**
	 * 注册支付结果接收器。
	 */
	private void registerPayReceiver() {

		IntentFilter filter = new IntentFilter(WXPayReceiver.PAY_ACTION);
		mActivity.registerReceiver(payReceiver, filter);
	}

	private void notifyResult(boolean success, String tips) {

		if (mOnPayListener != null) {
			mOnPayListener.onPayFinished(mPayment, success, tips);
		}
	}
}
