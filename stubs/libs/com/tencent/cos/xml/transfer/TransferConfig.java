// Stand-in for Tencent COS's TransferConfig (SDK not served here): transfer settings, none of which the stand-in needs.
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
