// Stand-in for JPush's JPushInterface (SDK not served here): keeps the push state, alias and tags, and hands notifications to the app's receivers.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    // The action the app's JPushMessageReceiver subclass is declared with in the manifest.
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    private static boolean stopped;
    private static String alias;
    private static Set<String> tags = new HashSet<>();

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Empty here, while the real SDK's init starts its push service and registers the device.
     */
    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags, TagAliasCallback callback) {
        alias = newAlias;
        tags = newTags == null ? new HashSet<String>() : new HashSet<>(newTags);
        if (callback != null) {
            // This always reports success (code 0) before returning, whereas the real SDK sets
            // alias and tags through its server and calls back later.
            callback.gotResult(0, alias, tags);
        }
    }

    public static String getAlias() {
        return alias;
    }

    public static Set<String> getTags() {
        return tags;
    }

    // Hands a notification to each JPushMessageReceiver the app declares for ACTION_RECEIVE_MESSAGE,
    // as arrived or as opened by the user. Nothing arrives while push is stopped. Returns the number of receivers called.
    public static int deliverNotification(Context context, NotificationMessage message, boolean opened) {
        if (stopped) {
            return 0;
        }
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        int count = 0;
        for (ResolveInfo info : found) {
            JPushMessageReceiver receiver;
            try {
                Object o = Class.forName(info.activityInfo.name).newInstance();
                if (!(o instanceof JPushMessageReceiver)) {
                    continue;
                }
                receiver = (JPushMessageReceiver) o;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create receiver " + info.activityInfo.name, e);
            }
            if (opened) {
                receiver.onNotifyMessageOpened(context, message);
            } else {
                receiver.onNotifyMessageArrived(context, message);
            }
            count++;
        }
        return count;
    }
}
