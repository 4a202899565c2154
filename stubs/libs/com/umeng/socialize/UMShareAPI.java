// Stand-in for Umeng's UMShareAPI (SDK not served here): sign-in answers with the user a test has set, or is cancelled.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;
    private static Map<String, String> testUser;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    // The profile the next sign-ins return (openid, screen_name, profile_image_url ...); null makes them cancel.
    public static void setTestUser(Map<String, String> user) {
        testUser = user;
    }

    // No platform app hands results back here, so there is nothing to forward.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        // The callbacks run on the calling thread before this method returns; the Umeng SDK
        // answers later, after the platform app hands back its result.
        if (testUser == null) {
            listener.onCancel(platform, UMAuthListener.ACTION_GET_PROFILE);
        } else {
            listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, new HashMap<>(testUser));
        }
    }
}
