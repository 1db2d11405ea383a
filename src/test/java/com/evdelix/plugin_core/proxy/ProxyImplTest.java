/*
 * Tests ProxyImpl directly under Robolectric. Results are checked through UnionCallBack answers,
 * toasts and ShadowLog entries under known tags. Each test sets the PayTask or IpaynowPlugin
 * answer it needs, and an @After method puts both back. Alipay answers arrive later, so the alipay
 * helper idles the main looper until the callback fires. PayResult's parsing is checked here too.
 */
package com.evdelix.plugin_core.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.pay.PayResult;
import com.evdelix.plugin_common_classes.protocol.ISdkProtocol;
import com.evdelix.plugin_core.common.analysis.HostAnalysisProxyImpl;
import com.google.gson.Gson;
import com.ipaynow.plugin.api.IpaynowPlugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProxyImplTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own host
     * activity.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final ISdkProtocol sdk = new ProxyImpl();

    /**
     * Puts back status 4000 (a failing Alipay answer) and the IpaynowPlugin answer under which
     * startMiniProgram toasts and fails, so no test depends on another's settings.
     */
    @After
    public void resetStandIns() {
        PayTask.setResultStatus("4000");
        IpaynowPlugin.setAnswer("01", "PE007");
    }

    /**
     * Needs an exact message match. ShadowLog keeps entries until cleared, so a loop must clear it
     * between cases.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    /** Pays with Alipay answering the given status; returns the callback's answer and its thread. */
    private String[] alipay(String status) throws InterruptedException {
        PayTask.setResultStatus(status);
        // Slot 0 holds the outcome and slot 1 the name of the thread the callback ran on.
        final String[] answer = new String[2];
        sdk.startAlipay(host, "order", new UnionCallBack() {
            public void onSuccess(String result) {
                answer[0] = "success";
                answer[1] = Thread.currentThread().getName();
            }

            public void onFailure(String result) {
                answer[0] = "failure";
                answer[1] = Thread.currentThread().getName();
            }
        });
        // Up to 500 tries of 10 ms. idle() runs the posted callback on the test thread, which the
        // success test checks by thread name.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    @Test
    public void startAlipaySucceedsOnlyFor9000OnTheCreatingThread() throws Exception {
        String[] answer = alipay("9000");
        assertEquals("success", answer[0]);
        assertEquals(Thread.currentThread().getName(), answer[1]);
        assertTrue(logged("evdelix", "alipay success"));
    }

    @Test
    public void startAlipayFailsForEveryOtherStatusByItsBranch() throws Exception {
        // Each pair is a status and the log message its branch should write.
        String[][] cases = {{"8000", "alipay in process"}, {"6001", "cancel"}, {"4000", "alipay fail"}};
        for (String[] c : cases) {
            ShadowLog.clear();
            // The status is used as the assertion message, so a failure shows which case broke.
            assertEquals(c[0], "failure", alipay(c[0])[0]);
            assertTrue(c[0], logged("evdelix", c[1]));
        }
    }

    @Test
    public void payResultSplitsValuesThatHoldBracesAndSemicolons() {
        // The lookahead ends memo's value at "};result={" rather than at its own ';', and ends
        // result's value at the end of the string, so it keeps its inner braces. toString rebuilds
        // the same string, and empty input matches nothing, leaving resultStatus null.
        String raw = "resultStatus={6001};memo={a;b};result={{\"k\":\"v;w\"}}";
        assertEquals("6001", new PayResult(raw).getResultStatus());
        assertEquals(raw, new PayResult(raw).toString());
        assertNull(new PayResult("").getResultStatus());
    }

    @Test
    public void startMiniProgramToastsReleasesThePluginAndAnswersTheCallback() {
        final StringBuilder answers = new StringBuilder();
        UnionCallBack callback = new UnionCallBack() {
            public void onSuccess(String result) {
                answers.append("success ");
            }

            public void onFailure(String result) {
                answers.append("failure ");
            }
        };
        // An empty order answers failure and shows the first toast; the release log is not checked
        // for this case.
        sdk.startMiniProgram(host, "", callback);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // Under the reset IpaynowPlugin answer, a non-empty order shows the second toast, answers
        // failure and still logs released.
        sdk.startMiniProgram(host, "order", callback);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("IpaynowPlugin", "released"));

        ShadowToast.reset();
        ShadowLog.clear();
        // With "00" the call answers success with no toast and still releases the plug-in, so the
        // callbacks add up to failure, failure, success.
        IpaynowPlugin.setAnswer("00", "");
        sdk.startMiniProgram(host, "order", callback);
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(logged("IpaynowPlugin", "released"));
        assertEquals("failure failure success ", answers.toString());
    }

    @Test
    public void analyticsReachTeaAgentWithTheComputedValues() throws Exception {
        // Each of the three JSON values should show up in TeaAgent's init log.
        sdk.initAnalysis(host, new JSONObject("{\"appName\":\"g\",\"unionChannel\":\"c\",\"aid\":7}"));
        sdk.register("phone");
        sdk.login("wechat");
        sdk.onResume(host);
        sdk.onPause(host);
        // total_charge 600 is in cents, so the log shows amount=6. product_amount 2 shows as
        // number=2, and payType alipay fills both type and channel.
        sdk.payComplete(new JSONObject("{\"payType\":\"alipay\"}"), new Gson().fromJson(
                "{\"product_name\":\"gems\",\"product_id\":\"p1\",\"product_amount\":2,\"currency_code\":\"CNY\",\"total_charge\":600}", PayInfo.class));

        assertTrue(logged("TeaAgent", "init appName=g channel=c aid=7"));
        assertTrue(logged("EventUtils", "register method=phone success=true"));
        assertTrue(logged("EventUtils", "login method=wechat success=true"));
        assertTrue(logged("TeaAgent", "onResume Activity"));
        assertTrue(logged("TeaAgent", "onPause Activity"));
        assertTrue(logged("EventUtils", "purchase type=alipay name=gems id=p1 number=2 channel=alipay currency=CNY success=true amount=6"));
        assertTrue(sdk.getHostAnalysisProtocol() instanceof HostAnalysisProxyImpl);
    }
}
