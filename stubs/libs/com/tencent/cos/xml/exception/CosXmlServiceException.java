// Stand-in for Tencent COS's CosXmlServiceException (SDK not served here): a failure reported by the storage service.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
}
