package com.eldatia.shgzz.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.eldatia.shgzz.app.container.MainPage;
import com.eldatia.shgzz.app.units.portal.page.LoginActivity;
import com.eldatia.shgzz.app.units.startup.page.StartupActivity;
import com.eldatia.shgzz.app.units.startup_first.page.StartupFirstActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import cn.net.liantigou.pdu.Pdu;

/**
 * The start: LaunchActivity, the splash and its server call, the guide on a first run, the login
 * screen for a user who is not signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** First run: the guide with the privacy dialog; agreeing, paging to the end and starting opens login. */
    private LoginActivity firstRun() {
        app.launch();
        StartupFirstActivity guide = app.await(StartupFirstActivity.class);
        TextView start = guide.findViewById(R.id.btn_reload);
        app.await("the start button", () -> "立即开始".contentEquals(start.getText()));
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.btn_positive).performClick();
        assertFalse(privacy.isShowing());

        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.fl_container).getVisibility());
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.fl_container).getVisibility());
        start.performClick();
        return app.await(LoginActivity.class);
    }

    @Test
    public void firstRunGoesThroughTheGuideToLogin() {
        LoginActivity login = firstRun();
        assertTrue(app.opened.get(0).isFinishing());
        assertEquals("欢迎回来\n请使用手机号登录", ((TextView) login.findViewById(R.id.tv_login_welcome)).getText().toString());
        assertEquals(String.valueOf(app.server.updated()), Pdu.dp.get("c.dpstatus.updated"));
    }

    @Test
    public void secondStartGoesStraightToLogin() {
        firstRun();
        app.opened.clear();
        app.launch();
        app.await(LoginActivity.class);
        for (android.app.Activity a : app.opened) {
            assertFalse(a instanceof StartupFirstActivity);
        }
        assertTrue(app.opened.get(1) instanceof StartupActivity);
        assertTrue(app.opened.get(1).isFinishing());
    }

    @Test
    public void signedInUserStartsInTheMainContainer() {
        firstRun();
        app.server.signIn(Pdu.getClientCode(app.opened.get(0)), "13800000001");
        app.launch();
        app.await(MainPage.class);
    }

    @Test
    public void splashOffersReloadWhileTheServerCannotBeReached() throws Exception {
        firstRun();
        String live = System.getProperty("pdu.api");
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("pdu.api", "http://127.0.0.1:" + s.getLocalPort() + "/api/");
        }
        app.launch();
        StartupActivity splash = app.await(StartupActivity.class);
        View reload = splash.findViewById(R.id.btn_reload);
        app.await("the reload button", () -> reload.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.progress_circular).getVisibility());
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        System.setProperty("pdu.api", live);
        reload.performClick();
        app.await(LoginActivity.class);
        assertTrue(splash.isFinishing());
    }
}
