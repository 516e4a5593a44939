/*
 * Base for each payment channel: it holds the activity, the channel and the listener, and leaves
 * starting the payment to subclasses. setIOnPayListener must run before pay for results to be
 * delivered.
 */
package com.brivezo.lib.payment;

import android.app.Activity;
import android.text.TextUtils;

/**
 * 支付。
 */
public abstract class Payer {

    public Activity mActivity;
    protected Payment mPayment;
    protected IOnPayListener mOnPayListener;

    public Payer(Activity activity, Payment payment) {
        mActivity = activity;
        mPayment = payment;
    }

    public abstract void pay(PayResult payResult);

    /** 处理网页收银台的支付结果。*/
    protected void handleWebPaymentResult(PayResult payResult) {

        //payUrl 非空即视为成功
        String payUrl = payResult.payUrl;
        if(mOnPayListener != null) {
            // For example, a payUrl of "" or null reports failure and passes that same value as
            // the message.
            mOnPayListener.onPayFinished(mPayment, !TextUtils.isEmpty(payUrl), payUrl);
        }
    }

    public void setIOnPayListener(IOnPayListener listener) {

        mOnPayListener = listener;
    }

}
