package com.evdelix.plugin_core.user_center;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A full-screen activity's content does not shrink when the soft keyboard opens. This keeps the
 * content's height at the window's visible height, so the page resizes above the keyboard.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                child.getWindowVisibleDisplayFrame(rect);
                if (child.getLayoutParams().height != rect.height()) {
                    child.getLayoutParams().height = rect.height();
                    child.requestLayout();
                }
            }
        });
    }
}
