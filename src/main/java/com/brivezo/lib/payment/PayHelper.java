/*
 * Turns a Payment choice into a matching Payer, attaches the caller's listener and starts the
 * payment. The Payment-based pay builds a fresh Payer for each call, bound to the activity given
 * at construction. The other overload runs a Payer the caller has already built.
 */
package com.brivezo.lib.payment;

import android.app.Activity;

import com.brivezo.lib.payment.alipay.AlipayPayer;
import com.brivezo.lib.payment.member.MemberPayer;
import com.brivezo.lib.payment.unionpay.UnionPayer;
import com.brivezo.lib.payment.wxpay.WXPayer;

/**
 * 支付助手。
 */
public class PayHelper{

    private Activity activity;

    public PayHelper(Activity activity) {

        this.activity = activity;
    }

    /**
     * 调起支付。
     */
    public void pay(Payment payment, PayResult payResult, IOnPayListener payListener) {

        // Any payment with no branch in createPayer, null included, comes back as null here.
        final Payer payer = createPayer(payment);

        if (payer == null) {
            if (payListener != null) {
                payListener.onPayFinished(payment, false, "NOT support this payment.");
            }
        } else {
            // The listener is set before pay because some payers, such as WXPayer, report early
            // failures synchronously inside pay.
            payer.setIOnPayListener(payListener);

            payer.pay(payResult);
        }
    }

    public void pay(Payer payer, PayResult payResult, IOnPayListener payListener) {

        // A null payer is ignored without any listener call.
        if (payer != null) {
            payer.setIOnPayListener(payListener);
            payer.pay(payResult);
        }
    }

    /**
     * 根据支付方式创建支付对象。
     */
    private Payer createPayer(Payment payment) {

        Payer payer = null;

        if (payment == Payment.ALIPAY) {
            payer = new AlipayPayer(activity, payment);
        } else if (payment == Payment.VIP_CARD) {
            payer = new MemberPayer(activity, payment);
        } else if (payment == Payment.WXPAY) {
            payer = new WXPayer(activity, payment);
        } else if (payment == Payment.UNIONPAY) {
            payer = new UnionPayer(activity, payment);
        }

        return payer;
    }
}
