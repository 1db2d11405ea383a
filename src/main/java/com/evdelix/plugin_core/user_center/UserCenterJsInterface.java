/*
 * Methods exposed to the user-centre page's JavaScript, which the page calls to read device, game
 * and user data and to trigger logout, copy, browser and real-name actions. Methods that need a
 * context or the user info go through the static mWebView, so setWebView must run first, and the
 * latest call applies to every instance. Shared data comes from UserCenterCallback and from the
 * static fields that ProxyImpl sets on UserCenterDialog. Calls arrive on the WebView's JavaScript
 * thread, not the main thread, so UI work is posted with runOnUiThread.
 */
package com.evdelix.plugin_core.user_center;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.plugin_core.utils.LogUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterJsInterface {

    public static final String INTERFACE_NAME = "UnionSDK";

    /**
     * Static, so every instance shares it and each setWebView call replaces it.
     */
    private static UserCenterWebView mWebView;
    private IRealNameCallback realNameCallback;

    void setWebView(UserCenterWebView webview) {
        mWebView = webview;
    }

    void setRealNameCallback(IRealNameCallback realNameCallback) {
        this.realNameCallback = realNameCallback;
    }

    /**
     * 获取设备信息
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        LogUtil.i("UserCenterJsInterface JS 调起 getDeviceInfo");
        // Returns whatever ProxyImpl.showUsercenter last stored, or null if it has not run.
        return UserCenterDialog.sDeviceInfo;
    }

    /**
     * 获取游戏信息
     */
    @JavascriptInterface
    public String getGameInfo() {
        LogUtil.i("UserCenterJsInterface JS 调起 jhGameInfo");
        return UserCenterDialog.sGameInfo;
    }


    /**
     * 获取jh用户信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        LogUtil.i("UserCenterJsInterface JS 调起 getUserInfo");
        UnionUserInfo userInfo = mWebView.getUserInfo();

        // Gson serialises the WebView's user info; if that is null, the page receives the string
        // "null".
        String json = new Gson().toJson(userInfo);

        LogUtil.i("getUserInfo =  " + json);

        return json;
    }

    @JavascriptInterface
    public String getDebugInfo() {
        LogUtil.i("UserCenterJsInterface JS 调起 getDebugInfo");
        String debugJson = UserCenterCallback.getDebugInfo();
        LogUtil.i("UserCenterJsInterface JS 调起 debugJson = " + debugJson);
        return debugJson;
    }


    @JavascriptInterface
    public void uploadData(String jsonStr) {

    }

    /**
     * 点击tab后移除小红点
     */
    @JavascriptInterface
    public void hideTabPoint(String tabName) {
        LogUtil.i("UserCenterJsInterface JS 调起 hideTabPoint event = " + tabName);
        // With no dialog instance the call does nothing.
        if (UserCenterDialog.getInstance() != null) {
            UserCenterDialog.getInstance().hideTabPoint(tabName);
        }
    }


    /**
     * 注销
     */
    @JavascriptInterface
    public void logout(String extra) {
        LogUtil.i("UserCenterJsInterface JS 调起  logout");
        // The cast requires the WebView to live inside a UserCenterActivity.
        UserCenterActivity activity = (UserCenterActivity) mWebView.getContext();
        // The dialog is built on the UI thread because this method runs on the JavaScript thread.
        // The content stays hidden while the dialog shows, and LogoutDialog restores it on cancel
        // or back.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogoutDialog logoutDialog = new LogoutDialog(activity);
                logoutDialog.show();
                activity.setContentViewVisible(View.INVISIBLE);
            }
        });
    }

    @JavascriptInterface
    public void backToLogin(String extra) {
        UserCenterDialog userCenterDialog = UserCenterDialog.getInstance();
        // Without a dialog instance nothing happens, and no logout takes place either.
        if (userCenterDialog == null) {
            return;
        }
        if (userCenterDialog.isShowing()) {
            userCenterDialog.dismiss();
        }
        // Logout is posted to the dialog's activity, with the extra from the page passed through
        // unchanged.
        userCenterDialog.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserCenterCallback.logout(userCenterDialog.getActivity(), extra);
            }
        });

    }

    /**
     * 复制
     */
    @JavascriptInterface
    public void copyText(String content) {
        LogUtil.i("UserCenterJsInterface JS 调起 copyText");
        // The content goes onto the clipboard as plain text under a fixed label and replaces
        // whatever was there.
        ClipboardManager cm = (ClipboardManager) mWebView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        //设置内容到剪贴板
        ClipData clipData = ClipData.newPlainText("Label", content);
        cm.setPrimaryClip(clipData);
    }

    @JavascriptInterface
    public void jumpToBrowser(String url) {
        LogUtil.i("UserCenterJsInterface JS 调起 jumpToBrowser");
        // The URL from the page goes to any app that handles ACTION_VIEW for it, started from the
        // WebView's context.
        mWebView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * 调起实名认证
     */
    @JavascriptInterface
    public void invokeRealName() {

        // The dialog is dismissed first, if it is showing, before the real-name flow starts.
        UserCenterDialog userCenterDialog = UserCenterDialog.getInstance();
        if (userCenterDialog != null && userCenterDialog.isShowing()) {
            userCenterDialog.dismiss();
        }

        UserCenterCallback.invokeRealName(mWebView.getContext());
    }


    /**
     * 主动调用实名认证回调
     */
    @JavascriptInterface
    public void realNameCallback(int status) {
        // The page's status code is passed straight through along with the WebView's context.
        UserCenterCallback.realNameCallback(mWebView.getContext(), status);
    }

    @JavascriptInterface
    public String getAddicaionInfo() {
        // Returns the raw JSON that getUnion_app_id and getAccess_token parse.
        return UserCenterCallback.getUnionUserInfo();
    }

    @JavascriptInterface
    public String getUnion_app_id() {
        String s;
        LogUtil.i("UserCenterJsInterface JS 调起 getUnion_app_id");
        String unionUserInfoJson = UserCenterCallback.getUnionUserInfo();
        try {
            // An empty string comes back both when appId is missing and when the JSON does not
            // parse, so the caller cannot tell the two apart.
            JSONObject jsonObject = new JSONObject(unionUserInfoJson);
            s = jsonObject.optString("appId");
            LogUtil.i("getUnion_app_id =  " + s);
        } catch (JSONException e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }

    @JavascriptInterface
    public String getAccess_token() {
        String s;
        LogUtil.i("UserCenterJsInterface JS 调起 getAccess_token");
        String unionUserInfoJson = UserCenterCallback.getUnionUserInfo();
        try {
            JSONObject jsonObject = new JSONObject(unionUserInfoJson);
            s = jsonObject.optString("accessToken");
        } catch (JSONException e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }

    /**
     * Receiver registered through setRealNameCallback.
     */
    public interface IRealNameCallback {
        void callback(int isSucceed);
    }
}
