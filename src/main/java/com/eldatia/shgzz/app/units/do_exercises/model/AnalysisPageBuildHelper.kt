/*
 * Rewrites an exercise page config into an analysis page: it parses the config JSON, forces type
 * analysis and commit 0, then fills menus, body flags and action from stored settings under
 * u.do_exercises.main.analysis. All of this runs in the constructor in that order. Afterwards
 * buildAll serializes the whole config, while buildError first strips right answers. Both builders
 * serialize the same mutable config, so calling buildError changes what a later buildAll returns.
 */
package com.eldatia.shgzz.app.units.do_exercises.model

import android.text.TextUtils

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.eldatia.shgzz.app.utils.JsonUtil

class AnalysisPageBuildHelper(configStr: String) {
    private var config: TPConfig = JsonUtil.toJSONObject(configStr, TPConfig::class.java)
    private var type: String = "analysis"

    init {
        config.submit.type = type
        // commit 0 makes SubmitHelper.addSubmitQueue skip this page.
        config.commit = 0
        constructMenu()
        constructBody()
        constructAction()
        for (tQuestionGroup in config.questionGroups) {
            for (tQuestion in tQuestionGroup.questions) {
                tQuestion.change = false
            }
        }
        if (config.body.locationQuestion == null) {
            // Defaults to the first question of the first group, so the config must hold at least
            // one group with at least one question or the indexing throws.
            config.body.locationQuestion = config.questionGroups[0].questions[0]
        }
    }

    fun constructMenu(): AnalysisPageBuildHelper {
        val setting = JsonUtil.toJSONObject(Pdu.dp.get("u.do_exercises.main.$type.top_right"))
        val menus = ArrayList<TPConfig.Menu>()
        // A missing or empty top_right setting leaves no menus at all, not even font and theme.
        if (setting == null || setting.isEmpty()) {
            config.menus = menus
            return this
        }
        // Only the presence of each key matters, not its value, and menus are added in this fixed
        // order.
        if (setting.containsKey("write")) {
            val menu = TPConfig.Menu()
            menu.type = "deaft"
            menu.unflod = true
            menus.add(menu)
        }
        if (setting.containsKey("card")) {
            val menu = TPConfig.Menu()
            menu.type = "sheet"
            menu.unflod = true
            menus.add(menu)
        }
        if (setting.containsKey("clock")) {
            val menu = TPConfig.Menu()
            menu.type = "timer"
            menu.unflod = true
            val params = JSONObject()
            // The timer counts down only when clock.type is exam, otherwise up; pause is true only
            // for the string 1.
            params["type"] = if (JsonUtil.getJsonData(setting, "clock.type") == "exam") "down" else "up"
            params["time"] = 0
            params["pause"] = TextUtils.equals(JsonUtil.getJsonData(setting, "clock.pause"), "1")
            menu.params = params
            menus.add(menu)
        }
        if (setting.containsKey("favorite")) {
            val menu = TPConfig.Menu()
            menu.type = "collect"
            menu.unflod = false
            menus.add(menu)
        }
        if (setting.containsKey("share")) {
            val menu = TPConfig.Menu()
            menu.type = "share"
            menu.unflod = false
            menus.add(menu)
        }
        // Font and theme are added whenever a non-empty top_right setting exists.
        val menu = TPConfig.Menu()
        menu.type = "font"
        menu.unflod = false
        menus.add(menu)
        val menu1 = TPConfig.Menu()
        menu1.type = "theme"
        menu1.unflod = false
        menus.add(menu1)
        config.menus = menus
        return this
    }

    fun constructBody(): AnalysisPageBuildHelper {
        val setting = JsonUtil.toJSONObject(Pdu.dp.get("u.do_exercises.main.$type.content"))
        config.body.info = true
        // info is always on; each other flag is true only when its setting is the string 1, so a
        // missing content setting turns all three off.
        config.body.statistics = TextUtils.equals(setting?.getString("answer"), "1")
        config.body.analyze = TextUtils.equals(setting?.getString("analysis"), "1")
        config.body.note = TextUtils.equals(setting?.getString("note"), "1")
        return this
    }

    /**
     * type is set to analysis at construction and not reassigned, so this sets analyze.
     */
    fun constructAction(): AnalysisPageBuildHelper {
        //获取action
        when (type) {
            "normal" -> {
                config.action = "analyze"
            }
            "exam" -> {
                config.action = "next"
            }
            "special" -> {
                config.action = "next"
            }
            "analysis" -> {
                config.action = "analyze"
            }
            else -> {
                config.action = "next"
            }
        }
        return this
    }

    fun buildAll(): String {
        // IgnoreNonFieldGetter leaves out getters that have no backing field.
        return JSON.toJSONString(config, SerializerFeature.IgnoreNonFieldGetter)
    }

    fun buildError(): String {
        // Drops right questions first, then any group left empty: groups A[q1 right, q2 wrong] and
        // B[q3 right] become just A[q2].
        for (questionGroup in config.questionGroups) {
            val each = questionGroup.questions.iterator()
            while (each.hasNext()) {
                val question = each.next()
                if (question.isRight()) {
                    each.remove()
                }
            }
        }
        var each = config.questionGroups.iterator()
        while (each.hasNext()) {
            val questionGroup = each.next()
            if (questionGroup.questions.isNullOrEmpty()) {
                each.remove()
            }
        }
        // The page opens at the first question left when the default one was right and so dropped
        if (config.questionGroups.none { it.questions.contains(config.body.locationQuestion) })
            // If every question was right, no group remains and the location becomes null.
            config.body.locationQuestion = config.questionGroups.firstOrNull()?.questions?.firstOrNull()
        return JSON.toJSONString(config, SerializerFeature.IgnoreNonFieldGetter)
    }

    companion object {
        private var helper: AnalysisPageBuildHelper? = null


        fun analysis(config: String): AnalysisPageBuildHelper {
            // Each call builds a new helper, replacing the one held.
            helper = AnalysisPageBuildHelper(config)
            return helper!!
        }

    }
}
