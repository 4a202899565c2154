// Stand-in for tablayout-ext's BaseText (library not served here): styles the tab texts of a TabLayout, selected ones apart, and restyles on each selection.
package com.loper7.tab_expand.text

import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

open class BaseText {
    private var tabLayout: TabLayout? = null
    private var selectBold = false
    private var normalBold = false
    private var selectSize = 14f
    private var normalSize = 14f

    fun bindTabLayout(tabLayout: TabLayout): BaseText {
        this.tabLayout = tabLayout
        return this
    }

    fun setSelectTextBold(bold: Boolean): BaseText {
        selectBold = bold
        return this
    }

    fun setNormalTextBold(bold: Boolean): BaseText {
        normalBold = bold
        return this
    }

    /** Size in sp. */
    fun setSelectTextSize(size: Float): BaseText {
        selectSize = size
        return this
    }

    /** Size in sp. */
    fun setNormalTextSize(size: Float): BaseText {
        normalSize = size
        return this
    }

    fun setSelectTextBold_2(bold: Boolean): BaseText = setSelectTextBold(bold)

    fun setNormalTextBold_2(bold: Boolean): BaseText = setNormalTextBold(bold)

    fun setSelectTextSize_2(size: Float): BaseText = setSelectTextSize(size)

    fun setNormalTextSize_2(size: Float): BaseText = setNormalTextSize(size)

    /** Styles the tabs now and after every selection, so tabs made later are styled too. */
    fun bind() {
        val tabs = tabLayout ?: return
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = style(tabs)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        style(tabs)
    }

    // The TabLayout resets its own label's size when measuring, so each tab gets a TextView as its
    // custom view; the TabLayout still fills in its text (android.R.id.text1) and selected state.
    private fun style(tabs: TabLayout) {
        for (i in 0 until tabs.tabCount) {
            val tab = tabs.getTabAt(i) ?: continue
            val text = tab.customView as? TextView ?: TextView(tabs.context).also {
                it.id = android.R.id.text1
                it.gravity = Gravity.CENTER
                it.maxLines = 1
                tab.customView = it
            }
            tabs.tabTextColors?.let { text.setTextColor(it) }
            val selected = i == tabs.selectedTabPosition
            text.typeface = if (if (selected) selectBold else normalBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (selected) selectSize else normalSize)
        }
    }
}
