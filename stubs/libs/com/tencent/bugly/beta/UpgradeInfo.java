// Stand-in for Bugly's UpgradeInfo (SDK not served here): a published upgrade; the stand-in never has one.
package com.tencent.bugly.beta;

public class UpgradeInfo {
}
