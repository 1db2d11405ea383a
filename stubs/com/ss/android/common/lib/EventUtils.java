/*
 * Stand-in for TeaAgent's event reports (an analytics service, not rebuilt here): it sends nothing
 * and logs each report with its values under the tag EventUtils.
 */
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {

    private static final String TAG = "EventUtils";

    public static void setRegister(String method, boolean isSuccess) {
        Log.i(TAG, "register method=" + method + " success=" + isSuccess);
    }

    public static void setLogin(String method, boolean isSuccess) {
        Log.i(TAG, "login method=" + method + " success=" + isSuccess);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i(TAG, "purchase type=" + contentType + " name=" + contentName + " id=" + contentId
                + " number=" + contentNumber + " channel=" + paymentChannel + " currency=" + currency
                + " success=" + isSuccess + " amount=" + currencyAmount);
    }
}
