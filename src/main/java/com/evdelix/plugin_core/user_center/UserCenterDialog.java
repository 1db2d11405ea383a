package com.evdelix.plugin_core.user_center;

import android.app.Activity;
import android.app.Dialog;

/**
 * The dialog form of the user centre. This program opens UserCenterActivity instead, so no
 * instance is shown here and getInstance stays null; the bridge skips its paths then.
 * showUsercenter keeps the device and game info here for the bridge.
 */
public class UserCenterDialog extends Dialog {

    public static String sDeviceInfo;
    public static String sGameInfo;
    private static UserCenterDialog sInstance;
    private final Activity mActivity;

    public UserCenterDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /** The open dialog, or null while none is open. */
    public static UserCenterDialog getInstance() {
        return sInstance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** This dialog holds no tabs, so there is no point to hide. */
    public void hideTabPoint(String tabName) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        sInstance = this;
    }

    @Override
    protected void onStop() {
        sInstance = null;
        super.onStop();
    }
}
