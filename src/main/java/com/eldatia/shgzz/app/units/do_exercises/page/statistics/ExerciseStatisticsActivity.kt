/*
 * Shows the results summary for a finished practice session, with the session passed as JSON under
 * the "l.answer.current" key. The companion opener stores that JSON and chooses between this
 * screen and the exam results screen by submit type. initData parses the stored JSON into config,
 * and onConstructUnitData turns config into a score, a per-group answer sheet and buttons that
 * reopen DoExercisesActivity in analysis mode. Every analysis launch serialises the shared config,
 * so its locationQuestion field decides which question the analysis opens on. onDestroy empties
 * the key, which initData treats as missing data.
 */
package com.eldatia.shgzz.app.units.do_exercises.page.statistics

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.allen.library.SuperButton
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.do_exercises.Do_exercises
import com.eldatia.shgzz.app.units.do_exercises.adapter.other.StatisticsSheetAdapter
import com.eldatia.shgzz.app.units.do_exercises.model.AnalysisPageBuildHelper
import com.eldatia.shgzz.app.units.do_exercises.model.TPConfig
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestion
import com.eldatia.shgzz.app.units.do_exercises.page.DoExercisesActivity
import com.eldatia.shgzz.app.units.do_exercises.viewmodel.DoExerciseViewModel
import com.eldatia.shgzz.app.utils.ApiHelper
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.RouteHelper
import com.eldatia.shgzz.app.utils.StatusBarHelper
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.player.CardCustomProgress

/**
 * Keeps one parsed session in config for its whole lifetime, and all button handlers read and
 * change that same object.
 */
class ExerciseStatisticsActivity : BaseActivity() {

    private lateinit var viewModel: DoExerciseViewModel

    private lateinit var sheetAdapter: StatisticsSheetAdapter

    /**
     * Assigned only when initData finds usable JSON. On the error path it stays unassigned, and
     * any later read of it throws.
     */
    private lateinit var config: TPConfig

    /**
     * 当config.submit.type = "special" 或 "exam" 时使用考试统计页
     */
    companion object {
        /**
         * The config argument is the raw session JSON. It is written to Pdu.dp before routing so
         * that either target screen can read it back. Here it is parsed only to read submit.type.
         */
        fun open(routeHelper: RouteHelper, config: String) {
            Pdu.dp.set("l.answer.current", config)

            val tpConfig = JsonUtil.toJSONObject(config, TPConfig::class.java)

            // Exact string match. Any other type, including "point", opens this screen.
            when(tpConfig.submit.type){
                "special", "exam" -> {
                    routeHelper.builder()
                            .setCls(ExamStatisticsActivity::class.java)
                            .build()
                            .forward()
                }
                else -> {
                    routeHelper.builder()
                            .setCls(ExerciseStatisticsActivity::class.java)
                            .build()
                            .forward()
                }
            }
        }
    }

    override fun unitInstance(): BaseUnit {
        return Do_exercises()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_statistics_exercise
    }

    /**
     * Creates the adapter here because initView attaches it to the list, so this must run first or
     * the lateinit read fails.
     */
    override fun initData(bundle: Bundle?) {
        viewModel = DoExerciseViewModel(this)
        sheetAdapter = StatisticsSheetAdapter(this)

        val currentTopicJsonStr = Pdu.dp.get("l.answer.current")
        // Null, the empty string written by onDestroy, and the literal "{}" all count as no
        // session.
        if (currentTopicJsonStr.isNullOrEmpty() || currentTopicJsonStr == "{}") {
            Alert.open("获取题目数据错误")
            // Leaves the screen after the alert, without assigning config.
            routeHelper.backward()
        } else {
            config = JsonUtil.toJSONObject(currentTopicJsonStr, TPConfig::class.java)
        }
    }

    /**
     * Only applies theme colours and number fonts to the static views. Texts and values come later
     * from config.
     */
    override fun initView(bundle: Bundle?, contentView: View?) {
        StatusBarHelper.setStatusBar(this, Theme.instance().color(R.color.primary))
        findViewById<View>(R.id.view_status_bar).setBackgroundColor(Theme.instance().color(R.color.primary))
        findViewById<CommonTitleBar>(R.id.titleBar).setBackgroundColor(Theme.instance().color(R.color.primary))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setBackgroundColor(Theme.instance().color(R.color.primary))

        findViewById<ImageView>(R.id.iv_nav_back).setColorFilter(Theme.instance().color(R.color.white))

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = sheetAdapter

        findViewById<View>(R.id.view_background).setBackgroundColor(Theme.instance().color(R.color.primary))

        findViewById<TextView>(R.id.tv_right_number).setTextColor(Theme.instance().color(R.color.white))

        findViewById<TextView>(R.id.tv_right_rate).setTextColor(Theme.instance().color(R.color.white))

        findViewById<SuperButton>(R.id.btn_analyze_error).setTextColor(Theme.instance().color(R.color.white))
        findViewById<SuperButton>(R.id.btn_analyze_error).setShapeSolidColor(Theme.instance().color(R.color.exercise_error)).setUseShape()
        findViewById<SuperButton>(R.id.btn_analyze_all).setTextColor(Theme.instance().color(R.color.white))
        findViewById<SuperButton>(R.id.btn_analyze_all).setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()

        // The next button gets a normal colour and a pressed colour. The pressed colour is primary
        // passed through getTranColor with 0.9f.
        findViewById<SuperButton>(R.id.btn_next).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.9f)).setUseShape()


        findViewById<TextView>(R.id.tv_right_number).typeface = Theme.instance().numberFont()
        findViewById<TextView>(R.id.tv_all_number).typeface = Theme.instance().numberFont()
        findViewById<TextView>(R.id.tv_right_rate).typeface = Theme.instance().numberFont()

        findViewById<TextView>(R.id.tv_use_time).typeface = Theme.instance().numberFont()

        findViewById<CardCustomProgress>(R.id.circleProgress).setProgressColor(Theme.instance().color(R.color.report_progress))
        findViewById<CardCustomProgress>(R.id.circleProgress).setMaxColor(ThemeShapeUtils.getTranColor(R.color.white, 0.3f))


    }

    override fun onConstructUnitData(byServer: Boolean, data: String?) {
        viewModel.load()

        // The title comes from the data store, not from config.
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = Pdu.dp.get("u.do_exercises.result.topbar.title")

        // Only "point" sessions get the continue label. The click handler below branches on the
        // same value, so the two must stay in step.
        when (config.submit.type) {
            "point" -> findViewById<SuperButton>(R.id.btn_next).text = "继续练习"
            else -> findViewById<SuperButton>(R.id.btn_next).text = "返回"
        }

        // Flattens the groups in order, so the score covers every question in every group.
        val allQuestions: ArrayList<TQuestion> = arrayListOf()
        config.questionGroups.forEach { group ->
            allQuestions.addAll(group.questions)
        }

        var rightNumber = 0
        allQuestions.forEach {
            if (it.isRight()) {
                rightNumber += 1
            }
        }

        // Truncates toward zero. For example, 7 right of 9 gives 77.7…, which shows as 77. With no
        // questions, 0.0/0 is NaN, and NaN.toInt() is 0 in Kotlin, so the rate shows 0 instead of
        // throwing.
        val rightRate: Int = ((rightNumber.toDouble() / allQuestions.size) * 100).toInt()

        findViewById<TextView>(R.id.tv_right_number).text = "$rightNumber"
        findViewById<TextView>(R.id.tv_all_number).text = "/${allQuestions.size}"
        findViewById<TextView>(R.id.tv_right_rate).text = "$rightRate"
        findViewById<CardCustomProgress>(R.id.circleProgress).setProgress(rightRate)

        // Truncation keeps the rate under 100 unless every question is right. So the
        // error-analysis button is disabled only for a perfect run. An empty session scores 0 and
        // keeps it enabled.
        if (rightRate == 100) {
            findViewById<SuperButton>(R.id.btn_analyze_error).isEnabled = false
            findViewById<SuperButton>(R.id.btn_analyze_error).setTextColor(Theme.instance().color(R.color.white))
            findViewById<SuperButton>(R.id.btn_analyze_error).setShapeStrokeColor(Theme.instance().color(R.color.divider)).setUseShape()
        } else {
            findViewById<SuperButton>(R.id.btn_analyze_error).isEnabled = true
            findViewById<SuperButton>(R.id.btn_analyze_error).setTextColor(Theme.instance().color(R.color.white))
            findViewById<SuperButton>(R.id.btn_analyze_error).setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()
        }

        // Clears first so that a repeat call does not list the groups twice.
        sheetAdapter.clear()
        sheetAdapter.addAll(config.questionGroups)

        findViewById<SuperButton>(R.id.btn_analyze_error).setOnClickListener {
            // Resets the located question, because an earlier sheet item click may have set it on
            // this shared config. Without the reset, the error analysis would jump to that old
            // question.
            config.body.locationQuestion = null
            DoExercisesActivity.open(
                    routeHelper,
                    AnalysisPageBuildHelper.analysis(config.toJson())
                            .buildError()
            )
        }

        // Same reset as the error button, then builds the analysis over all questions instead of
        // only the wrong ones.
        findViewById<SuperButton>(R.id.btn_analyze_all).setOnClickListener {
            config.body.locationQuestion = null
            DoExercisesActivity
                    .open(
                            routeHelper,
                            AnalysisPageBuildHelper.analysis(config.toJson())
                                    .buildAll()
                    )
        }

        // An item click stores the tapped question in the config before serialising it. The
        // all-question analysis then opens at that question.
        sheetAdapter.onOperateListener = object : StatisticsSheetAdapter.OnOperateListener {
            override fun onItemClick(locationQuestion: TQuestion) {
                config.body.locationQuestion = locationQuestion
                DoExercisesActivity.open(
                        routeHelper,
                        AnalysisPageBuildHelper.analysis(config.toJson())
                                .buildAll()
                )
            }
        }

        // For "point", starts a new practice through ApiHelper with the session's type, number and
        // title. Every other type just goes back.
        findViewById<SuperButton>(R.id.btn_next).setOnClickListener {
            when (config.submit.type) {
                "point" -> {
                    ApiHelper.getInstance(activity).toExercise(routeHelper, mapOf(
                            "type" to config.submit.type,
                            "no" to config.submit.no,
                            "title" to config.body.title
                    ), true)
                }
                else -> routeHelper.backward()
            }
        }
    }

    override fun reload(data: String?) {

    }

    /**
     * Writes an empty string instead of leaving the old JSON. A later open without a fresh session
     * then fails the check in initData.
     */
    override fun onDestroy() {
        super.onDestroy()

        Pdu.dp.set("l.answer.current", "")
    }
}
