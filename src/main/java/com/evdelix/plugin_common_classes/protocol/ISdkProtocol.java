/*
 * The contract between the host SDK and this plug-in. The host creates the implementation by class
 * name and reaches payments, the user centre, analytics and lifecycle only through these methods.
 */
package com.evdelix.plugin_common_classes.protocol;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.user_center.bean.TabBean;

import java.util.List;

import org.json.JSONObject;

/**
 * What the host SDK calls on this plug-in. The host loads the implementation by class name.
 */
public interface ISdkProtocol {

    /**
     * The answer reaches payCallback later, on the calling thread, as ProxyImplTest checks.
     */
    void startAlipay(Activity context, String payInfo, UnionCallBack payCallback);

    /**
     * The answer reaches payCallback before this returns.
     */
    void startMiniProgram(Activity context, String payInfo, UnionCallBack payCallback);

    /**
     * tabList may be null, as UserCenterActivityTest passes.
     */
    void showUsercenter(Activity context, UnionUserInfo userInfo, List<TabBean> tabList, String targetTab, String deviceInfo, String gameInfo);

    void dimissUsercenter();

    void initAnalysis(Context context, JSONObject jsonObject);

    void activeAnalysis(Context context);

    void register(String... strings);

    void login(String... strings);

    void onPause(Activity activity);

    void onResume(Activity activity);

    /**
     * payInfo's total_charge is in cents.
     */
    void payComplete(JSONObject placeOrderResult, PayInfo payInfo);

    IHostAnalysisProtocol getHostAnalysisProtocol();
}
