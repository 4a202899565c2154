// Stand-in for Tencent COS's CosXmlSimpleService (SDK not served here): stores objects under the app's files dir, in cos/<bucket>/<key>.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.io.File;

public class CosXmlSimpleService {
    private final Context context;

    /**
     * Ignores config and credentials, which the COS SDK uses for its requests.
     */
    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, ShortTimeCredentialProvider credentials) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public File objectFile(String bucket, String key) {
        return new File(new File(new File(context.getFilesDir(), "cos"), bucket), key);
    }
}
