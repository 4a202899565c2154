/*
 * Wraps the JPush SDK: it starts or resumes push, stops it with notifications cleared, and binds
 * the device to an alias and tags. setAlias stores both values in fields and posts a message, and
 * the Handler then calls setAliasAndTags with those fields. On code 6002 the callback reposts the
 * same message after 60 seconds, so the retry uses whatever alias and tags are stored at that
 * moment.
 */
package com.eldatia.shgzz.app.utils.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.HashSet;
import java.util.Set;

public class JPushHelper {
    private static final String TAG = "JPush";
    private static final int MSG_SET_ALIAS = 1001;

    private Context context;

    private static JPushHelper instance;

    private String alias;
    private Set tags;

    public JPushHelper(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates a shared instance that keeps the context from the first call. Contexts passed
     * later are ignored.
     */
    public static JPushHelper getInstance(Context context) {
        if (instance == null) {
            instance = new JPushHelper(context);
        }
        return instance;
    }

    public void initJpush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
        //极光推送
        JPushInterface.resumePush(context);
    }

    public void clearJpush() {
        JPushInterface.stopPush(context);
        JPushInterface.clearAllNotifications(context);
        // Unbinds by setting an empty alias and an empty tag set.
        setAlias("", new HashSet<>());
    }


    public void setAlias(String alias, Set tags) {
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
        this.alias = alias;
        this.tags = tags;
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS));
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i(TAG, "设置成功");
                    break;
                case 6002:
                    Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    Log.e(TAG, "Failed with errorCode = " + code);
            }
        }
    };
    /**
     * Built without a Looper, so it runs on the looper of the thread that creates the helper, and
     * that thread must have one.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(context, alias, tags, mAliasCallback);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
}
