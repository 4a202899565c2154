/*
 * Shows an exam's cover screen, filled from the do_exercises/examCover call for the "no" extra,
 * with the user's saved progress read from Pdu.dp laid over it. bindUserData runs on every
 * onResume and again after a successful fetch, so the progress panels refresh on return from the
 * exercise page and pick up question_number once netData arrives. Both buttons pass a parameter
 * map to ApiHelper.toExercise with type "exam". The confirm button's mode follows its current
 * label, while analysis always sends mode "3".
 */
package com.eldatia.shgzz.app.units.do_exercises.page.cover

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.do_exercises.Do_exercises
import com.eldatia.shgzz.app.utils.ApiHelper
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.StringUtils
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.loadsir.LoadingCallback
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback

import kotlinx.android.synthetic.main.activity_cover_exam.*

class ExamCoverActivity : BaseActivity() {
    override fun unitInstance(): BaseUnit? = Do_exercises()
    // Holds the "rt.d.data" object as a JSON string and stays empty until examCover succeeds, so
    // progress bound before then reads question_number from an empty string.
    private var netData:String = ""
    // Both come from intent extras and are forced with !! when building requests, so a missing
    // extra fails at that call; pno is sent as item_no.
    private var no:String? = ""
    private var pno:String? = ""

    override fun initData(bundle: Bundle?) {
        no = intent.getStringExtra("no")
        pno = intent.getStringExtra("pno")
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        btn_confirm.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()
        btn_analysis.setShapeSelectorNormalColor(Theme.instance().color(R.color.secondary))
                .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.secondary,0.9f)).setUseShape()
    }

    // loadService shows its loading and timeout callbacks over refreshLayout.
    override fun loadingTarget(): View? = refreshLayout

    override fun onResume() {
        super.onResume()
        bindUserData()
    }
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        var param = linkedMapOf<String, Any>()
        param["no"] = no!!
        // The loading callback is replaced by content on success or by the timeout callback on
        // error.
        loadService?.showCallback(LoadingCallback::class.java)
        super.doApi("do_exercises/examCover", JSON.toJSONString(param), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                loadService?.showSuccess()
                netData = JsonUtil.getJsonData(result, "rt.d.data")
                titleBar.centerTextView.text =JsonUtil.getJsonData(netData, "name")
                tv_title.text = JsonUtil.getJsonData(netData, "name")
                // For example, score "100" shows "100分" and test_time "90" shows "共90分钟".
                tv_score.text = JsonUtil.getJsonData(netData, "score") + "分"
                tv_time .text ="共"+JsonUtil.getJsonData(netData, "test_time") + "分钟"
                tv_tips .text =JsonUtil.getJsonData(netData, "explanation")
                bindUserData()
            }

            override fun onError(error: String?) {
                // Every error shows the timeout callback, and reload here does nothing.
                loadService?.showCallback(TimeoutCallback::class.java)
            }
        })
    }

    private fun bindUserData(){
        // The key joins pno and no; for example, pno "7" and no "12" give
        // "p.user.progress.exam.7_12".
        var progress = Pdu.dp.get("p.user.progress.exam.${pno}_$no")
        // Without saved progress, all three panels hide and the label becomes the one the click
        // maps to mode "1".
        if (progress.isNullOrEmpty()){
            tab_progress.visibility = View.GONE
            tab_user_score.visibility = View.GONE
            tab_user_time.visibility = View.GONE
            btn_confirm.text = "开始答题"
        }else{
            var u_time = JsonUtil.getJsonData(progress,"answer_time")
            // An answer_time of "0" is treated like a missing one.
            if (!u_time.isNullOrEmpty() && u_time!="0"){
                tab_user_time.visibility = View.VISIBLE
                // answer_time is in seconds and is scaled to milliseconds for generateTime; for
                // example, "600" becomes 600000.
                tv_user_time.text = StringUtils.generateTime(u_time!!.toLong()*1000)
            }else{
                tab_user_time.visibility = View.GONE
            }
            var u_progress = JsonUtil.getJsonData(progress,"answer_number")
            if (!u_progress.isNullOrEmpty() && u_progress!="0"){
                tab_progress.visibility = View.VISIBLE
                // Shows answered over total, for example "5/20".
                tv_user_progress.text = u_progress+"/"+JsonUtil.getJsonData(netData, "question_number")
            }else{
                tab_progress.visibility = View.GONE
            }
            var score = JsonUtil.getJsonData(progress,"score")
            if (score.isNullOrEmpty()){
                tab_user_score.visibility = View.GONE
            }else{
                tab_user_score.visibility = View.VISIBLE
                tv_user_socre.text = score+"分"
            }
            // A status of "1" shows analysis and sets the restart label, which maps to mode "0".
            // Any other status, including a missing one, hides analysis and sets the continue
            // label, which maps to mode "2".
            btn_analysis.visibility = if (!TextUtils.equals(JsonUtil.getJsonData(progress,"status"),"1")) View.GONE else View.VISIBLE
            btn_confirm.text = if (TextUtils.equals(JsonUtil.getJsonData(progress,"status"),"1"))"重新开始" else "继续答题"

        }
        // Listeners are replaced on each bind, and the click uses the progress string captured by
        // the latest bind.
        btn_confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Exercise mode follows the button label: start, restart or continue
                var mode = when(btn_confirm.text){
                    "开始答题"-> "1"
                    "重新开始"-> "0"
                    "继续答题"-> "2"
                    else -> "0"
                }
                var param = linkedMapOf<String, Any>()
                param["type"] = "exam"
                param["no"] = no!!
                param["item_no"] = pno!!
                param["mode"] = mode
                param["title"] = tv_title.text
                // Time left in ms, read by the exercise page's countdown: the exam's minutes, less
                // the seconds a continued attempt has used
                val used = if (mode == "2") JsonUtil.getJsonData(progress, "answer_time").toLongOrNull() ?: 0 else 0
                // For example, test_time "90" with a continued attempt's answer_time "600" gives
                // 5400000 − 600000 = 4800000 ms. A non-numeric test_time counts as 0.
                param["surplus_time"] = (JsonUtil.getJsonData(netData, "test_time").toLongOrNull() ?: 0) * 60000 - used * 1000
                ApiHelper.getInstance(this@ExamCoverActivity).toExercise(routeHelper,param)
            }

        })
        btn_analysis.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var param = linkedMapOf<String, Any>()
                param["type"] = "exam"
                param["no"] = no!!
                param["item_no"] = pno!!
                // Analysis always sends mode "3" and no surplus_time.
                param["mode"] = "3"
                param["title"] = tv_title.text
                ApiHelper.getInstance(this@ExamCoverActivity).toExercise(routeHelper,param)
            }

        })
    }
    override fun bindLayout(): Int = R.layout.activity_cover_exam

    override fun reload(options: String?) {

    }
}
