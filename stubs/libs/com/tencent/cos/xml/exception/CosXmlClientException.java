// Stand-in for Tencent COS's CosXmlClientException (SDK not served here): a failure on the client side, such as a missing file.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
