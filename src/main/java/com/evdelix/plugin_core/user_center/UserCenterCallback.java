package com.evdelix.plugin_core.user_center;

import android.app.Activity;
import android.content.Context;

/**
 * The user centre's link to the host SDK, which hands in its Callback before the user centre opens.
 */
public class UserCenterCallback {

    private static Callback sCallback;

    public static void setCallback(Callback callback) {
        sCallback = callback;
    }

    /** The user's info as JSON with accessToken, appId, userAccount and userId. */
    public static String getUnionUserInfo() {
        return sCallback.getUnionUserInfo();
    }

    public static String getDebugInfo() {
        return sCallback.getDebugInfo();
    }

    public static void logout(Activity activity, String msg) {
        sCallback.logout(activity, msg);
    }

    public static void invokeRealName(Context context) {
        sCallback.invokeRealName(context);
    }

    public static void realNameCallback(Context context, int status) {
        sCallback.realNameCallback(context, status);
    }

    public interface Callback {

        String getUnionUserInfo();

        String getDebugInfo();

        void logout(Activity activity, String msg);

        void invokeRealName(Context context);

        void realNameCallback(Context context, int status);
    }
}
