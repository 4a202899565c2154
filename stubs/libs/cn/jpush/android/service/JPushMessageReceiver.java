// Stand-in for JPush's JPushMessageReceiver (SDK not served here): base of the app's receiver; JPushInterface.deliverNotification calls it.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    // Notifications reach the subclass through JPushInterface.deliverNotification, not through broadcasts.
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
