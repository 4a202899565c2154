// Stand-in for Baidu location's LocationClient (SDK not served here): start() delivers the location a test has set, or a failure.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation testLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            BDLocation location = testLocation;
            if (location == null) {
                location = new BDLocation();
                location.setLocType(BDLocation.TypeCriteriaException);
            }
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    // The location every started client reports; null makes them report TypeCriteriaException.
    public static void setTestLocation(BDLocation location) {
        testLocation = location;
    }

    /**
     * The option is ignored, unlike the real client, which applies it, for instance repeating
     * results every scan span.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    // The result comes once, on the main thread, like the SDK's asynchronous answer.
    public void start() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stop() {
        handler.removeCallbacks(deliver);
    }
}
