package com.selveno.bdconnector.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtil {
    /**
     * Whether the app is built debuggable.
     */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
