/*
 * Drives the app's main container end to end under Robolectric through AppDriver, which signs a
 * user in against a local stub server, opens screens and waits on conditions. Each test gets a
 * fresh AppDriver, and tearDown resets the Rx hooks, clears the test location and stops the
 * driver, so a scheduler or location set in one test does not reach the next. Assertions read
 * three things: the shared Pdu.dp store for what a screen saved, the next started Intent for what
 * a tap opened, and AppDriver.describe for the text a view tree shows. Most content loads
 * asynchronously, so the private helpers at the end wait for text before finding rows, dialogs and
 * pages or tapping them.
 */
package com.eldatia.shgzz.app;

import static com.eldatia.shgzz.app.AppDriver.mainTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.eldatia.shgzz.app.base.BaseFragment;
import com.eldatia.shgzz.app.container.MainPage;
import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.pdu.utils.LifeDialogHelper;
import com.eldatia.shgzz.app.units.course.page.CourseActivity;
import com.eldatia.shgzz.app.units.course_list.page.CourseListFragment;
import com.eldatia.shgzz.app.units.home.adapter.ItemDragCallback;
import com.eldatia.shgzz.app.units.home.page.EditSubjectActivity;
import com.eldatia.shgzz.app.units.home.page.HomeFragment;
import com.eldatia.shgzz.app.units.mycourse.page.MyCourseActivity;
import com.eldatia.shgzz.app.units.portal.page.LoginActivity;
import com.eldatia.shgzz.app.units.progress.page.ProgressListActivity;
import com.eldatia.shgzz.app.units.question_set.page.QuestionSetActivity;
import com.eldatia.shgzz.app.units.settings.page.SettingActivity;
import com.eldatia.shgzz.app.units.startup.page.StartupActivity;
import com.eldatia.shgzz.app.units.study.page.LiveStudyActivity;
import com.eldatia.shgzz.app.units.stores_product.page.ProductActivity;
import com.eldatia.shgzz.app.units.stores_product.page.StoresCartActivity;
import com.eldatia.shgzz.app.units.stores_product.page.StoresSearchActivity;
import com.eldatia.shgzz.app.units.subjectgroup.page.SubjectGroupActivity;
import com.eldatia.shgzz.app.units.user_wallet.page.WalletActivity;
import com.eldatia.shgzz.app.units.webview.page.WebActivity;
import com.eldatia.shgzz.app.widget.ControlGroup;
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter;
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback;
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.net.liantigou.pdu.Pdu;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import stubserver.Main;

/**
 * The main container: its tabs (home, courses, shop, news, user centre) and what happens when it
 * opens (life dialogs, the new-user gift, push alias, location, a pushed cmd, the upgrade offer).
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * The ordinary signed-in user of most tests; locationIsQueuedForTheServer shows the server
     * gives it alias U0001 and no group tags.
     */
    private static final String USER = "13800000001";
    /** A user still within the new-user deadline. */
    private static final String NEW_USER = "13700000001";
    /**
     * Holds the stub server (app.server), the list of screens opened so far (app.opened) and the
     * tap, await, pull and launch helpers every test goes through.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // Undoes the TestScheduler hook that the back-twice test installs; while that hook stands,
        // computation-scheduled work waits on a clock that never advances.
        RxJavaHooks.reset();
        // Clears the location that locationIsQueuedForTheServer hands to the location client, so
        // later tests start without one.
        LocationClient.setTestLocation(null);
        app.stop();
    }

    @Test
    public void tabsFollowTheContainerConfigAndBackTwiceLeaves() {
        MainPage main = app.signedIn(USER);
        ControlGroup bar = main.findViewById(R.id.controlGroup);
        assertEquals(" [首页] [课程] [商城] [资讯] [我的]", AppDriver.describe(bar));
        ViewPager pager = main.findViewById(R.id.viewPager);
        app.tap("资讯");
        assertEquals(3, pager.getCurrentItem());
        assertTrue(bar.getTab(3).isCheck());
        assertFalse(bar.getTab(0).isCheck());
        app.tap("首页");
        assertEquals(0, pager.getCurrentItem());

        // The first back press only warns with a toast and keeps the page; a second press is
        // needed to leave.
        main.onBackPressed();
        // Lets the queued toast be posted before its text is read.
        app.step();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The process exit after the second press waits on a clock that does not move here.
        RxJavaHooks.setOnComputationScheduler(s -> new TestScheduler());
        // With the computation clock frozen, the second press can mark the page finishing without
        // the process exit that follows it ever running.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void containerOpenedForAUnitShowsItsTab() {
        // "随便看看" on the login screen opens the course list unit, in the container.
        LoginActivity login = app.firstRun();
        // firstRun does not grant the main page's permissions the way signedIn does, so they are
        // granted here before the container opens.
        allowPermissions();
        app.tap("随便看看");
        MainPage main = app.await(MainPage.class);
        // The login screen closes itself once the container opens, and the container lands on
        // index 1, the course tab, instead of home.
        assertTrue(login.isFinishing());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(((ControlGroup) main.findViewById(R.id.controlGroup)).getTab(1).isCheck());
    }

    @Test
    public void homeSubjectChoiceIsKeptAndSharedWithTheCourseTab() {
        MainPage main = app.signedIn(USER);
        tapIn(mainTab(main, 0).requireView().findViewById(R.id.tabLayout), "教育知识");
        // The home tab saves the chosen subject's code in the pool under l.user.subjects.checked;
        // "教育知识" is stored as zx_jyzs.
        assertEquals("zx_jyzs", Pdu.dp.get("l.user.subjects.checked"));

        // A relaunch rebuilds both tabs from the pool, so the second subject (index 1) must come
        // back selected on home and on the course tab alike.
        app.launch();
        MainPage again = app.await(MainPage.class);
        ViewPager homePager = mainTab(again, 0).requireView().findViewById(R.id.viewPager);
        app.await("the home tab's second subject", () -> homePager.getCurrentItem() == 1);
        app.tap("课程");
        ViewPager coursePager = mainTab(again, 1).requireView().findViewById(R.id.viewPager);
        app.await("the course tab's second subject", () -> coursePager.getCurrentItem() == 1);
    }

    @Test
    public void homeBlocksOpenTheirUnits() {
        MainPage main = app.signedIn(USER);
        RecyclerView blocks = blocks(main);
        // opened() pops the next started Intent, so each tap that starts a screen is checked right
        // away, before the next tap queues another.
        mainTab(main, 0).requireView().findViewById(R.id.btn_menu).performClick();
        assertEquals("progress", opened(ProgressListActivity.class).unitKey);
        scrollTo(blocks, 0, null);
        ViewGroup banner = blocks.findViewById(R.id.banner);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("{\"no\":\"C1001\"}", opened(CourseActivity.class).param);

        // Positions 4, 6 and 7 are the question-set, product and news blocks of this user's home
        // list; each is scrolled to the top so its row is laid out before the tap.
        scrollTo(blocks, 4, "综合素质历年真题题库");
        tapIn(blocks, "综合素质历年真题题库");
        assertEquals("{\"no\":\"Q2001\"}", opened(QuestionSetActivity.class).param);

        scrollTo(blocks, 6, "中学教师资格考试教材（全2册）");
        tapIn(blocks, "中学教师资格考试教材（全2册）");
        assertEquals("{\"no\":\"G3001\"}", opened(ProductActivity.class).param);

        scrollTo(blocks, 7, "2027年上半年中小学教师资格考试笔试报名通知");
        tapIn(blocks, "2027年上半年中小学教师资格考试笔试报名通知");
        String news = opened(WebActivity.class).param;
        assertTrue(news, news.contains("/wv/news/init?code=U0001&wb_no=N101&share=yes"));

        // The news block's "more" runs openUnit://news: the container's news tab.
        tapIn(blocks.findViewHolderForAdapterPosition(7).itemView, "更多");
        app.step();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void lockedPointUnlocksBySharing() {
        MainPage main = app.signedIn(USER);
        RecyclerView blocks = blocks(main);
        scrollTo(blocks, 2, "教育法律法规");
        // btn_lock shows on the row while the point is still locked.
        assertEquals(View.VISIBLE, pointRow(blocks, "教育法律法规").findViewById(R.id.btn_lock).getVisibility());

        // Cancelling the share unlocks nothing.
        tapIn(blocks, "教育法律法规");
        app.tap("取消");
        // A cancelled share writes nothing, and the pool reads "" for p.user.share_point.
        assertEquals("", Pdu.dp.get("p.user.share_point"));
        assertEquals(View.VISIBLE, pointRow(blocks, "教育法律法规").findViewById(R.id.btn_lock).getVisibility());

        tapIn(blocks, "教育法律法规");
        app.tap("微信");
        app.await("the point unlocked", () -> pointRow(blocks, "教育法律法规").findViewById(R.id.btn_lock).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, pointRow(blocks, "教育法律法规").findViewById(R.id.btn_exercise).getVisibility());
        // The unlocked point is kept as a JSON array of point codes in p.user.share_point.
        assertEquals("[\"zx_zhsz_02\"]", Pdu.dp.get("p.user.share_point"));
    }

    @Test
    public void homeRefreshTakesWhatChangedOnTheServer() throws Exception {
        MainPage main = app.signedIn(USER);
        RecyclerView blocks = blocks(main);
        scrollTo(blocks, 2, "教育法律法规");
        // The same user unlocks the point on another device.
        app.server.signIn("another-device", USER);
        String reply = callAs("another-device", "share/point_unlock", "{\"no\":\"zx_zhsz_02\"}");
        // The stub reports success with "s":1; the app on this device does not learn of it until
        // it reloads.
        assertTrue(reply, reply.contains("\"s\":1"));
        assertEquals(View.VISIBLE, pointRow(blocks, "教育法律法规").findViewById(R.id.btn_lock).getVisibility());

        scrollTo(blocks, 0, null);
        // Pulling the list down 400 pixels from the top triggers the home refresh, which fetches
        // the point states again.
        app.pull(blocks, 400);
        scrollTo(blocks, 2, "教育法律法规");
        app.await("the point unlocked", () -> pointRow(blocks, "教育法律法规").findViewById(R.id.btn_lock).getVisibility() == View.GONE);
        // A point that needs no share is refused.
        reply = callAs("another-device", "share/point_unlock", "{\"no\":\"zx_zhsz_0101\"}");
        // The refusal comes back in the reply text instead of an "s":1 status.
        assertTrue(reply, reply.contains("该知识点无需分享解锁"));
    }

    @Test
    public void subjectsReorderedOnTheEditScreen() {
        MainPage main = app.signedIn(USER);
        View home = mainTab(main, 0).requireView();
        View tabs = home.findViewById(R.id.tabLayout);
        home.findViewById(R.id.img_subject).performClick();
        EditSubjectActivity edit = app.await(EditSubjectActivity.class);
        RecyclerView rows = edit.findViewById(R.id.recyclerView);
        // The edit screen lists the group's subjects in their current order.
        app.await("the subjects", () -> AppDriver.describe(rows).equals(" [综合素质（中学）] [教育知识与能力]"));
        // Closing without a move keeps the order and saves nothing.
        edit.onBackPressed();
        app.step();
        // Leaving without a move saves no order, and the pool reads "" for
        // l.user.subjects.jszg_zx.
        assertEquals("", Pdu.dp.get("l.user.subjects.jszg_zx"));

        home.findViewById(R.id.img_subject).performClick();
        EditSubjectActivity edit2 = app.await(EditSubjectActivity.class);
        RecyclerView rows2 = edit2.findViewById(R.id.recyclerView);
        app.await("the rows", () -> rows2.getChildCount() == 2);
        // The first row dragged onto the second, as the drag helper reports the move.
        new ItemDragCallback(edit2.adapter, edit2).onMove(rows2, rows2.findViewHolderForAdapterPosition(0), rows2.findViewHolderForAdapterPosition(1));
        // The order is saved when the screen closes, as a JSON array of subject codes under the
        // group's key.
        edit2.findViewById(R.id.img_close).performClick();
        app.step();
        assertEquals("[\"zx_jyzs\",\"zx_zhsz\"]", Pdu.dp.get("l.user.subjects.jszg_zx"));
        // Home and course tabs both take the new order from the saved list.
        app.await("the new order", () -> AppDriver.describe(tabs).equals(" [教育知识] [综合素质]"));
        app.tap("课程");
        View courseTabs = mainTab(main, 1).requireView().findViewById(R.id.tabLayout);
        app.await("the course tab in the new order", () -> AppDriver.describe(courseTabs).equals(" [教育知识] [综合素质]"));
    }

    @Test
    public void subjectGroupChosenFromTheHomeTitle() {
        MainPage main = app.signedIn(USER);
        View home = mainTab(main, 0).requireView();
        tapIn(home, "中学教师资格");
        SubjectGroupActivity groups = app.await(SubjectGroupActivity.class);
        // The group already chosen is no change.
        app.tap("中学教师资格");
        // Picking the group that is already chosen keeps the chooser open.
        assertFalse(groups.isFinishing());

        app.tap("小学教师资格");
        // Picking another group closes the chooser and brings the same MainPage instance back to
        // the top.
        app.await("back on the main page", () -> app.top() == main);
        assertEquals("jszg_xx", Pdu.dp.get("p.user.profile.subjectgroup"));
        // Home rebuilds for the new group: its title, then that group's subjects in their default
        // order.
        app.await("the home of the new group", () -> AppDriver.describe(home).startsWith(" [小学教师资格] [小学综合] [教学知识]"));
        app.tap("课程");
        View courses = mainTab(main, 1).requireView();
        app.await("the course tab of the new group", () -> AppDriver.describe(courses).startsWith(" [小学教师资格] [小学教师资格] [小学综合] [教学知识]"));
        // The group is kept in p.user.profile.subjectgroup, so it survives a relaunch.
        app.launch();
        app.await(MainPage.class);
        assertEquals("jszg_xx", Pdu.dp.get("p.user.profile.subjectgroup"));
    }

    @Test
    public void courseTabSortsFiltersAndOpensCourses() {
        MainPage main = app.signedIn(USER);
        app.tap("课程");
        View tab = mainTab(main, 1).requireView();
        // The live strip: the group's lessons on now and to come, not those over.
        RecyclerView live = tab.findViewById(R.id.recyclerView);
        // The strip lists a lesson on now with "[直播中]" and one to come with "[即将开始]"; no lesson
        // marked "已结束" may show.
        app.await("the live strip", () -> AppDriver.describe(live).contains("[教育知识真题直播答疑] [[即将开始]]"));
        assertTrue(AppDriver.describe(live).startsWith(" [教育观与学生观直播精讲] [[直播中]]"));
        assertFalse(AppDriver.describe(live).contains("已结束"));

        Fragment first = ((CourseListFragment) mainTab(main, 1)).adapter.getItem(0);
        // Tapping the current order opens the order menu, and "只看免费" picks the free-only filter,
        // whose name the order button then shows.
        app.tap("综合排序");
        app.tap("只看免费");
        assertEquals("只看免费", ((TextView) tab.findViewById(R.id.btn_order)).getText().toString());
        // This subject has no free course, so the first page switches to the empty callback.
        assertEquals(EmptyCallback.class, ((BaseFragment) first).loadService.getCurrentCallback());
        // Tapping the button again reopens the menu, and "综合排序" restores the full list, which
        // reloads the course.
        app.tap("只看免费");
        app.tap("综合排序");
        app.await("the course again", () -> AppDriver.describe(first.requireView()).contains("[综合素质精讲班]"));

        // Tags: all, and the course groups this subject has courses in (no free course here).
        tab.findViewById(R.id.img_menu).performClick();
        app.step();
        String shown = AppDriver.describe(first.requireView());
        assertTrue(shown, shown.startsWith(" [全部] [精讲课程] [热门] [综合素质精讲班]"));
        tapIn(first.requireView(), "精讲课程");
        tapIn(first.requireView(), "综合素质精讲班");
        assertEquals("{\"no\":\"C1001\"}", opened(CourseActivity.class).param);

        tab.findViewById(R.id.btn_mine).performClick();
        // btn_mine opens the user's courses as the mycourse unit.
        assertEquals("mycourse", opened(MyCourseActivity.class).unitKey);
        // A live lesson of a course not bought opens the course.
        tapIn(live, "教育观与学生观直播精讲");
        // For this user the lesson's course is not bought, so tapping the lesson opens the course
        // screen with C1001 and not the lesson.
        assertEquals("{\"no\":\"C1001\"}", opened(CourseActivity.class).param);
    }

    @Test
    public void liveStripOpensOwnedLessonsAndJoinsFreeCourses() {
        // A user who owns the lesson's course, so the tap opens the live lesson itself.
        MainPage main = app.signedIn("13800000020");
        app.tap("课程");
        RecyclerView live = mainTab(main, 1).requireView().findViewById(R.id.recyclerView);
        tapIn(live, "教育观与学生观直播精讲");
        LiveStudyActivity owned = app.await(LiveStudyActivity.class);
        app.await("the owned lesson", () -> AppDriver.describe(owned).contains("[2.1 法律法规直播答疑]"));
        owned.finish();
        // Lets the finished lesson screen go away before the next tap reaches the strip.
        app.settle();
        // A free course's lesson: the course is added first, then its lesson opens.
        tapIn(live, "教育知识真题直播答疑");
        LiveStudyActivity free = app.await(LiveStudyActivity.class);
        app.await("the free lesson", () -> AppDriver.describe(free).contains("[真题直播答疑]"));
        // The free course is added to the user's virtual goods before its lesson opens, so C1002
        // shows in p.user.virtual_goods.course.
        assertTrue(Pdu.dp.get("p.user.virtual_goods.course").contains("C1002"));
    }

    @Test
    public void newsArticlesComePageByPageAndOpenInTheWebView() {
        MainPage main = app.signedIn(USER);
        app.tap("资讯");
        View tab = mainTab(main, 3).requireView();
        tapIn(tab, "备考指导");
        ViewPager pager = tab.findViewById(R.id.viewPager);
        // Tapping the "备考指导" tab moves the news pager to index 1.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView list = pageOf(pager, 1).requireView().findViewById(R.id.recyclerView);
        // The first page holds 10 articles; scrolling far past the end loads the next page, which
        // here adds one article, making 11.
        app.await("the first page", () -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 100000);
        app.await("the second page", () -> list.getAdapter().getItemCount() == 11);
        // Brings the eleventh row, index 10, into view so its text can be found and tapped.
        list.scrollToPosition(10);

        tapIn(list, "教师职业道德规范要点");
        String url = opened(WebActivity.class).param;
        // Each article opens in the web view with its own wb_no in the URL.
        assertTrue(url, url.contains("wb_no=N211"));
    }

    @Test
    public void newsListShowsTheTimeoutPageWhenTheServerCannotBeReached() throws Exception {
        MainPage main = app.signedIn(USER);
        app.tap("资讯");
        BaseFragment list = (BaseFragment) pageOf(mainTab(main, 3).requireView().findViewById(R.id.viewPager), 0);
        // Waits for the first load to finish before the server address is changed.
        app.await("the articles", () -> AppDriver.describe(list.requireView()).contains("2026年下半年教师资格考试面试成绩查询时间公布"));
        // Port 0 asks the system for a free port; closing the socket at the end of the try leaves
        // nothing listening there, so every request to that address fails.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("pdu.api", "http://127.0.0.1:" + s.getLocalPort() + "/api/");
        }
        // The refresh goes to the dead address, and the list shows its timeout page in place of
        // the articles.
        app.pull(list.requireView().findViewById(R.id.recyclerView), 400);
        app.await("the timeout page", () -> list.loadService.getCurrentCallback() == TimeoutCallback.class);
    }

    @Test
    public void storesTabOpensProductsSearchAndCart() {
        MainPage main = app.signedIn(USER);
        app.tap("商城");
        View tab = mainTab(main, 2).requireView();
        tapIn(tab, "学习文具");
        tapIn(tab, "教资面试备考笔记本");
        // A product opened from the shop carries its shop id (st_id) along with the product
        // number.
        assertEquals("{\"no\":\"G3002\",\"st_id\":\"22\"}", opened(ProductActivity.class).param);
        tab.findViewById(R.id.btn_search).performClick();
        // Search and cart start their screens with no unit extra, so opened() returns null after
        // checking the screen class.
        assertNull(opened(StoresSearchActivity.class));
        tab.findViewById(R.id.btn_shopping_cart).performClick();
        assertNull(opened(StoresCartActivity.class));
    }

    @Test
    public void userCentreEntriesRunTheirCmds() {
        MainPage main = app.signedIn(USER);
        app.tap("我的");
        View tab = mainTab(main, 4).requireView();
        View entries = tab.findViewById(R.id.ll_entries);
        // The user centre shows its entries in this fixed order; each tap runs the cmd of that
        // entry.
        assertEquals(" [我的订单] [我的钱包] [优惠券] [兑换码] [推广中心] [我的收藏] [知识点练习] [专项特训] [打卡任务] [我的消息] [个人资料] [设置]", AppDriver.describe(entries));
        tapIn(entries, "我的钱包");
        // Wallet and settings each open as their own unit, named by unitKey.
        assertEquals("user_wallet", opened(WalletActivity.class).unitKey);
        tapIn(entries, "设置");
        assertEquals("settings", opened(SettingActivity.class).unitKey);
    }

    @Test
    public void newUserGetsTheGiftAndTheWelcomeOnce() throws Exception {
        // A new process: the life dialog helper sets up its list in the pool when it is made.
        Field helper = LifeDialogHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        MainPage main = app.signedIn(NEW_USER);
        // A user in a group is given an alias and that group's code as the single push tag.
        assertEquals("U0701", JPushInterface.getAlias());
        assertEquals(Collections.singleton("G7"), JPushInterface.getTags());
        RecyclerView items = gift(main).findViewById(R.id.recyclerView);
        // Claims the first of the gift's two items.
        items.getChildAt(0).findViewById(R.id.btn_get).performClick();
        app.await("the claim", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // The claimed coupon is stored in p.user.coupon with its source number, and the profile's
        // coupon count becomes 1.
        assertTrue(Pdu.dp.get("p.user.coupon").contains("\"source_reference_no\":\"GC01\""));
        assertEquals("1", Pdu.dp.get("p.user.profile.coupon"));
        // A claimed item's button is disabled so it cannot be claimed twice.
        assertFalse(items.getChildAt(0).findViewById(R.id.btn_get).isEnabled());
        gift(main).findViewById(R.id.btn_close).performClick();
        // Closing the gift lets the next queued dialog, the welcome, show.
        app.step();

        // The welcome's picture runs openUnit://course_list: the container's course tab.
        RecyclerView pictures = dialogs(main).get(0).findViewById(R.id.recyclerView);
        // Its picture takes the size of the image, which the stand-in does not serve.
        pictures.getLayoutParams().width = pictures.getLayoutParams().height = 200;
        // The list is given a fixed size so its one picture can be laid out and clicked.
        pictures.requestLayout();
        app.await("the welcome", () -> pictures.getChildCount() == 1);
        pictures.getChildAt(0).performClick();
        app.step();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(dialogs(main).isEmpty());

        // Next start: the welcome was for once; the gift, on the page in front, comes with its
        // first item claimed.
        app.launch();
        // On this start the welcome is not shown again, while the unfinished gift comes back on
        // the new page.
        MainPage again = app.await(MainPage.class);
        RecyclerView left = gift(again).findViewById(R.id.recyclerView);
        assertFalse(left.getChildAt(0).findViewById(R.id.btn_get).isEnabled());
        left.getChildAt(1).findViewById(R.id.btn_get).performClick();
        // The second claim raises the profile's coupon count to 2.
        app.await("the second claim", () -> Pdu.dp.get("p.user.profile.coupon").equals("2"));
        // Only the gift shows on this page, as the welcome was for once.
        assertEquals(1, dialogs(again).size());
    }

    @Test
    public void locationIsQueuedForTheServer() {
        BDLocation here = new BDLocation();
        // A network fix with a full address and coordinates, handed to the location client before
        // sign-in so the main page receives it when it asks.
        here.setLocType(BDLocation.TypeNetWorkLocation);
        here.setCountry("中国");
        here.setProvince("浙江省");
        here.setCity("杭州市");
        here.setDistrict("西湖区");
        here.setStreet("文三路");
        here.setLongitude(120.1);
        here.setLatitude(30.2);
        LocationClient.setTestLocation(here);
        MainPage main = app.signedIn(USER);
        // A user without groups: the alias alone, no tags.
        assertEquals("U0001", JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().isEmpty());
        // The refresh makes the app call the server, and the stub records each client's
        // submissions, where a submit_location entry is looked for.
        app.pull(blocks(main), 400);
        String client = Pdu.getClientCode(main);
        app.await("the location sent", () -> app.server.submittedBy(client).toJSONString().contains("submit_location"));
        String sent = app.server.submittedBy(client).toJSONString();
        // The entry must carry both the address (city) and the coordinates.
        assertTrue(sent, sent.contains("杭州市") && sent.contains("120.1"));
    }

    @Test
    public void pushedCmdRunsWhenTheNotificationIsOpened() {
        MainPage running = app.signedIn(USER);
        NotificationMessage msg = new NotificationMessage();
        msg.notificationExtras = "{\"cmd\":\"openUnit://news\"}";
        // One that only arrives opens nothing.
        JPushInterface.deliverNotification(RuntimeEnvironment.getApplication(), msg, false);
        app.step();
        assertSame(running, app.top());
        JPushInterface.deliverNotification(RuntimeEnvironment.getApplication(), msg, true);
        // Opening the notification runs the cmd, which brings up the container on the news tab as
        // a new top screen.
        app.await("the news tab", () -> app.top() != running && tab(app.top()) == 3);

        // The app is not running when the next one is opened.
        for (Activity a : app.opened) {
            a.finish();
        }
        Pdu.dp = null;
        app.step();
        assertNull(app.top());
        msg.notificationExtras = "{\"cmd\":\"openUnit://stores\"}";
        JPushInterface.deliverNotification(RuntimeEnvironment.getApplication(), msg, true);
        // From a cold start the cmd still runs, ending on a MainPage showing the shop tab (index
        // 2).
        app.await("the shop tab", () -> app.top() instanceof MainPage && tab(app.top()) == 2);
    }

    /**
     * Reads which tab the container's pager shows.
     */
    private static int tab(Activity main) {
        return ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem();
    }

    @Test
    public void upgradeOfferedOnStartAndPassedByCancel() {
        app.firstRun();
        // Signs the first run's client in on the server, so the next launch goes past login to the
        // main page.
        app.server.signIn(Pdu.getClientCode(app.opened.get(0)), USER);
        allowPermissions();
        // Publishes a newer release on the stub; false makes it optional.
        Main.release(app.server, "a_1.0.1.0", false);
        app.launch();
        StartupActivity splash = app.await(StartupActivity.class);
        app.await("the offer", () -> app.find("发现新版本") != null);
        assertTrue(app.find("立即更新") != null);
        // "以后再说" dismisses the offer, and startup goes on to the main page and finishes the
        // splash.
        app.tap("以后再说");
        app.await(MainPage.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void forcedUpgradeHasNoWayPast() {
        app.firstRun();
        // true makes the release forced, so the offer has no "以后再说" and startup stops there.
        Main.release(app.server, "a_1.1.0.0", true);
        app.launch();
        StartupActivity splash = app.await(StartupActivity.class);
        app.await("the offer", () -> app.find("发现新版本") != null);
        assertNull(app.find("以后再说"));
        app.step();
        // After one more step the splash is still not finishing, so nothing moves past the offer.
        assertFalse(splash.isFinishing());
    }

    /** The main page's permissions, allowed before (as AppDriver.signedIn does). */
    private static void allowPermissions() {
        // Grants the phone state, storage and fine location permissions straight on the
        // application shadow, so no permission prompt stops startup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static Fragment pageOf(ViewPager pager, int index) {
        // The pager's adapter keeps its fragments, so a page can be read even when not in front.
        return ((FragmentTitlePagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** The block list of the home tab's first subject. */
    private static RecyclerView blocks(MainPage main) {
        // The home tab's first subject page holds the block list that the home tests scroll and
        // tap.
        return ((HomeFragment) mainTab(main, 0)).adapter.getItem(0).requireView().findViewById(R.id.recyclerView);
    }

    /** Scrolls the list's item to the top and waits until the list shows the text. */
    private void scrollTo(RecyclerView list, int position, String text) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // A null text means scroll only and the wait ends at once; String.valueOf gives the wait a
        // label even then.
        app.await(String.valueOf(text), () -> text == null || AppDriver.describe(list).contains("[" + text + "]"));
    }

    /** Taps the view showing the text under scope (or its nearest clickable parent), once it shows. */
    private void tapIn(View scope, String text) {
        // A one-slot array lets the lambda keep the view it found for use after the wait.
        View[] found = {null};
        app.await("[" + text + "] in " + scope, () -> (found[0] = AppDriver.withText(scope, text)) != null);
        View v = found[0];
        // Climbs from the text view to the nearest clickable parent, stopping at the top of the
        // tree if none is clickable.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * The unit of the screen just asked for, which is another area's and is not started here (none
     * for a screen opened without one).
     */
    private static BaseUnit opened(Class<? extends Activity> screen) {
        // Pops the next started Intent, so calls must match the starts in order, one for each.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The unit travels as the Parcelable extra "unit"; a screen started without it gives null.
        return intent.getParcelableExtra("unit");
    }

    /** The row of the point list that shows the name. */
    private static View pointRow(RecyclerView blocks, String name) {
        View v = AppDriver.withText(blocks, name);
        // Climbs from the name until a parent contains btn_lock, which is the point row; the lock
        // and exercise buttons are read from there.
        while (v.findViewById(R.id.btn_lock) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The life and gift dialogs showing on the page, newest first. */
    private static List<Dialog> dialogs(Activity page) {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs that show, have btn_close and were made on this page count; the others
            // belong to other pages or kinds.
            if (d.isShowing() && d.findViewById(R.id.btn_close) != null && ((ContextWrapper) d.getContext()).getBaseContext() == page) {
                // Inserting each match at the front reverses the shown order, so the newest dialog
                // comes first.
                showing.add(0, d);
            }
        }
        return showing;
    }

    /** Waits for the new-user gift on the page. */
    private Dialog gift(Activity page) {
        Dialog[] found = {null};
        app.await("the gift", () -> {
            for (Dialog d : dialogs(page)) {
                // The gift counts only once it shows "新人礼包" and both item rows are laid out, so
                // callers can tap either row at once.
                if (AppDriver.withText(d.getWindow().getDecorView(), "新人礼包") != null && ((RecyclerView) d.findViewById(R.id.recyclerView)).getChildCount() == 2) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** One call to the server from another client. */
    private String callAs(String client, String action, String data) throws Exception {
        // Posts straight to the stub's API, outside the app, as the client the caller names.
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.apiUrl() + action).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body wraps the data as {"client": ..., "data": ...}, with the data inserted as
            // raw JSON.
            out.write(("{\"client\":\"" + client + "\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes the Scanner read the whole reply as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
