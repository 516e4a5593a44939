/*
 * Starts a UnionPay payment through the UPPayAssistEx SDK, using the order string carried in the
 * sign field. The static onActivityResult maps the SDK's returned intent to a PayState. Within
 * this class the listener is called only when no usable activity exists, so the hosting activity
 * has to route its result through that method.
 */
package com.brivezo.lib.payment.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.brivezo.app.MovieApp;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.PayState;
import com.brivezo.lib.payment.Payer;
import com.brivezo.lib.payment.Payment;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 银联支付。
 * 
 * 
 */
public class UnionPayer extends Payer{

	public UnionPayer(Activity activity, Payment payment){
		super(activity, payment);
	}

	@Override
	public void pay(PayResult payResult) {

        String orderInfo = payResult.sign;
        // A null or finishing activity cannot host the SDK screen. The listener is told false
        // first, and then an exception is thrown to the caller.
        if (mActivity == null || mActivity.isFinishing()) {
            if(mOnPayListener != null)
                mOnPayListener.onPayFinished(mPayment, false, "null");
            throw new IllegalArgumentException("UnionPay must be invoke in activity.");
        }

        startPay(orderInfo);
    }

    private void startPay(String orderInfo) {

        Log.d("UnionPayer", "orderInfo: "+orderInfo);

        // Test mode selects "01"; otherwise "00" is used.
        String mode = MovieApp.sUnionTestMode?"01":"00";
        UPPayAssistEx.startPayByJAR(mActivity, PayActivity.class, null, null, orderInfo, mode);
    }

    public static PayState onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only the pay_result extra decides the outcome, compared without regard to case. A null
        // intent, or any other value such as an empty string, gives Failure.
        if (intent != null) {
            String resultStr = intent.getExtras().getString("pay_result");
            // 银联官方SDK，标记支付成功状态
            if ("success".equalsIgnoreCase(resultStr)) {
                return PayState.Success;
            } else if ("fail".equalsIgnoreCase(resultStr)) {
                return PayState.Failure;
            } else if("cancel".equalsIgnoreCase(resultStr)) {
                return PayState.Cancel;
            }
        }
        return PayState.Failure;
    }
}
