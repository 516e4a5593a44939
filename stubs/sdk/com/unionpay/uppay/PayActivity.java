/*
 * Stand-in for the UnionPay SDK's payment screen com.unionpay.uppay.PayActivity (not available to
 * this build; it must be declared in the manifest). Billing: it takes no money and finishes at once
 * with the result extra pay_result = "cancel". Only a test may make it answer "success".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Answers immediately with the test hook's pay_result or "cancel", never "fail", which the
 * UnionPay SDK can return.
 */
public class PayActivity extends Activity {

    /** Set only by tests; null means the normal "cancel" answer. */
    private static volatile String testPayResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String payResult = testPayResult != null ? testPayResult : "cancel";
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        setResult(RESULT_OK, data);
        finish();
    }

    /** For tests only: the pay_result later payments answer ("success"); null restores "cancel". */
    public static void setPayResultForTest(String payResult) {
        testPayResult = payResult;
    }
}
