package com.brivezo.lib.payment.alipay;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class AlipayPayer$PayHandler extends Handler {

    /**
     * Weak, so a pending message does not keep the payer alive; if the payer is collected first,
     * the result is dropped with no callback.
     */
    private WeakReference<AlipayPayer> payerRef;

    public AlipayPayer$PayHandler(AlipayPayer payer) {

        payerRef = new WeakReference<AlipayPayer>(payer);
    }

    @Override
    public void handleMessage(Message msg) {

        final AlipayPayer payer = payerRef.get();
        if (payer != null) payer.handlePayResult(msg);
    }
}
