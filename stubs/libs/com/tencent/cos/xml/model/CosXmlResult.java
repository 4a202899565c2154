// Stand-in for Tencent COS's CosXmlResult (SDK not served here): the result of a request, with the stored object's URL.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public String accessUrl;
}
