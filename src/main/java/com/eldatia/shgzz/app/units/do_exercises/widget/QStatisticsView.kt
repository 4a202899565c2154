/*
 * Shows per-question results: a right value, a second value from the question's checked options,
 * and a rate. initView colours the three value fields from Theme resource colours, and loadTheme
 * sets the background and every text colour from ThemeModel. Whichever of the two runs later
 * decides the colours. bindData then recolours tv_error by whether the answer is right.
 */
package com.eldatia.shgzz.app.units.do_exercises.widget

import android.content.Context
import android.util.AttributeSet
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestion
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeModel
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import kotlinx.android.synthetic.main.view_do_exercise_statistics.view.*

class QStatisticsView : QWidget {
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_statistics
    }

    override fun initView() {
        tv_right.setTextColor(
            Theme.instance().color(R.color.exercise_right)
        )
        tv_error.setTextColor(
            Theme.instance().color(R.color.exercise_error)
        )
        tv_rate.setTextColor(
            Theme.instance().color(R.color.active)
        )
    }

    override fun bindListener() {

    }

    override fun doBusiness() {
    }

    override fun loadTheme() {
        // The background is a rounded gradient from the option-back colour to the exercise
        // background colour, with 5 passed as the corner size.
        linear_parent.background = ThemeShapeUtils.getGradientRoundTD(context, 5,
            intArrayOf(ThemeModel.instance().exerciseColors.optionBack, ThemeModel.instance().exerciseColors.background))
        tv_right.setTextColor(ThemeModel.instance().exerciseColors.right)
        tv_error.setTextColor(ThemeModel.instance().exerciseColors.error)
        tv_rate.setTextColor(ThemeModel.instance().exerciseColors.rightRate)
        tv_rate_label.setTextColor(ThemeModel.instance().exerciseColors.common999)
        tv_right_label.setTextColor(ThemeModel.instance().exerciseColors.common999)
        tv_error_label.setTextColor(ThemeModel.instance().exerciseColors.common999)
    }

    fun bindData(question: TQuestion) {
        // With no statistics, the method returns before touching any view, so the fields keep
        // whatever they showed before.
        val statistics = question.statistics ?: return
        tv_right.text = statistics.right
        // This field shows getCheckOptionsTR() rather than a count from statistics. Its colour is
        // the right colour when isRight() holds and the error colour otherwise.
        tv_error.text = question.getCheckOptionsTR()
        if(question.isRight()) {
            tv_error.setTextColor(ThemeModel.instance().exerciseColors.right)
        } else {
            tv_error.setTextColor(ThemeModel.instance().exerciseColors.error)
        }
        val rate = statistics.rate
        // A null or empty rate shows "-". For example, "" gives "-", and "80%" is shown as it is.
        tv_rate.text = if (rate != null && !rate.isEmpty()) rate else "-"
    }
}
