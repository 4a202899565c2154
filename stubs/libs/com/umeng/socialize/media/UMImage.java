// Stand-in for Umeng's UMImage (SDK not served here): an image given by its URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}
