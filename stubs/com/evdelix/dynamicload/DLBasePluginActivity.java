/*
 * Stand-in for the plug-in loader's base activity (the host's part, not rebuilt here): a plain
 * Activity, as a plug-in activity runs when it is started on its own.
 */
package com.evdelix.dynamicload;

import android.app.Activity;

public class DLBasePluginActivity extends Activity {
}
