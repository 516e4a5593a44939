/*
 * Payer subclass that PayHelper builds for Payment.VIP_CARD, passing the activity and payment
 * straight to the Payer constructor.
 */
package com.brivezo.lib.payment.member;

import android.app.Activity;

import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payer;
import com.brivezo.lib.payment.Payment;

/**
 * 会员卡支付。
 *
 */
public class MemberPayer extends Payer {

    public MemberPayer(Activity activity, Payment payment) {
        super(activity, payment);
    }

    @Override
    public void pay(PayResult payResult) {


    }


}
