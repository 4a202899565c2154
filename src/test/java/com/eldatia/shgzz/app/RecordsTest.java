/*
 * Robolectric tests that drive the app's learning-records screens through AppDriver, tapping
 * through them and checking the texts and views they show. Each test gets a fresh AppDriver and
 * server in setUp, and tearDown stops it. The helpers build on each other: practised() signs in,
 * answers the point 职业理念 once right and once wrong, then leaves so the answers are saved, and
 * progress() opens the report from the home tab. call() seeds or checks server state by posting
 * straight to the API as another device of the same user. Several tests also read the local store
 * Pdu.dp to see what was saved or cleared.
 */
package com.eldatia.shgzz.app;

import static com.eldatia.shgzz.app.AppDriver.exercisePage;
import static com.eldatia.shgzz.app.AppDriver.mainTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.eldatia.shgzz.app.container.MainPage;
import com.eldatia.shgzz.app.units.do_exercises.page.DoExercisesActivity;
import com.eldatia.shgzz.app.units.do_exercises.page.statistics.ExamStatisticsActivity;
import com.eldatia.shgzz.app.units.notes.page.NotesActivity;
import com.eldatia.shgzz.app.units.point.Point;
import com.eldatia.shgzz.app.units.point.page.PointActivity;
import com.eldatia.shgzz.app.units.point.page.PointListActivity;
import com.eldatia.shgzz.app.units.progress.page.ProgressListActivity;
import com.eldatia.shgzz.app.units.special_exam.page.SpecialGroupActivity;
import com.eldatia.shgzz.app.units.wrongs.page.WrongsListActivity;
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import cn.net.liantigou.pdu.Pdu;

/**
 * The learning records: the progress report and its shortcuts, the wrong answers by point and by
 * question set, the knowledge points, the notes and the special exams.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * The account most tests sign in as; call() uses the same number to act as another device of
     * that user.
     */
    private static final String USER = "13800000001";
    /**
     * Rebuilt before each test, so screens, server and saved state from one test are gone in the
     * next.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    // ---- helpers ----

    /** The view showing the text on the exercise page showing now, once it shows. */
    private View onPage(DoExercisesActivity ex, String text) {
        // A one-slot array lets the lambda, which may only capture effectively final locals, hand
        // back the view it found.
        View[] found = {null};
        app.await("[" + text + "] on the page", () -> {
            // ViewPager2 keeps its pages in an inner RecyclerView, its first child, so the holder
            // at the current page position is the page on screen.
            RecyclerView pages = (RecyclerView) ((ViewPager2) ex.findViewById(R.id.viewPager)).getChildAt(0);
            RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(exercisePage(ex));
            // The holder is null until that page is laid out; the await then retries, and the
            // short-circuit means found is only set once a holder exists.
            return holder != null && (found[0] = AppDriver.withText(holder.itemView, text)) != null;
        });
        return found[0];
    }

    private void answer(DoExercisesActivity ex, String text) {
        app.click(onPage(ex, text));
    }

    /** Leaves the exercise, which saves its answers. */
    private void leave(DoExercisesActivity ex) {
        // Waiting for isFinishing and then settling lets the saving work run before the caller
        // reads any progress or wrong answers.
        ex.onBackPressed();
        app.await("the exercise closed", ex::isFinishing);
        app.settle();
    }

    /** From the home tab, the point 职业理念 with its first question answered right. */
    private DoExercisesActivity firstAnsweredRight() {
        app.tap("职业理念");
        DoExercisesActivity ex = app.exercise();
        // The pager is moved to the page of the first question before its right option is tapped.
        app.exercisePage(ex, 1);
        answer(ex, "培养学生的创新精神和实践能力");
        return ex;
    }

    /**
     * The point 职业理念: the first question answered right, the second wrong (two of three right
     * options), then left.
     */
    private MainPage practised() {
        MainPage main = app.signedIn(USER);
        DoExercisesActivity ex = firstAnsweredRight();
        // Two of the three right options, then the confirm button; leaving one out makes the
        // second question count as wrong.
        answer(ex, "面向全体学生");
        answer(ex, "促进学生全面发展");
        answer(ex, "选择完成");
        leave(ex);
        return main;
    }

    /** The view with this id in the row (or card) under scope that shows the text. */
    private View in(View scope, String text, int id) {
        View[] found = {null};
        // The text is awaited first, so a list that is still loading does not end the search.
        app.await("[" + text + "]", () -> (found[0] = AppDriver.withText(scope, text)) != null);
        View v = found[0];
        // The climb stops at the first ancestor that holds a view with this id, so the text and
        // the view must share a row and the nearest row wins.
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /** The text of the view with this id in the row under scope that shows the name. */
    private String shown(View scope, String name, int id) {
        return ((TextView) in(scope, name, id)).getText().toString();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The page of the tabbed records screen for the subject at this index. */
    private static View tab(Activity a, int index) {
        // The page comes from the FragmentTitlePagerAdapter behind the ViewPager; requireView
        // throws if the fragment has no view yet, so callers use it once the screen is up.
        return ((FragmentTitlePagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()).getItem(index).requireView();
    }

    private ProgressListActivity progress(MainPage main) {
        mainTab(main, 0).requireView()
                .findViewById(R.id.btn_menu).performClick();
        // step() runs the work the click queued before the new screen is awaited.
        app.step();
        ProgressListActivity progress = app.await(ProgressListActivity.class);
        // The title and both subject tabs must show before the report is read.
        app.shows(progress, "学习进度", "综合素质", "教育知识");
        return progress;
    }

    /** One call to the server from another device of the user. */
    private String call(String mobile, String action, String data) throws Exception {
        // Signing device-<mobile> in first makes the client id sent in the body one the server
        // knows for that user.
        app.server.signIn("device-" + mobile, mobile);
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.apiUrl() + action).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // data goes into the body as raw JSON, not quoted, so callers must pass a valid JSON
            // value.
            out.write(("{\"client\":\"device-" + mobile + "\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // With the \A delimiter next() returns the whole reply as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    // ---- progress ----

    @Test
    public void leavingTheProgressBeforeItsReportArrives() throws Exception {
        MainPage main = app.signedIn(USER);
        // A request whose headers are not all sent holds the stand-in's one request thread (the JDK
        // server's default executor): the screen's calls wait until the rest is sent.
        try (Socket held = new Socket(InetAddress.getLoopbackAddress(), app.server.port())) {
            held.getOutputStream().write("GET /wv/held HTTP/1.1\r\nHost: here\r\n".getBytes(StandardCharsets.UTF_8));
            // Dialogs are counted before the click so only the ones the report opens are checked.
            int before = ShadowDialog.getShownDialogs().size();
            mainTab(main, 0).requireView().findViewById(R.id.btn_menu).performClick();
            ProgressListActivity progress = app.await(ProgressListActivity.class);
            // The spinners the report calls show until their replies come.
            List<Dialog> loading = new ArrayList<>(ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size()));
            // Only spinners still showing matter; any already closed would prove nothing about the
            // waiting calls.
            loading.removeIf(d -> !d.isShowing());
            assertFalse(loading.isEmpty());
            // The screen is left while its calls still wait; ending the held headers then frees
            // the thread and the replies reach a closed screen.
            progress.onBackPressed();
            app.settle();
            held.getOutputStream().write("\r\n".getBytes(StandardCharsets.UTF_8));
            app.await("the replies", () -> loading.stream().noneMatch(Dialog::isShowing));
        }
        // The late replies must not reopen anything: the main page is on top again.
        assertSame(main, app.top());
    }

    @Test
    public void progressReportsThePracticeAndContinuesIt() {
        ProgressListActivity progress = progress(practised());
        View report = tab(progress, 0);
        // Two questions done out of the subject's 45, one of them right, so 50 per cent right and
        // one mistake.
        app.await("the report", () -> "2".equals(text(report, R.id.tv_exercise_number)));
        assertEquals("/45", text(report, R.id.tv_exercise_total));
        assertEquals("50", text(report, R.id.tv_right));
        assertEquals("1", text(report, R.id.tv_mistake));
        assertEquals("0", text(report, R.id.tv_mark));
        app.await("the last practice", () -> report.findViewById(R.id.shadow_continue).getVisibility() == View.VISIBLE);
        assertEquals("职业理念", text(report, R.id.tv_unit));
        // The other subject has nothing done and nothing to continue.
        View other = tab(progress, 1);
        // The other subject is awaited on its total of 60 before its zero count and hidden
        // continue card are checked.
        app.await("the other report", () -> "/60".equals(text(other, R.id.tv_exercise_total)));
        assertEquals("0", text(other, R.id.tv_exercise_number));
        assertEquals(View.GONE, other.findViewById(R.id.shadow_continue).getVisibility());

        app.click(report.findViewById(R.id.tv_continue));
        DoExercisesActivity again = app.exercise();
        // With the questions on pages 1 and 2 answered, continuing opens on page 3.
        app.await("the next question", () -> exercisePage(again) == 3);
    }

    @Test
    public void progressWithoutWrongAnswersIsAllRight() {
        MainPage main = app.signedIn(USER);
        leave(firstAnsweredRight());
        View report = tab(progress(main), 0);
        // One question done and none wrong gives 100 per cent right and no mistakes.
        app.await("the report", () -> "1".equals(text(report, R.id.tv_exercise_number)));
        assertEquals("0", text(report, R.id.tv_mistake));
        assertEquals("100", text(report, R.id.tv_right));
    }

    @Test
    public void progressResetForgetsTheSubject() {
        ProgressListActivity progress = progress(practised());
        View report = tab(progress, 0);
        app.await("the report", () -> "2".equals(text(report, R.id.tv_exercise_number)));
        app.click(report.findViewById(R.id.btn_reset));
        // Cancelling the confirmation leaves the count of 2 as it was.
        app.tap("取消");
        assertEquals("2", text(report, R.id.tv_exercise_number));

        app.click(report.findViewById(R.id.btn_reset));
        app.tap("确定");
        app.await("the report reset", () -> "0".equals(text(report, R.id.tv_exercise_number)));
        app.await("nothing to continue", () -> report.findViewById(R.id.shadow_continue).getVisibility() == View.GONE);
        // Confirming also removes the point's saved progress from the local store.
        assertNull(Pdu.dp.getJsonObject("p.user.progress.point.zx_zhsz_0101"));
        app.click(report.findViewById(R.id.fl_mistake));
        // The wrong answers go with the reset, so the mistakes list is empty.
        app.shows(app.await(WrongsListActivity.class), "暂无错题信息");
    }

    // ---- wrong answers ----

    @Test
    public void wrongAnswersOfAPointAreConsolidated() {
        progress(practised());
        app.tap("我的错题");
        WrongsListActivity wrongs = app.await(WrongsListActivity.class);
        View list = tab(wrongs, 0);
        app.shows(wrongs, "错题本", "知识点错题");
        assertEquals("0", shown(list, "职业理念", R.id.tv_consolidate));
        // None consolidated yet: nothing to practise there.
        app.click(in(list, "职业理念", R.id.linear_consolidate));
        assertEquals(wrongs, app.top());
        app.click(in(list, "职业理念", R.id.linear_wait_consolidate));
        DoExercisesActivity ex = app.exercise();
        app.exercisePage(ex, 1);
        answer(ex, "面向全体学生");
        answer(ex, "促进学生全面发展");
        // All three right options this time, so the wrong question moves from waiting to
        // consolidated.
        answer(ex, "培养创新精神和实践能力");
        answer(ex, "选择完成");
        leave(ex);
        // The counts swap: 1 consolidated and 0 waiting.
        app.await("consolidated", () -> "1".equals(shown(list, "职业理念", R.id.tv_consolidate)));
        assertEquals("0", shown(list, "职业理念", R.id.tv_wait_consolidate));
    }

    @Test
    public void wrongAnswersOfAQuestionSetAreListedUnderItsSubject() throws Exception {
        // Two wrong answers to one item of a question set, sent from another device; the list
        // later counts both as waiting.
        String reply = call(USER, "do_exercises/submit", "{\"data\":{\"type\":\"qv\",\"no\":\"S301\",\"item_no\":\"Q2001\",\"status\":0,"
                + "\"answer\":[{\"i\":\"1001\",\"a\":[\"A\"]},{\"i\":\"2001\",\"a\":[\"A\"]}]}}");
        // The reply's s field of 1 is taken here as the call having succeeded.
        assertTrue(reply, reply.contains("\"s\":1"));
        app.signedIn(USER);
        app.tap("错题本");
        WrongsListActivity wrongs = app.await(WrongsListActivity.class);
        View list = tab(wrongs, 0);
        app.shows(wrongs, "题库错题", "综合素质历年真题题库");
        assertEquals("2", shown(list, "综合素质历年真题题库", R.id.tv_wait_consolidate));
        // The set is the other subject's product: not listed there.
        View other = tab(wrongs, 1);
        // The other tab's own point is awaited first, so the absence checked next is not just a
        // list still loading.
        app.await("the other subject's point", () -> AppDriver.describe(other).contains("[教育基础知识和基本原理]"));
        assertNull(AppDriver.withText(other, "综合素质历年真题题库"));

        // The set's item row opens a practice of just its two wrong questions.
        app.click(in(list, "2025年下半年真题", R.id.linear_wait_consolidate));
        DoExercisesActivity ex = app.exercise();
        app.shows(ex, "共2道题");
    }

    @Test
    public void noWrongAnswersYet() {
        app.signedIn(USER);
        app.tap("错题本");
        WrongsListActivity wrongs = app.await(WrongsListActivity.class);
        app.shows(wrongs, "暂无错题信息");
        // With no wrong answers the point section of the list is hidden.
        assertEquals(View.GONE, tab(wrongs, 0).findViewById(R.id.ll_point).getVisibility());
    }

    // ---- knowledge points ----

    @Test
    public void pointsShowProgressAndStartAPractice() {
        practised();
        app.tap("我的");
        app.tap("知识点练习");
        PointListActivity points = app.await(PointListActivity.class);
        app.shows(points, "知识点", "综合素质", "教育知识");
        View list = tab(points, 0);
        // Two of 45 practised and 0 of 1 consolidated, the one wrong question of practised(); the
        // spaces between the parts may vary.
        app.await("the progress", () -> shown(list, "职业理念", R.id.tv_desc).matches("已练：2/45 +巩固：0/1"));
        app.click(in(list, "职业理念", R.id.btn_exercise));
        app.shows(app.exercise(), "/7");
        // The point screen beside the list, started as the system starts a declared screen, lists them too.
        points.startActivity(new Intent(points, PointActivity.class).putExtra("unit", new Point()));
        app.shows(app.await(PointActivity.class), "职业理念", "教育法律法规");
    }

    @Test
    public void pointResetStartsItsPracticesAfresh() {
        practised();
        app.tap("我的");
        app.tap("知识点练习");
        View list = tab(app.await(PointListActivity.class), 0);
        // Unfolding 职业理念 shows its child point 教育观.
        app.click(in(list, "职业理念", R.id.linear_fold));
        app.click(in(list, "教育观", R.id.tv_name));
        app.tap("继续练习");
        DoExercisesActivity ex = app.exercise();
        // The child point's practice has 4 questions.
        app.shows(ex, "共4道题");
        app.exercisePage(ex, 1);
        answer(ex, "面向全体学生");
        leave(ex);

        app.click(in(list, "职业理念", R.id.tv_name));
        app.tap("重置进度");
        // Resetting the parent zeroes both its practised and consolidated counts.
        app.await("reset", () -> shown(list, "职业理念", R.id.tv_desc).matches("已练：0/45 +巩固：0/0"));
        assertNull(Pdu.dp.getJsonObject("p.user.progress.point.zx_zhsz_0101"));
        app.click(in(list, "教育观", R.id.tv_name));
        // The child's earlier answer is gone too, so its menu offers a fresh start instead of
        // continuing.
        app.tap("开始练习");
        DoExercisesActivity again = app.exercise();
        app.shows(again, "共4道题");
        app.exercisePage(again, 1);
        // The first question is shown unanswered again, with its 查看解析 view on the page.
        onPage(again, "查看解析");
    }

    @Test
    public void lockedPointUnlocksBySharing() {
        app.signedIn(USER);
        app.tap("我的");
        app.tap("知识点练习");
        View list = tab(app.await(PointListActivity.class), 0);
        // The point starts locked, with no practice button.
        assertEquals(View.VISIBLE, in(list, "教育法律法规", R.id.btn_lock).getVisibility());
        app.click(in(list, "教育法律法规", R.id.tv_name));
        app.tap("微信");
        // Picking a share target unlocks it, and the shared point is then saved in the local
        // store.
        app.await("unlocked", () -> in(list, "教育法律法规", R.id.btn_exercise).getVisibility() == View.VISIBLE);
        assertEquals("[\"zx_zhsz_02\"]", Pdu.dp.get("p.user.share_point"));
    }

    // ---- notes ----

    @Test
    public void notesArePractisedAndDeleted() throws Exception {
        // A second account's note is added from another device, so it comes from the server
        // alongside any existing ones.
        call("13800000002", "do_exercises/addNote", "{\"id\":\"\",\"qid\":\"2001\",\"content\":\"大教学论\"}");
        progress(app.signedIn("13800000002"));
        app.tap("我的笔记");
        NotesActivity notes = app.await(NotesActivity.class);
        app.shows(notes, "我的笔记", "我发表于", "2026-12-01", "创新精神和实践能力是重点，要牢记。", "素质教育的核心是（　）。", "大教学论");
        app.tap("素质教育的核心是（　）。");
        // Tapping a note's question opens a practice of that one question.
        DoExercisesActivity ex = app.exercise();
        app.shows(ex, "共1道题");
        leave(ex);

        // Deleting the note removes its row and, through the server, the note itself.
        app.click(in(notes.findViewById(R.id.recyclerView), "大教学论", R.id.linear_delete));
        app.await("the row removed", () -> app.find("大教学论") == null);
        app.await("deleted on the server", () -> {
            try {
                return !call("13800000002", "notes/listData", "{\"page\":1}").contains("大教学论");
            } catch (Exception e) {
                // The await's lambda cannot throw a checked exception, so it is wrapped.
                throw new IllegalStateException(e);
            }
        });
        // The other note stays.
        app.shows(notes, "创新精神和实践能力是重点，要牢记。");
    }

    @Test
    public void noNotesYet() {
        // Opening the notes by command for a user with none shows the empty message.
        Pdu.cmd.run(app.signedIn(USER), "openUnit://notes");
        app.shows(app.await(NotesActivity.class), "您还没有添加题目笔记");
    }

    @Test
    public void notesComePageByPage() throws Exception {
        // Eleven notes, one more than the first page holds.
        for (int i = 1; i <= 11; i++) {
            String reply = call(USER, "do_exercises/addNote", "{\"id\":\"\",\"qid\":\"1002\",\"content\":\"第" + i + "条笔记\"}");
            assertTrue(reply, reply.contains("\"s\":1"));
        }
        String reply = call(USER, "notes/deleteNotes", "{\"id\":\"N1\"}");
        // Deleting an unknown note id is refused with a not-found message.
        assertTrue(reply, reply.contains("笔记不存在"));
        MainPage main = app.signedIn(USER);
        Pdu.cmd.run(main, "openUnit://notes");
        NotesActivity notes = app.await(NotesActivity.class);
        RecyclerView list = notes.findViewById(R.id.recyclerView);
        app.shows(notes, "第11条笔记");
        // Only the first 10 come at first; scrolling to the end loads the 11th.
        app.await("the first page", () -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 100000);
        app.await("the second page", () -> list.getAdapter().getItemCount() == 11);
    }

    // ---- special exams ----

    @Test
    public void specialExamIsPickedFromItsGroupAndSubmitted() {
        app.signedIn(USER);
        app.tap("我的");
        app.tap("专项特训");
        SpecialGroupActivity group = app.await(SpecialGroupActivity.class);
        app.shows(group, "综合素质专项特训", "按考点分项训练，交卷即出成绩", "教育观专项", "学生观专项", "3道题，每题2分");
        app.tap("教育观专项");
        DoExercisesActivity ex = app.exercise();
        app.shows(ex, "教育观");
        app.exercisePage(ex, 1);
        answer(ex, "培养学生的创新精神和实践能力");
        // The last page of the pager holds the answer-card button.
        app.exercisePage(ex, ((ViewPager2) ex.findViewById(R.id.viewPager)).getAdapter().getItemCount() - 1);
        answer(ex, "查看答题卡");
        app.tap("交卷");
        app.tap("确认");
        ExamStatisticsActivity report = app.await(ExamStatisticsActivity.class);
        // One right of three questions at 2 points each gives 2 points.
        app.shows(report, "2分", "答对1题，共3题");
        // Submitting saves the exam's status in the local store.
        assertEquals("1", JSON.parseObject(Pdu.dp.get("p.user.progress.exam._S801")).getString("status"));
        app.tap("返回");
        app.settle();
        // The exam's own screen, shown again, closes.
        app.restart(app.top());
        assertEquals(group, app.await(SpecialGroupActivity.class));
    }

    @Test
    public void unknownSpecialGroupCloses() {
        MainPage main = app.signedIn(USER);
        // An unknown group id gets an error toast and the screen closes back to the main page.
        Pdu.cmd.run(main, "openUnit://special_exam?id=SG9");
        app.step();
        app.await("the toast", () -> "获取考试信息错误".equals(ShadowToast.getTextOfLatestToast()));
        app.await("closed", () -> app.top() == main);
    }
}
