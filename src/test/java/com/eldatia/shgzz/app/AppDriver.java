package com.eldatia.shgzz.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldatia.shgzz.app.pdu.utils.AtyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.net.liantigou.pdu.Pdu;
import stubserver.StubServer;

/**
 * Runs the app under Robolectric the way a device would: starts each activity the app asks for,
 * lets the main looper and the server calls run, and reads what is on screen.
 */
public class AppDriver {
    public final StubServer server;
    public final List<Activity> opened = new ArrayList<>();

    public AppDriver() throws Exception {
        server = StubServer.start(0);
        System.setProperty("pdu.api", server.apiUrl());
        Pdu.dp = null;
    }

    /** A new start of the app's process: the in-memory framework state goes, the device's files stay. */
    public Activity launch() {
        AtyManager.getInstance().finishAllActivity();
        Pdu.dp = null;
        return open(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
    }

    public void stop() {
        AtyManager.getInstance().finishAllActivity();
        server.stop();
        System.clearProperty("pdu.api");
    }

    private Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            opened.add(a);
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs pending work once: the main looper, then each activity started meanwhile. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            open(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Steps until the condition holds (server calls run on their own threads meanwhile). */
    public void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; on screen: " + describe(top()));
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Steps until an activity of the class is the top one, and returns it. */
    public <T extends Activity> T await(Class<T> cls) {
        await(cls.getSimpleName(), () -> cls.isInstance(top()));
        return cls.cast(top());
    }

    /** The newest opened activity that is still running. */
    public Activity top() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).isFinishing()) {
                return opened.get(i);
            }
        }
        return null;
    }

    /** The class and the visible texts of a screen, in view order. */
    public static String describe(Activity a) {
        if (a == null) {
            return "(no screen)";
        }
        StringBuilder sb = new StringBuilder(a.getClass().getSimpleName()).append(":");
        texts(a.getWindow().getDecorView(), sb);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                sb.append(" | dialog:");
                texts(d.getWindow().getDecorView(), sb);
            }
        }
        return sb.toString();
    }

    /** The visible texts under a view, in view order. */
    public static String describe(View v) {
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" [").append(((TextView) v).getText()).append("]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
