/*
 * Turns one exercise-page JSON string into a TPConfig and serializes that config back to JSON for
 * the page. The companion's instance() first adds the caller's type, mode, title, timer and
 * consolidate values under s_* and title keys, then builds a helper and keeps it as the shared
 * current one. The init block runs the construct steps in a fixed order, and each step fills one
 * part of config from dataJson. Most lookups go through JsonUtil dotted paths, and some read
 * per-type settings via Pdu.dp.get. The caller finishes by calling build().
 */
package com.eldatia.shgzz.app.units.do_exercises.model

import android.text.TextUtils
import android.util.Log

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.eldatia.shgzz.app.utils.JsonUtil

import java.util.regex.Pattern

/**
 * 职责描述：试题主页面的数据模型
 */

class ExercisePageBuildHelper(data: String) {
    /**
     * Each construct step fills this config, and build() serializes it; until then it holds
     * TPConfig's defaults.
     */
    private val config = TPConfig()
    /**
     * Stays null or empty when the input string is not a JSON object, and then init runs none of
     * the construct steps.
     */
    private val dataJson: JSONObject?

    companion object {
        // These replace the raw "t" and "f" marks in options, answers and correct marks, so option
        // checks and statistics compare these strings.
        var RIGHT = "true"
        var ERROR = "false"
        // The most recent helper made by instance() or live(); each call replaces it.
        private var helper: ExercisePageBuildHelper? = null

        // Adds the call parameters to the data before parsing. The helper is built from the
        // enriched string, so constructSubmitParam and constructBody see the s_* and title keys.
        fun instance(map: Map<String, Any?>, data: String): ExercisePageBuildHelper {
            val json = JsonUtil.toJSONObject(data)
            json?.takeIf { it.isNotEmpty() }?.apply {
                // Because && binds tighter than ||, s_type becomes "exam" when type is special and
                // mode is 4, or whenever mode is 5. Otherwise it copies map["type"]. For example,
                // type normal with mode 5 gives exam.
                if ("${map["type"]}" == "special" && "${map["mode"]}" == "4" || "${map["mode"]}" == "5") {
                    put("s_type", "exam")
                } else {
                    put("s_type", map["type"])
                }
                put("title", map["title"])
                put("s_mode", map["mode"])
                put("s_surplus_time", map["surplus_time"])
                put("s_consolidate", map["consolidate"])
            }
            // An unparsable or empty input gives "", so the new helper has no data and build()
            // returns the default config.
            val s = json?.toJSONString() ?: ""
            helper = ExercisePageBuildHelper(s)
            return helper!!
        }

        // Replaces the shared helper with one built from "", so no construct step runs.
        fun live(): ExercisePageBuildHelper {
            helper = ExercisePageBuildHelper("")
            return helper!!
        }

        /**
         * 题目中的url构建：[img=url]
         */
        fun buildUrl(content: String): String {
            // Turns each [img=url] or [img=url(w,h)] tag into an img HTML fragment and returns the
            // rewritten text.
            var s = content
            val list = mutableListOf<Any>()
            // The tag matches "[img=" plus at least one character, lazily up to the first "]".
            val pattern = Pattern.compile("\\[img=..*?\\]")
            val matcher = pattern.matcher(s)
            pattern.matcher(s)
            for (sx in pattern.split(s).toList()) {
                s.replace(sx, "<font>$sx</font>")
            }
            while (matcher.find()) {
                val element = matcher.group()
                val sizeStart = element.indexOf("(")
                // 没有尺寸时地址到 ] 为止
                val urlEnd = if (sizeStart >= 0) sizeStart else element.length - 1
                val url = element.substring(element.indexOf("=") + 1, urlEnd)
                val wh = Pattern.compile("\\(\\d+,\\d+\\)").matcher(element)
                // A tag with no "(w,h)" part, or one whose size is not two integers, uses
                // (100,100).
                val size = if (wh.find()) wh.group() else "(100,100)"
                val size1 =
                    size.replace("(", "").replace(")", "")
                val w = "${size1.split(",")[0]}px"
                val h = "${size1.split(",")[1]}px"
                // For the first example above, this gives <img src="a.png"(30,40)/>, which
                // replaces every copy of that tag text in s.
                val html = "<img src=\"$url\"(${size1.split(",")[0]},${size1.split(",")[1]})/>"
                Log.e("ok", "question.imageUrl = $html")
                s = s.replace(element, html)
            }
            return s
        }

    }

    /**
     * The order matters: constructAction must run before constructQustionGroup, because each
     * question's change flag reads config.action.
     */
    init {
        dataJson = JsonUtil.toJSONObject(data)
        if (!dataJson.isNullOrEmpty()) {
            constructCover()
            constructAction()
            constructCommit()
            constructSubmitParam()
            constructMenu()
            constructBody()
            constructQustionGroup()
        }
    }


    fun constructCover(): ExercisePageBuildHelper {
        // The cover object is parsed straight into TPConfig.Cover, using whatever fields the data
        // has.
        val json = JsonUtil.getJsonData(dataJson, "cover")
        config.cover = JsonUtil.toJSONObject(json, TPConfig.Cover::class.java)
        return this
    }

    /**
     * 对应基础配置中的action
     */
    fun constructAction(): ExercisePageBuildHelper {
        // Uses the raw data's "type", not the s_type that instance() may have changed. "analysis"
        // and "normal" use analyze, and every other or missing type uses next.
        when (dataJson?.getString("type")) {
            "analysis" -> config.action = "analyze"
            "normal" -> config.action = "analyze"
            "special" -> config.action = "next"
            "exam" -> config.action = "next"
            else -> config.action = "next"
        }
        return this
    }

    /**
     * 基础配置中的commit
     */
    fun constructCommit(): ExercisePageBuildHelper {
        // A missing or empty commit keeps the default. A non-numeric value would throw from toInt.
        dataJson?.getString("commit")?.apply {
            if (isNotEmpty()) {
                config.commit = toInt()
            }
        }
        return this
    }

    /**
     * 基础配置中的submit,留待提交时使用的参数
     */
    fun constructSubmitParam() {
        // Collects the identifiers and the s_* values for later submission. Answer, score and
        // favorite start null, and status starts at 0.
        config.submit =
            TPConfig.Submit().apply {
                id = JsonUtil.getJsonData(dataJson, "id")
                no = JsonUtil.getJsonData(dataJson, "no")
                item_no = JsonUtil.getJsonData(dataJson, "item_no")
                type = JsonUtil.getJsonData(dataJson, "s_type")
                answer_time = JsonUtil.getJsonData(dataJson, "answer_time")
                consolidate = JsonUtil.getJsonData(dataJson, "s_consolidate")
                mode = JsonUtil.getJsonData(dataJson, "s_mode")
                answer = null
                score = null
                favorite = null
                status = 0
            }
    }

    /**
     * 试题顶部菜单设置
     */
    fun constructMenu(): ExercisePageBuildHelper {
        val type = dataJson?.getString("type")
        // answer_time is scaled by 1000, so 90 becomes 90000. A missing key reads as 0.
        val submitTime = dataJson?.getIntValue("answer_time")!! * 1000
        val surplus = JsonUtil.getJsonData(
            dataJson,
            "s_surplus_time"
        )
        // An empty or missing remaining time counts as 0, which later forces the timer to count
        // up.
        val surplusTime = if (surplus.isNullOrEmpty()) 0L else surplus.toLong()
        // The top-right settings are looked up per question type. The keys present there decide
        // which menus appear.
        val topRight =
            JsonUtil.toJSONObject(Pdu.dp.get("u.do_exercises.main.$type.top_right"))
        val menus = mutableListOf<TPConfig.Menu>()
        // With no top-right settings the menu list is empty, with no font or theme entry either.
        if (topRight.isNullOrEmpty()) {
            config.menus = menus
            return this
        }

        // The order of the checks below sets the menu order: deaft, sheet, timer, collect, share,
        // then font and theme.
        if (topRight.containsKey("write")) {
            val menu = TPConfig.Menu()
            menu.type = "deaft"
            menu.unflod = true
            menus.add(menu)
        }
        if (topRight.containsKey("card")) {
            val menu = TPConfig.Menu()
            menu.type = "sheet"
            menu.unflod = true
            menus.add(menu)
        }
        if (topRight.containsKey("clock")) {
            val menu = TPConfig.Menu()
            menu.type = "timer"
            menu.unflod = true
            val timeParam = JSONObject()
            // The timer counts down only when time remains and the clock type is "d". For example,
            // surplus 0 with type d still counts up.
            if (surplusTime <= 0) {
                timeParam["type"] = "up"
            } else {
                timeParam["type"] = if (JsonUtil.getJsonData(topRight, "clock.type") == "d") "down" else "up"
            }
            timeParam["time"] = submitTime
            timeParam["submit_time"] = submitTime
            timeParam["surplus_time"] = surplusTime
            // Pausing is allowed only when clock.pause is exactly "1".
            timeParam["pause"] =
                TextUtils.equals(
                    JsonUtil.getJsonData(topRight, "clock.pause"),
                    "1"
                )
            menu.params = timeParam
            menus.add(menu)
        }
        if (topRight.containsKey("favorite")) {
            val menu = TPConfig.Menu()
            menu.type = "collect"
            menu.unflod = false
            menus.add(menu)
        }
        if (topRight.containsKey("share")) {
            val menu = TPConfig.Menu()
            menu.type = "share"
            menu.unflod = false
            menus.add(menu)
        }
        // Font and theme menus are always added once top-right settings exist.
        val fontMenu = TPConfig.Menu()
        fontMenu.type = "font"
        fontMenu.unflod = false
        menus.add(fontMenu)
        val themeMenu = TPConfig.Menu()
        themeMenu.type = "theme"
        themeMenu.unflod = false
        menus.add(themeMenu)
        config.menus = menus
        return this
    }

    /**
     * 页面主体配置项
     */
    fun constructBody(): ExercisePageBuildHelper {
        val type = dataJson?.getString("type")
        // Each of the flags below is on only when its content setting equals "1".
        val content =
            JsonUtil.toJSONObject(Pdu.dp.get("u.do_exercises.main.$type.content"))
        val body = TPConfig.Body()
        // The info section is always shown. The title comes from the value instance() copied in.
        body.info = true
        body.title = JsonUtil.getJsonData(dataJson, "title")
        // Without a content config for this type, statistics, analysis and notes are off.
        body.statistics = TextUtils.equals(content?.getString("answer"), "1")
        body.analyze = TextUtils.equals(content?.getString("analysis"), "1")
        body.note = TextUtils.equals(content?.getString("note"), "1")
        config.body = body
        return this
    }

    /**
     * 试题组
     */
    fun constructQustionGroup(): ExercisePageBuildHelper {
        val questionGroups = mutableListOf<TQuestionGroup>()
        // "questions" is an array of arrays. Each inner array becomes one group, and its cover is
        // matched to "groups" by position.
        val questions = JsonUtil.toJSONArray(JsonUtil.getJsonData(dataJson, "questions"))
        val groupCovers = JsonUtil.toJSONArray(
            JsonUtil.getJsonData(dataJson, "groups"),
            TQuestionGroup.Cover::class.java
        )
        for ((index, value) in questions.withIndex()) {
            // Each group entry and each question must be JSON objects of this shape, or the casts
            // throw.
            value as JSONArray
            val group = TQuestionGroup()
            val qs = mutableListOf<TQuestion>()
            value.forEach {
                it as JSONObject
                val question = TQuestion()
                question.id = JsonUtil.getJsonData(it, "id")//试题id
                // Only t values 1, 2 and 5 get their own type. Any other value, such as a
                // true/false kind, is treated as single but keeps its raw typeValue.
                question.type = when (JsonUtil.getJsonData(it, "t")) {
                    "1" -> TQuestion.QuestionType.single
                    "2" -> TQuestion.QuestionType.multiple
                    "5" -> TQuestion.QuestionType.fillIn
                    else -> TQuestion.QuestionType.single
                }
                question.typeValue = JsonUtil.getJsonData(it, "t")
                question.typeName = Pdu.dp.get(
                    "u.do_exercises.common.type.${
                        JsonUtil.getJsonData(
                            it,
                            "t"
                        )
                    }"
                )//题型名称
                question.title =
                    JsonUtil.getJsonData(it, "q")//试题题干
                val qd =
                    JsonUtil.getJsonData(it, "qd")
                // The question's qd value names an entry in the top-level qd map, so shared
                // material is read from there, not from the question.
                if (!qd.isNullOrEmpty()) {
                    question.material = JsonUtil.toJSONArray(
                        JsonUtil.getJsonData(
                            dataJson,
                            "qd.$qd"
                        ), TQuestion.Material::class.java
                    )//试题材料
                }

                question.audio =
                    JsonUtil.getJsonData(it, "qp")//试题录音
                question.video =
                    JsonUtil.getJsonData(it, "qv")//试题视频

                val options = mutableListOf<TOption>()
                // Choice-style questions read options from oa.opt and correct marks from oa.a.
                // Fill-in questions read the correct texts directly from oa.
                if (question.type != TQuestion.QuestionType.fillIn) {
                    val optionsArray = JsonUtil.toJSONArray(
                        JsonUtil.getJsonData(it, "oa.opt")
                    )
                    if (!optionsArray.isNullOrEmpty()) {
                        optionsArray.forEach { op ->
                            op as JSONObject
                            val option = TOption()
                            option.mark =
                                op.getString("k")//选项标志
                            when (question.typeValue) {
                                "1", "2", "5" -> {
                                }
                                else -> {
                                    // For types other than 1, 2 and 5, a "t" mark becomes RIGHT
                                    // and any other mark becomes ERROR.
                                    option.mark = if (option.mark == "t") RIGHT else ERROR
                                }
                            }
                            option.content =
                                op.getString("c")//选项内容
                            options.add(option)
                        }
                    }
                    // Earlier answers come from the top-level answer map keyed by question id, not
                    // from the question itself.
                    val answer =
                        JsonUtil.getJsonData(dataJson, "answer.${question.id}")
                    //选中选项
                    if (!answer.isNullOrEmpty()) {
                        val a =
                            JsonUtil.toJSONArray(
                                JsonUtil.getJsonData(answer, "a"),
                                String::class.java
                            )
                        if (!a.isNullOrEmpty()) {

                            // Each answered mark checks the option with the same mark. For
                            // example, answer ["A","C"] checks A and C, and "t" checks the RIGHT
                            // option.
                            for (k in a) {
                                var mark =
                                    if (k == "f") ERROR else k//答案中的 "t"、"f" 换成 RIGHT、ERROR
                                if (k == "t") {
                                    mark = RIGHT
                                }
                                options.forEach {op ->
                                    if (op.mark == mark) {
                                        op.check = true
                                    }
                                }
                            }
                        }
                        //可就此判断题目是否改变过状态
                        question.change = config.action != "analyze"
                    }

                    question.rightOptionMark =
                        (JsonUtil.toJSONArray(
                            JsonUtil.getJsonData(it, "oa.a"),
                            String::class.java
                        ))//正确选项标志
                    // Correct marks are normalized in place, the same way as option marks, so they
                    // line up with options and statistics.
                    for (index in question.rightOptionMark.indices) {
                        val mark = question.rightOptionMark[index]
                        if (mark == "f") {
                            question.rightOptionMark[index] = ERROR
                        } else if (mark == "t") {
                            question.rightOptionMark[index] = RIGHT
                        }
                    }

                } else {
                    question.rightOptionMark =
                        (JsonUtil.toJSONArray(JsonUtil.getJsonData(it, "oa"), String::class.java))
                    // One blank option is made per correct text, with the correct text stored as
                    // its mark.
                    question.rightOptionMark.forEach {mark ->
                        val option = TOption()
                        option.content = ""
                        option.mark = mark
                        options.add(option)
                    }
                    val answer =
                        JsonUtil.getJsonData(dataJson, "answer.${question.id}")
                    if (!answer.isNullOrEmpty()) {
                        val a =
                            JsonUtil.toJSONArray(
                                JsonUtil.getJsonData(answer, "a"),
                                String::class.java
                            )
                        if (!a.isNullOrEmpty()) {
                            // Answers fill the blanks by position, so the answer list must not be
                            // longer than the list of correct texts.
                            for (ins in a.indices) {
                                options[ins].content =a[ins]
                            }
                        }
                        //可就此判断题目是否改变过状态
                        question.change = config.action != "analyze"
                    }

                }
                question.options = options

                val statistics = TStatistics()
                // For types 1, 2 and 5 the marks themselves are appended. For example, ["A","C"]
                // adds A, then C. For other types, the matching option's content is appended
                // instead.
                question.rightOptionMark.forEach { mark ->
                    when (question.typeValue) {
                        "1", "2", "5" -> statistics.right += mark
                        else -> {
                            statistics.right += question.getOption4mark(mark)?.content
                        }
                    }
                }
                statistics.error =
                    (JsonUtil.getJsonData(it, "w"))
                statistics.rate =
                    (JsonUtil.getJsonData(it, "p"))//完成百分比
                question.statistics = statistics

                val analyze = TAnalyze()
                analyze.text =
                    (JsonUtil.getJsonData(it, "a"))//文字解析
                analyze.video =
                    (JsonUtil.getJsonData(it, "av"))//视频解析
                analyze.audio =
                    (JsonUtil.getJsonData(it, "ap"))//录音解析
                // Every question's analysis gets the same identity list, taken from the top-level
                // data.
                analyze.identity =
                    JsonUtil.toJSONArray(
                        JsonUtil.getJsonData(dataJson, "identity"),
                        String::class.java
                    )
                val names =
                    JsonUtil.getJsonData(it, "pn")//知识点名称
                val pks =
                    JsonUtil.getJsonData(it, "pk")
                val knowledges = mutableListOf<TKnowledge>()
                if (TextUtils.isEmpty(names)) {
                    analyze.knowledges = null
                } else {//知识点
                    // Names and keys are paired by position after splitting on commas. For
                    // example, pn "A,B" with pk "3,7" gives (3,A) and (7,B). A single name takes
                    // the whole pk value.
                    if (!names.contains(",")) {
                        val knowledge = TKnowledge()
                        knowledge.key = pks
                        knowledge.value = (names)
                        knowledges.add(knowledge)
                    } else {
                        for (index in names.split(",").indices) {
                            val knowledge = TKnowledge()
                            knowledge.key = pks.split(",")[index]
                            knowledge.value = (names.split(",")[index])
                            knowledges.add(knowledge)
                        }
                    }
                }
                analyze.knowledges = knowledges
                question.analyze = analyze
                question.s = JsonUtil.getJsonData(it, "s")//收藏状态
                question.pk = JsonUtil.getJsonData(it, "pk")
                val score = JsonUtil.getJsonData(
                    dataJson,
                    "scores.${question.id}"
                )
                // The score comes from the top-level scores map keyed by question id. A
                // non-numeric value would throw from toFloat.
                if (!score.isNullOrEmpty()) {
                    question.score = score.toFloat()
                }
                qs.add(question)
            }
            group.questions = qs

            // A group with no cover at its position gets null.
            if (groupCovers != null && groupCovers.size > index) {
                group.cover = groupCovers[index]
            } else {
                group.cover = null
            }

            questionGroups.add(group)
        }
        config.questionGroups = questionGroups
        return this
    }

    fun build(): String {
        // IgnoreNonFieldGetter leaves out getters that have no backing field, so only stored
        // config fields reach the JSON.
        return JSON.toJSONString(config, SerializerFeature.IgnoreNonFieldGetter)
    }
}
