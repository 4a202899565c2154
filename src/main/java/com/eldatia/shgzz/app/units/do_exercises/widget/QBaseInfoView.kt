/*
 * Supplies only its layout. All hooks are empty, so the view holds no state and does nothing by
 * itself until the page adapter fills and colours it.
 */
package com.eldatia.shgzz.app.units.do_exercises.widget

import android.content.Context
import android.util.AttributeSet
import com.eldatia.shgzz.app.R

/**
 * Head row of a question: type tag, position and total (tv_type, tv_position, tv_total), which the
 * page adapter fills and colours.
 */
class QBaseInfoView : QWidget {
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun bindLayout(): Int = R.layout.view_do_exercise_base_info

    override fun initView() {
    }

    override fun bindListener() {
    }

    override fun doBusiness() {
    }

    override fun loadTheme() {
    }
}
