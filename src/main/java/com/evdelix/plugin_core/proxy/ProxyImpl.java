/*
 * Bridges the host SDK protocol to concrete payment, user-centre and analytics calls. Both payment
 * entry points first store the caller's callback in mUnionCallBack and then start a provider. The
 * Alipay path runs the blocking PayTask on a worker thread and posts the raw result back through
 * payHandler. The Ipaynow path answers from its result receiver, or at once on empty input or a
 * thrown exception. The user centre opens as UserCenterActivity, with device and game strings left
 * in static UserCenterDialog fields for the page's JavaScript bridge to read, while analytics
 * calls forward to TeaAgent and EventUtils.
 */
package com.evdelix.plugin_core.proxy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.pay.PayResult;
import com.evdelix.plugin_common_classes.protocol.IHostAnalysisProtocol;
import com.evdelix.plugin_common_classes.protocol.ISdkProtocol;
import com.evdelix.plugin_core.common.analysis.HostAnalysisProxyImpl;
import com.evdelix.plugin_core.user_center.UserCenterActivity;
import com.evdelix.plugin_core.user_center.UserCenterDialog;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.user_center.bean.TabBean;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

import java.util.List;

import org.json.JSONObject;

public class ProxyImpl implements ISdkProtocol {

    /**
     * Message codes for payHandler: a SDK_PAY_FLAG message carries the Alipay result string, and a
     * SDK_CHECK_FLAG message only logs.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Every startAlipay or startMiniProgram call overwrites this, so only the latest payment's
     * callback is reachable. payHandler and the Ipaynow receiver read it when the result arrives.
     */
    private UnionCallBack mUnionCallBack;
    private Context mContext;
    private UserCenterDialog userCenterDialog;

    public ProxyImpl() {
    }

    @Override
    public void startAlipay(final Activity context, final String payInfo, UnionCallBack payCallback) {
        // The callback has to be stored before the payment starts, because the worker thread may
        // post its result as soon as PayTask returns and payHandler reads this field.
        mUnionCallBack = payCallback;
        LogUtil.e(getClass().getSimpleName() + " startAlipay, payInfo: " + payInfo);
        invokeAlipay(context, payInfo);

    }

    @Override
    public void startMiniProgram(final Activity context, final String payInfo, UnionCallBack payCallback) {
        // Stored first because invokeMiniProgramPay can fail synchronously and call mUnionCallBack
        // before it returns.
        mUnionCallBack = payCallback;
        invokeMiniProgramPay(context, payInfo);
    }

    @Override
    public void showUsercenter(Activity context, UnionUserInfo userInfo, List<TabBean> tabList, String targetTab, String deviceInfo, String gameInfo) {
        // These statics are read back by UserCenterJsInterface.getDeviceInfo and getGameInfo when
        // the page asks, and a later call overwrites them for any page already open.
        UserCenterDialog.sDeviceInfo = deviceInfo;
        UserCenterDialog.sGameInfo = gameInfo;
        Intent intent = new Intent(context, UserCenterActivity.class);
        // UserCenterActivity.onCreate reads this extra back under the same "userInfo" key and
        // hands it to its WebView.
        intent.putExtra("userInfo", userInfo);
        context.startActivity(intent);
    }

    @Override
    public void dimissUsercenter() {
        // Each surface is closed only if it is present, so calling this with nothing open does
        // nothing. sShowing is set in UserCenterActivity.onCreate and cleared in its onDestroy.
        if (userCenterDialog != null) {
            userCenterDialog.dismiss();
        }
        if (UserCenterActivity.sShowing != null) {
            UserCenterActivity.sShowing.finish();
        }
    }

    private void invokeMiniProgramPay(Activity context, String payInfo) {
        // The plugin is initialised against the calling activity on every payment, and the
        // receiver below releases it with onActivityDestroy once a result arrives.
        IpaynowPlugin ipaynowPlugin = IpaynowPlugin.getInstance().init(context);
        LogUtil.d(payInfo);
        // An empty or null payInfo never reaches the plugin. The user sees a short failure toast
        // and the callback fails.
        if (!TextUtils.isEmpty(payInfo)) {
            try {
                ipaynowPlugin
                        .setMiniProgramEnv(0)
                        .setCustomLoading(ipaynowPlugin.getDefaultLoading())
                        .setCallResultReceiver(new ReceivePayResult() {
                            /**
                             * @param responseParams 响应参数
                             */
                            @Override
                            public void onIpaynowTransResult(ResponseParams responseParams) {
                                // Every result releases the plugin below, then answers
                                // mUnionCallBack: "00" is paid, any other code fails.
                                String respCode = responseParams.respCode;
                                String errorCode = responseParams.errorCode;
                                //未安装微信时提示用户
                                if (respCode.equals("01") && errorCode.equals("PE007")) {
                                    Toast.makeText(context, "请先安装微信", Toast.LENGTH_LONG).show();
                                }
                                //释放小程序资源
                                ipaynowPlugin.onActivityDestroy();
                                if (respCode.equals("00")) {
                                    mUnionCallBack.onSuccess(null);
                                } else {
                                    mUnionCallBack.onFailure(null);
                                }
                            }
                        }).pay(payInfo);
            } catch (Exception e) {
                // Any exception while configuring or starting the plugin gets the same long
                // install prompt, and the callback fails before this method returns.
                Toast.makeText(context, "请先安装微信", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                mUnionCallBack.onFailure(null);
            }
        } else {
            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
            mUnionCallBack.onFailure(null);
        }
    }

    /**
     * 调用支付宝支付
     */
    private void invokeAlipay(final Activity context, final String payInfo) {
        LogUtil.i(getClass().getSimpleName() + " invokeAlipay, payInfo: " + payInfo);
        LogUtil.e(getClass().getSimpleName() + " invokeAlipay, payInfo: " + payInfo);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the user leaves the payment flow. That is why it runs
                // on the new thread and hands its result string to payHandler instead of calling
                // the callback here.
                PayTask alipay = new PayTask(context);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        new Thread(payRunnable).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string, and only resultStatus decides the outcome.
                    // For example, "9000" gives onSuccess, while "8000", "6001", any other value
                    // or a missing status all give onFailure and differ only in the log line.
                    PayResult payResult = new PayResult((String) msg.obj);
                    LogUtil.d("alipay payResult: " + payResult);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LogUtil.d("alipay success");
                        mUnionCallBack.onSuccess(null);

                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            LogUtil.d("alipay in process");
                            mUnionCallBack.onFailure(null);
                        } else {
                            if (TextUtils.equals(resultStatus, "6001")) {
                                LogUtil.d("cancel");
                                mUnionCallBack.onFailure(null);
                            } else {
                                // 其他值就可以判断为支付失败
                                LogUtil.d("alipay fail");
                                mUnionCallBack.onFailure(null);
                            }
                        }


                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // No callback is made for this message, so a payment waiting on it would not
                    // be answered here.
                    LogUtil.d("alipay, check result");
                    break;
                }
                default:
                    LogUtil.d("alipay fail.");
                    break;
            }
        }
    };

    @Override
    public void initAnalysis(Context context, JSONObject jsonObject) {
        //设置渠道
        String appName = jsonObject.optString("appName");
        String unionChannel = jsonObject.optString("unionChannel");
        int aid = jsonObject.optInt("aid");

        LogUtil.d("ProxyImpl initAnalysis:" + appName + "," + unionChannel + "," + aid);
        TeaAgent.init(TeaConfigBuilder.create(context).setAppName(appName).setChannel(unionChannel).setAid(aid).createTeaConfig());
    }

    @Override
    public void activeAnalysis(Context context) {
    }

    @Override
    public void register(String... strings) {
        LogUtil.d("ProxyImpl register:" + strings);
        // Only the first argument is forwarded, so callers must pass at least one; an empty call
        // throws before anything is recorded.
        EventUtils.setRegister(strings[0], true);
    }

    @Override
    public void login(String... strings) {
        LogUtil.d("ProxyImpl login:" + strings);
        // Same contract as register: strings[0] is required and any further arguments are ignored.
        EventUtils.setLogin(strings[0], true);
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.d("ProxyImpl onPause");
        // Lifecycle events are forwarded unchanged; onResume below is the matching call for the
        // same activity.
        TeaAgent.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.d("ProxyImpl onResume:");
        TeaAgent.onResume(activity);
    }

    @Override
    public void payComplete(JSONObject placeOrderResult, PayInfo payInfo) {
        //支付完成调用
        LogUtil.d("ProxyImpl payComplete");
        // payType comes from the order result, or is empty if that key is absent, and is passed to
        // setPurchase twice, as the first and fifth arguments.
        String payType = placeOrderResult.optString("payType");
        // The total charge is divided by 100 before reporting, so a total_charge of 600 is sent as
        // 6.
        EventUtils.setPurchase(payType, payInfo.getProduct_name(), payInfo.getProduct_id(),
                payInfo.getProduct_amount(), payType, payInfo.getCurrency_code(), true, payInfo.getTotal_charge() / 100);
    }

    @Override
    public IHostAnalysisProtocol getHostAnalysisProtocol() {
        return HostAnalysisProxyImpl.newInstance();
    }
}
