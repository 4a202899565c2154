/*
 * Shows a cover page for the current question set before DoExercisesActivity opens. initData
 * parses the config stored in Pdu.dp under "l.questions.current" into a TPConfig, and initView
 * reads it afterwards. When the config has no cover, the screen forwards at once; otherwise it
 * shows the cover text and waits for the confirm button.
 */
package com.eldatia.shgzz.app.units.do_exercises.page.cover

import android.os.Bundle
import android.view.View

import cn.net.liantigou.pdu.Pdu

import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.do_exercises.Do_exercises
import com.eldatia.shgzz.app.units.do_exercises.model.TPConfig
import com.eldatia.shgzz.app.units.do_exercises.page.DoExercisesActivity
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme

import kotlinx.android.synthetic.main.activity_cover_exercise.*

class ExerciseCoverActivity : BaseActivity() {
    override fun unitInstance(): BaseUnit? = Do_exercises()
    // Starts as an empty TPConfig and is replaced in initData by the parsed stored config.
    private var config: TPConfig = TPConfig()
    private var configStr: String? = ""

    override fun initData(bundle: Bundle?) {
        configStr = Pdu.dp.get("l.questions.current")
        config = JsonUtil.toJSONObject(configStr, TPConfig::class.java)
    }
    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Without a cover, go straight to the exercises
        if (config.cover == null){
            // Forwarding and then calling backward leaves the exercise page open without this
            // cover behind it. The return skips all view binding.
            routeHelper.builder().setCls(DoExercisesActivity::class.java).build().forward()
            routeHelper.backward()
            return
        }
        btn_confirm.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
        // The title bar takes body.title, while the page text comes from the cover.
        titleBar.centerTextView.text = config.body.title
        tv_title.text = config.cover.title
        tv_des.text = config.cover.des
        tv_mem.text = config.cover.mem
        btn_confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Confirm does the same forward-and-close as the no-cover path.
                routeHelper.builder().setCls(DoExercisesActivity::class.java).build().forward()
                routeHelper.backward()
            }

        })
    }
    // No unit data is requested, because everything shown comes from the stored config.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {}

    override fun bindLayout(): Int = R.layout.activity_cover_exercise

    override fun reload(options: String?) {

    }
}
