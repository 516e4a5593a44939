/*
 * Pays through the Alipay SDK. The order string is decoded from the Base64 sign, and the blocking
 * PayTask runs on a new thread. The raw result is posted back through a Handler, then parsed and
 * reported on the Handler's thread. A decode error is reported at once with an empty message.
 */
package com.brivezo.lib.payment.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payer;
import com.brivezo.lib.payment.Payment;
import com.brivezo.log.Log;
import com.brivezo.util.Base64;
import com.brivezo.util.Progress;

/**
 * 支付宝支付。
 *
 */
public class AlipayPayer extends Payer {

    /**
     * The Handler is created with no Looper argument during construction, so it binds to the
     * constructing thread's Looper. The payer must therefore be built on a thread that has one,
     * and handlePayResult runs on that thread.
     */
    Handler handler = new PayHandler(this);

    public AlipayPayer(Activity activity, Payment payment) {
        super(activity, payment);
    }

    @Override
    public void pay(PayResult payResult) {

        final byte[] signBytes = Base64.decode(payResult.sign);
        try {
            // The decoded bytes are read as GBK text. An unsupported charset or bad input lands in
            // the catch below.
            final String orderInfo = new String(signBytes, "GBK");
            Log.i("payment.AlipayPayer", "alipay orderInfo: " + orderInfo);
            Progress.dismissProgress();

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(mActivity);
                    // PayTask.pay blocks until the Alipay flow ends and returns the raw result
                    // string, which is why it runs off the calling thread.
                    String result = alipay.pay(orderInfo, true);

                    Message msg = new Message();
                    // handlePayResult acts only on what = 1; other messages pass through
                    // untouched.
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            if (mOnPayListener != null) mOnPayListener.onPayFinished(mPayment, false, "");
        }
    }

    /** 处理支付结果消息。*/
    void handlePayResult(Message msg) {

        switch (msg.what){
            case 1: {
                String rawResult = (String) msg.obj;
                String resultStatus = "";
                String result = "";
                String memo = "";

                /* resultStatus 为9000则代表支付成功 */
                try {
                    // The raw result is a ';'-separated list of fields such as
                    // resultStatus={9000}. A null result throws here and is caught, leaving every
                    // field empty so that the final branch reports failure.
                    String[] rawResultArr = rawResult.split(";");
                    for (String resultValue : rawResultArr) {
                        if (resultValue.startsWith("resultStatus")) {
                            resultStatus = extractValue(resultValue, "resultStatus");
                        }
                        if (resultValue.startsWith("result")) {
                            result = extractValue(resultValue, "result");
                        }
                        if (resultValue.startsWith("memo")) {
                            memo = extractValue(resultValue, "memo");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (TextUtils.equals(resultStatus, "9000")) {
                    if(mOnPayListener != null) mOnPayListener.onPayFinished(mPayment, true, "");
                    Log.i("payment.AlipayPayer",
                            "pay success -> resultStatus: " + resultStatus + ", result: " + result + ", memo: " + memo);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // 8000 is not counted as success: the listener gets false with a
                    // still-confirming message rather than a failure message.
                    if(mOnPayListener != null) mOnPayListener.onPayFinished(mPayment, false, "支付结果确认中");// 支付结果确认中

                    Log.w("payment.AlipayPayer",
                            "pay result comfirming -> resultStatus: " + resultStatus + ", result: " + result + ", memo: " + memo);
                } else {
                    // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                    if(mOnPayListener != null) mOnPayListener.onPayFinished(mPayment, false, "支付失败");
                    Log.w("payment.AlipayPayer",
                            "pay result failure -> resultStatus: " + resultStatus + ", result: " + result + ", memo: " + memo);
                }
                break;
            }
        }
    }

    private String extractValue(String rawValue, String valueName) {

        String prefix = valueName + "={";
        int start = rawValue.indexOf(prefix);
        int len = rawValue.lastIndexOf("}");

        // Returns the text after "name={" up to the last '}'. For "memo={abc}", start is 0, the
        // prefix is 6 characters and the last brace is at 9, which gives "abc".
        return rawValue.substring(start + prefix.length(), len);
    }

    static class PayHandler extends Handler {

        /**
         * Strong, so a pending result message keeps the payer until its listener is told.
         */
        private AlipayPayer payer;

        public PayHandler(AlipayPayer payer) {

            this.payer = payer;
        }

        @Override
        public void handleMessage(Message msg) {

            // Forwards every message unchanged to the payer.
            payer.handlePayResult(msg);
        }
    }
}
