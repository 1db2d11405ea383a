/*
 * Drives the plug-in the way a host would, under Robolectric. It registers a UserCenterCallback
 * that answers with fixed JSON and prints each host call, then creates ProxyImpl by reflection and
 * uses it only through ISdkProtocol. It then calls the analysis methods, both payment paths and
 * the user centre in turn, and prints what each gives back. The Alipay answer comes later, so the
 * run idles the main looper until the callback fills payAnswer. The user centre is built from the
 * Intent that showUsercenter started, and its JavaScript bridge is then read directly.
 */
package com.evdelix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.plugin_common_classes.protocol.ISdkProtocol;
import com.evdelix.plugin_core.user_center.UserCenterActivity;
import com.evdelix.plugin_core.user_center.UserCenterCallback;
import com.evdelix.plugin_core.user_center.UserCenterJsInterface;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Does the host's part, under Robolectric: loads the plug-in by class name, calls each job once and
 * prints what comes back. Run it with: mvn -B -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * The same account JSON feeds both the Callback's getUnionUserInfo and, through Gson, the
     * UnionUserInfo given to showUsercenter, so the bridge sees one account whichever source it
     * reads.
     */
    private static final String USER_JSON = "{\"accessToken\":\"token-1\",\"appId\":\"app-1\",\"userAccount\":\"player\",\"userId\":\"42\"}";

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output, including the plug-in's lines under the "evdelix" tag, to
        // the console so it prints next to the host lines.
        ShadowLog.stream = System.out;
        // setup() takes a plain Activity through create, start and resume, so it can start
        // activities the way a real host would.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // This must come before showUsercenter, because UserCenterCallback's static methods call
        // sCallback without a null check and would throw NullPointerException if nothing were set.
        UserCenterCallback.setCallback(new UserCenterCallback.Callback() {
            public String getUnionUserInfo() {
                return USER_JSON;
            }

            public String getDebugInfo() {
                return "{\"debug\":false}";
            }

            public void logout(Activity activity, String msg) {
                System.out.println("host: logout " + msg);
            }

            public void invokeRealName(Context context) {
                System.out.println("host: invokeRealName");
            }

            public void realNameCallback(Context context, int status) {
                System.out.println("host: realNameCallback " + status);
            }
        });
        // A one-slot array lets the anonymous callback store its answer where run() can read it;
        // null means no answer has come yet.
        final String[] payAnswer = new String[1];
        UnionCallBack payCallback = new UnionCallBack() {
            public void onSuccess(String result) {
                payAnswer[0] = "onSuccess";
            }

            public void onFailure(String result) {
                payAnswer[0] = "onFailure";
            }
        };

        // Loading by class name keeps this class tied only to ISdkProtocol; a missing class throws
        // ClassNotFoundException and fails the run.
        ISdkProtocol sdk = (ISdkProtocol) Class.forName("com.evdelix.plugin_core.proxy.ProxyImpl").getDeclaredConstructor().newInstance();
        // ProxyImplTest shows these three keys coming back in the init log as appName, channel and
        // aid.
        sdk.initAnalysis(host, new JSONObject("{\"appName\":\"demo\",\"unionChannel\":\"official\",\"aid\":1001}"));
        sdk.activeAnalysis(host);
        sdk.register("phone");
        sdk.login("phone");
        sdk.onResume(host);
        sdk.onPause(host);
        // total_charge is in cents: 600 becomes amount=6 in the purchase event that ProxyImplTest
        // checks.
        sdk.payComplete(new JSONObject("{\"payType\":\"alipay\"}"), new Gson().fromJson(
                "{\"product_name\":\"gems\",\"product_id\":\"p1\",\"product_amount\":1,\"currency_code\":\"CNY\",\"total_charge\":600}", PayInfo.class));
        // ProxyImplTest expects a HostAnalysisProxyImpl here.
        System.out.println("host: getHostAnalysisProtocol -> " + sdk.getHostAnalysisProtocol().getClass().getSimpleName());

        sdk.startAlipay(host, "order=1", payCallback);
        // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
        // time so a result posted there runs. It stops as soon as payAnswer is set; with no answer
        // it prints null.
        for (int i = 0; i < 500 && payAnswer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("host: startAlipay -> " + payAnswer[0]);
        // Cleared so the next print shows only startMiniProgram's answer.
        payAnswer[0] = null;
        sdk.startMiniProgram(host, "order=2", payCallback);
        // Read straight after the call, with no polling, because the mini-program path answers
        // before it returns.
        System.out.println("host: startMiniProgram -> " + payAnswer[0] + ", toast " + ShadowToast.getTextOfLatestToast());

        // Passes an empty tab list and target tab; the device and game JSON are what the bridge
        // returns later.
        sdk.showUsercenter(host, new Gson().fromJson(USER_JSON, UnionUserInfo.class), new ArrayList<>(), "", "{\"device\":\"robolectric\"}", "{\"game\":\"demo\"}");
        // Robolectric records the Intent instead of launching it, so the example builds
        // UserCenterActivity itself from that Intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        UserCenterActivity userCenter = Robolectric.buildActivity(UserCenterActivity.class, started).setup().get();
        // Looked up by resource name; getIdentifier returns 0 for an unknown name, and
        // findViewById then gives null.
        WebView webView = userCenter.findViewById(userCenter.getResources().getIdentifier("uc_webview", "id", userCenter.getPackageName()));
        System.out.println("host: user centre loads " + shadowOf(webView).getLastLoadedUrl());
        // The object UserCenterWebView registered under INTERFACE_NAME; calling it here is what
        // the page's script would do.
        UserCenterJsInterface bridge = (UserCenterJsInterface) shadowOf(webView).getJavascriptInterface(UserCenterJsInterface.INTERFACE_NAME);
        System.out.println("host: page reads getUserInfo -> " + bridge.getUserInfo());
        System.out.println("host: page reads getDeviceInfo -> " + bridge.getDeviceInfo() + ", getGameInfo -> " + bridge.getGameInfo());
        // Finishes the user centre that is open, so isFinishing prints true.
        sdk.dimissUsercenter();
        System.out.println("host: dimissUsercenter -> user centre finishing " + userCenter.isFinishing());
    }
}
