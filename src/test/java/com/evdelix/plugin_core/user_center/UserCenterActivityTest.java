/*
 * Opens UserCenterActivity the way the host does: it registers a recording Callback, calls
 * showUsercenter on a plain host activity and builds the activity from the Intent that was
 * started. It then drives the WebView's clients, its history, layout passes, activity results and
 * the JavaScript bridge directly, and finds views by resource name. hostCalls records each call
 * that reaches the host. userJson can be changed, which alters what getUnionUserInfo returns from
 * then on.
 */
package com.evdelix.plugin_core.user_center;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.plugin_core.proxy.ProxyImpl;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    /**
     * The address the activity is expected to load; tests also push it as a history entry.
     */
    private static final String URL = "https://m.ucenter-host.example/sdk/ucenter";
    private static final String USER_JSON = "{\"accessToken\":\"t1\",\"appId\":\"a1\",\"userAccount\":\"u\",\"userId\":\"9\"}";
    /**
     * One entry per host Callback call, in order.
     */
    private final List<String> hostCalls = new ArrayList<>();
    private final ProxyImpl sdk = new ProxyImpl();
    /**
     * Read on every getUnionUserInfo call, so changing it affects later bridge results.
     */
    private String userJson = USER_JSON;
    private UserCenterActivity activity;
    private UserCenterWebView webView;
    private UserCenterJsInterface bridge;

    /**
     * Runs before each test, so every test starts with a new callback, activity and bridge.
     */
    @Before
    public void openFromShowUsercenter() {
        UserCenterCallback.setCallback(new UserCenterCallback.Callback() {
            public String getUnionUserInfo() {
                return userJson;
            }

            public String getDebugInfo() {
                return "debug";
            }

            public void logout(Activity from, String msg) {
                hostCalls.add("logout " + msg);
            }

            public void invokeRealName(Context context) {
                hostCalls.add("invokeRealName");
            }

            public void realNameCallback(Context context, int status) {
                hostCalls.add("realNameCallback " + status);
            }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The tab list is null here, and the activity still opens.
        sdk.showUsercenter(host, new Gson().fromJson(USER_JSON, UnionUserInfo.class), null, "", "device", "game");
        activity = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        webView = (UserCenterWebView) view("uc_webview");
        bridge = (UserCenterJsInterface) shadowOf(webView).getJavascriptInterface(UserCenterJsInterface.INTERFACE_NAME);
    }

    /**
     * getIdentifier returns 0 for an unknown name, and findViewById then gives null.
     */
    private View view(String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** The history a visit from the user centre page to a second page leaves. */
    private void visitSecondPage() {
        // Two entries give the WebView a page to go back to.
        shadowOf(webView).pushEntryToHistory(URL);
        shadowOf(webView).pushEntryToHistory(URL + "/next");
    }

    @Test
    public void openingLoadsThePageAndFollowsItsProgress() {
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Full progress should hide both the loading text and the progress bar.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, view("tv_loading").getVisibility());
        assertEquals(View.GONE, view("wb_progressbar").getVisibility());
        // A finished page sets the title, and with only one page the back arrow stays hidden.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        assertEquals(webView.getTitle(), ((TextView) view("tv_title")).getText().toString());
        assertEquals(View.GONE, view("iv_back").getVisibility());
        visitSecondPage();
        // Once there is a page to go back to, a finished load shows the back arrow.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL + "/next");
        assertEquals(View.VISIBLE, view("iv_back").getVisibility());

        assertEquals(View.GONE, view("tv_load_error").getVisibility());
        // The error text stays hidden until a load error arrives.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", URL);
        assertEquals(View.VISIBLE, view("tv_load_error").getVisibility());
    }

    @Test
    public void backWalksTheHistoryThenFinishesWithOk() {
        visitSecondPage();
        // Clicking the arrow goes back one page.
        view("iv_back").performClick();
        assertEquals(URL, webView.getUrl());
        // Going back removed the second entry, so it is pushed again for the system back test.
        shadowOf(webView).pushEntryToHistory(URL + "/next");
        // System back goes back while there is history and finishes with RESULT_OK once there is
        // none.
        activity.onBackPressed();
        assertEquals(URL, webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void clickOnTheRootCloses() {
        // A click on the root layout finishes the activity.
        view("ll_evdelix_usercenter_root").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dimissUsercenterClosesTheOpenCentre() {
        // Reaches the activity opened in @Before.
        sdk.dimissUsercenter();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keyboardHidesTheBackArrowAndTheContentFollowsTheVisibleHeight() {
        View decor = activity.getWindow().getDecorView();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int fullHeight = ShadowDisplay.getDefaultDisplay().getHeight();
        // The first pass sets SoftKeyBoardListener's baseline to the full height.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        // The arrow is put in its two-page state first, so hiding and showing it can be observed.
        visitSecondPage();
        view("iv_back").setVisibility(View.VISIBLE);

        // Shrinking the display by 600 pixels changes the visible frame, as the assertions show.
        // 600 is more than 200, so keyBoardShow fires and the arrow hides, and
        // AndroidBug5497Workaround sets the root's height to full - 600.
        display.setHeight(fullHeight - 600);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, view("iv_back").getVisibility());
        assertEquals(fullHeight - 600, view("ll_evdelix_usercenter_root").getLayoutParams().height);

        // Restoring the height is a rise of 600, so keyBoardHide fires, the arrow comes back and
        // the root returns to the full height.
        display.setHeight(fullHeight);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, view("iv_back").getVisibility());
        assertEquals(fullHeight, view("ll_evdelix_usercenter_root").getLayoutParams().height);
    }

    @Test
    public void activityResultsHandTheChosenFileToThePage() {
        // Two slots, one for each chooser round; calls counts the answers.
        final Uri[][] received = new Uri[2][];
        final int[] calls = {0};
        // Stores each answer in the next slot.
        ValueCallback<Uri[]> callback = value -> received[calls[0]++] = value;
        final Intent chooser = new Intent(Intent.ACTION_GET_CONTENT);
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[0];
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return chooser;
            }
        };
        Uri file = Uri.parse("content://files/avatar.png");
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, params);
        // receiveResult matches the Intent the WebView started, so the activity gets the chooser's
        // request code and passes the result on to the WebView.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, params);
        // A cancel with no data must answer the page with null.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);

        assertEquals(2, calls[0]);
        assertArrayEquals(new Uri[]{file}, received[0]);
        assertNull(received[1]);
    }

    @Test
    public void bridgeReturnsWhatTheHostGave() {
        // The device and game strings are the ones given to showUsercenter; the user and debug
        // info come from the host Callback.
        assertEquals("device", bridge.getDeviceInfo());
        assertEquals("game", bridge.getGameInfo());
        assertEquals(USER_JSON, bridge.getUserInfo());
        assertEquals("debug", bridge.getDebugInfo());
        // The app id and token are parsed from getUnionUserInfo's JSON on each call.
        assertEquals("a1", bridge.getUnion_app_id());
        assertEquals("t1", bridge.getAccess_token());
        assertEquals(USER_JSON, bridge.getAddicaionInfo());

        // Once the JSON no longer parses, both fields come back as "" rather than throwing.
        userJson = "not json";
        assertEquals("", bridge.getUnion_app_id());
        assertEquals("", bridge.getAccess_token());
    }

    @Test
    public void bridgeCopiesTextAndOpensTheBrowser() {
        // Copies the text to the system clipboard as the primary clip.
        bridge.copyText("code-123");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Opens the given URL with an ACTION_VIEW Intent.
        bridge.jumpToBrowser("https://example.org/help");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/help", browser.getDataString());
    }

    @Test
    public void logoutDialogConfirmsOrRestoresTheContent() {
        View content = activity.findViewById(android.R.id.content);
        // While the logout dialog shows, the activity content is made INVISIBLE.
        bridge.logout("");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.INVISIBLE, content.getVisibility());
        // Cancel closes the dialog and makes the content visible again.
        dialog.findViewById(activity.getResources().getIdentifier("tv_cancel", "id", activity.getPackageName())).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, content.getVisibility());

        bridge.logout("");
        // Back on the dialog also restores the content, and neither way reaches the host.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertTrue(hostCalls.isEmpty());

        bridge.logout("");
        dialog = ShadowDialog.getLatestDialog();
        // Confirm sends the host a fixed message rather than the bridge argument, which was "",
        // then closes the dialog and finishes the activity.
        dialog.findViewById(activity.getResources().getIdentifier("tv_comfir", "id", activity.getPackageName())).performClick();
        assertEquals("[logout 注销成功]", hostCalls.toString());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeReachesTheHostAndSkipsDialogPathsWhileNoneIsOpen() {
        // With no UserCenterDialog open, only invokeRealName and realNameCallback reach the host;
        // hideTabPoint and backToLogin call nothing there.
        bridge.invokeRealName();
        bridge.realNameCallback(1);
        bridge.hideTabPoint("gift");
        bridge.backToLogin("bye");
        assertEquals("[invokeRealName, realNameCallback 1]", hostCalls.toString());
    }
}
