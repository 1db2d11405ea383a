/*
 * UserCenterWebView reports full progress and each finished page's title through this interface.
 */
package com.evdelix.plugin_core.user_center;

public interface IWebViewProgressCallback {

    void onProgressFinish();

    void onPageFinished(String title);
}
