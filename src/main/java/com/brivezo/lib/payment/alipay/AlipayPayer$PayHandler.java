package com.brivezo.lib.payment.alipay;

import android.os.Handler;
import android.os.Message;

class AlipayPayer$PayHandler extends Handler {

    /**
     * Strong, so a pending result message keeps the payer until its listener is told.
     */
    private AlipayPayer payer;

    public AlipayPayer$PayHandler(AlipayPayer payer) {

        this.payer = payer;
    }

    @Override
    public void handleMessage(Message msg) {

        payer.handlePayResult(msg);
    }
}
