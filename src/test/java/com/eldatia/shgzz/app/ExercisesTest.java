/*
 * Drives practice and exam sessions under Robolectric, page by page, the way a user would. Each
 * test starts a new AppDriver and reaches a DoExercisesActivity, either from the home tab's point
 * or from a question set. It then moves the activity's ViewPager2 with app.exercisePage and reads
 * or taps the page in view through current, onPage and tapOnPage. Page 0 is the group's cover, so
 * question n sits on page n. Results are checked on screen, on report pages and in progress and
 * favourite JSON kept in Pdu.dp, and timers are moved by idling the main looper.
 */
package com.eldatia.shgzz.app;

import static com.eldatia.shgzz.app.AppDriver.exercisePage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldatia.shgzz.app.container.MainPage;
import com.eldatia.shgzz.app.units.do_exercises.adapter.ExercisesMenuAdapter;
import com.eldatia.shgzz.app.units.do_exercises.model.TPConfig;
import com.eldatia.shgzz.app.units.do_exercises.page.DoExercisesActivity;
import com.eldatia.shgzz.app.units.do_exercises.page.cover.ExamCoverActivity;
import com.eldatia.shgzz.app.units.do_exercises.page.cover.ExerciseCoverActivity;
import com.eldatia.shgzz.app.units.do_exercises.page.other.AddNotesActivity;
import com.eldatia.shgzz.app.units.do_exercises.page.other.ErrorCorrectionActivity;
import com.eldatia.shgzz.app.units.do_exercises.page.other.NoteListActivity;
import com.eldatia.shgzz.app.units.do_exercises.page.other.VideoActivity;
import com.eldatia.shgzz.app.units.do_exercises.page.statistics.ExamStatisticsActivity;
import com.eldatia.shgzz.app.units.do_exercises.page.statistics.ExerciseStatisticsActivity;
import com.eldatia.shgzz.app.units.question_set.page.QuestionSetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.net.liantigou.pdu.Pdu;

/**
 * Doing exercises and exams: a point's practice from the home tab, its answer sheet, menus,
 * leaving and submitting, the report and the review; from a question set's page, the exam cover
 * and its timer, its practice's cover and resetting that practice; notes and error reports on a
 * question.
 */
@RunWith(RobolectricTestRunner.class)
public class ExercisesTest {
    /**
     * A new driver is made in setUp and stopped in tearDown, once for each test.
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

    /** A signed-in start, then the home tab's knowledge point 职业理念: its practice, at the group's cover page. */
    private DoExercisesActivity practice() {
        app.signedIn("13800000001");
        app.tap("职业理念");
        DoExercisesActivity ex = app.exercise();
        // The 共7道题 check confirms that the seven-question group has loaded before any test moves
        // pages.
        app.shows(ex, "共7道题");
        return ex;
    }

    /** The view of the page showing now. */
    private static View current(DoExercisesActivity ex) {
        // ViewPager2 holds its pages in an inner RecyclerView, its first child. The holder at the
        // current page index gives that page's view.
        RecyclerView pages = (RecyclerView) ((ViewPager2) ex.findViewById(R.id.viewPager)).getChildAt(0);
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(exercisePage(ex));
        // Before the page is bound the holder is null. Falling back to the whole pager lets the
        // callers' waits keep polling instead of throwing.
        return holder == null ? pages : holder.itemView;
    }

    /** Waits until the page showing now shows each of the texts. */
    private void onPage(DoExercisesActivity ex, String... texts) {
        for (String t : texts) {
            // describe brackets each view's text, as the checks in these tests rely on, so a
            // bracketed t matches a whole text and not part of a longer one.
            app.await("[" + t + "] on the page", () -> AppDriver.describe(current(ex)).contains("[" + t + "]"));
        }
    }

    /** Taps the view showing the text on the page showing now. */
    private void tapOnPage(DoExercisesActivity ex, String text) {
        // The one-element array lets the lambda keep the view it found. The view found on the poll
        // that passed is the one clicked.
        View[] found = {null};
        app.await("[" + text + "] on the page", () -> (found[0] = AppDriver.withText(current(ex), text)) != null);
        app.click(found[0]);
    }

    /** Taps the top bar entry of this type (deaft, sheet, timer, more). */
    private void menu(DoExercisesActivity ex, String type) {
        RecyclerView bar = ex.findViewById(R.id.recycler_menu);
        ExercisesMenuAdapter menus = (ExercisesMenuAdapter) bar.getAdapter();
        // Entries are found by their type in the menu adapter, so the test does not depend on
        // where an entry sits in the bar. Type names, deaft included, must match exactly.
        for (int i = 0; i < menus.getCount(); i++) {
            if (type.equals(menus.getItem(i).type)) {
                bar.findViewHolderForAdapterPosition(i).itemView.performClick();
                // step lets the click's effects run before the caller checks the dialog or page.
                app.step();
                return;
            }
        }
        // An absent type fails the test and names the type.
        throw new AssertionError("no menu " + type);
    }

    private void closeDialogs() {
        // Every dialog still shown is dismissed, so later taps reach the exercise page.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        app.step();
    }

    @Test
    public void pointPracticeShowsEachKindOfQuestion() {
        DoExercisesActivity ex = practice();
        app.exercisePage(ex, 1);
        onPage(ex, "单选题", "1", "/7", "素质教育的核心是（　）。");
        tapOnPage(ex, "培养学生的创新精神和实践能力");
        // Right: on to the next question.
        assertEquals(2, exercisePage(ex));
        onPage(ex, "多选题", "下列属于素质教育内涵的有（　）。");
        tapOnPage(ex, "面向全体学生");
        tapOnPage(ex, "促进学生全面发展");
        tapOnPage(ex, "选择完成");
        // Wrong: it stays, with the right answer, the one given and the analysis.
        assertEquals(2, exercisePage(ex));
        // ABD is the right answer and AB is the one given.
        onPage(ex, "ABD", "AB", "考点：", "教育观", "下一题");
        tapOnPage(ex, "下一题");
        onPage(ex, "音频题干", "素质教育观");
        app.exercisePage(ex, 4);
        onPage(ex, "视频题干", "因材施教");
        tapOnPage(ex, "视频题干");
        VideoActivity video = app.await(VideoActivity.class);
        app.shows(video, "视频题干");
        video.finish();
        // After the video closes, settle runs pending work before the pager is moved.
        app.settle();
        app.exercisePage(ex, 5);
        onPage(ex, "判断题", "正确", "错误");
        tapOnPage(ex, "正确");
        // A right true-or-false answer also moves on by itself, from page 5 to page 6.
        assertEquals(6, exercisePage(ex));
        onPage(ex, "填空题", "查看解析");
        // The blank is filled straight into its EditText, and its hint numbers the blank.
        EditText blank = current(ex).findViewById(R.id.edit);
        assertEquals("请输入答案1", blank.getHint().toString());
        blank.setText("独立意义");
        tapOnPage(ex, "查看解析");
        onPage(ex, "独立意义", "学生是具有独立意义的人，是学习的主体。");
        app.exercisePage(ex, 7);
        onPage(ex, "材料一", "材料二", "王老师班上的小林成绩一般，但很喜欢画画。王老师请他负责班级黑板报，小林干劲十足。");
    }

    @Test
    public void topBarOffersSheetDraftTimerAndMore() {
        DoExercisesActivity ex = practice();
        app.exercisePage(ex, 1);
        tapOnPage(ex, "培养学生的创新精神和实践能力");
        menu(ex, "sheet");
        app.shows(ex, "答题卡", "交卷");
        // The sheet lists one number per question. Tapping 5 jumps to page 5, since page n holds
        // question n.
        app.tap("5");
        assertEquals(5, exercisePage(ex));
        onPage(ex, "判断题");

        menu(ex, "deaft");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        closeDialogs();

        menu(ex, "timer");
        // After one answer out of seven, the timer menu reports six left.
        app.shows(ex, "共7道题，还剩6道题未做");
        app.tap("继续答题");

        app.exercisePage(ex, 1);
        menu(ex, "more");
        app.tap("收藏");
        app.await("the question collected", () -> String.valueOf(Pdu.dp.get("p.user.favorite.question")).contains("1001"));
        menu(ex, "more");
        app.tap("大");
        // 大 sets the font scale to 1.2.
        assertEquals(1.2f, TPConfig.Menu.getFontScale(ex), 0.001f);
        menu(ex, "more");
        app.tap("夜间");
        // Night mode paints the app bar in a fixed colour, and day mode must change it back away
        // from that colour.
        assertEquals(Color.parseColor("#2E3540"), ((ColorDrawable) ex.findViewById(R.id.linear_app_bar).getBackground()).getColor());
        menu(ex, "more");
        app.tap("日间");
        assertNotEquals(Color.parseColor("#2E3540"), ((ColorDrawable) ex.findViewById(R.id.linear_app_bar).getBackground()).getColor());
        menu(ex, "more");
        app.tap("取消收藏");
        app.await("the question no longer collected", () -> !String.valueOf(Pdu.dp.get("p.user.favorite.question")).contains("1001"));
        menu(ex, "more");
        app.tap("分享");
        app.shows(ex, "复制链接");
    }

    @Test
    public void leavingSavesTheAnswersAndTheNextStartContinues() {
        DoExercisesActivity ex = practice();
        app.exercisePage(ex, 1);
        tapOnPage(ex, "面向全体学生");
        // Going back after one wrong answer on question 1 must save progress as the page closes.
        ex.onBackPressed();
        app.await("the practice closed", ex::isFinishing);
        app.settle();
        JSONObject progress = JSON.parseObject(Pdu.dp.get("p.user.progress.point.zx_zhsz_0101"));
        // One question was done and it was wrong, so both counts are 1. The home tab shows 1 of
        // the point's 45 questions.
        assertEquals(1, progress.getIntValue("exercise"));
        assertEquals(1, progress.getIntValue("wrong"));
        app.shows(app.await(MainPage.class), "1/45");

        app.tap("职业理念");
        DoExercisesActivity again = app.exercise();
        // The next start resumes after the last answered question, at page 2. Page 1 still shows
        // the right answer C and the given answer A.
        app.await("the next question", () -> exercisePage(again) == 2);
        app.exercisePage(again, 1);
        onPage(again, "C", "A", "下一题");
    }

    @Test
    public void submittingOpensTheReportAndItsReviews() throws Exception {
        DoExercisesActivity ex = practice();
        app.exercisePage(ex, 1);
        tapOnPage(ex, "培养学生的创新精神和实践能力");
        app.exercisePage(ex, 7);
        tapOnPage(ex, "学生是被动接受知识的人");
        // A submit that fails can be tried again.
        app.failing(() -> tapOnPage(ex, "查看报告"));
        app.toast("网络连接失败，请稍后重试");
        tapOnPage(ex, "查看报告");
        ExerciseStatisticsActivity report = app.await(ExerciseStatisticsActivity.class);
        app.shows(report, "答题报告", "继续练习");
        assertEquals("1", ((TextView) report.findViewById(R.id.tv_right_number)).getText().toString());
        assertEquals("/7", ((TextView) report.findViewById(R.id.tv_all_number)).getText().toString());
        // One right answer out of seven gives 1/7, about 14.3%, shown as the whole number 14.
        assertEquals("14", ((TextView) report.findViewById(R.id.tv_right_rate)).getText().toString());
        assertTrue(ex.isFinishing());
        // The wrong answer is counted in the progress kept for zx_zhsz_0102.
        assertEquals(1, JSON.parseObject(Pdu.dp.get("p.user.progress.point.zx_zhsz_0102")).getIntValue("wrong"));

        app.tap("错题解析");
        DoExercisesActivity wrong = app.exercise();
        // At the first wrong question.
        app.await("the first wrong question", () -> exercisePage(wrong) == 1);
        // The wrong-answer review holds the six questions not answered right (7 minus 1). It opens
        // on the first of them, the unanswered multiple choice whose answer is ABD.
        onPage(wrong, "/6", "下列属于素质教育内涵的有（　）。", "ABD");
        wrong.finish();
        app.settle();
        app.tap("全部解析");
        DoExercisesActivity all = app.exercise();
        // The full review keeps all seven questions and shows C as the answer to question 1.
        onPage(all, "/7", "素质教育的核心是（　）。", "C");
        all.finish();
        app.settle();

        app.tap("继续练习");
        DoExercisesActivity round = app.exercise();
        app.shows(round, "共7道题");
        // Once the new round is open, the report page finishes.
        app.await("the report closed", report::isFinishing);
        app.exercisePage(round, 1);
        onPage(round, "查看解析");
    }

    /** The question set 综合素质历年真题题库 of a user who owns it, opened from the home tab's question bank. */
    private QuestionSetActivity questionSet() {
        app.signedIn("13800000020");
        app.tap("题库");
        app.tap("综合素质历年真题题库");
        // This user owns the set, so its rows open practice and exams directly.
        return app.await(QuestionSetActivity.class);
    }

    /** The exam cover, opened from the exam's row of the question set. */
    private ExamCoverActivity examCover() {
        questionSet();
        app.tap("2025年真题模拟考");
        ExamCoverActivity cover = app.await(ExamCoverActivity.class);
        app.shows(cover, "2025年真题模拟考", "10分", "共30分钟", "开始答题");
        return cover;
    }

    @Test
    public void examCoverStartsContinuesRestartsAndReviews() {
        ExamCoverActivity cover = examCover();
        app.tap("开始答题");
        DoExercisesActivity ex = app.exercise();
        // The exam starts with the full 30:00 on the clock.
        app.shows(ex, "30:00", "一、单项选择题");
        app.exercisePage(ex, 1);
        tapOnPage(ex, "培养学生的创新精神和实践能力");
        // An exam shows no answer or analysis while it runs.
        onPage(ex, "下一题");
        // During an exam the page shows 下一题 but no [解析] text.
        assertFalse(AppDriver.describe(current(ex)).contains("[解析]"));
        // Idling the main looper for 5 seconds moves the clock on, so the cover later shows 00:05
        // used and 1 of 5 answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ex.onBackPressed();
        app.await("the exam closed", ex::isFinishing);
        app.settle();
        app.shows(cover, "1/5", "00:05", "继续答题");

        app.tap("继续答题");
        ex = app.exercise();
        DoExercisesActivity exam = ex;
        // Continuing resumes at page 2, after the one answered question.
        app.await("the next question", () -> exercisePage(exam) == 2);
        // The last page is the item count minus 1, and the answer sheet is opened from it to
        // submit.
        app.exercisePage(ex, ((ViewPager2) ex.findViewById(R.id.viewPager)).getAdapter().getItemCount() - 1);
        tapOnPage(ex, "查看答题卡");
        app.tap("交卷");
        app.tap("确认");
        ExamStatisticsActivity report = app.await(ExamStatisticsActivity.class);
        // Submitted at once: the time used is what was used before.
        app.shows(report, "2分", "答对1题，共5题", "用时00:05");
        app.tap("返回");
        app.settle();
        // Back on the cover, the score and time used are kept, and the exam now offers review and
        // restart.
        app.shows(cover, "2分", "00:05", "查看解析", "重新开始");

        app.tap("查看解析");
        DoExercisesActivity analysis = app.exercise();
        onPage(analysis, "素质教育的核心是（　）。", "解析");
        analysis.finish();
        app.settle();
        app.tap("重新开始");
        DoExercisesActivity again = app.exercise();
        app.shows(again, "30:00");
        // Restart clears progress: the clock is full again and the pager is back at page 0, the
        // cover.
        assertEquals(0, exercisePage(again));
    }

    @Test
    public void examTimeRunningOutForcesTheSubmit() {
        examCover();
        app.tap("开始答题");
        DoExercisesActivity ex = app.exercise();
        app.shows(ex, "30:00");
        app.exercisePage(ex, 1);
        tapOnPage(ex, "培养学生的创新精神和实践能力");
        // 31 minutes passes the 30-minute limit, so the exam stops and asks for the submit.
        // Afterwards the stored exam progress has status "1".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        app.shows(ex, "考试时间已结束，请提交答案。");
        app.tap("提交答案");
        app.shows(app.await(ExamStatisticsActivity.class), "2分", "答对1题，共5题");
        assertEquals("1", JSON.parseObject(Pdu.dp.get("p.user.progress.exam.Q2001_S302")).getString("status"));
    }

    @Test
    public void questionSetPracticeStartsFromItsCover() {
        questionSet();
        app.tap("2025年下半年真题");
        app.tap("继续练习");
        ExerciseCoverActivity cover = app.await(ExerciseCoverActivity.class);
        app.shows(cover, "2025年下半年真题", "共7道题", "开始答题");
        app.tap("开始答题");
        DoExercisesActivity ex = app.exercise();
        // Starting from the cover finishes the cover page.
        assertTrue(cover.isFinishing());
        app.shows(ex, "一、单项选择题");
        app.exercisePage(ex, 1);
        tapOnPage(ex, "促进学生全面发展");
        ex.onBackPressed();
        app.await("the practice closed", ex::isFinishing);
        // A wrong answer followed by back saves the wrong count under the set-and-section key.
        assertEquals(1, JSON.parseObject(Pdu.dp.get("p.user.progress.qv.Q2001_S301")).getIntValue("wrong"));
    }

    @Test
    public void questionSetPracticeIsReset() {
        QuestionSetActivity set = questionSet();
        app.shows(set, "总题量:30    已练:10    错题:2    已巩固:0");
        app.tap("2025年下半年真题");
        app.tap("重置进度");
        // Reset zeroes the section's counts on the set page and removes its stored progress, so
        // the next tap offers 开始练习 again.
        app.shows(set, "总题量:30    已练:0    错题:0    已巩固:0");
        assertNull(Pdu.dp.getJsonObject("p.user.progress.qv.Q2001_S301"));
        app.tap("2025年下半年真题");
        app.await("a new start offered", () -> app.find("开始练习") != null);
    }

    @Test
    public void notesAreAddedListedAndPraised() {
        DoExercisesActivity ex = practice();
        app.exercisePage(ex, 1);
        tapOnPage(ex, "培养学生的创新精神和实践能力");
        app.exercisePage(ex, 1);
        // Once question 1 is answered its page lists notes, and 查看更多笔记 leads to the full list.
        onPage(ex, "学员五号", "学员四号", "学员三号", "查看更多笔记");
        // 学员三号's note has one praise; the user adds one.
        View row = AppDriver.withText(current(ex), "学员三号");
        // The author's text has no praise button of its own, so the walk climbs parents until it
        // reaches that note's row.
        while (row.findViewById(R.id.linear_praise) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.linear_praise).performClick();
        tapOnPage(ex, "写笔记");
        AddNotesActivity add = app.await(AddNotesActivity.class);
        app.tap("提交");
        // An empty note is refused with a toast, and the page stays open.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edit)).setText("创新精神和实践能力是重点");
        app.tap("提交");
        app.await("the note saved", add::isFinishing);
        app.settle();
        // A saved note closes the add page and shows on the question as the user's own.
        onPage(ex, "我发表于", "创新精神和实践能力是重点");

        tapOnPage(ex, "查看更多笔记");
        NoteListActivity list = app.await(NoteListActivity.class);
        app.shows(list, "精选笔记", "学员二号", "最新笔记", "学员一号", "创新精神和实践能力是重点");
        String shown = AppDriver.describe(list);
        // The praised note now shows 2 next to its author, one more than before.
        assertTrue(shown, shown.contains("[学员三号] [2]"));
    }

    @Test
    public void errorReportNeedsAKind() {
        DoExercisesActivity ex = practice();
        app.exercisePage(ex, 1);
        menu(ex, "more");
        app.tap("纠错");
        ErrorCorrectionActivity report = app.await(ErrorCorrectionActivity.class);
        app.shows(report, "试题纠错", "题干有误", "答案有误", "解析有误", "其他问题");
        app.tap("提交");
        // Submitting with no kind chosen is refused with a toast. Choosing a kind and writing
        // content lets the report go, and the page closes.
        assertEquals("请选择纠错类型", ShadowToast.getTextOfLatestToast());
        app.tap("答案有误");
        ((EditText) report.findViewById(R.id.et_content)).setText("答案应为C");
        app.tap("提交");
        app.await("the report sent", report::isFinishing);
    }
}
