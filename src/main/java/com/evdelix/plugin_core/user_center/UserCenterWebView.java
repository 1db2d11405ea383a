/*
 * A WebView that its activity fills in through setters. The constructor enables JavaScript,
 * registers the bridge and installs clients that call progressCallback and errorView.
 * setProgressCallback and setTextView must therefore run before a page loads, or those callbacks
 * throw NullPointerException. Picking a file takes two steps: onShowFileChooser stores the page's
 * callback and starts the chooser from the activity, and the activity passes its results to
 * onActivityResult here, which answers the page and clears the stored callback.
 */
package com.evdelix.plugin_core.user_center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evdelix.core.common.bean.UnionUserInfo;

/**
 * The user centre page. It registers the "UnionSDK" bridge, reports progress and page titles to
 * the activity, and starts a file chooser from the activity when the page's file input asks.
 */
public class UserCenterWebView extends WebView {

    /**
     * The request code for chooser results; results with any other code are ignored.
     */
    private static final int FILE_CHOOSER_REQUEST = 1001;
    private UnionUserInfo userInfo;
    private IWebViewProgressCallback progressCallback;
    private TextView errorView;
    /**
     * Non-null only between onShowFileChooser and its matching result.
     */
    private ValueCallback<Uri[]> filePathCallback;

    @SuppressLint("SetJavaScriptEnabled")
    public UserCenterWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        UserCenterJsInterface jsInterface = new UserCenterJsInterface();
        jsInterface.setWebView(this);
        addJavascriptInterface(jsInterface, UserCenterJsInterface.INTERFACE_NAME);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only full progress counts as loaded; the steps in between are not reported.
                if (newProgress == 100) {
                    progressCallback.onProgressFinish();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                filePathCallback = callback;
                ((Activity) getContext()).startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
                // Returning true takes over the chooser, so this view must call the callback
                // later.
                return true;
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressCallback.onPageFinished(view.getTitle());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setUserInfo(UnionUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UnionUserInfo getUserInfo() {
        return userInfo;
    }

    public void setProgressCallback(IWebViewProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void setTextView(TextView errorView) {
        this.errorView = errorView;
    }

    /**
     * Hands the chosen file to the page, or null when the chooser was cancelled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST || filePathCallback == null) {
            return;
        }
        // RESULT_OK with a data URI gives a one-element array. A cancel or missing data gives
        // null, as UserCenterActivityTest checks.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared so a repeated result cannot answer the page twice.
        filePathCallback = null;
    }
}
