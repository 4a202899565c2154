/*
 * Shows only a loading layout while onConstructUnitData hands the exam on to the exercise screen.
 * The data and view hooks stay empty because nothing is drawn here.
 */
package com.eldatia.shgzz.app.units.special_exam.page

import android.os.Bundle
import android.view.View
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.special_exam.Special_exam
import com.eldatia.shgzz.app.utils.ApiHelper
import com.eldatia.shgzz.app.utils.JsonUtil

/**
 * Starts the special exam `id` of the unit param (type=special) and closes when the user comes
 * back from it.
 */
class SpecialExamActivity : BaseActivity() {
    override fun unitInstance(): BaseUnit = Special_exam()

    override fun bindLayout() = R.layout.layout_loading

    override fun initData(bundle: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {}

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The unit param is JSON, and its id field becomes the exercise number. linkedMapOf keeps
        // type ahead of no.
        val map = linkedMapOf<String, Any>("type" to "special", "no" to JsonUtil.getJsonData(baseUnit.param, "id"))
        ApiHelper.getInstance(this).toExercise(routeHelper, map)
    }

    /**
     * A restart means the exercise screen above has closed, so finishing here keeps the user from
     * landing on the bare loading page.
     */
    override fun onRestart() {
        super.onRestart()
        finish()
    }

    override fun reload(options: String?) {}
}
