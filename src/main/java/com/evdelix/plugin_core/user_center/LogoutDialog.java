/*
 * Confirmation dialog for logging out of the user centre, shown over a UserCenterActivity whose
 * content UserCenterJsInterface.logout has just hidden. Confirming runs UserCenterCallback.logout
 * and closes both the dialog and the activity. Cancelling or pressing back restores the hidden
 * content.
 */
package com.evdelix.plugin_core.user_center;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class LogoutDialog extends AlertDialog {
    // 上下文
    private UserCenterActivity mActivity;
    private TextView tv_comfir;
    private TextView tv_cancel;
    private final View view;

    public LogoutDialog(Context context) {
        super(context);
        // The cast requires this dialog to be built with a UserCenterActivity; any other context
        // fails here with ClassCastException.
        this.mActivity = (UserCenterActivity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout and ids are looked up by name in the context's package at runtime.
        // getIdentifier returns 0 for an unknown name, so renaming one of these resources breaks
        // inflation or leaves the views null.
        view = inflater.inflate(context.getResources().getIdentifier("evdelix_uc_dialog_logout", "layout", context.getPackageName()), null);
        tv_comfir = view.findViewById(context.getResources().getIdentifier("tv_comfir", "id", context.getPackageName()));
        tv_cancel = view.findViewById(context.getResources().getIdentifier("tv_cancel", "id", context.getPackageName()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // Touching outside cannot dismiss the dialog. Only the buttons and back close it, and each
        // of those paths either finishes the activity or makes its content visible again.
        setCanceledOnTouchOutside(false);
        tv_comfir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCenterCallback.logout(mActivity, "注销成功");
                dismiss();
                mActivity.finish();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                mActivity.setVisible(true);
                mActivity.setContentViewVisible(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mActivity.setContentViewVisible(View.VISIBLE);
    }
}
