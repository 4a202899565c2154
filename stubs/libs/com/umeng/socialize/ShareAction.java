// Stand-in for Umeng's ShareAction (SDK not served here): checks what is shared, then reports the result to the listener.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        if (platform == null || media == null) {
            if (listener != null) {
                listener.onError(platform, new IllegalStateException("no platform or media to share"));
            }
            return;
        }
        // Success is reported at once, without opening any platform app, so onCancel is never
        // called here.
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
