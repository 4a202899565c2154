/*
 * Turns the answers of a page's questions into a submit payload in two ways: an instance appends
 * it to a local submit queue, while the companion's submit posts it straight to the
 * do_exercises/submit API. Both paths keep only non-null, non-empty answers built with
 * config.action. Both write answer and answer_time into config.submit in place, so that object
 * carries the last payload built. The companion keeps the latest helper made by init, which
 * instance returns, so init must run before instance.
 */
package com.eldatia.shgzz.app.units.do_exercises

import android.content.Context
import android.content.ContextWrapper

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.units.do_exercises.model.TPConfig
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestion

import java.math.BigDecimal

class SubmitHelper(var config: TPConfig) {

    /**
     * Path of the queue created for this helper; every addSubmitQueue call writes to it.
     */
    var curNotePath: String

    init {
        curNotePath = Pdu.dp.newSubmitQueue("all")
    }

    fun addSubmitQueue(questions: List<TQuestion>) {
        // Pages with commit 0, such as those built for analysis, queue nothing.
        if (config.commit == 0) {
            return
        }
        val array = JSONArray()
        for (question in questions) {
            val submitAnswer = question.buildSubmitAnswer(config.action)
            val answer = submitAnswer ?: continue
            if (answer.isNotEmpty()) {
                array.add(submitAnswer)
            }
        }
        val submitConfig = config.submit
        submitConfig.answer = array
        // answer_time is the timer's submitTimerDate divided by 1000, written as a string; the
        // submit object is converted only after this, so the stored entry holds the new answer and
        // time.
        submitConfig.answer_time = "${config.timerMenu.submitTimerDate / 1000}"
        val data = JSON.toJSON(config.submit) as JSONObject
        data["action"] = "submit_question"
        Pdu.dp.set(curNotePath, data)
    }

    companion object {
        private var helper: SubmitHelper? = null
        /**
         * Each exercise page gets a helper for its own config, so a later page (an analysis with
         * commit 0) does not queue answers under an earlier page's config.
         */
        fun init(config: TPConfig): SubmitHelper {
            helper = SubmitHelper(config)
            return helper!!
        }

        /**
         * Throws if init has not run, because of the non-null assertion.
         */
        fun instance() = helper!!

        /**
         * Walks the baseContext chain of ContextWrapper layers until a BaseActivity turns up, and
         * returns null when the chain ends at a context that is neither.
         */
        fun findActivity(context: Context): BaseActivity? {
            return if (context is BaseActivity) {
                context
            } else if (context is ContextWrapper) {
                findActivity(context.baseContext)
            } else {
                null
            }
        }

        fun submit(activity: BaseActivity, config: TPConfig, questions: List<TQuestion>, apiResult: ApiResult) {
            val array = JSONArray()
            for (question in questions) {
                val submitAnswer = question.buildSubmitAnswer(config.action)
                val answer = submitAnswer ?: continue
                if (answer.isNotEmpty()) {
                    array.add(submitAnswer)
                }
            }
            val submitConfig = config.submit
            // With status 1 the score is the sum of score over right questions in every group,
            // rounded half up to a whole number: 2.5 + 3 gives 5.5, sent as "6".
            if (submitConfig.status == 1) {
                var sumScore = 0f
                for (questionGroup in config.questionGroups) {
                    for (tQuestion in questionGroup.questions) {
                        if (tQuestion.isRight()) {
                            sumScore += tQuestion.score
                        }
                    }
                }
                submitConfig.score = BigDecimal(sumScore.toDouble())
                    .setScale(0, BigDecimal.ROUND_HALF_UP).toString()
            }
            submitConfig.answer = array
            submitConfig.answer_time = "${config.timerMenu.submitTimerDate / 1000}"
            val data = JSONObject()
            // The API call receives the submit object nested under a data key.
            data["data"] = config.submit
            activity.doApi("do_exercises/submit", JSON.toJSONString(data), apiResult)
        }
    }
}
