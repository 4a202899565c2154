// Stand-in for Tencent IM's TIMElemType (SDK not served here): kinds of message element.
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Image
}
