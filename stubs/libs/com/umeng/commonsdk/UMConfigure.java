// Stand-in for Umeng's UMConfigure (SDK not served here): notes the app key given at initialisation.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;

    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        appKey = key;
    }

    public static boolean isInit() {
        return appKey != null;
    }

    public static String getAppKey() {
        return appKey;
    }
}
