/*
 * Each test signs a user in, opens the course from the course tab, then drives lesson pages or the
 * caching pages by tapping shown texts and checking describe output and the params each page was
 * opened with. Time is moved in three ways: ShadowLooper for the main looper and the shadow media
 * player, the TestScheduler installed as RxJava's computation scheduler for the listening ticker,
 * and real sleeps for Aria's own threads. Aria keeps its tasks in its own database from test to
 * test, so tearDown stops and removes them and waits until none are left. As the tests show,
 * 13800000020 can play every lesson, while 13800000001 is refused lesson 1.2 and offered purchase.
 */
package com.eldatia.shgzz.app;

import static com.eldatia.shgzz.app.AppDriver.mainTab;
import static com.eldatia.shgzz.app.AppDriver.scroll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.arialyy.aria.core.Aria;
import com.eldatia.shgzz.app.container.MainPage;
import com.eldatia.shgzz.app.pdu.base.BaseUnitActivity;
import com.eldatia.shgzz.app.units.course.page.CourseActivity;
import com.eldatia.shgzz.app.units.do_exercises.page.cover.ExerciseCoverActivity;
import com.eldatia.shgzz.app.units.download.page.DownloadListActivity;
import com.eldatia.shgzz.app.units.download.page.DownloadPrepareActivity;
import com.eldatia.shgzz.app.units.mydownload.page.DownloadCourseActivity;
import com.eldatia.shgzz.app.units.mydownload.page.DownloadCourseDetailsActivity;
import com.eldatia.shgzz.app.units.study.page.EbookStudyActivity;
import com.eldatia.shgzz.app.units.study.page.LiveStudyActivity;
import com.eldatia.shgzz.app.units.study.page.VideoStudyActivity;
import com.eldatia.shgzz.app.units.study.page.VoiceStudyActivity;
import com.eldatia.shgzz.app.utils.JsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.net.liantigou.pdu.Pdu;
import es.voghdev.pdfviewpager.library.PDFViewPager;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Studying a course's lessons (video, live with its chat room, audio, e-book), caching videos
 * through Aria and the cached courses of my downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {
    private AppDriver app;
    /**
     * Set by course(), and read by myDownloads, so that one only works after course() has run in
     * the same test.
     */
    private MainPage main;
    /** The clock of the audio page's listening-time ticker. */
    private final TestScheduler ticker = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Every request for the computation scheduler gets the same TestScheduler; tearDown undoes
        // this with RxJavaHooks.reset.
        RxJavaHooks.setOnComputationScheduler(s -> ticker);
        // The device plays any audio: ten minutes long, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /**
     * The device's downloads go with the test (Aria keeps them in its own database): stopped first,
     * so that no running one records itself again after it is removed.
     */
    @After
    public void tearDown() {
        // Each breath keeps the next command more than half a second after the previous one, so
        // none of the three is ignored.
        if (!none(Aria.download(this).getTaskList())) {
            breath();
            Aria.download(this).stopAllTask();
            breath();
            Aria.download(this).removeAllTask(true);
            breath();
        }
        // Also waits when the first check found nothing, since removal may finish after the calls
        // return.
        app.await("downloads removed", () -> none(Aria.download(this).getTaskList()));
        RxJavaHooks.reset();
        app.stop();
    }

    private static boolean none(List<?> list) {
        // A null list counts as empty, so callers need not tell the two apart.
        return list == null || list.isEmpty();
    }

    /** Signs the user in, picks the course tab and taps the course there. */
    private CourseActivity course(String mobile) {
        main = app.signedIn(mobile);
        app.tap("课程");
        View list = mainTab(main, 1).requireView();
        // Every check that misses the course scrolls the list on once before the next try.
        app.await("the course", () -> AppDriver.withText(list, "综合素质精讲班") != null || scroll(list));
        app.tapIn(list, "综合素质精讲班");
        CourseActivity course = app.await(CourseActivity.class);
        app.shows(course, "课程目录");
        return course;
    }

    /** Scrolls the course page's lesson list to the lesson and taps it. */
    private void lesson(CourseActivity course, String name) {
        View page = course.getWindow().getDecorView();
        // Picking the catalogue tab first brings the lesson list into view before the search.
        app.tap("课程目录");
        app.await(name, () -> AppDriver.withText(page, name) != null || scroll(page));
        app.tapIn(page, name);
    }

    private static String param(Activity a, String key) {
        // Reads one key of the JSON param that the page was opened with, e.g. id S1012 and type
        // vod for lesson 1.2.
        return JsonUtil.getJsonData(((BaseUnitActivity) a).baseUnit.param, key);
    }

    /** Ticks the main looper's clock on, as time passes on the device. */
    private void wait(int millis) {
        // Moves the main looper's clock on and runs what falls due; step then lets the driver
        // handle what that produced.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        app.step();
    }

    private void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        app.step();
    }

    /** Until the download list shows a lesson's progress with its speed (Aria reports it after a second). */
    private void downloading(Activity list) {
        // Needs a bracketed text of 下载中, four spaces, a number, an optional unit letter and b/s,
        // e.g. [下载中    1.5mb/s].
        app.await("downloading", () -> AppDriver.describe(list).matches(".*\\[下载中    [0-9.]+[kmgt]?b/s].*"));
    }

    /** A user's pause between two taps: the downloader ignores commands less than half a second apart. */
    private static void breath() {
        try {
            // 600 ms keeps two commands more than the downloader's half-second gap apart.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            // Turned into an unchecked exception so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The view with the id in the list row that shows the text, once the list is laid out. */
    private View inRow(Activity a, String text, int id) {
        // 100 ms of looper time lets the list lay out its rows before the search.
        wait(100);
        View v = AppDriver.withText(a.getWindow().getDecorView(), text);
        // Climbs from the text to the row that is a direct child of the RecyclerView, then finds
        // the id inside that row only; the text must be shown inside such a list.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    private void send(Activity live, String text) {
        EditText edit = live.findViewById(R.id.edit_message);
        edit.setText(text);
        // Sends through the editor's send action, as a keyboard's send key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        app.step();
    }

    /** Confirms the caching page's picks and waits until they are all cached. */
    private void cache() {
        app.tap("确认缓存");
        app.await(DownloadListActivity.class);
        // Needs at least one finished task as well as none unfinished, so an empty task list is
        // not taken as cached.
        app.await("cached", () -> !none(Aria.download(this).getAllCompleteTask()) && none(Aria.download(this).getAllNotCompleteTask()));
    }

    /** From the course tab, my courses, then its entry of my downloads. */
    private DownloadCourseActivity myDownloads() {
        // Opens the mine tab from the main container kept by course().
        main.findViewById(R.id.btn_mine).performClick();
        app.step();
        app.tap("我的缓存");
        return app.await(DownloadCourseActivity.class);
    }

    @Test
    public void videoLessonPlaysWithTheCourseSourcesAndIntroAsTabs() {
        lesson(course("13800000020"), "1.2 学生观");
        VideoStudyActivity video = app.await(VideoStudyActivity.class);
        // The page is opened with lesson 1.2's id and the vod type.
        assertEquals("S1012", param(video, "id"));
        assertEquals("vod", param(video, "type"));
        app.shows(video, "1.2 学生观", "缓存", "课程目录", "课程介绍", "第一章 职业理念", "1.1 教育观");
        assertEquals(View.VISIBLE, video.findViewById(R.id.btn_video_cache).getVisibility());

        // Picking another lesson from the video page opens a new video page and finishes this one.
        app.tap("1.1 教育观");
        VideoStudyActivity next = app.await(VideoStudyActivity.class);
        assertEquals("S1011", param(next, "id"));
        app.shows(next, "1.1 教育观");
        assertTrue(video.isFinishing());
    }

    @Test
    public void aPracticeInTheLessonsListStartsFromItsDialog() {
        lesson(course("13800000020"), "1.2 学生观");
        VideoStudyActivity video = app.await(VideoStudyActivity.class);
        View page = video.getWindow().getDecorView();
        app.await("the practice", () -> AppDriver.withText(page, "职业理念章节练习") != null || scroll(page));
        app.tapIn(page, "职业理念章节练习");
        // The system destroys a finished screen soon after: the dialog's screen stays until it is answered.
        app.settle();
        app.tap("继续练习");
        app.shows(app.await(ExerciseCoverActivity.class), "职业理念章节练习", "开始答题");
        assertTrue(video.isFinishing());
    }

    @Test
    public void lessonsOfACourseNotOwnedAreRefusedButTheTrialPlays() {
        CourseActivity course = course("13800000001");
        // Opens lesson 1.2 straight from its unit command, skipping the course list, so the
        // server's refusal for this user shows on the page.
        Pdu.cmd.run(course, "openUnit://study?id=S1012&type=vod&productType=course&productNo=C1001&productItemNo=C1001&live_status=");
        VideoStudyActivity refused = app.await(VideoStudyActivity.class);
        app.shows(refused, "加载失败，点击重试");
        // Closed so that the course page is on top again for lesson().
        refused.finish();

        // Lesson 1.1 still plays for this user as the trial.
        lesson(course, "1.1 教育观");
        app.shows(app.await(VideoStudyActivity.class), "1.1 教育观", "课程介绍");
    }

    @Test
    public void liveLessonChatsInItsRoom() {
        lesson(course("13800000020"), "2.1 法律法规直播答疑");
        LiveStudyActivity live = app.await(LiveStudyActivity.class);
        app.shows(live, "2.1 法律法规直播答疑", "聊天室 (1)", "课程介绍");

        RecyclerView chat = live.findViewById(R.id.recyclerView);
        // A message of only spaces is not sent, so the chat stays empty.
        send(live, "  ");
        assertEquals(0, chat.getAdapter().getItemCount());
        send(live, "老师好");
        app.shows(live, "学员二号", "老师好");
        // The field is cleared after a send.
        assertEquals("", ((EditText) live.findViewById(R.id.edit_message)).getText().toString());
        send(live, "第二题没听懂");
        app.shows(live, "第二题没听懂");
        // Two messages sent, two items; the blank one added none.
        assertEquals(2, chat.getAdapter().getItemCount());
    }

    @Test
    public void audioLessonSeeksQueuesTheTimeListenedAndResumesThere() {
        CourseActivity course = course("13800000020");
        lesson(course, "2.2 教师职业道德精讲");
        VoiceStudyActivity voice = app.await(VoiceStudyActivity.class);
        app.shows(voice, "音频学习", "2.2 教师职业道德精讲", "课程目录", "课程介绍");
        // 2500 ms of looper time lets the player get ready and play; 10:00 is the 600000 ms
        // duration that the media info provider gives.
        wait(2500);
        app.shows(voice, "10:00");
        int at = voice.player.mediaPlayer.getCurrentPosition();
        tap(voice, R.id.btn_advance_15);
        // Other threads may move the device's clock on a little meanwhile.
        assertEquals(at + 15000, voice.player.mediaPlayer.getCurrentPosition(), 100);
        tap(voice, R.id.btn_back_15);
        assertEquals(at, voice.player.mediaPlayer.getCurrentPosition(), 100);
        // The position is under 15000 ms here, so a second back of 15 s stops at 0 rather than
        // going negative.
        tap(voice, R.id.btn_back_15);
        assertEquals(0, voice.player.mediaPlayer.getCurrentPosition(), 100);
        tap(voice, R.id.btn_advance_15);
        tap(voice, R.id.btn_advance_15);
        // From 0, two advances reach 30000 ms, and 3500 ms of play brings it to 33500.
        wait(3500);
        assertEquals(33500, voice.player.mediaPlayer.getCurrentPosition(), 100);

        // Five seconds on the ticker's clock make the listening-time ticker queue its
        // submit_look_time entry in s.all.
        ticker.advanceTimeBy(5, TimeUnit.SECONDS);
        app.await("the time queued", () -> Pdu.dp.get("s.all").contains("\"submit_look_time\""));
        JSONObject listened = Pdu.dp.getJsonObject("s.all").values().stream().map(o -> (JSONObject) o)
                .filter(o -> "submit_look_time".equals(o.getString("action"))).findFirst().get();
        // The entry is keyed by the lesson's id, S1042 for lesson 2.2.
        assertEquals(33, listened.getJSONObject("datas").getJSONObject("S1042").getIntValue("times"));
        assertEquals("voice", listened.getJSONObject("datas").getJSONObject("S1042").getString("type"));
        voice.finish();

        lesson(course, "2.2 教师职业道德精讲");
        VoiceStudyActivity again = app.await(VoiceStudyActivity.class);
        // Waits for playback itself, since the page may seek to the saved position after it opens.
        app.await("playing where left", () -> again.player.mediaPlayer.isPlaying() && again.player.mediaPlayer.getCurrentPosition() >= 33000);
        int resumed = again.player.mediaPlayer.getCurrentPosition();
        // The saved 33 s plus at most a second of playing since.
        assertTrue(resumed + " ms", resumed >= 33000 && resumed < 34000);
        // By now no submit_look_time entry is left in the queue.
        assertFalse(Pdu.dp.get("s.all").contains("submit_look_time"));
    }

    @Test
    public void eBookShowsThePdf() throws Exception {
        lesson(course("13800000020"), "2.3 教育法律法规讲义");
        EbookStudyActivity book = app.await(EbookStudyActivity.class);
        app.shows(book, "2.3 教育法律法规讲义");
        // The adapter is only set once the PDF has been loaded.
        app.await("the pages", () -> ((PDFViewPager) book.findViewById(R.id.pdfViewPager)).getAdapter() != null);
        // The file is cached under the lesson id S1043; reading 8 bytes needs a file of at least
        // that length.
        byte[] pdf = Files.readAllBytes(new File(book.getCacheDir(), "S1043.pdf").toPath());
        assertTrue(new String(pdf, 0, 8).startsWith("%PDF-"));
    }

    @Test
    public void cachingPicksLessonsPausesAndResumesThem() {
        course("13800000020");
        app.tap("缓存");
        DownloadPrepareActivity prepare = app.await(DownloadPrepareActivity.class);
        // 27:40    92M are lesson 1.1's length and size in its row.
        app.shows(prepare, "全部", "第一章 职业理念", "1.1 教育观", "27:40    92M");
        app.tap("确认缓存");
        // Confirming with nothing picked leaves the caching page open.
        assertFalse(prepare.isFinishing());
        app.tap("全选");
        app.tap("确认缓存");
        DownloadListActivity list = app.await(DownloadListActivity.class);
        assertTrue(prepare.isFinishing());
        app.shows(list, "1.1 教育观", "1.2 学生观", "全部暂停");

        // Waits for a reported speed so that the pause acts on downloads that are running.
        downloading(list);
        app.tap("全部暂停");
        app.shows(list, "全部开始", "暂停下载", "继续");
        String paused = AppDriver.describe(list);
        // A breath later the list is unchanged, so the paused tasks report no more progress.
        breath();
        assertEquals(paused, AppDriver.describe(list));
        app.tap("全部开始");
        app.shows(list, "全部暂停");
        downloading(list);
        // Nothing finished during the pause and resume.
        assertTrue(none(Aria.download(this).getAllCompleteTask()));
    }

    @Test
    public void queuedLessonsAreRemovedOneOrAll() {
        CourseActivity course = course("13800000020");
        app.tap("缓存");
        app.await(DownloadPrepareActivity.class);
        app.tap("全选");
        app.tap("确认缓存");
        DownloadListActivity list = app.await(DownloadListActivity.class);
        app.shows(list, "1.1 教育观", "1.2 学生观");
        downloading(list);
        View row = AppDriver.withText(list.getWindow().getDecorView(), "1.1 教育观");
        // Climbs from the text to the first ancestor that takes a long click, which is the row.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        app.step();
        // A long press removes the lesson at once, with no dialog in between.
        assertNull(app.find("1.1 教育观"));
        app.shows(list, "1.2 学生观");
        // Keeps the delete-all command more than half a second after the previous one.
        breath();
        app.tap("全部删除");
        app.shows(list, "暂无内容");
        app.await("nothing queued", () -> none(Aria.download(this).getTaskList()));
    }

    @Test
    public void myDownloadsPlayACachedLessonOfflineAndDeleteIt() {
        CourseActivity course = course("13800000020");
        lesson(course, "1.2 学生观");
        app.await(VideoStudyActivity.class);
        app.tap("缓存");
        app.shows(app.await(DownloadPrepareActivity.class), "选择缓存视频", "1.2 学生观");
        cache();
        app.await("toast", () -> "1.2 学生观 已缓存完成".equals(ShadowToast.getTextOfLatestToast()));
        // The cached file is 1 << 20 = 1048576 bytes, whatever size the rows list.
        assertEquals(1 << 20, new File(Aria.download(this).getAllCompleteTask().get(0).getFilePath()).length());
        app.top().finish();
        app.step();
        app.tap("缓存");
        app.shows(app.await(DownloadPrepareActivity.class), "1.1 教育观");
        // A lesson that is already cached is no longer offered for caching.
        assertNull(app.find("1.2 学生观"));
        // Closes the caching page, the video page and the course page, leaving the main container
        // for myDownloads.
        app.top().finish();
        app.top().finish();
        course.finish();
        app.step();
        DownloadCourseActivity mine = myDownloads();
        app.shows(mine, "我的缓存", "综合素质精讲班", "已缓存1个视频");
        app.tap("综合素质精讲班");
        DownloadCourseDetailsActivity details = app.await(DownloadCourseDetailsActivity.class);
        app.shows(details, "缓存详情", "已缓存1个视频    共92.00M", "1.2 学生观", "92M    27:40", "清空缓存");

        // With the server stopped, the cached lesson has to open without it.
        app.server.stop();
        app.tap("1.2 学生观");
        VideoStudyActivity offline = app.await(VideoStudyActivity.class);
        // Opened from my downloads, the page gets live_status 3 in its param.
        assertEquals("3", param(offline, "live_status"));
        app.shows(offline, "1.2 学生观");
        // The offline page hides its tabs.
        assertEquals(View.GONE, offline.findViewById(R.id.tabLayout).getVisibility());
        offline.finish();
        app.step();

        inRow(details, "1.2 学生观", R.id.btn_remove).performClick();
        app.step();
        app.shows(details, "暂无内容");
        app.await("deleted", () -> none(Aria.download(this).getTaskList()));
        // Going back to my downloads shows that the course is gone from there too.
        details.findViewById(R.id.btn_back).performClick();
        app.step();
        app.shows(mine, "暂无视频缓存");
    }

    @Test
    public void othersCacheTheTrialLessonAndTheirCachedCourseOpensTheCoursePage() {
        CourseActivity course = course("13800000001");
        lesson(course, "1.1 教育观");
        VideoStudyActivity trial = app.await(VideoStudyActivity.class);
        app.tap("缓存");
        DownloadPrepareActivity prepare = app.await(DownloadPrepareActivity.class);
        app.shows(prepare, "1.1 教育观");
        // This user's caching page offers only the trial lesson 1.1.
        assertNull(app.find("1.2 学生观"));
        cache();
        app.top().finish();
        trial.finish();
        course.finish();
        app.step();
        DownloadCourseActivity mine = myDownloads();
        app.tap("综合素质精讲班");
        // For this user, the cached course opens the course page with its buy button.
        app.shows(app.await(CourseActivity.class), "立即购买");

        app.top().finish();
        app.step();
        // Removing the course's row deletes its cached lessons, so the task list empties.
        inRow(mine, "综合素质精讲班", R.id.btn_remove).performClick();
        app.step();
        app.shows(mine, "暂无视频缓存");
        app.await("deleted", () -> none(Aria.download(this).getTaskList()));
    }
}
