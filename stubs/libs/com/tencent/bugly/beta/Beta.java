// Stand-in for Bugly's Beta upgrade check (SDK not served here): there is no upgrade server, so no upgrade is ever found.
package com.tencent.bugly.beta;

public class Beta {
    private static UpgradeInfo upgradeInfo;

    public static void checkUpgrade() {
        upgradeInfo = null;
    }

    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }
}
