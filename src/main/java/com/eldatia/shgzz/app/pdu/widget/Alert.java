/*
 * Shows a short toast with the application context. It posts to the main looper, so callers on any
 * thread can use it. A null or empty message shows nothing.
 */
package com.eldatia.shgzz.app.pdu.widget;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.eldatia.shgzz.app.App;

/**
 * A short message on screen, from any thread.
 */
public class Alert {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void open(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        MAIN.post(() -> Toast.makeText(App.Companion.getContext(), msg, Toast.LENGTH_SHORT).show());
    }
}
