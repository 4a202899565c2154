/*
 * Runs a question-answering session: a static opener stores the quiz configuration as a JSON
 * string under a shared key, and the activity reads it back, shows the questions in a paged view
 * with a horizontal tool menu above, and submits the answers. Setup runs in three stages: initData
 * parses the configuration, initView builds both adapters and applies the theme, and
 * onConstructUnitData fills the pages, loads collected items and notes, and chooses the starting
 * page. Submission can start from the answer sheet, from a swipe past the last page, from the back
 * button, or from an expired timer. Each of these routes goes through SubmitHelper and then closes
 * the screen. The configuration object and the current page index are shared by all of these
 * paths.
 */
package com.eldatia.shgzz.app.units.do_exercises.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.net.liantigou.pdu.Pdu

import com.lxj.xpopup.XPopup
import com.eldatia.shgzz.app.event.ExercisesEvent
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.event.PayResultEvent
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.base.BaseUnitActivity
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.do_exercises.Do_exercises
import com.eldatia.shgzz.app.units.do_exercises.SubmitHelper
import com.eldatia.shgzz.app.units.do_exercises.adapter.ExerciseViewAdapter
import com.eldatia.shgzz.app.units.do_exercises.adapter.ExercisesMenuAdapter
import com.eldatia.shgzz.app.units.do_exercises.dialog.DraftDialog
import com.eldatia.shgzz.app.units.do_exercises.dialog.MoreDialog
import com.eldatia.shgzz.app.units.do_exercises.dialog.SheetDialog
import com.eldatia.shgzz.app.units.do_exercises.model.TNotes
import com.eldatia.shgzz.app.units.do_exercises.model.TPConfig
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestion
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestionGroup
import com.eldatia.shgzz.app.units.do_exercises.page.cover.ExerciseCoverActivity
import com.eldatia.shgzz.app.units.do_exercises.page.statistics.ExerciseStatisticsActivity
import com.eldatia.shgzz.app.units.do_exercises.viewmodel.DoExerciseViewModel
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.RouteHelper
import com.eldatia.shgzz.app.utils.StatusBarHelper
import com.eldatia.shgzz.app.utils.theme.ThemeModel
import com.eldatia.shgzz.app.widget.dialog.HAlertDialog
import com.eldatia.shgzz.app.widget.dialog.ShareDialog

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * The stored configuration is read again in initData and cleared in onDestroy, so the screen only
 * works if open() wrote it first.
 */
class DoExercisesActivity : BaseActivity() {

    lateinit var doExerciseAdapter: ExerciseViewAdapter
    lateinit var menuAdapter: ExercisesMenuAdapter
    lateinit var viewModel: DoExerciseViewModel

    /**
     * Holds a placeholder until initData parses the stored JSON. Every later step reads this
     * object and sets its submit.status in place before submitting.
     */
    private var config = TPConfig()
    /**
     * Stays true until goReport starts a submit, and goes back to true only if that request fails.
     */
    var canSubmit = true
    /**
     * The page last reported by onPageSelected. onActivityResult uses it to find which question
     * gets the returned note.
     */
    private var indexPosition = 0
    /**
     * True only while the pager is in the dragging state. This lets onPageScrolled tell a finger
     * pushing past the last page apart from a programmatic scroll.
     */
    var isDragPage = false

    companion object {
        /**
         * Writes the raw string before parsing, because the activity it opens reads the
         * configuration from this key and not from the intent. The cover screen is skipped when
         * there is no cover or when the submit type is "analysis".
         */
        fun open(routeHelper: RouteHelper, config: String) {
            Pdu.dp.set("l.questions.current", config)
            val data = JsonUtil.toJSONObject(config, TPConfig::class.java)
            if (data.cover == null || data.submit.type == "analysis") {
                routeHelper.builder().setCls(DoExercisesActivity::class.java).build().forward()
            } else {
                routeHelper.builder().setCls(ExerciseCoverActivity::class.java).build().forward()
            }
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_do_exercises
    }

    override fun unitInstance(): BaseUnit {
        return Do_exercises()
    }

    override fun reload(options: String) {

    }

    /**
     * An empty value or "{}" means there is no configuration, so the screen shows an alert and
     * closes. Otherwise the parsed configuration is also handed to SubmitHelper before any view is
     * built.
     */
    override fun initData(b: Bundle?) {
        viewModel = DoExerciseViewModel(this)
        val data: String? = Pdu.dp.get("l.questions.current")
        if (data.isNullOrEmpty() || data == "{}") {
            Alert.open("获取题目数据错误")
            finish()
        } else {
            config = JsonUtil.toJSONObject(data, TPConfig::class.java)
            SubmitHelper.init(config)
        }
    }

    /**
     * Both adapters are assigned before loadTheme is called at the end, because loadTheme uses
     * both of them.
     */
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        StatusBarHelper.setStatusBar(activity, StatusBarHelper.TRANSPARENT)
        StatusBarHelper.setStatusBarViewHeight(findViewById<View>(R.id.view_status_bar))

        findViewById<RecyclerView>(R.id.recycler_menu).apply {
            menuAdapter = ExercisesMenuAdapter(this@DoExercisesActivity.context, config)
            layoutManager = LinearLayoutManager(this@DoExercisesActivity.context, RecyclerView.HORIZONTAL, false)
            adapter = menuAdapter
        }

        findViewById<ViewPager2>(R.id.viewPager).apply {
            doExerciseAdapter = ExerciseViewAdapter(this@DoExercisesActivity.context)
            adapter = doExerciseAdapter
        }

        findViewById<ImageView>(R.id.btn_back).setOnClickListener { backTips() }

        loadTheme()
    }

    /**
     * Recolours the bars, background, divider and back icon from the current theme. It then asks
     * both adapters to redraw, so the pages pick up the new colours. The theme dialog in the
     * "more" menu calls this again after a theme change.
     */
    override fun loadTheme() {
        super.loadTheme()
        val colors = ThemeModel.instance().exerciseColors

        findViewById<View>(R.id.view_status_bar).setBackgroundColor(colors.appBar)
        findViewById<LinearLayout>(R.id.linear_app_bar).setBackgroundColor(colors.appBar)
        findViewById<LinearLayout>(R.id.linear_parent).setBackgroundColor(colors.background)
        findViewById<View>(R.id.view_border).setBackgroundColor(colors.divider)

        val iBack: ImageView = findViewById(R.id.btn_back)
        ThemeModel.tintImage(iBack, colors.appBarContent)

        menuAdapter.loadTheme()
        doExerciseAdapter.notifyDataSetChanged()
    }

    /**
     * Binds the title, action, body and groups first. The two requests below send the adapter's
     * question list, so that list must already be filled.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String) {
        doExerciseAdapter.bindTitle(config.body.title)
        doExerciseAdapter.bindAction(config.action)
        doExerciseAdapter.bindBodyConfig(config.body)
        doExerciseAdapter.bindQuestionGroup(config.questionGroups)

        viewModel.getCollectInfo(doExerciseAdapter.questions, object : ApiResult {
            override fun onSuccess(result: String?) {
                // The ids of collected questions are read from rt.d.data in the response. The menu
                // is then rebound to the visible page so its collect state matches.
                val collectedIds = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), String::class.java)
                doExerciseAdapter.bindCollect(collectedIds)
                val index = findViewById<ViewPager2>(R.id.viewPager).currentItem
                menuAdapter.bindQuestion(doExerciseAdapter.getItem(index))
            }
        })

        viewModel.getAllNotes(doExerciseAdapter.questions, object : ApiResult {
            override fun onSuccess(result: String?) {
                val json = JsonUtil.getJsonData(result, "rt.d.data")
                doExerciseAdapter.bindNotes(json)
            }
        })

        // The zero-delay timer fires off the UI thread, so runOnUiThread queues the positioning
        // for later. By then the pager holds the items bound above.
        Observable.timer(0, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).subscribe(object : Action1<Long> {
                    override fun call(p0: Long?) {
                        runOnUiThread {

                            /* 根据历史记录定位到指定的题目 */
                            if (config.body.locationQuestion != null) {
                                // A negative index (question not found) is clamped to the first
                                // page.
                                var index = doExerciseAdapter.getIndex(config.body.locationQuestion)
                                if (index <= 0) index = 0
                                findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(index, true)
                                return@runOnUiThread
                            }

                            /* 起始索引 */
                            var index = 0
                            // Keeps the last item that counts as done: in "analyze" mode that is a
                            // question whose change flag is false, otherwise a question with a
                            // checked option. Example: item 0 is a cover and items 1 and 2 are
                            // answered, so index becomes 2 and the pager opens item 3. If only
                            // item 0 passes, index stays 0 and the first page is shown.
                            for (i in 0 until doExerciseAdapter.allData.size) {
                                var pass = false
                                if (doExerciseAdapter.getItem(i) is TQuestion) {
                                    when {
                                        config.action == "analyze" -> {
                                            pass = !(doExerciseAdapter.getItem(i) as TQuestion).change
                                        }
                                        else -> {
                                            pass = (doExerciseAdapter.getItem(i) as TQuestion).isCheckOptions()
                                        }
                                    }
                                }
                                if (pass) index = i
                            }
                            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(if (index > 0) index + 1 else 0, true)
                        }
                    }
                })

        menuAdapter.setOperateListener(object : ExercisesMenuAdapter.OnOperateListener {
            override fun onItemClick(data: TPConfig.Menu) {
                // Each menu entry is dispatched by its type string. Only the "more" entry opens a
                // dialog with its own sub-callbacks.
                when (data.type) {
                    "more" -> data.doMore(
                            context,
                            doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem),
                            findViewById<RecyclerView>(R.id.recycler_menu),
                            config, object : MoreDialog.OnItemClickListener {
                        override fun onItemClick(menu: TPConfig.Menu) {
                            when (menu.type) {
                                "share" -> shareQuestion()
                                "collect" -> collectQuestion()
                            }
                        }

                        // Font scaling is left to the page views, so only a redraw is needed here.
                        override fun onFontClick(fontScale: Float) {
                            doExerciseAdapter.notifyDataSetChanged()
                        }

                        override fun onThemeClick(type: Int) {
                            ThemeModel.instance().updateTheme(type)
                            loadTheme()
                        }
                    })
                    "deaft" -> data.doDraft(context, DraftDialog(context))
                    "sheet" -> openSheet(data)
                    "timer" -> data.doTimer(context, "共" + doExerciseAdapter.questionCount + "道题，还剩" + doExerciseAdapter.undoCount + "道题未做")
                    "collect" -> collectQuestion()
                    "share" -> shareQuestion()
                }
            }

            // Sets the flag that backTips checks and disables answering. It then shows a dialog
            // that cannot be cancelled, whose only button submits with status 1 and moves to the
            // statistics screen.
            override fun onTimerFinished(data: TPConfig.Menu) {
                cutdownTimeOver = true
                runOnUiThread {
                    doExerciseAdapter.enableState(false)
                    HAlertDialog.Builder(context)
                            .setTitle("温馨提示")
                            .setMessage("考试时间已结束，请提交答案。")
                            .setCancelButton(false)
                            .setSubmitButton("提交答案", object : HAlertDialog.OnButtonClickListener {
                                override fun onClick(dialog: HAlertDialog?) {
                                    config.submit.status = 1
                                    SubmitHelper.submit(activity, config, doExerciseAdapter.questions, object : ApiResult {
                                        override fun onSuccess(result: String?) {
                                            ExerciseStatisticsActivity.open(routeHelper, config.toJson())
                                            routeHelper.backward()
                                        }
                                    })
                                }
                            }).build().show()
                }
            }
        })

        doExerciseAdapter.setOnOperateListener(object : ExerciseViewAdapter.OnOperateListener {
            // The first configured menu entry serves as the answer-sheet entry. Nothing happens
            // when the menu list is empty.
            override fun onOpenSheet() {
                if (config.menus.getOrNull(0) == null) return
                openSheet(config.menus[0]!!)
            }

            override fun onNext(position: Int, question: TQuestion) {
                // Moves one page past the given question's index.
                findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(doExerciseAdapter.getIndex(question) + 1, true)
            }

            override fun onReport() {
                goReport()
            }
        })

        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // The last page with zero pixel offset while dragging means the user is trying to
                // swipe past the end. Analyze mode then goes to the report, and other modes open
                // the answer sheet.
                if (position == doExerciseAdapter.count - 1 && isDragPage && positionOffsetPixels == 0) {
                    if ((config.action == "analyze")) {
                        goReport()
                    } else {
                        if (config.menus.getOrNull(0) == null) return
                        openSheet(config.menus[0]!!)
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Tells the menu whether a cover page is showing and which item it now refers to.
                // The position is also recorded for returned notes.
                menuAdapter.cover(doExerciseAdapter.getItem(position) is TQuestionGroup.Cover)
                menuAdapter.bindQuestion(doExerciseAdapter.getItem(position))
                indexPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // isDragPage stays true only while the user's finger moves the pager.
                isDragPage = state == ViewPager2.SCROLL_STATE_DRAGGING;
            }

        })
    }

    fun goReport() {
        // canSubmit is cleared while the request runs, so a second swipe past the last page does
        // not submit twice, and set again if it fails; in analysis mode, or once submitted, the
        // screen just closes.
        if (canSubmit && !TextUtils.equals(config.submit.type, "analysis")) {
            canSubmit = false
            // Status 1 is written into the shared configuration before submitting, so it is part
            // of what SubmitHelper sends and what the statistics screen receives.
            config.submit.status = 1
            SubmitHelper.submit(activity, config, doExerciseAdapter.questions, object : ApiErrorResult() {
                override fun onSuccess(result: String?) {
                    // The statistics screen is opened with the submitted configuration as JSON
                    // before this screen closes.
                    ExerciseStatisticsActivity.open(routeHelper, config.toJson())
                    routeHelper.backward()
                }

                override fun onError(error: String?) {
                    canSubmit = true
                    Alert.open(BaseUnitActivity.message(error))
                }
            })
        } else {
            finish()
        }
    }

    /**
     * Only request code 0 with an OK result is handled. The cast expects the page last selected to
     * be a question.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            val note = data!!.getSerializableExtra("note") as TNotes
            val question = doExerciseAdapter.getItem(indexPosition) as TQuestion

            // A note the user wrote is kept at the front. The new note replaces an existing own
            // note there, so the user has at most one own note in that slot.
            if (question.notes.size > 0 && question.notes[0].self) {
                question.notes.removeAt(0);
            }
            question.notes.add(0, note)
            doExerciseAdapter.notifyItemChanged(indexPosition);
        }
    }

    override fun onBackPressed() {
        backTips()
    }

    /**
     * With commit set to 1 the answers are always submitted before leaving, and the screen closes
     * only in the success callback. Once the timer has run out, a dialog that cannot be cancelled
     * forces the submit with status 1. Otherwise the submit keeps the current status. Without
     * commit the screen closes at once.
     */
    fun backTips() {
        if (config.commit == 1) {
            if (cutdownTimeOver) {
                HAlertDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setMessage("考试时间已结束，请提交答案。")
                        .setCancelButton(false)
                        .setSubmitButton("提交答案", object : HAlertDialog.OnButtonClickListener {
                            override fun onClick(dialog: HAlertDialog?) {
                                config.submit.status = 1
                                SubmitHelper.submit(activity, config, doExerciseAdapter.questions, object : ApiResult {
                                    override fun onSuccess(result: String?) {
                                        routeHelper.backward()
                                    }
                                })
                            }
                        }).build().show()
            } else {
                SubmitHelper.submit(this, config, doExerciseAdapter.questions, object : ApiResult {
                    override fun onSuccess(result: String?) {
                        routeHelper.backward()
                    }
                })
            }
        } else {
            routeHelper.backward()
        }

    }

    fun collectQuestion() {
        // Does nothing when the current page is not a question, for example a cover.
        if (doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem) is TQuestion) {
            val question = doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem) as TQuestion
            viewModel.collect(question)
        }
    }

    fun shareQuestion() {
        if (doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem) is TQuestion) {
            val question = doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem) as TQuestion
            // The share dialog shows as an XPopup custom popup for the current question.
            XPopup.Builder(context).asCustom(ShareDialog(activity, question)).show()
        }
    }

    /**
     * The sheet gets the submit type and all question groups. Tapping a question there jumps the
     * pager to that question's index.
     */
    fun openSheet(menu: TPConfig.Menu) {
        menu.doSheet(context, config.submit.type, config.questionGroups, object : SheetDialog.OnOperateListener {
            override fun onSubmitClick() {
                // With commit set to 1, the user must confirm before a submit with status 1.
                // Without commit the statistics screen opens and nothing is sent.
                if (config.commit == 1) {
                    HAlertDialog.Builder(context)
                            .setTitle("温馨提示")
                            .setMessage("是否确认完成答题并提交答案？")
                            .setSubmitButton("确认", object : HAlertDialog.OnButtonClickListener {
                                override fun onClick(dialog: HAlertDialog?) {
                                    config.submit.status = 1
                                    SubmitHelper.submit(activity, config, doExerciseAdapter.questions, object : ApiResult {
                                        override fun onSuccess(result: String?) {
                                            ExerciseStatisticsActivity.open(routeHelper, config.toJson())
                                            routeHelper.backward()
                                        }
                                    })
                                }
                            }).build().show()
                } else {
                    ExerciseStatisticsActivity.open(routeHelper, config.toJson())
                    routeHelper.backward()
                }
            }

            override fun onItemClick(question: TQuestion?) {
                findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(doExerciseAdapter.getIndex(question), true)
            }
        })
    }

    /**
     * Becomes true once the countdown ends. backTips then replaces its quiet submit with the
     * forced submit dialog.
     */
    private var cutdownTimeOver = false

    override fun onResume() {
        super.onResume()
        // The check keeps repeated resumes from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // Clearing the shared key means a later start that skips open() finds no data and closes.
        // The sticky ExercisesEvent lets subscribers that register later still get notice that
        // this screen has ended.
        Pdu.dp.set("l.questions.current", "")
        EventBus.getDefault().postSticky(ExercisesEvent(true))
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Sticky, so a payment result posted before registration is still delivered here on the main
     * thread. It is removed after the pages redraw, so it is handled only once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public fun onMessageEvent(event: PayResultEvent) {
        doExerciseAdapter.notifyDataSetChanged()
        EventBus.getDefault().removeStickyEvent(event);
    }

}
