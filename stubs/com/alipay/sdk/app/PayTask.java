/*
 * Stand-in for Alipay's PayTask (a billing service, not rebuilt here). No payment is ever made:
 * pay answers unpaid (4000) unless a test has set another resultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    private static String sResultStatus = "4000";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that later pay calls answer. */
    public static void setResultStatus(String resultStatus) {
        sResultStatus = resultStatus;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        Log.i("PayTask", "pay " + orderInfo + ", answered " + sResultStatus);
        return "resultStatus={" + sResultStatus + "};memo={no Alipay on this machine};result={}";
    }
}
