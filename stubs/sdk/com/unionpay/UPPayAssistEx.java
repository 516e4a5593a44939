/*
 * Stand-in for the UnionPay SDK's com.unionpay.UPPayAssistEx (not available to this build).
 * UnionPay is billing: the stand-in's payment screen (com.unionpay.uppay.PayActivity) takes no
 * money and answers pay_result "cancel". Only a test may make it answer "success"
 * (PayActivity.setPayResultForTest).
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the given pay activity for result with tn and mode; spId and sysProvider are ignored, and
 * 0 is always returned.
 */
public final class UPPayAssistEx {

    /** Request code of the payment screen; its result comes back to the activity's onActivityResult. */
    public static final int REQUEST_CODE_PAY = 10;

    private UPPayAssistEx() {
    }

    /**
     * Opens the payment screen for the order (tn) over activity.
     *
     * @param mode "00" production, "01" test
     * @return 0 when the payment screen was started
     */
    public static int startPayByJAR(Activity activity, Class<?> payActivityClass, String spId, String sysProvider,
                                    String orderInfo, String mode) {
        Intent intent = new Intent(activity, payActivityClass);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE_PAY);
        return 0;
    }
}
