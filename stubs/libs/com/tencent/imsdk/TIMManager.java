// Stand-in for Tencent IM's TIMManager (SDK not served here): init keeps the config; there is no messaging.
package com.tencent.imsdk;

import android.content.Context;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private TIMSdkConfig config;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        this.config = config;
        return true;
    }

    public TIMSdkConfig getSdkConfig() {
        return config;
    }
}
