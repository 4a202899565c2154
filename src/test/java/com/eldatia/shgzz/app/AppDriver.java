package com.eldatia.shgzz.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.eldatia.shgzz.app.container.MainPage;
import com.eldatia.shgzz.app.pdu.utils.AtyManager;
import com.eldatia.shgzz.app.units.do_exercises.page.DoExercisesActivity;
import com.eldatia.shgzz.app.units.portal.page.LoginActivity;
import com.eldatia.shgzz.app.units.startup_first.page.StartupFirstActivity;
import com.eldatia.shgzz.app.widget.adapter.FragmentPagerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.Api;
import stubserver.StubServer;

/**
 * Runs the app under Robolectric the way a device would: starts each activity the app asks for,
 * lets the main looper and the server calls run, and reads what is on screen.
 */
public class AppDriver {
    public final StubServer server;
    public final List<Activity> opened = new ArrayList<>();
    /** Intents the app started for other apps (dialler, QQ ...): kept, not opened. */
    public final List<Intent> outside = new ArrayList<>();
    private long lastOpened;

    public AppDriver() throws Exception {
        server = StubServer.start(0);
        System.setProperty("pdu.api", server.apiUrl());
        Pdu.dp = null;
        // A normal permission: granted when the app is installed. The device's storage has room.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
    }

    /** A new start of the app's process: the in-memory framework state goes, the device's files stay. */
    public Activity launch() {
        AtyManager.getInstance().finishAllActivity();
        Pdu.dp = null;
        return open(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
    }

    /** First run: the guide with the privacy dialog; agreeing, paging to the end and starting opens login. */
    public LoginActivity firstRun() {
        launch();
        StartupFirstActivity guide = await(StartupFirstActivity.class);
        TextView start = guide.findViewById(R.id.btn_reload);
        await("the start button", () -> "立即开始".contentEquals(start.getText()));
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.btn_positive).performClick();
        assertFalse(privacy.isShowing());

        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.fl_container).getVisibility());
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.fl_container).getVisibility());
        start.performClick();
        return await(LoginActivity.class);
    }

    /**
     * After a first run, the user with this mobile is signed in on the device and the app starts
     * again, into the main container. The user has allowed the main page's permissions (phone
     * state, storage, location) before.
     */
    public MainPage signedIn(String mobile) {
        firstRun();
        server.signIn(Pdu.getClientCode(opened.get(0)), mobile);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        launch();
        return await(MainPage.class);
    }

    /**
     * Taps the visible view showing exactly this text, in the newest shown dialog or else on the
     * top screen (waiting until it shows): the view itself or its nearest clickable parent.
     */
    public void tap(String text) {
        View[] found = {null};
        await("a view showing [" + text + "]", () -> (found[0] = find(text)) != null);
        click(found[0]);
    }

    /** Taps the view, or its nearest clickable parent, and steps. */
    public void click(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        step();
    }

    /** Taps the view showing the text under root, or its nearest clickable parent. */
    public void tapIn(View root, String text) {
        click(withText(root, text));
    }

    /** Steps until the screen shows each of the texts at once. */
    public void shows(Activity a, String... texts) {
        await(String.join(", ", texts), () -> {
            String shown = describe(a);
            for (String t : texts) {
                if (!shown.contains("[" + t + "]")) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Steps until the latest message shown is this one. */
    public void toast(String text) {
        await("the message " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types the text into the field with this id, and steps. */
    public void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        step();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void assertTitle(Activity a, String title) {
        assertEquals(title, ((CommonTitleBar) a.findViewById(R.id.titleBar)).getCenterTextView().getText().toString());
    }

    /** Scrolls the lists under v a little further down; false. */
    public static boolean scroll(View v) {
        if (v instanceof RecyclerView) {
            v.scrollBy(0, 200);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scroll(((ViewGroup) v).getChildAt(i));
            }
        }
        return false;
    }

    /** The page of the main container's tab at this index. */
    public static Fragment mainTab(MainPage main, int index) {
        return ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItem(index);
    }

    /**
     * Steps until an exercise page is on top and settled: the reply with its notes rebinds every
     * page (a ticked multiple choice's button shows 查看解析 again), and its first positioning of the
     * pager, posted before that reply can come, may move it; taps wait for both. Settled is when no
     * server call is on its way (the app's calls run on Api's thread pool) and the replies are in.
     */
    public DoExercisesActivity exercise() {
        DoExercisesActivity ex = await(DoExercisesActivity.class);
        callsDone("the page's server calls");
        return ex;
    }

    /** Steps until no server call runs (the app's calls run on Api's thread pool) and the replies are in. */
    private void callsDone(String what) {
        try {
            Field pool = Api.class.getDeclaredField("POOL");
            pool.setAccessible(true);
            ThreadPoolExecutor calls = (ThreadPoolExecutor) pool.get(null);
            await(what, () -> calls.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the action, whose server call reaches a server that drops it unanswered, and steps until
     * the failure is in; the app's server is reached again after it.
     */
    public void failing(Runnable action) throws IOException {
        try (ServerSocket dropping = new ServerSocket(0)) {
            dropping.setSoTimeout(15000);
            System.setProperty("pdu.api", "http://127.0.0.1:" + dropping.getLocalPort() + "/api/");
            action.run();
            dropping.accept().close();
        } finally {
            System.setProperty("pdu.api", server.apiUrl());
        }
        callsDone("the failed call");
    }

    /** A finger pulling the list's refresh layout down (dy > 0) or up. */
    public void pull(View list, int dy) {
        View layout = list;
        while (!(layout instanceof SmartRefreshLayout)) {
            layout = (View) layout.getParent();
        }
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = dy > 0 ? 10 : layout.getHeight() - 10;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {y, y + dy / 2f, y + dy, y + dy};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], x, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        step();
    }

    /** Swipes the exercise pager to the page. */
    public void exercisePage(DoExercisesActivity ex, int index) {
        ((ViewPager2) ex.findViewById(R.id.viewPager)).setCurrentItem(index, false);
        step();
    }

    /** The index of the exercise page showing now. */
    public static int exercisePage(DoExercisesActivity ex) {
        return ((ViewPager2) ex.findViewById(R.id.viewPager)).getCurrentItem();
    }

    /** The visible view showing exactly this text, in the newest shown dialog, else on the top screen. */
    public View find(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                View v = withText(dialogs.get(i).getWindow().getDecorView(), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return top() == null ? null : withText(top().getWindow().getDecorView(), text);
    }

    /** The first visible view under v showing exactly this text. */
    public static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The end of a test. Pages start one-second timers when they open (the main page's dialogs);
     * these run out first, so that none fires into the next test.
     */
    public void stop() {
        long left = lastOpened + 1200 - System.currentTimeMillis();
        if (left > 0) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        step();
        AtyManager.getInstance().finishAllActivity();
        server.stop();
        System.clearProperty("pdu.api");
    }

    private Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            Activity a = c.get();
            controllers.put(a, c);
            opened.add(a);
            lastOpened = System.currentTimeMillis();
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs pending work once: the main looper, then each activity started meanwhile. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() == null) {
                outside.add(i);
                continue;
            }
            Activity from = top();
            forResult(from, i, open(i));
            shadowOf(Looper.getMainLooper()).idle();
        }
        results();
        resumeRevealed();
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

    /** Activities started for a result, each to the activity that started it. */
    private final Map<Activity, Activity> forResult = new HashMap<>();

    /** Notes that the activity opened for this intent gives its result back to from, if it was started for one. */
    private void forResult(Activity from, Intent started, Activity opened) {
        for (ShadowActivity.IntentForResult r; from != null && (r = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (r.intent == started) {
                if (r.requestCode >= 0) {
                    forResult.put(opened, from);
                }
                return;
            }
        }
    }

    /** Hands the result of each finished activity to the one that started it for a result, as the system does. */
    private void results() {
        forResult.entrySet().removeIf(e -> {
            if (!e.getKey().isFinishing()) {
                return false;
            }
            if (!e.getValue().isFinishing()) {
                shadowOf(e.getValue()).receiveResult(e.getKey().getIntent(), shadowOf(e.getKey()).getResultCode(), shadowOf(e.getKey()).getResultIntent());
            }
            return true;
        });
    }

    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private Activity shown;

    /** A screen that shows again when the ones above it finish is paused and resumed, as on a device. */
    private void resumeRevealed() {
        Activity top = top();
        if (top != null && shown != null && opened.indexOf(top) < opened.indexOf(shown)) {
            controllers.get(top).pause().resume();
        }
        shown = top;
    }

    /** Destroys the finished screens, as the system does soon after they finish. */
    public void settle() {
        for (Activity a : opened) {
            if (a.isFinishing() && !a.isDestroyed()) {
                controllers.get(a).pause().stop().destroy();
            }
        }
        step();
    }

    /** The screen stopped and started again, as a device does with one that was covered and shows again. */
    public void restart(Activity a) {
        controllers.get(a).pause().stop().restart().resume();
        step();
    }
}
