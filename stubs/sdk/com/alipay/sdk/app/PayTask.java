/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not available to this build).
 * It is a billing component, so it never takes money and answers "not paid":
 * resultStatus 6001 (user cancelled). Only a test may make it answer 9000, by calling
 * PayTask.answerForTest("9000").
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** resultStatus set by a test; null means the normal unpaid answer. */
    private static volatile String testResultStatus;

    /** The real SDK shows its cashier over this activity; the stand-in shows nothing. */
    public PayTask(Activity activity) {
    }

    /**
     * Pays the order; blocks like the real SDK, so it must run on a worker thread.
     *
     * @return "resultStatus={..};memo={..};result={..}"
     */
    public String pay(String orderInfo, boolean showLoading) {
        String status = testResultStatus;
        if (status == null) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        return "resultStatus={" + status + "};memo={};result={" + (orderInfo == null ? "" : orderInfo) + "}";
    }

    /**
     * For tests only: the resultStatus every later pay() answers ("9000" = paid); null restores the
     * unpaid answer.
     */
    public static void answerForTest(String resultStatus) {
        testResultStatus = resultStatus;
    }
}
