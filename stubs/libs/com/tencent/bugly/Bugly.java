// Stand-in for Tencent Bugly (SDK not served here): init does nothing; no crash reporting.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String id, boolean debug) {
    }
}
