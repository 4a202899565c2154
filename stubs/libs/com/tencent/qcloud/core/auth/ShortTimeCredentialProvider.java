// Stand-in for qcloud-core's ShortTimeCredentialProvider (SDK not served here): takes the key pair and its lifetime, which the stand-in does not need.
package com.tencent.qcloud.core.auth;

public class ShortTimeCredentialProvider {
    public ShortTimeCredentialProvider(String secretId, String secretKey, long durationSeconds) {
    }
}
