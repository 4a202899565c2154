/*
 * Drives the check-in task and message screens end to end under Robolectric, through an AppDriver
 * that signs a user in, taps visible texts and polls a condition until it holds. Each test gets a
 * fresh driver in setUp, walks from the "我的" tab into an entry, and asserts on the flattened text
 * AppDriver.describe returns, where every shown text sits in square brackets. Expected task
 * periods are built from LocalDate.now(), so the assertions hold on any day the tests run. The
 * helpers reach a tab's fragment view through the ViewPager's FragmentTitlePagerAdapter, and page
 * waits for a text to appear because lists fill only after replies arrive.
 */
package com.eldatia.shgzz.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.message.page.MessageActivity;
import com.eldatia.shgzz.app.units.task.page.ClockInActivity;
import com.eldatia.shgzz.app.units.task.page.TaskActivity;
import com.eldatia.shgzz.app.units.task.page.TaskDetailsActivity;
import com.eldatia.shgzz.app.units.task.page.TaskResultActivity;
import com.eldatia.shgzz.app.units.webview.page.WebActivity;
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * Check-in tasks (the user centre's 打卡任务): the task lists and applying, a task's details with
 * checking in and making up a day, others' check-ins and likes; and the user's messages (我的消息).
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    /**
     * Built anew for every test in setUp and stopped in tearDown; every helper below goes through
     * it.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // Runs after failing tests too, because JUnit calls @After methods whatever the test's
        // outcome.
        app.stop();
    }

    /** A signed-in start, then the user centre's entry. */
    private void openEntry(String entry) {
        // The default account is the one whose tasks and messages the other tests expect; the
        // account without any is passed explicitly.
        openEntry("13800000001", entry);
    }

    private void openEntry(String mobile, String entry) {
        // The order matters: the user must be signed in before the "我的" tab exists to tap, and
        // that tab must show before its entry can be tapped.
        app.signedIn(mobile);
        app.tap("我的");
        app.tap(entry);
    }

    /** The texts of a tab's page, once it shows the text. */
    private String page(Activity a, int tab, String shows) {
        // requireView throws if the fragment's view has not been created yet, so the tab's page
        // must already be instantiated by the pager.
        View page = ((FragmentTitlePagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()).getItem(tab).requireView();
        // The brackets make the match exact: shows "查看" matches a text that is exactly "查看", not a
        // longer text that only contains it.
        app.await("page " + tab + " showing " + shows, () -> AppDriver.describe(page).contains("[" + shows + "]"));
        // Describes the page again after the wait, so the caller gets the full page text, in which
        // every entry begins with a space, as the expected strings show.
        return AppDriver.describe(page);
    }

    /** The list of a tab's page. */
    private static RecyclerView list(Activity a, int tab) {
        // Same path to the fragment as page, but with no wait; used only to scroll a list so rows
        // further down get laid out.
        return ((FragmentTitlePagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()).getItem(tab).requireView().findViewById(R.id.recyclerView);
    }

    private static String day(int fromToday) {
        // Only the day of the month, matching the calendar cell labels; if today is the 2nd and
        // the month before has 30 days, day(-3) gives "29".
        return String.valueOf(LocalDate.now().plusDays(fromToday).getDayOfMonth());
    }

    private TaskDetailsActivity details(String title, String button) {
        app.tap(title);
        // The tap on the title starts the activity; the await returns it once it is on top.
        TaskDetailsActivity details = app.await(TaskDetailsActivity.class);
        // The button's label is in the layout; the loaded records come with its own.
        app.await(button, () -> AppDriver.describe(details).contains("[已累计打卡") && AppDriver.describe(details).contains("[" + button + "]"));
        return details;
    }

    @Test
    public void tasksAreListedByStateAndAWaitingOneCanBeAppliedFor() {
        openEntry("打卡任务");
        TaskActivity tasks = app.await(TaskActivity.class);
        String all = page(tasks, 0, "面试试讲练习打卡");
        // The all tab lists the ongoing applied task first (three days back to three ahead,
        // "去打卡"), then the unapplied one ("立即报名"), then the one not started yet.
        assertTrue(all, all.startsWith(" [七天综合素质打卡] [" + LocalDate.now().minusDays(3) + " 至 " + LocalDate.now().plusDays(3) + "] [去打卡]"
                + " [教育知识每日一练] [" + LocalDate.now().minusDays(1) + " 至 " + LocalDate.now().plusDays(5) + "] [立即报名] [面试试讲练习打卡]"));
        // Tab 1 holds only the ended task, whose whole period lies in the past, so its button
        // reads "查看".
        assertEquals(" [作文素材积累打卡] [" + LocalDate.now().minusDays(14) + " 至 " + LocalDate.now().minusDays(8) + "] [查看]", page(tasks, 1, "查看"));

        app.tap("教育知识每日一练");
        TaskDetailsActivity details = app.await(TaskDetailsActivity.class);
        // A freshly opened task starts at 0 of 7 days, and this one shows that it has no make-up
        // days.
        app.await("the check-in button", () -> AppDriver.describe(details).contains("[已累计打卡0/7天]") && AppDriver.describe(details).contains("[立即打卡]"));
        assertTrue(AppDriver.describe(details).contains("[【补卡说明】不支持补卡]"));
        details.onBackPressed();
        // The list reloads alongside the details opening, so the applied task shows once that reply is in.
        String appliedRow = "[教育知识每日一练] [" + LocalDate.now().minusDays(1) + " 至 " + LocalDate.now().plusDays(5) + "] [去打卡]";
        app.await(appliedRow, () -> page(tasks, 0, "面试试讲练习打卡").contains(appliedRow));

        // Applied meanwhile elsewhere: the apply is refused and the user stays on the list.
        boolean[] applied = {false};
        // The apply is sent straight through the activity, bypassing the UI, so the list still
        // shows the task as unapplied; the one-element array lets the lambda set a flag, since
        // captured locals must be effectively final.
        tasks.doApi("task/apply", "{\"id\":\"T4\"}", result -> applied[0] = true);
        app.await("the other apply", () -> applied[0]);
        // Tapping the still-listed task applies again, and the server refuses it with a toast
        // instead of opening the details.
        app.tap("面试试讲练习打卡");
        app.await("the refusal", () -> "你已报名该任务".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(tasks, app.top());
    }

    @Test
    public void aUserWithoutTasksOrMessagesAppliesAndHasNoMessages() {
        // This account has applied nothing, so every task row offers "立即报名".
        openEntry("13800000020", "打卡任务");
        TaskActivity tasks = app.await(TaskActivity.class);
        assertTrue(page(tasks, 0, "面试试讲练习打卡").startsWith(" [七天综合素质打卡] [" + LocalDate.now().minusDays(3) + " 至 " + LocalDate.now().plusDays(3) + "] [立即报名]"));
        // Opening an unapplied task's details applies it: after going back, the same row's button
        // reads "去打卡".
        details("七天综合素质打卡", "立即打卡").onBackPressed();
        assertTrue(page(tasks, 0, "面试试讲练习打卡").startsWith(" [七天综合素质打卡] [" + LocalDate.now().minusDays(3) + " 至 " + LocalDate.now().plusDays(3) + "] [去打卡]"));
        tasks.onBackPressed();
        app.tap("我的消息");
        // This account has no messages, so the list shows its empty text.
        app.shows(app.await(MessageActivity.class), "暂无消息");
    }

    @Test
    public void checkInTodayAndMakeUpYesterdayWithARecording() {
        openEntry("打卡任务");
        app.await(TaskActivity.class);
        TaskDetailsActivity details = details("七天综合素质打卡", "立即打卡");
        // One day is already checked in, and the calendar begins at the task's first day, three
        // days back.
        app.await("the count", () -> AppDriver.describe(details).contains("[已累计打卡1/7天] [排行榜] [" + day(-3) + "]"));

        app.tap("立即打卡");
        ClockInActivity today = app.await(ClockInActivity.class);
        assertTrue(AppDriver.describe(today).contains("[" + LocalDate.now().getMonthValue() + "月" + day(0) + "日打卡]"));
        app.tap("提交打卡");
        // An empty form is refused on the screen itself with a toast, and the check-in screen
        // stays on top.
        app.await("the empty check-in", () -> "请填写打卡内容或录音".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(today, app.top());
        ((EditText) today.findViewById(R.id.et_content)).setText("背了十个考点");
        app.tap("提交打卡");
        app.await(TaskDetailsActivity.class);
        // Checking in today raises the count from 1 to 2 and disables the check-in button for the
        // rest of the day.
        app.await("today done", () -> AppDriver.describe(details).contains("[已累计打卡2/7天]") && AppDriver.describe(details).contains("[今日已完成]"));
        assertFalse(details.findViewById(R.id.btn_clock).isEnabled());

        // Yesterday's calendar cell opens a make-up check-in, because this task allows make-up
        // days.
        app.tap(day(-1));
        ClockInActivity yesterday = app.await(ClockInActivity.class);
        assertTrue(AppDriver.describe(yesterday).contains("[" + LocalDate.now().minusDays(1).getMonthValue() + "月" + day(-1) + "日打卡]"));
        app.tap("录音");
        Dialog recorder = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.describe(recorder.getWindow().getDecorView()).contains("[点击开始录音，最长3分钟]"));
        // The first click starts recording; the step lets the timer show 00:00 in the dialog.
        recorder.findViewById(R.id.btn_record_start).performClick();
        app.step();
        assertTrue(AppDriver.describe(recorder.getWindow().getDecorView()).contains("[00:00]"));
        // The second click stops recording and closes the dialog, and the form then notes that a
        // recording is attached.
        recorder.findViewById(R.id.btn_record_start).performClick();
        app.step();
        assertFalse(recorder.isShowing());
        assertTrue(AppDriver.describe(yesterday).contains("[已录音："));
        app.tap("提交打卡");
        app.await(TaskDetailsActivity.class);
        // The made-up day counts like any other: 2 becomes 3.
        app.await("yesterday made up", () -> AppDriver.describe(details).contains("[已累计打卡3/7天]"));

        app.tap("排行榜");
        WebActivity rank = app.await(WebActivity.class);
        BaseUnit unit = rank.getIntent().getParcelableExtra("unit");
        // The ranking URL is the API URL with "/api/" replaced by "/wv/task/rank", plus the user's
        // code and the task id; replace changes every occurrence of "/api/".
        assertEquals(app.server.apiUrl().replace("/api/", "/wv/task/rank") + "?code=U0001&id=T1", JSON.parseObject(unit.param).getString("url"));
    }

    @Test
    public void theDetailsFollowTheTaskDatesAndItsMakeUpRule() {
        openEntry("打卡任务");
        TaskActivity tasks = app.await(TaskActivity.class);
        page(tasks, 0, "面试试讲练习打卡");
        // A day to come, and a day already checked in, open nothing.
        TaskDetailsActivity details = details("七天综合素质打卡", "立即打卡");
        // Tomorrow's cell lies in the future and the cell two days back is already checked in, so
        // neither tap opens a screen.
        app.tap(day(1));
        app.tap(day(-2));
        assertSame(details, app.top());
        details.onBackPressed();

        // Not started yet.
        details = details("面试试讲练习打卡", "任务未开始");
        // The button carries the not-started label and stays disabled until the task begins.
        assertFalse(details.findViewById(R.id.btn_clock).isEnabled());
        details.onBackPressed();

        // Without make-up, a past day opens nothing.
        details = details("教育知识每日一练", "立即打卡");
        // This task has no make-up, so even yesterday, which is inside its period, opens nothing.
        app.tap(day(-1));
        assertSame(details, app.top());
        details.onBackPressed();

        // Ended.
        ((ViewPager) tasks.findViewById(R.id.viewPager)).setCurrentItem(1);
        details = details("作文素材积累打卡", "任务已结束");
        // An ended task still shows the days it counted.
        assertTrue(AppDriver.describe(details).contains("[已累计打卡1/7天]"));
        assertFalse(details.findViewById(R.id.btn_clock).isEnabled());
    }

    @Test
    public void othersCheckInsAreListedAndCanBeLiked() {
        openEntry("打卡任务");
        app.await(TaskActivity.class);
        details("七天综合素质打卡", "立即打卡");
        app.tap("打卡记录");
        TaskResultActivity results = app.await(TaskResultActivity.class);
        String all = page(results, 0, "学员三号");
        // The all tab begins with the newest check-in; a record with a video shows a button for it
        // before the like count.
        assertTrue(all, all.startsWith(" [学员三号] [" + LocalDate.now().minusDays(1) + "] [文化素养真难背] [观看视频] [点赞 0]"));
        assertEquals(" [学员一号] [" + LocalDate.now().minusDays(2) + "] [今天练了教育法律法规] [点赞 1]", page(results, 1, "学员一号"));

        // Liking switches the label to "已赞" and raises the count by one.
        app.tap("点赞 0");
        app.await("a like", () -> page(results, 0, "学员三号").contains("[观看视频] [已赞 1]"));
        app.tap("观看视频");
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        // The video plays in a dialog, which a back press closes.
        video.onBackPressed();
        // The third row must be laid out before its text can be tapped; "已赞 3" is a row this user
        // has already liked, and tapping it takes the like back.
        list(results, 0).scrollToPosition(2);
        app.tap("已赞 3");
        app.await("the like taken back", () -> page(results, 0, "学员二号").contains("[完成了职业理念一组题，错了两道] [点赞 2]"));

        // The likes are kept: the list shows them again when it is opened anew.
        results.onBackPressed();
        app.tap("打卡记录");
        TaskResultActivity again = app.await(TaskResultActivity.class);
        assertTrue(page(again, 0, "学员三号").contains("[已赞 1]"));
        list(again, 0).scrollToPosition(2);
        assertTrue(page(again, 0, "学员二号").contains("[点赞 2]"));
    }

    @Test
    public void messagesArePagedDeletedAndOpenTheirCommand() {
        openEntry("我的消息");
        MessageActivity messages = app.await(MessageActivity.class);
        // Messages load ten to a page.
        app.await("the first page", () -> messages.adapter.getCount() == 10);
        assertTrue(AppDriver.describe(messages).startsWith("MessageActivity: [‹] [我的消息] [打卡提醒] [2026-12-12 20:00]"));
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        // Scrolling far past the end triggers the next page; both pages together hold twelve, and
        // the last one is M1.
        list.scrollBy(0, 100000);
        app.await("the second page", () -> messages.adapter.getCount() == 12);
        assertEquals("M1", messages.adapter.getItem(11).id);

        list.scrollToPosition(0);
        app.tap("删除");
        // No wait is needed: the row leaves the adapter as soon as "删除" is tapped.
        assertEquals(11, messages.adapter.getCount());
        assertFalse(AppDriver.describe(messages).contains("[打卡提醒]"));
        // A message without a command opens nothing.
        app.tap("第10期学习周报已生成，继续加油");
        assertSame(messages, app.top());
        app.tap("报名成功");
        // This message's command opens the task list.
        app.await(TaskActivity.class).onBackPressed();

        messages.onBackPressed();
        app.tap("我的消息");
        MessageActivity again = app.await(MessageActivity.class);
        app.await("the messages anew", () -> again.adapter.getCount() == 10);
        // The deleted top message does not come back: the reloaded first page starts at M11.
        assertEquals("M11", again.adapter.getItem(0).id);
    }
}
