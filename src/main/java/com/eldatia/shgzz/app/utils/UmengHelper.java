/*
 * Wraps the Umeng SDK for two jobs: sharing one web page link and fetching a user's profile from a
 * third-party platform. initShare sets up the SDK once per process. A share is then built in one
 * chain on one helper: getInstance, setWeb, the optional setThumb, setTitle and setDescription,
 * then share. The web field holds the page being built, and share reports success or failure with
 * an Alert.
 */
package com.eldatia.shgzz.app.utils;

import android.app.Activity;
import android.content.Context;

import com.eldatia.shgzz.app.pdu.widget.Alert;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Sharing a web page and third-party sign-in through Umeng.
 */
public class UmengHelper {
    private final Activity activity;
    /**
     * Created by setWeb and filled in by the other setters, so setWeb must come first in each
     * chain.
     */
    private UMWeb web;

    private UmengHelper(Activity activity) {
        this.activity = activity;
    }

    public static void initShare(Context context) {
        UMConfigure.init(context, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /**
     * Returns a new helper on every call, so state set on one instance never reaches another.
     */
    public static UmengHelper getInstance(Activity activity) {
        return new UmengHelper(activity);
    }

    public UmengHelper setWeb(String url) {
        web = new UMWeb(url);
        return this;
    }

    public UmengHelper setThumb(String img) {
        web.setThumb(new UMImage(activity, img));
        return this;
    }

    public UmengHelper setTitle(String title) {
        web.setTitle(title);
        return this;
    }

    public UmengHelper setDescription(String description) {
        web.setDescription(description);
        return this;
    }

    public UmengHelper ready() {
        return this;
    }

    public void share(SHARE_MEDIA platform) {
        share(platform, null);
    }

    /**
     * Shares the web page and tells the outcome; onSuccess, when given, runs after a success.
     */
    public void share(SHARE_MEDIA platform, Runnable onSuccess) {
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                Alert.open("分享成功");
                if (onSuccess != null) onSuccess.run();
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable t) {
                Alert.open("分享失败");
            }

            // A cancelled share shows no message and does not run onSuccess.
            @Override
            public void onCancel(SHARE_MEDIA media) {
            }
        }).share();
    }

    /**
     * Works on the activity passed in, not the one held by this helper; the result arrives only
     * through listener.
     */
    public void login(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, listener);
    }
}
