/*
 * Stand-in for Ipaynow's mini-program payment plug-in (a billing service, not rebuilt here). This
 * machine has no WeChat, so pay answers the receiver 01/PE007 unless a test has set another answer.
 */
package com.ipaynow.plugin.api;

import android.content.Context;
import android.util.Log;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {

    private static final String TAG = "IpaynowPlugin";
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private static String sRespCode = "01";
    private static String sErrorCode = "PE007";
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    /** For tests only: the answer that later pay calls give. */
    public static void setAnswer(String respCode, String errorCode) {
        sRespCode = respCode;
        sErrorCode = errorCode;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin setMiniProgramEnv(int env) {
        return this;
    }

    public Object getDefaultLoading() {
        return null;
    }

    public IpaynowPlugin setCustomLoading(Object loading) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String payInfo) {
        Log.i(TAG, "pay " + payInfo + ", answered " + sRespCode + "/" + sErrorCode);
        ResponseParams params = new ResponseParams();
        params.respCode = sRespCode;
        params.errorCode = sErrorCode;
        receiver.onIpaynowTransResult(params);
    }

    public void onActivityDestroy() {
        receiver = null;
        Log.i(TAG, "released");
    }
}
