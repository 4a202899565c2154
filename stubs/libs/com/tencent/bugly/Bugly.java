// Stand-in for Tencent Bugly (SDK not served here): init only notes the app id; no crash reporting.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    private static String appId;

    public static void init(Context context, String id, boolean debug) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }
}
