/*
 * Shows one task taken from the launching Intent's "task" extra, lists its schedule days in a
 * six-column grid, and asks the server for the task's clock-in records to mark those days and set
 * the clock-in button's state. initView only applies theme colours and disables the button.
 * onConstructUnitData fills the static text and the grid, then calls loadData. loadData's success
 * callback decides the button state and installs every click listener. Screens opened with
 * forward(0) come back through onActivityResult, which reruns loadData on RESULT_OK so the records
 * and button are refreshed.
 */
package com.eldatia.shgzz.app.units.task.page

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.task.Task
import com.eldatia.shgzz.app.units.task.adapter.TaskSchedulesAdapter
import com.eldatia.shgzz.app.units.task.model.TaskBean
import com.eldatia.shgzz.app.units.task.util.Utils
import com.eldatia.shgzz.app.units.task.viewmodel.TaskDetailsViewModel
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.StringUtils
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.utils.toColorSpan

/**
 * 任务详情
 */
class TaskDetailsActivity : BaseActivity() {
    private val viewModel: TaskDetailsViewModel by lazy { TaskDetailsViewModel() }
    /**
     * The cast to the non-null TaskBean throws on first access if the extra is missing or is
     * another type.
     */
    private val taskInfo: TaskBean by lazy { intent.getSerializableExtra("task") as TaskBean }
    private val schedulesAdapter: TaskSchedulesAdapter by lazy { TaskSchedulesAdapter(context) }
    override fun unitInstance(): BaseUnit {
        return Task()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<View>(R.id.view_task_bg).setBackgroundColor(Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.tv_task_rank).setTextColor(Theme.instance().color(R.color.primary))
        ThemeShapeUtils.tintImage(findViewById(R.id.iv_task_rank), Theme.instance().color(R.color.primary))
        findViewById<SuperButton>(R.id.btn_clock_result).setShapeUseSelector(true)
                .setShapeSelectorNormalColor(ThemeShapeUtils.getTranColor(R.color.primary, .2f))
                .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, .5f))
                .setShapeSelectorDisableColor(ThemeShapeUtils.getTranColor(R.color.disable, 1f))
                .setUseShape()
        findViewById<SuperButton>(R.id.btn_clock_result).setTextColor(Theme.instance().color(R.color.primary))
        findViewById<SuperButton>(R.id.btn_clock).setShapeUseSelector(true)
                .setShapeSelectorNormalColor(ThemeShapeUtils.getTranColor(R.color.primary, 1f))
                .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, .9f))
                .setShapeSelectorDisableColor(ThemeShapeUtils.getTranColor(R.color.disable, 1f))
                .setUseShape()
        findViewById<SuperButton>(R.id.btn_clock).setTextColor(Theme.instance().color(R.color.white))
        // The button stays disabled until a successful loadData decides its state, so it cannot be
        // tapped before the records arrive.
        findViewById<SuperButton>(R.id.btn_clock).isEnabled = false

    }


    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        // Called before taskInfo.schedules is read below and in loadData.
        taskInfo.buildSchedules()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        findViewById<SuperButton>(R.id.btn_clock_result).text = viewModel.btn_left
        findViewById<SuperButton>(R.id.btn_clock).text = viewModel.btn_right
        findViewById<TextView>(R.id.tv_title).text = taskInfo.title
        findViewById<TextView>(R.id.tv_income).text = taskInfo.buildInCome()
        findViewById<TextView>(R.id.tv_task_content).text = toColorSpan(taskInfo.buildContent(), 0..5, Theme.instance().color(R.color.common333))
        findViewById<TextView>(R.id.tv_task_frequency).text = toColorSpan(taskInfo.buildFrequency(), 0..5, Theme.instance().color(R.color.common333))
        findViewById<TextView>(R.id.tv_task_make_up).text = toColorSpan(taskInfo.buildMakeUpTips(), 0..5, Theme.instance().color(R.color.common333))
        // Six spans per row, so each schedule item takes one of six columns.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 6)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = schedulesAdapter
        // Schedule items are added only here; later loadData calls only pass clock data to the
        // adapter through buildClockData, so reloading does not duplicate rows.
        schedulesAdapter.addAll(taskInfo.schedules)
        loadData()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            loadData()
        }
    }

    private fun loadData() {
        val dataMap = LinkedHashMap<String, String>()
        dataMap["id"] = taskInfo.id
        // The request body is the JSON object {"id": taskInfo.id}; the LinkedHashMap keeps key
        // order stable in the serialized string.
        doApi("task/task_record", JSON.toJSONString(dataMap), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                // Records are read from the "rt.d.data" path of the response and converted to a
                // list of strings.
                val data = JsonUtil.getJsonData(result, "rt.d.data")
                val list = JsonUtil.toJSONArray(data, String::class.java)
                schedulesAdapter.buildClockData(list)
                // A null or empty record list counts as 0.
                val count = if (!list.isNullOrEmpty()) list.size else 0
                // The prefix "已累计打卡" is five characters, so the highlighted range starts at index
                // 5 and spans the digits of count. For example, 12 records against 30 schedules
                // give "已累计打卡12/30天" with range 5..7.
                findViewById<TextView>(R.id.tv_clock_tips).text = toColorSpan("已累计打卡${count}/${taskInfo.schedules.size}天", 5..count.toString().length + 5, Theme.instance().color(R.color.primary))
                // The branches are checked in order and the first match wins. The null check on
                // todaySchedule must come before the branch that reads its clock field. Only the
                // last branch enables the button.
                if (Utils.isAfter(StringUtils.conversionTime(taskInfo.starttime, "yyyy-MM-dd"))) {
                    findViewById<SuperButton>(R.id.btn_clock).text = "任务未开始"
                    findViewById<SuperButton>(R.id.btn_clock).isEnabled = false
                } else if (Utils.isBefore(StringUtils.conversionTime(taskInfo.endtime, "yyyy-MM-dd"))) {
                    findViewById<SuperButton>(R.id.btn_clock).text = "任务已结束"
                    findViewById<SuperButton>(R.id.btn_clock).isEnabled = false
                } else if (taskInfo.todaySchedule() == null) {
                    findViewById<SuperButton>(R.id.btn_clock).text = "任务异常"
                    findViewById<SuperButton>(R.id.btn_clock).isEnabled = false
                } else if (taskInfo.todaySchedule().clock) {
                    findViewById<SuperButton>(R.id.btn_clock).text = "今日已完成"
                    findViewById<SuperButton>(R.id.btn_clock).isEnabled = false
                } else {
                    findViewById<SuperButton>(R.id.btn_clock).text = "立即打卡"
                    findViewById<SuperButton>(R.id.btn_clock).isEnabled = true
                }
                // These listeners are set again on every successful load, and each call replaces
                // the previous listener. todaySchedule is read when the button is clicked, not
                // when the listener is set.
                findViewById<SuperButton>(R.id.btn_clock).setOnClickListener {
                    // The request code 0 routes the returned result to onActivityResult, which
                    // reloads the records.
                    routeHelper.builder().setCls(ClockInActivity::class.java)
                            .addParams("title", "${taskInfo.todaySchedule().month}月${taskInfo.todaySchedule().day}日打卡")
                            .addParams("time", taskInfo.todaySchedule().millisecond)
                            .addParams("id", taskInfo.id)
                            .build().forward(0)
                }
                findViewById<SuperButton>(R.id.btn_clock_result).setOnClickListener {
                    routeHelper.builder().setCls(TaskResultActivity::class.java)
                            .addParams("id", taskInfo.id)
                            .build().forward(0)
                }
                findViewById<TextView>(R.id.tv_task_rank).setOnClickListener {
                    // The rank text and the rank icon run the same webview command with the URL
                    // built from the task id.
                    Pdu.cmd.run(context, "openUnit://webview?url=${viewModel.buildRankUrl(taskInfo.id)}")
                }
                findViewById<ImageView>(R.id.iv_task_rank).setOnClickListener {
                    Pdu.cmd.run(context, "openUnit://webview?url=${viewModel.buildRankUrl(taskInfo.id)}")
                }
                schedulesAdapter.setOnItemClickListener {
                    val item = schedulesAdapter.getItem(it)
                    // A past schedule day can be clocked in only when it is not after today, the
                    // task's retroactive flag is "1", and that day is not already clocked.
                    // Otherwise the tap does nothing.
                    if (!item.isAfter() && taskInfo.retroactive == "1" && !schedulesAdapter.getItem(it).clock) {
                        routeHelper.builder().setCls(ClockInActivity::class.java)
                                .addParams("title", "${schedulesAdapter.getItem(it).month}月${schedulesAdapter.getItem(it).day}日打卡")
                                .addParams("time", schedulesAdapter.getItem(it).millisecond)
                                .addParams("id", taskInfo.id)
                                .build().forward(0)
                    }
                }
            }

            override fun onError(error: String?) {
                // On failure only an alert is shown. The button keeps its previous state, which is
                // disabled on the first load.
                Alert.open("打卡数据获取失败，请退出重试")
            }
        })
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun reload(options: String?) {
    }

    override fun bindLayout(): Int {
        return R.layout.activity_task_details
    }

}
