/*
 * Loads the submitted page config from the data pool in initData, sets up the sheet list in
 * initView, and fills the totals and click handlers in onConstructUnitData. Totals come from all
 * groups flattened together. Every analysis entry writes locationQuestion into the same config and
 * serialises it again, so the analysis page opens either at the tapped question or at its own
 * start. onDestroy empties the pool entry afterwards.
 */
package com.eldatia.shgzz.app.units.do_exercises.page.statistics

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.net.liantigou.pdu.Pdu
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
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.StringUtils
import com.eldatia.shgzz.app.utils.theme.Theme
import kotlinx.android.synthetic.main.activity_statistics_exam.*
import kotlin.math.roundToInt

/**
 * Report of an exam ("exam"/"special"): score, right answers, time used and the answer sheet;
 * opens the analysis of all or of the wrong answers. Reads l.answer.current like
 * ExerciseStatisticsActivity.
 */
class ExamStatisticsActivity : BaseActivity() {
    /**
     * Left uninitialised when the data is missing. onConstructUnitData checks isInitialized, so it
     * does nothing while the page goes back.
     */
    private lateinit var config: TPConfig
    private lateinit var sheetAdapter: StatisticsSheetAdapter

    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun bindLayout(): Int = R.layout.activity_statistics_exam

    override fun initData(bundle: Bundle?) {
        sheetAdapter = StatisticsSheetAdapter(this)
        val data = Pdu.dp.get("l.answer.current")
        // "{}" counts as missing, just as null or an empty string does.
        if (data.isNullOrEmpty() || data == "{}") {
            Alert.open("获取题目数据错误")
            routeHelper.backward()
        } else {
            config = JsonUtil.toJSONObject(data, TPConfig::class.java)
        }
    }

    override fun initView(bundle: Bundle?, contentView: View?) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = sheetAdapter
        tv_score.setTextColor(Theme.instance().color(R.color.primary))
        btn_analyze_error.setShapeSolidColor(Theme.instance().color(R.color.exercise_error)).setUseShape()
        btn_analyze_all.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        if (!::config.isInitialized) return
        titleBar.centerTextView.text = Pdu.dp.get("u.do_exercises.result.topbar.title")
        // Questions of all groups in group order. Totals and the right count cover every group.
        val questions = config.questionGroups.flatMap { it.questions }
        val right = questions.filter { it.isRight() }
        // Each score must parse as a number. For example, right answers scored "2", "1.5" and "1"
        // sum to 4.5, which roundToInt turns into 5.
        tv_score.text = "${right.sumOf { it.score.toDouble() }.roundToInt()}分"
        tv_right_number.text = "答对${right.size}题，共${questions.size}题"
        val time = config.submit.answer_time
        // answer_time holds seconds and is turned into ms. Null or empty gives 0, and "90" passes
        // 90000 to generateTime.
        tv_use_time.text = "用时" + StringUtils.generateTime((if (time.isNullOrEmpty()) 0L else time.toLong()) * 1000)
        // Disabled when every answer is right, including when there are no questions, since 0 < 0
        // is false.
        btn_analyze_error.isEnabled = right.size < questions.size

        // Cleared first, so a repeated call does not add the groups twice.
        sheetAdapter.clear()
        sheetAdapter.addAll(config.questionGroups)
        sheetAdapter.setOnOperateListener(object : StatisticsSheetAdapter.OnOperateListener {
            override fun onItemClick(item: TQuestion) {
                // The tapped question is stored before serialising, so the analysis of all
                // questions opens at it.
                config.body.locationQuestion = item
                DoExercisesActivity.open(routeHelper, AnalysisPageBuildHelper.analysis(config.toJson()).buildAll())
            }
        })
        btn_analyze_error.setOnClickListener {
            // Reset so a question tapped earlier does not carry over into this analysis.
            config.body.locationQuestion = null
            DoExercisesActivity.open(routeHelper, AnalysisPageBuildHelper.analysis(config.toJson()).buildError())
        }
        btn_analyze_all.setOnClickListener {
            config.body.locationQuestion = null
            DoExercisesActivity.open(routeHelper, AnalysisPageBuildHelper.analysis(config.toJson()).buildAll())
        }
        btn_back.setOnClickListener { routeHelper.backward() }
    }

    override fun reload(options: String?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Emptied so a later report does not reuse this submission, and initData treats the empty
        // value as missing.
        Pdu.dp.set("l.answer.current", "")
    }
}
