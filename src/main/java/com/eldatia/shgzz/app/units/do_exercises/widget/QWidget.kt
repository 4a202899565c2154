/*
 * Subclasses name a layout and three setup hooks, and this class runs them in a fixed order after
 * inflation. loadTheme is never called here, so whoever shows the widget must call it.
 */
package com.eldatia.shgzz.app.units.do_exercises.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

/**
 * Base of the parts of a question page: inflates bindLayout() into itself once the view is
 * inflated (so the subclass's fields are set up), then runs initView, bindListener and doBusiness.
 */
abstract class QWidget : LinearLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    /**
     * Android calls onFinishInflate only when the view comes from XML. A widget built with a
     * constructor in code gets no layout and no setup hooks.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        orientation = VERTICAL
        // Orientation is set first. attachToRoot true places the layout's views inside this
        // LinearLayout.
        LayoutInflater.from(context).inflate(bindLayout(), this, true)
        initView()
        bindListener()
        doBusiness()
    }

    abstract fun bindLayout(): Int

    abstract fun initView()

    abstract fun bindListener()

    abstract fun doBusiness()

    abstract fun loadTheme()
}
