/*
 * Each test uses a fresh AppDriver, which tearDown stops, and drives the start of the app through
 * it. firstRun goes through the guide to login, launch starts again from the beginning, and
 * signedIn ends in the main container. Assertions rest on the activities in app.opened, in the
 * order they opened; on texts found in a view's describe output, where each text is wrapped in
 * brackets; and on values kept in Pdu.dp.
 */
package com.eldatia.shgzz.app;

import static com.eldatia.shgzz.app.AppDriver.mainTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eldatia.shgzz.app.container.MainPage;
import com.eldatia.shgzz.app.units.home.page.HomeFragment;
import com.eldatia.shgzz.app.units.portal.page.LoginActivity;
import com.eldatia.shgzz.app.units.startup.page.StartupActivity;
import com.eldatia.shgzz.app.units.startup_first.page.StartupFirstActivity;
import com.eldatia.shgzz.app.widget.ControlGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;

import cn.net.liantigou.pdu.Pdu;

/**
 * The start: LaunchActivity, the splash and its server call, the guide on a first run, the login
 * screen for a user who is not signed in, the main container's tabs for one who is.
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

    @Test
    public void firstRunGoesThroughTheGuideToLogin() {
        LoginActivity login = app.firstRun();
        // The first activity opened has already finished by the time login shows.
        assertTrue(app.opened.get(0).isFinishing());
        assertEquals("欢迎回来\n请使用手机号登录", ((TextView) login.findViewById(R.id.tv_login_welcome)).getText().toString());
        // The server's updated value is kept as a string, so it is compared through
        // String.valueOf.
        assertEquals(String.valueOf(app.server.updated()), Pdu.dp.get("c.dpstatus.updated"));
    }

    @Test
    public void secondStartGoesStraightToLogin() {
        app.firstRun();
        // Clearing the list makes its indices count from this second launch, so index 1 is the
        // screen that follows the first one.
        app.opened.clear();
        app.launch();
        app.await(LoginActivity.class);
        for (android.app.Activity a : app.opened) {
            // No guide page may appear once the first run has been recorded.
            assertFalse(a instanceof StartupFirstActivity);
        }
        assertTrue(app.opened.get(1) instanceof StartupActivity);
        assertTrue(app.opened.get(1).isFinishing());
    }

    @Test
    public void signedInUserStartsInTheMainContainer() {
        // The mobile number also has to appear on the mine tab, checked at index 4 below.
        MainPage main = app.signedIn("13800000001");
        // Home: the subject group, a tab per subject, and the first subject's blocks as the list scrolls down.
        showsTab(main, 0, "中学教师资格", "综合素质", "教育知识", "错题本", "职业理念");
        // The first subject's page is item 0 of the HomeFragment's adapter, and its block list is
        // searched inside that page's own view.
        RecyclerView blocks = ((HomeFragment) mainTab(main, 0)).adapter.getItem(0).requireView().findViewById(R.id.recyclerView);
        // Each position is scrolled to the top in turn, so rows that start off screen are bound
        // and can be described.
        scrolledShows(blocks, 3, "综合素质精讲班");
        scrolledShows(blocks, 4, "综合素质历年真题题库");
        scrolledShows(blocks, 6, "中学教师资格考试教材（全2册）");
        scrolledShows(blocks, 7, "2027年上半年中小学教师资格考试笔试报名通知");
        showsTab(main, 1, "教育知识", "综合素质精讲班", "¥199.00", "1286人学习");
        showsTab(main, 2, "图书教材", "中学教师资格考试教材（全2册）", "¥68.00");
        showsTab(main, 3, "考试动态", "2026年下半年教师资格考试面试成绩查询时间公布");
        showsTab(main, 4, "学员一号", "13800000001", "我的订单");
    }

    /** Picks the bottom tab and waits until its page shows each of the texts. */
    private void showsTab(MainPage main, int index, String... texts) {
        ((ControlGroup) main.findViewById(R.id.controlGroup)).getTab(index).performClick();
        ViewPager pager = main.findViewById(R.id.viewPager);
        View page = mainTab(main, index).requireView();
        // Tests both the pager's current item and the texts, since the page's view can be
        // described before the pager has switched; the brackets make each text match only as a
        // whole shown text.
        app.await("tab " + index + " showing " + Arrays.toString(texts), () -> {
            String shown = AppDriver.describe(page);
            return pager.getCurrentItem() == index && Arrays.stream(texts).allMatch(t -> shown.contains("[" + t + "]"));
        });
    }

    /** Scrolls the list's item to the top and waits until the list shows the text. */
    private void scrolledShows(RecyclerView list, int position, String text) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // The bracketed match fails for a text that is only part of a longer one.
        app.await(text, () -> AppDriver.describe(list).contains("[" + text + "]"));
    }

    @Test
    public void splashOffersReloadWhileTheServerCannotBeReached() throws Exception {
        app.firstRun();
        // Kept so the working address can be put back before the reload.
        String live = System.getProperty("pdu.api");
        // Port 0 asks the system for a free port, and closing the socket at the end of the block
        // leaves nothing listening there, so the splash's request fails to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("pdu.api", "http://127.0.0.1:" + s.getLocalPort() + "/api/");
        }
        app.launch();
        StartupActivity splash = app.await(StartupActivity.class);
        View reload = splash.findViewById(R.id.btn_reload);
        app.await("the reload button", () -> reload.getVisibility() == View.VISIBLE);
        // While reload is offered, the progress circle is hidden rather than spinning beside it.
        assertEquals(View.GONE, splash.findViewById(R.id.progress_circular).getVisibility());
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        // Restoring the address before the tap lets the same splash retry, reach the server and
        // move on to login.
        System.setProperty("pdu.api", live);
        reload.performClick();
        app.await(LoginActivity.class);
        assertTrue(splash.isFinishing());
    }
}
