/*
 * Shows a study-progress report for the user's chosen subject: an exercised-versus-total count
 * with a progress ring, a correct rate, counts of favorites, notes and wrong answers, a
 * question-set total, and a card to resume the last exercise. BaseActivity drives the order:
 * initData creates the view model, initView applies theme colors, icons and fonts, and
 * onConstructUnitData loads the view model, wires tiles and buttons, then fetches data.
 * loadDataFromApi sends two requests keyed by SubjectHelper.getUserChoosedKey() and fills the
 * views from their JSON replies. It runs again from onResume and after a successful reset, so the
 * numbers are fetched anew each time.
 */
package com.eldatia.shgzz.app.units.progress.page

import android.os.Bundle
import android.view.View

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.utils.SubjectHelper
import com.eldatia.shgzz.app.model.SubjectBean
import com.eldatia.shgzz.app.units.progress.Progress
import com.eldatia.shgzz.app.units.progress.viewmodel.ProgressViewModel
import com.eldatia.shgzz.app.utils.ApiHelper
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.dialog.BottomSubjectDialog
import com.eldatia.shgzz.app.widget.dialog.HAlertDialog
import com.eldatia.shgzz.app.widget.loadsir.LoadingCallback
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.activity_progress.*

import java.util.LinkedHashMap

class ProgressActivity: BaseActivity() {

    /**
     * Being lateinit, reading it before initData assigns it throws
     * UninitializedPropertyAccessException; every later step, including the API callbacks, reads
     * labels, commands and totals from it.
     */
    lateinit var viewModel: ProgressViewModel

    override fun initData(bundle: Bundle?) {
        viewModel = ProgressViewModel()
    }

    /**
     * The Progress instance returned here is the unit BaseActivity works with for this screen.
     */
    override fun unitInstance(): BaseUnit {
        return Progress()
    }

    /**
     * Only styles views (theme colors, icons, number font, ring geometry); text and click handling
     * are set later in onConstructUnitData.
     */
    override fun initView(savedInstanceState: Bundle?, view: View?) {
        loadService?.showCallback(LoadingCallback::class.java)
        titleBar.centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        linear_continue.background= ThemeShapeUtils.getRoundDrawable(context, 10, ThemeShapeUtils.getTranColor(R.color.primary,0.1F))
        shadow_continue.setShadowColor(ThemeShapeUtils.getTranColor(R.color.primary,0.15F))
        tv_continue.setTextColor(Theme.instance().color(R.color.primary))
        btn_reset.setShapeStrokeColor(Theme.instance().color(R.color.divider)).setUseShape()
        btn_reset.setTextColor(Theme.instance().color(R.color.common999))
        iv_progress_collect.setImageBitmap(Theme.instance().icon(R.drawable.ic_progress_collect))
        iv_progress_mark.setImageBitmap(Theme.instance().icon(R.drawable.ic_progress_mark))
        iv_progress_mistake.setImageBitmap(Theme.instance().icon(R.drawable.ic_progress_mistake))
        iv_progress_questions.setImageBitmap(Theme.instance().icon(R.drawable.ic_progress_questions))
        iv_exercise_number.setImageBitmap(Theme.instance().icon(R.drawable.ic_progress_exercise_total))
        iv_right_rate.setImageBitmap(Theme.instance().icon(R.drawable.ic_progress_right_rate))
        tv_exercise_number.setTextColor(Theme.instance().color(R.color.secondary))
        tv_right.setTextColor(Theme.instance().color(R.color.primary))
        tv_progress.typeface=Theme.instance().numberFont()
        tv_exercise_number.typeface=Theme.instance().numberFont()
        tv_exercise_total.typeface=Theme.instance().numberFont()
        tv_right.typeface=Theme.instance().numberFont()
        tv_mistake.typeface=Theme.instance().numberFont()
        tv_mark.typeface=Theme.instance().numberFont()
        tv_question.typeface=Theme.instance().numberFont()
        tv_collect.typeface=Theme.instance().numberFont()
        // The ring's color and widths are fixed here once; loadDataFromApi only moves its progress
        // value.
        circleProgress.setFirstProgressColor(ThemeShapeUtils.getTranColor(R.color.primary,1F))
        circleProgress.setFirstProgressWidth(13F)
        circleProgress.setShadowWidth(3F)
        circleProgress.setMaxProgressWidth(5F)
        circleProgress.setDotColor(Theme.instance().color(R.color.white))
        circleProgress.setDotDiameter(8F)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load() must run before the reads below, since the title, button texts and the four
        // optional entries all come from the view model afterwards.
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        tv_continue.text = viewModel.continueBtn.text
        btn_reset.text = viewModel.resetBtn.text

        // The four tiles (collect, mark, mistake, question) share one pattern: when the view model
        // has an entry, the tile shows its text and runs its cmd on click; otherwise it is GONE,
        // so it takes no space in the layout.
        if (viewModel.collect != null) {
            tv_collect_label.text = viewModel.collect.text
            fl_collect.visibility= View.VISIBLE
            fl_collect.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Pdu.cmd.run(context, viewModel.collect.cmd)
                }
            })
        } else {
            fl_collect.visibility= View.GONE
        }
        if (viewModel.mark != null) {
            tv_note_label.text = viewModel.mark.text
            fl_mark.visibility= View.VISIBLE
            fl_mark.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Pdu.cmd.run(context, viewModel.mark.cmd)
                }
            })
        } else {
            fl_mark.visibility= View.GONE
        }
        if (viewModel.mistake != null) {
            tv_wrong_label.text = viewModel.mistake.text
            fl_mistake.visibility= View.VISIBLE
            fl_mistake.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Pdu.cmd.run(context, viewModel.mistake.cmd)
                }
            })
        } else {
            fl_mistake.visibility= View.GONE
        }
        if (viewModel.question != null) {
            tv_questions_label.text = viewModel.question.text
            fl_question.visibility= View.VISIBLE
            fl_question.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Pdu.cmd.run(context, viewModel.question.cmd)
                }
            })
        } else {
            fl_question.visibility= View.GONE
        }

        // Reset asks for confirmation first; only the dialog's submit button sends the request.
        btn_reset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                HAlertDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setMessage("是否确认重置当前考试练习进度？")
                        .setSubmitButton(object : HAlertDialog.OnButtonClickListener {
                            override fun onClick(dialog: HAlertDialog) {
                                // The same one-key body as loadDataFromApi: subject_key set to the
                                // user's chosen subject.
                                val map = LinkedHashMap<String, String>()
                                map["subject_key"] = SubjectHelper.getUserChoosedKey()
                                doApi("progress/resetSchedule", JSON.toJSONString(map), object : ApiResult {
                                    override fun onSuccess(t: String?) {
                                        // Once the reset succeeds, the report is fetched again so
                                        // the ring, counts and continue card show the new state.
                                        loadDataFromApi()
                                    }

                                })
                            }

                        }).build().show()
            }

        })
        tv_project.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val popupView =
                    XPopup.Builder(this@ProgressActivity).asCustom(BottomSubjectDialog(this@ProgressActivity, object : BottomSubjectDialog.MyClick {
                        override fun onSelect(bean: SubjectBean) {
                            // Only the label text changes here; both requests still take their key
                            // from SubjectHelper.getUserChoosedKey().
                            tv_project.text = bean.name
                        }

                    }))
                popupView.show()
            }
        })

        // The loading view is shown again before the fetch; the report request replaces it with
        // showSuccess or, on error, the timeout view. With a null loadService nothing is shown.
        loadService?.showCallback(LoadingCallback::class.java)
        loadDataFromApi()
    }

    /**
     * Refreshes the report each time the screen comes back into view, for example after returning
     * from an exercise.
     */
    override fun onResume() {
        super.onResume()
        loadDataFromApi()
    }

    /**
     * BaseActivity uses the view returned here as its loading target, so loading and timeout
     * states cover refreshLayout.
     */
    override fun loadingTarget(): View? {
        return refreshLayout
    }

    /**
     * Sends two independent requests. The report drives the loading state; the continue request
     * does not touch it.
     */
    fun loadDataFromApi(){
        val map = LinkedHashMap<String, String>()
        map["subject_key"] = SubjectHelper.getUserChoosedKey()
        doApi("progress/getReport", JSON.toJSONString(map), object : ApiErrorResult() {
            override fun onSuccess(it: String) {
                loadService?.showSuccess()

                // Each field is read as a string from the rt.d.data object of the reply and may be
                // null or empty.
                val sum = JsonUtil.getJsonData(it, "rt.d.data.exercise")
                tv_exercise_number.text = "$sum"
                // The denominator comes from the view model, not from the reply, and the same
                // argument is passed at each call.
                tv_exercise_total.text = "/"+viewModel.getQuestionTotal("弃用").toString()
                // percentage of exercised questions out of the total
                if (viewModel.getQuestionTotal("弃用") > 0 && !sum.isNullOrEmpty() && sum.toInt()>0){
                    // The ratio is truncated, not rounded: 45 exercised of 120 gives 45 / 120 *
                    // 100 = 37.5, shown as 37.
                    val progress = (sum.toDouble()/viewModel.getQuestionTotal("弃用")*100).toInt()
                    circleProgress.setFirstProgress(progress)
                    tv_progress.text ="$progress"
                }else{
                    // A zero total, a missing count or a zero count all end here, which also
                    // avoids dividing by zero.
                    tv_progress.text ="0"
                    circleProgress.setFirstProgress(0)
                }
                val wrong = JsonUtil.getJsonData(it, "rt.d.data.wrong")
                // right rate is shown only when the exercised count is positive; no wrong answers gives 100
                if (!sum.isNullOrEmpty() && sum.toInt()>0) {
                    if (!wrong.isNullOrEmpty() && wrong.toInt() > 0) {
                        // Only the wrong share is truncated, so the rate is rounded up: 7 wrong of
                        // 45 gives 15.55, cut to 15, so 100 - 15 = 85.
                        val rigth_i = 100 - (wrong.toDouble() / sum.toDouble() * 100).toInt()
                        tv_right.text = "$rigth_i"
                    } else {
                        tv_right.text = "100"
                    }
                }else{
                    // With no exercised questions the rate is 0, even though the branch above
                    // would show 100 for zero wrong answers.
                    tv_right.text="0"
                }

                tv_collect.text = JsonUtil.getJsonData(it, "rt.d.data.favorite")
                tv_mark.text = JsonUtil.getJsonData(it, "rt.d.data.note")
                // Shows the raw wrong value as read, so a missing field leaves the view empty
                // rather than 0.
                tv_mistake.text = wrong
                // The question-set count comes from the view model rather than from this reply.
                tv_question.text ="${viewModel.getQuestionSetTotal()}"
            }

            // Only the report request switches to the timeout view; the continue request passes no
            // error handler.
            override fun onError(error: String) {
                loadService?.showCallback(TimeoutCallback::class.java)
            }

        })

        doApi(false,"progress/getContinue", JSON.toJSONString(map), object : ApiResult {
            override fun onSuccess(it: String?) {
                val data = JsonUtil.getJsonData(it, "rt.d.data")
                // With no data the card is hidden, but the lines below still run and read fields
                // from the empty value.
                shadow_continue.visibility = if (data.isNullOrEmpty()) View.GONE else View.VISIBLE

                tv_unit.text=JsonUtil.getJsonData(data, "name")
                tv_continue.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // These four fields from the continue reply are passed to
                        // ApiHelper.toExercise together with routeHelper to open the exercise
                        // where the user stopped.
                        val bunble = LinkedHashMap<String, Any>()
                        bunble["type"] = JsonUtil.getJsonData(data, "type")
                        bunble["no"] = JsonUtil.getJsonData(data, "no")
                        bunble["item_no"] = JsonUtil.getJsonData(data, "item_no")
                        bunble["title"] = JsonUtil.getJsonData(data, "name")
                        ApiHelper.getInstance(this@ProgressActivity).toExercise(routeHelper, bunble)
                    }
                })
            }
        })
    }

    /**
     * This layout provides every view referenced through the synthetic imports.
     */
    override fun bindLayout(): Int {
        return R.layout.activity_progress
    }

    override fun reload(options: String?) {

    }

}
