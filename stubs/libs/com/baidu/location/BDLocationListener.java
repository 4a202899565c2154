// Stand-in for Baidu location's BDLocationListener (SDK not served here): receives each location result.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
