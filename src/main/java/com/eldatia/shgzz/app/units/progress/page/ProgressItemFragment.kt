/*
 * Shows one subject's practice progress: exercises done against the total, a percentage ring, an
 * accuracy figure, counts of favorites, notes, mistakes and questions, and a panel for resuming
 * the last practice. newInstance puts the subject key into the arguments, initData reads it back,
 * and initView styles every widget from the current Theme. When unit data is built,
 * onConstructUnitData binds labels and click commands from the shared ProgressViewModel, wires the
 * reset dialog, shows the loading state and calls loadDataFromApi. loadDataFromApi sends two
 * requests and fills the views from their JSON replies, and a successful reset reloads them the
 * same way.
 */
package com.eldatia.shgzz.app.units.progress.page

import android.os.Bundle
import android.view.View

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.base.BaseUnitFragment
import com.eldatia.shgzz.app.units.progress.Progress
import com.eldatia.shgzz.app.units.progress.viewmodel.ProgressViewModel
import com.eldatia.shgzz.app.utils.ApiHelper
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.dialog.HAlertDialog
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import com.eldatia.shgzz.app.widget.loadsir.LoadingCallback
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.fragment_progress.*

class ProgressItemFragment : BaseUnitFragment() {

    // Set in initData from the "subjectKey" argument, and the `!!` throws if that argument is
    // absent. Every request sends it as "subject_key".
    lateinit var subjectKey: String
    // Assigned at the start of onConstructUnitData, before loadDataFromApi runs, because the
    // report callback reads questionSetTotal from it.
    lateinit var viewModel: ProgressViewModel

    override fun unitInstance(): BaseUnit {
        return Progress()
    }

    // 获取数据
    override fun initData() {
        subjectKey = requireArguments().getString("subjectKey")!!
    }

    // 初始化界面
    override fun initView() {
        // Pull-to-refresh and load-more are switched off, so gestures on this layout start no
        // reload, and refresh() is the way to rebuild the page.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setEnableLoadMore(false)
        // Gives the empty state this page's own image and text in place of the default.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无题目信息"))

        // The continue panel uses the primary color at 10% opacity for its rounded background and
        // at 15% for its shadow.
        linear_continue.background = ThemeShapeUtils.getRoundDrawable(context, 10, ThemeShapeUtils.getTranColor(R.color.primary, 0.1F))
        shadow_continue.setShadowColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.15F))
        tv_continue.setTextColor(Theme.instance().color(R.color.primary))
        tv_progress.setTextColor(Theme.instance().color(R.color.primary))
        tv_percent.setTextColor(Theme.instance().color(R.color.primary))

        btn_reset.setShapeStrokeColor(Theme.instance().color(R.color.divider)).setUseShape()
        btn_reset.setTextColor(Theme.instance().color(R.color.common333))
        iv_progress_collect.setImageBitmap(Theme.instance().icon(R.drawable.ic_progress_collect))
        iv_progress_mark.setImageBitmap(Theme.instance().icon(R.drawable.ic_progress_mark))
        iv_progress_mistake.setImageBitmap(Theme.instance().icon(R.drawable.ic_progress_mistake))
        iv_progress_questions.setImageBitmap(Theme.instance().icon(R.drawable.ic_progress_questions))

        //重要数字样式修改
        tv_exercise_number.setTextColor(Theme.instance().color(R.color.primary))
        tv_right.setTextColor(Theme.instance().color(R.color.primary))
        tv_progress.setTypeface(Theme.instance().numberFont())
        tv_exercise_number.setTypeface(Theme.instance().numberFont())
        tv_exercise_total.setTypeface(Theme.instance().numberFont())
        tv_right.setTypeface(Theme.instance().numberFont())
        tv_mistake.setTypeface(Theme.instance().numberFont())
        tv_mark.setTypeface(Theme.instance().numberFont())
        tv_question.setTypeface(Theme.instance().numberFont())
        tv_collect.setTypeface(Theme.instance().numberFont())
        // The outer ring is drawn in fully opaque primary with a white dot, and the inner ring
        // also takes the primary color.
        circleProgress.setFirstProgressColor(ThemeShapeUtils.getTranColor(R.color.primary, 1F))
        circleProgress.setFirstProgressWidth(13F)
        circleProgress.setShadowWidth(3F)
        circleProgress.setMaxProgressWidth(5F)
        circleProgress.setDotColor(Theme.instance().color(R.color.white))
        circleProgress.setDotDiameter(8F)
        circleProgress2.setProgressColor(Theme.instance().color(R.color.primary))
    }

    // 初始化监听
    override fun initListener() {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getListData()
            }
        })
    }

    // Rebuilds the page through the base class's constructUnitData instead of calling
    // loadDataFromApi directly.
    fun refresh() {
        constructUnitData()
    }

    // The loading, empty and timeout states that loadService switches between are laid over
    // refreshLayout.
    override fun loadingTarget(): View {
        return refreshLayout
    }

    // Each of the four tiles (collect, mark, mistake, question) follows the same rule. If the view
    // model provides the entry, its label is shown and a click runs its cmd through Pdu.cmd. If
    // the entry is null, the tile is hidden. isServer and unitData are not read, so the content
    // comes from the view model singleton.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel = ProgressViewModel.getInstance()
        //赋值 资源
        tv_continue.text = viewModel.continueBtn.text
        btn_reset.text = viewModel.resetBtn.text
        if (viewModel.collect != null) {
            tv_collect_label.text = viewModel.collect.text
            fl_collect.visibility = View.VISIBLE
            fl_collect.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The entry is read from viewModel when the click happens, not when the
                    // listener is set.
                    Pdu.cmd.run(context, viewModel.collect.cmd)
                }
            })
        } else {
            fl_collect.visibility = View.GONE
        }
        if (viewModel.mark != null) {
            tv_note_label.text = viewModel.mark.text
            fl_mark.visibility = View.VISIBLE
            fl_mark.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Pdu.cmd.run(context, viewModel.mark.cmd)
                }
            })
        } else {
            fl_mark.visibility = View.GONE
        }
        if (viewModel.mistake != null) {
            tv_wrong_label.text = viewModel.mistake.text
            fl_mistake.visibility = View.VISIBLE
            fl_mistake.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Pdu.cmd.run(context, viewModel.mistake.cmd)
                }
            })
        } else {
            fl_mistake.visibility = View.GONE
        }
        if (viewModel.question != null) {
            tv_questions_label.text = viewModel.question.text
            fl_question.visibility = View.VISIBLE
            fl_question.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Pdu.cmd.run(context, viewModel.question.cmd)
                }
            })
        } else {
            fl_question.visibility = View.GONE
        }

        //重置按钮
        btn_reset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The reset asks for confirmation first. Only the submit button sends
                // progress/resetSchedule, and on success the report is reloaded so the cleared
                // figures appear.
                HAlertDialog.Builder(context)
                    .setTitle("温馨提示")
                    .setMessage("是否确认重置当前考试练习进度？")
                    .setSubmitButton(object : HAlertDialog.OnButtonClickListener {
                        override fun onClick(dialog: HAlertDialog?) {
                            // Sends a body such as {"subject_key":"<key>"}, the same shape
                            // loadDataFromApi uses.
                            val params = mutableMapOf<String,String>(Pair("subject_key",subjectKey))
                            doApi("progress/resetSchedule",JSON.toJSONString(params),object : ApiResult {
                                override fun onSuccess(msg: String?) {
                                    loadDataFromApi()
                                }
                            })
                        }
                    }).build().show()
            }
        })
        // 加载数据
        loadService?.showCallback(LoadingCallback::class.java)
        // loadDataFromApi swaps this loading state for the content when the report succeeds, or
        // for the timeout state when it fails.
        loadDataFromApi()
    }

    // 加载进度报告与继续练习信息
    private fun loadDataFromApi() {
        // Both requests below share this one params map.
        val params = mutableMapOf<String, String>(Pair("subject_key", subjectKey))
        doApi("progress/getReport", JSON.toJSONString(params), object : ApiErrorResult() {
            override fun onSuccess(data: String) {
                loadService?.showSuccess()
                // Every report field is read from the "rt.d.data" object of the reply. Each value
                // arrives as a string and is shown as received unless a calculation needs it.
                val exercise = JsonUtil.getJsonData(data, "rt.d.data.exercise")
                tv_exercise_number.setText("${exercise}")
                // A questiontotal that is missing or not a number counts as 0.
                val questiontotal = JsonUtil.getJsonData(data, "rt.d.data.questiontotal").toIntOrNull() ?: 0
                // The raw value set here is overwritten at once by the "/N" form, so a total of
                // 250 shows "/250" and a missing or non-numeric total shows "/0".
                tv_exercise_total.setText(JsonUtil.getJsonData(data, "rt.d.data.questiontotal"))
                tv_exercise_total.text = "/${questiontotal}"

                // exercise.toInt() runs only after the null and empty checks have passed, and a
                // zero total skips the division entirely.
                if (questiontotal > 0 && !exercise.isNullOrEmpty() && exercise.toInt() > 0) {
                    // For example, 37 done of 250 gives 37/250 = 0.148, times 100 = 14.8, which
                    // toInt truncates to 14 for both rings and the label. The value is not capped
                    // at 100.
                    val progress = ((exercise.toDouble() / questiontotal.toDouble()) * 100).toInt()
                    circleProgress.setFirstProgress(progress)
                    circleProgress2.setProgress(progress.toFloat())
                    tv_progress.setText(progress.toString())
                } else {
                    // When there is no total or nothing has been done, both rings and the label
                    // reset to zero.
                    tv_progress.setText("0")
                    circleProgress.setFirstProgress(0)
                    circleProgress2.setProgress(0f)
                }
                val wrong = JsonUtil.getJsonData(data, "rt.d.data.wrong")
                // With nothing done the right count shows 0, and with no wrong answers it shows
                // 100.
                if (exercise.isNullOrEmpty() || exercise.toInt() <= 0) {
                    tv_right.setText("0")
                } else {
                    if (wrong.isNullOrEmpty() || wrong.toInt() <= 0) {
                        tv_right.setText("100")
                    } else {
                        // The wrong share is truncated before being subtracted, so 5 wrong of 37
                        // gives 13.51 → 13 and an accuracy of 87. If wrong exceeds exercise, the
                        // result goes below zero.
                        val accuracy =
                            100 - ((wrong.toDouble() / exercise.toDouble()) * 100).toInt()
                        tv_right.setText("${accuracy}")
                    }
                }
                tv_collect.setText(JsonUtil.getJsonData(data, "rt.d.data.favorite"))
                tv_mark.setText(JsonUtil.getJsonData(data, "rt.d.data.note"))
                // The mistake tile shows the same raw wrong string that the accuracy uses.
                tv_mistake.setText(wrong)
                // The question count comes from the view model rather than from the report reply.
                tv_question.setText("${viewModel.questionSetTotal}")
            }

            override fun onError(msg: String?) {
                loadService?.showCallback(TimeoutCallback::class.java)
            }
        })
        // This is sent right after getReport without waiting for it. Its callback touches only the
        // continue panel, so either reply may arrive first.
        doApi(false,"progress/getContinue", JSON.toJSONString(params), object : ApiResult {

            override fun onSuccess(data: String?) {
                // progress holds the nested data object as JSON text, and name, type, no and
                // item_no are read from it.
                val progress = JsonUtil.getJsonData(data, "rt.d.data")
                // The continue panel shows only when there is a practice to resume.
                shadow_continue.visibility = if (progress.isNullOrEmpty()) View.GONE else View.VISIBLE
                tv_unit.text=JsonUtil.getJsonData(progress, "name")
                // The click builds the route map from the saved progress, using its name as the
                // title, and passes it with routeHelper to ApiHelper.toExercise.
                tv_continue.setOnClickListener {
                    val map = mutableMapOf<String, Any>()
                    map["type"] = JsonUtil.getJsonData(progress, "type")
                    map["no"] = JsonUtil.getJsonData(progress, "no")
                    map["item_no"] = JsonUtil.getJsonData(progress, "item_no")
                    map["title"] = JsonUtil.getJsonData(progress, "name")
                    ApiHelper.getInstance(this@ProgressItemFragment).toExercise(routeHelper, map)
                }
            }
        })
    }

    fun getListData() {

    }

    override fun getLayout(): Int {
        return R.layout.fragment_progress
    }

    companion object {

        /**
         * Stores the key under "subjectKey", the argument that initData requires.
         */
        fun newInstance(subjectKey: String): ProgressItemFragment {
            val args = Bundle()
            val fragment = ProgressItemFragment()
            args.putString("subjectKey", subjectKey)
            fragment.arguments = args
            return fragment
        }
    }
}
