/*
 * Handles JPush events. Arrived notifications are only logged, and opening one launches MainPage
 * with the cmd value from the notification extras.
 */
package com.eldatia.shgzz.app.utils.jpush;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.orhanobut.logger.Logger;
import com.eldatia.shgzz.app.container.MainPage;
import com.eldatia.shgzz.app.utils.JsonUtil;

public class JPushReceiver extends JPushMessageReceiver {

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Logger.d(notificationMessage.toString());
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage msg) {
        super.onNotifyMessageOpened(context, msg);
        String cmd = JsonUtil.getJsonData(msg.notificationExtras, "cmd");

        Intent intent = new Intent();
        // A receiver's context is not an Activity, so startActivity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, MainPage.class);
        intent.putExtra("cmd", cmd);
        context.startActivity(intent);
    }
}
