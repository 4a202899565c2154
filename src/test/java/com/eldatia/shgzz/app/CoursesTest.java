/*
 * Drives the app under Robolectric the way a user would, to check course, question set,
 * membership, group buy, favourite and my-course pages. Each test gets a new AppDriver in setUp
 * and stops it in tearDown. A test signs in with a mobile number, or enters as a guest, then taps
 * texts, waits for activities and checks what they show. Results are checked on screen, in the
 * JSON param handed to the next BaseUnitActivity, and in the values kept in Pdu.dp under p.user
 * keys. Intents that leave the app are read from app.outside.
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

import androidx.recyclerview.widget.RecyclerView;

import com.eldatia.shgzz.app.container.MainPage;
import com.eldatia.shgzz.app.pdu.base.BaseUnitActivity;
import com.eldatia.shgzz.app.units.course.page.CourseActivity;
import com.eldatia.shgzz.app.units.do_exercises.page.cover.ExamCoverActivity;
import com.eldatia.shgzz.app.units.study.page.VideoStudyActivity;
import com.eldatia.shgzz.app.units.favorite.page.FavoriteActivity;
import com.eldatia.shgzz.app.units.mycourse.page.MyCourseActivity;
import com.eldatia.shgzz.app.units.mycourse.page.MyQuestionSetActivity;
import com.eldatia.shgzz.app.units.mydownload.page.DownloadCourseActivity;
import com.eldatia.shgzz.app.units.question_set.page.QuestionSetActivity;
import com.eldatia.shgzz.app.units.question_set_list.page.QuestionSetListActivity;
import com.eldatia.shgzz.app.units.course.page.CoursePackageActivity;
import com.eldatia.shgzz.app.units.identity.page.IdentityActivity;
import com.eldatia.shgzz.app.units.user_transaction.page.ProductMixedSuccessActivity;
import com.eldatia.shgzz.app.units.user_transaction.page.TransactionActivity;
import com.eldatia.shgzz.app.utils.JsonUtil;

import com.alibaba.fastjson.JSONArray;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.net.liantigou.pdu.Pdu;

/**
 * The course page: its tabs, collecting, coupons, the ways to get a course (buy, free, share,
 * membership, group buy), course packages, contact and the class group.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
    /**
     * A new driver is made before each test and stopped after it.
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

    /** Signs the user in, picks the course tab and taps the course there. */
    private CourseActivity course(String mobile, String name) {
        // signedIn hands back the main page, which fromCourseList needs to find the course tab's
        // view.
        fromCourseList(app.signedIn(mobile), name);
        CourseActivity course = app.await(CourseActivity.class);
        // Checking the name once the activity appears means callers get a page whose course data
        // has already been filled in.
        app.shows(course, name);
        return course;
    }

    private void fromCourseList(MainPage main, String name) {
        app.tap("课程");
        // Index 1 is the tab picked by the tap above. requireView throws if that tab's fragment
        // has no view yet, so the test fails at once instead of searching a null list.
        View list = mainTab(main, 1).requireView();
        // Because of ||, scroll runs only on polls where the name is not yet in view. Each poll
        // that misses moves the list on, until the row is reached or the wait ends.
        app.await(name, () -> AppDriver.withText(list, name) != null || scroll(list));
        app.tapIn(list, name);
    }

    private String param(Activity a) {
        // Only BaseUnitActivity pages carry a param, and any other activity makes this cast throw.
        // The param is a JSON string that the tests read field by field with JsonUtil.getJsonData.
        return ((BaseUnitActivity) a).baseUnit.param;
    }

    @Test
    public void courseShowsItsTabsAndBuysTheChosenCase() {
        CourseActivity course = course("13800000001", "综合素质精讲班");
        // The label " 老师介绍" has a leading space here and in the tap below, and both must match the
        // shown text exactly.
        app.shows(course, "课程详情", "热门", "1286人已购买", "199.00", "有效期365天", "课程介绍", "课程目录", " 老师介绍", "立即购买");
        app.tap("课程目录");
        app.shows(course, "第一章 职业理念", "1.1 教育观", "试看");
        app.tap(" 老师介绍");
        app.shows(course, "王静", "综合素质主讲");

        // The case picker opens from this image. Picking 半年班 changes the price from 199.00 to
        // 129.00 and the term from 365 to 180 days, and the purchase below must carry that case
        // rather than the default one.
        course.findViewById(R.id.img_case).performClick();
        app.tap("半年班");
        app.shows(course, "129.00", "有效期180天");
        app.tap("立即购买");
        TransactionActivity buy = app.await(TransactionActivity.class);
        assertEquals("transaction", JsonUtil.getJsonData(param(buy), "action"));
        // products is a JSON array with one entry: the course number, the chosen case and a count
        // of 1.
        assertEquals("[{\"no\":\"C1001\",\"case\":\"511\",\"count\":1}]", JsonUtil.getJsonData(param(buy), "products"));
    }

    @Test
    public void collectingTogglesTheFavourite() {
        CourseActivity course = course("13800000001", "综合素质精讲班");
        // The same menu button adds and removes the favourite. The waits read
        // p.user.favorite.course, so the change must reach the stored data and not only the icon.
        course.findViewById(R.id.iv_menu_right_1).performClick();
        app.await("collected", () -> String.valueOf(Pdu.dp.get("p.user.favorite.course")).contains("C1001"));
        course.findViewById(R.id.iv_menu_right_1).performClick();
        // After the second click the stored list must be exactly "[]", not merely a list without
        // this course.
        app.await("removed", () -> "[]".equals(Pdu.dp.get("p.user.favorite.course")));
    }

    @Test
    public void claimsACouponOnce() {
        CourseActivity course = course("13800000001", "综合素质精讲班");
        app.tap("领券");
        // Both coupons and their terms must have loaded before 领取 is tapped, so the tap reaches a
        // listed coupon.
        app.await("the coupons", () -> app.find("精讲班满减券") != null && app.find("新人立减券") != null);
        app.await("terms", () -> app.find("满100可用") != null && app.find("30天内可用") != null && app.find("20元") != null);
        app.tap("领取");
        app.toast("领取成功");
        app.await("claimed", () -> app.find("已领取") != null);
        // The claimed coupon is tied to this course through its source_reference_no.
        assertTrue(Pdu.dp.get("p.user.coupon").contains("\"source_reference_no\":\"C1001\""));
        // Once a coupon is claimed its button reads 已领取 and is disabled, so it cannot be claimed a
        // second time.
        assertFalse(app.find("已领取").isEnabled());
    }

    @Test
    public void freeCourseJoinsAndOffersTheTeacher() {
        CourseActivity course = course("13800000001", "教育知识与能力真题解析");
        app.shows(course, "免费", "免费加入");
        app.tap("免费加入");
        app.await("the class dialog", () -> app.find("加入班级群，和同学一起学习") != null);
        app.tap("联系班主任");
        // app.outside holds the intents sent out of the app. The first one is the chat link
        // offered by 联系班主任.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000001&version=1", app.outside.get(0).getDataString());
        // Joining hides the bottom bar that offered 免费加入, and the course is recorded among the
        // user's virtual goods.
        assertEquals(View.GONE, course.findViewById(R.id.linear_bottom).getVisibility());
        assertTrue(Pdu.dp.get("p.user.virtual_goods.course").contains("C1002"));
    }

    @Test
    public void sharingUnlocksTheCourse() {
        CourseActivity course = course("13800000001", "教育知识备考指南");
        // btn_course_add opens the share choices. Sharing to 微信 unlocks the course, which the wait
        // sees as the bottom bar going away.
        course.findViewById(R.id.btn_course_add).performClick();
        app.tap("微信");
        app.await("unlocked", () -> course.findViewById(R.id.linear_bottom).getVisibility() == View.GONE);
        assertTrue(Pdu.dp.get("p.user.virtual_goods.course").contains("C1003"));
    }

    @Test
    public void membershipCourseNeedsTheMembership() {
        CourseActivity course = course("13800000001", "教育知识会员专享课");
        app.shows(course, "会员可用", "购买会员");
        app.tap("购买会员");
        // A user without a membership is sent to the membership page, whose param names the
        // membership product V5001.
        IdentityActivity identity = app.await(IdentityActivity.class);
        assertEquals("V5001", JsonUtil.getJsonData(param(identity), "no"));
        app.shows(identity, "年度VIP会员");
    }

    @Test
    public void memberAddsTheMembershipCourse() {
        // This user holds a membership, so the same course offers 添加课程 where the test above saw
        // 购买会员.
        CourseActivity course = course("13800000020", "教育知识会员专享课");
        app.shows(course, "会员免费", "添加课程");
        app.tap("添加课程");
        app.await("added", () -> course.findViewById(R.id.linear_bottom).getVisibility() == View.GONE);
        assertTrue(Pdu.dp.get("p.user.virtual_goods.course").contains("C1004"));
    }

    @Test
    public void groupBuyJoinsAnOpenGroup() {
        // A user with 130.70 of balance.
        CourseActivity course = course("13800001212", "教育知识拼团特训营");
        app.shows(course, "¥59.00拼团", "正在拼团，可直接参与", "学员三号", "发起拼团");
        // Before the user joins any group the btn_my_mixed button stays hidden. The 我的拼团 entry is
        // checked only after payment, on the way back.
        assertEquals(View.GONE, course.findViewById(R.id.btn_my_mixed).getVisibility());
        app.tap("去拼团");
        TransactionActivity buy = app.await(TransactionActivity.class);
        // Joining an open group passes that group's key in extras, so the payment joins it rather
        // than starting a new group.
        assertEquals("{\"mixed_key\":\"M0001\"}", JsonUtil.getJsonData(param(buy), "extras"));
        app.tap("余额支付");
        app.shows(app.await(ProductMixedSuccessActivity.class), "拼团中，还差1人成团");
        app.tap("返回");
        app.shows(course, "我的拼团");
    }

    @Test
    public void theLastBuyerCompletesTheGroupAndOwnsTheCourse() {
        CourseActivity course = course("13800001212", "教育知识拼团特训营");
        // The listed group that lacks one buyer is the one joined, so this payment completes it.
        app.shows(course, "学员二号", "还差1人拼成");
        View row = app.find("学员二号");
        // The name's own view holds no button, so the walk climbs parents until one holds 去拼团.
        // Tapping inside that ancestor hits this group's button and not another group's.
        while (AppDriver.withText(row, "去拼团") == null) {
            row = (View) row.getParent();
        }
        app.tapIn(row, "去拼团");
        app.await(TransactionActivity.class);
        app.tap("余额支付");
        app.shows(app.await(ProductMixedSuccessActivity.class), "拼团成功");
        // Completing the group is what grants the course to the buyer.
        assertTrue(Pdu.dp.get("p.user.virtual_goods.course").contains("C1005"));
    }

    @Test
    public void anExpiredMembershipAddsNoCourse() {
        CourseActivity course = course("13800000002", "教育知识会员专享课");
        app.shows(course, "会员免费", "添加课程");
        app.tap("添加课程");
        // With an expired membership the add is refused with a toast, and the bottom bar stays
        // visible.
        app.toast("会员已过期，请续费");
        assertEquals(View.VISIBLE, course.findViewById(R.id.linear_bottom).getVisibility());
        // String.valueOf keeps the check from throwing when the key has no value.
        assertFalse(String.valueOf(Pdu.dp.get("p.user.virtual_goods.course")).contains("C1004"));
    }

    @Test
    public void groupMemberSeesTheirGroup() {
        CourseActivity course = course("13800000020", "教育知识拼团特训营");
        // This user already belongs to a group, so 发起拼团 opens that group's page, keyed M0002 in
        // the intent, instead of a purchase.
        app.shows(course, "我的拼团");
        app.tap("发起拼团");
        ProductMixedSuccessActivity mine = app.await(ProductMixedSuccessActivity.class);
        assertEquals("M0002", mine.getIntent().getStringExtra("mixedKey"));
    }

    @Test
    public void packageListsItsCourses() {
        // A package opens CoursePackageActivity rather than CourseActivity, so the course helper
        // is not used here.
        fromCourseList(app.signedIn("13800000001"), "综合素质全程套餐");
        CoursePackageActivity pack = app.await(CoursePackageActivity.class);
        app.shows(pack, "综合素质全程套餐", "综合素质精讲班", "教育知识与能力真题解析");
        app.tap("教育知识与能力真题解析");
        // A course listed in the package opens its own course page. This one is free.
        app.shows(app.await(CourseActivity.class), "免费加入");
    }

    @Test
    public void contactServiceDialsTheServiceNumber() {
        course("13800000001", "综合素质精讲班");
        app.tap("客服");
        // 客服 sends a dial intent with a tel: URI.
        assertEquals("tel:4000000000", app.outside.get(0).getDataString());
    }

    @Test
    public void guestCannotJoinAFreeCourse() {
        // firstRun starts with no signed-in user and 随便看看 enters as a guest. The course is then
        // opened by command rather than from the list.
        app.firstRun();
        app.tap("随便看看");
        MainPage main = app.await(MainPage.class);
        Pdu.cmd.run(main, "openUnit://course?no=C1002");
        CourseActivity course = app.await(CourseActivity.class);
        app.tap("免费加入");
        // A guest is told to sign in and nothing is joined, so the bottom bar stays.
        app.toast("请先登录");
        assertEquals(View.VISIBLE, course.findViewById(R.id.linear_bottom).getVisibility());
    }

    @Test
    public void unknownCourseCloses() {
        MainPage main = app.signedIn("13800000001");
        Pdu.cmd.run(main, "openUnit://course?no=C9999");
        // step runs pending work before the toast is checked.
        app.step();
        app.toast("商品不存在");
        // A course number with no product must not leave a course page on top.
        assertFalse(app.top() instanceof CourseActivity);
    }

    @Test
    public void questionSetListFiltersBySubjectAndTag() throws Exception {
        app.signedIn("13800000001");
        app.tap("题库");
        QuestionSetListActivity list = app.await(QuestionSetListActivity.class);
        app.shows(list, "题库", "综合素质", "教育知识", "综合素质历年真题题库", "教育知识基础练习", "教育知识冲刺密卷");
        // img_menu opens the filter. 免费课程 keeps only the free set, then 精讲课程 keeps only the paid
        // one, so each tag swaps which set is listed.
        list.findViewById(R.id.img_menu).performClick();
        app.tap("免费课程");
        app.await("the free set alone", () -> app.find("教育知识冲刺密卷") == null);
        app.shows(list, "教育知识基础练习", "精讲课程", "真题解析");
        app.tap("精讲课程");
        app.await("the paid set alone", () -> app.find("教育知识基础练习") == null && app.find("教育知识冲刺密卷") != null);

        // A refresh whose call fails ends, so that the list can be pulled again.
        View row = app.find("教育知识冲刺密卷");
        // Climbs from the row's text to the RecyclerView that holds it, so that list can be
        // pulled.
        while (!(row instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView rows = (RecyclerView) row;
        // The first pull runs while calls fail. If that refresh never ended, the second pull below
        // could not start a new one.
        app.failing(() -> app.pull(rows, 400));
        // The top item is compared by identity, so the wait passes once the adapter holds a
        // different object at position 0, which the second pull's reload provides.
        Object shown = ((RecyclerArrayAdapter<?>) rows.getAdapter()).getItem(0);
        app.pull(rows, 400);
        app.await("the list reloaded", () -> ((RecyclerArrayAdapter<?>) rows.getAdapter()).getItem(0) != shown);
    }

    @Test
    public void questionSetBuysItsCase() {
        app.signedIn("13800000001");
        app.tap("题库");
        app.tap("综合素质历年真题题库");
        QuestionSetActivity set = app.await(QuestionSetActivity.class);
        app.shows(set, "题集详情", "39.90", "有效期180天", "题集介绍", "题集目录", "2025年下半年真题", "立即购买");
        app.tap("立即购买");
        TransactionActivity buy = app.await(TransactionActivity.class);
        // A question set is bought the same way as a course: products carry the set's number, its
        // case and a count of 1.
        assertEquals("[{\"no\":\"Q2001\",\"case\":\"502\",\"count\":1}]", JsonUtil.getJsonData(param(buy), "products"));
    }

    @Test
    public void freeQuestionSetIsAddedAndPractised() {
        app.signedIn("13800000001");
        app.tap("题库");
        app.tap("教育知识基础练习");
        QuestionSetActivity set = app.await(QuestionSetActivity.class);
        app.tap("免费添加");
        // Adding a free set hides the bottom bar and records the set under question_set in the
        // virtual goods. Its sections then open a practice dialog.
        app.await("added", () -> set.findViewById(R.id.linear_bottom).getVisibility() == View.GONE);
        assertTrue(Pdu.dp.get("p.user.virtual_goods.question_set").contains("Q2002"));
        app.tap("题集目录");
        app.tap("基础练习一");
        app.await("the practice dialog", () -> app.find("开始练习") != null);
    }

    @Test
    public void membershipPicksACaseAndBuysIt() {
        MainPage main = app.signedIn("13800000001");
        app.tap("课程");
        // btn_vip is on the main page shown after 课程 is tapped. step lets the click's command run
        // before the wait.
        main.findViewById(R.id.btn_vip).performClick();
        app.step();
        IdentityActivity identity = app.await(IdentityActivity.class);
        app.shows(identity, "会员中心", "年度VIP会员", "299.00", "399.00", "有效期365天", "立即开通");
        identity.findViewById(R.id.img_case).performClick();
        // Choosing 季卡 changes the price to 99.00 and the term to 90 days, and the payment's
        // products must carry that case.
        app.tap("季卡");
        app.shows(identity, "99.00", "有效期90天");
        app.tap("立即开通");
        TransactionActivity buy = app.await(TransactionActivity.class);
        assertEquals("[{\"no\":\"V5001\",\"case\":\"552\",\"count\":1}]", JsonUtil.getJsonData(param(buy), "products"));
        // Opening the payment finishes the membership page.
        assertTrue(identity.isFinishing());
    }

    @Test
    public void memberRenews() {
        MainPage main = app.signedIn("13800000020");
        app.tap("课程");
        main.findViewById(R.id.btn_vip).performClick();
        app.step();
        // The label is padded with spaces, and the check matches it with those spaces.
        app.shows(app.await(IdentityActivity.class), "    续费    ");
    }

    @Test
    public void myCoursesListsWhatTheUserOwns() {
        MainPage main = app.signedIn("13800000020");
        app.tap("课程");
        main.findViewById(R.id.btn_mine).performClick();
        app.step();
        MyCourseActivity mine = app.await(MyCourseActivity.class);
        app.shows(mine, "我的课程", "我的缓存", "综合素质精讲班", "有效期至2027-06-30");
        app.tap("综合素质精讲班");
        CourseActivity course = app.await(CourseActivity.class);
        String practice = "[总题量:45    已练:12    错题:3    已巩固:1]";
        // The practice counts sit low on the page, so each poll that misses them scrolls the whole
        // window.
        app.await(practice, () -> AppDriver.describe(course).contains(practice) || scroll(course.getWindow().getDecorView()));
        // An owned course shows no bottom bar for buying or joining.
        assertEquals(View.GONE, course.findViewById(R.id.linear_bottom).getVisibility());
        // Finishing the course page returns to my courses, where 我的缓存 opens the downloads.
        course.finish();
        app.tap("我的缓存");
        app.await(DownloadCourseActivity.class);
    }

    @Test
    public void myCoursesAreEmptyForANewUser() {
        MainPage main = app.signedIn("13800000001");
        app.tap("课程");
        main.findViewById(R.id.btn_mine).performClick();
        app.step();
        app.shows(app.await(MyCourseActivity.class), "暂无我的课程");
    }

    /** The entry of the progress page (its own area) that opens my question sets. */
    @Test
    public void myQuestionSetsOpenTheirSets() {
        MainPage main = app.signedIn("13800000020");
        // Runs the command held by item 1 of the u.progress.main.bottom array rather than tapping
        // anything.
        JSONArray bottom = Pdu.dp.getJsonArray("u.progress.main.bottom");
        Pdu.cmd.run(main, bottom.getJSONObject(1).getString("cmd"));
        app.step();
        MyQuestionSetActivity mine = app.await(MyQuestionSetActivity.class);
        app.shows(mine, "我的题集", "综合素质历年真题题库", "有效期至2027-03-31");
        app.tap("综合素质历年真题题库");
        QuestionSetActivity set = app.await(QuestionSetActivity.class);
        // For an owned set, each section row shows its practice counts: total, practised, wrong
        // and consolidated.
        app.shows(set, "2025年下半年真题", "总题量:30    已练:10    错题:2    已巩固:0");
        app.tap("2025年下半年真题");
        // With progress already made, the dialog offers to continue or reset rather than to start.
        app.await("the practice dialog", () -> app.find("继续练习") != null && app.find("重置进度") != null);
    }

    @Test
    public void favouritesCountListAndRemove() {
        app.signedIn("13800000020");
        app.tap("我的");
        app.tap("我的收藏");
        FavoriteActivity favorites = app.await(FavoriteActivity.class);
        // Each tab title carries its count: two courses, one question and one set.
        app.shows(favorites, "我的收藏", "课程(2)", "试题(1)", "题集(1)", "综合素质精讲班", "教育知识与能力真题解析", "综合素质历年真题题库", "综合素质（中学）");
        // 取消收藏 hits the first listed favourite. The course must leave the list and then the stored
        // favourites.
        app.tap("取消收藏");
        app.await("removed", () -> app.find("综合素质精讲班") == null);
        app.await("removed on the server", () -> !Pdu.dp.get("p.user.favorite.course").contains("C1001"));
        // 去学习 then opens the course that is still collected.
        app.tap("去学习");
        app.shows(app.await(CourseActivity.class), "教育知识与能力真题解析");
    }

    @Test
    public void noFavouritesYet() {
        app.signedIn("13800000001");
        app.tap("我的");
        app.tap("我的收藏");
        FavoriteActivity favorites = app.await(FavoriteActivity.class);
        app.shows(favorites, "课程", "题集", "暂无收藏");
        // With nothing collected, the tabs show bare titles with no (0) count.
        assertNull(app.find("课程(0)"));
    }

    @Test
    public void ownedCourseOpensItsLessonsAndClassGroup() {
        CourseActivity course = course("13800000020", "综合素质精讲班");
        // Because the course is owned, its lessons open. The study page's param carries the lesson
        // id and the course number.
        app.tap("1.2 学生观");
        Activity study = app.await(VideoStudyActivity.class);
        assertEquals("S1012", JsonUtil.getJsonData(param(study), "id"));
        assertEquals("C1001", JsonUtil.getJsonData(param(study), "productNo"));
        study.finish();
        // The exam row sits further down, so the page is scrolled until it appears.
        app.await("the exam", () -> AppDriver.withText(course.getWindow().getDecorView(), "综合素质模拟考试") != null || scroll(course.getWindow().getDecorView()));
        app.tap("综合素质模拟考试");
        ExamCoverActivity exam = app.await(ExamCoverActivity.class);
        // The exam cover gets its ids as intent extras rather than as a param.
        assertEquals("S103", exam.getIntent().getStringExtra("no"));
        assertEquals("C1001", exam.getIntent().getStringExtra("pno"));
        exam.finish();
        app.tap("职业理念章节练习");
        app.await("the practice dialog", () -> app.find("继续练习") != null && app.find("重置进度") != null);
        // The practice dialog is dismissed so the next taps reach the course page.
        ShadowDialog.getLatestDialog().dismiss();
        app.tap("班级群");
        app.tap("加入QQ群");
        // The intent's data ends with the group key in URL-encoded form.
        assertTrue(app.outside.get(0).getDataString().endsWith("k%3Dk1001"));
    }
}
