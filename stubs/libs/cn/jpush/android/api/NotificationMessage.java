// Stand-in for JPush's NotificationMessage (SDK not served here): one push notification; extras are a JSON string.
package cn.jpush.android.api;

/**
 * Carries only four of the real class's fields.
 */
public class NotificationMessage {
    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId=" + msgId + ", notificationTitle=" + notificationTitle
                + ", notificationContent=" + notificationContent + ", notificationExtras=" + notificationExtras + "}";
    }
}
