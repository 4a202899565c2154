// Stand-in for Tencent IM's TIMManager (SDK not served here): init succeeds; there is no messaging.
package com.tencent.imsdk;

import android.content.Context;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        // Returns true here without starting any messaging.
        return true;
    }
}
