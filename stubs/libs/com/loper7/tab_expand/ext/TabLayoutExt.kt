// Stand-in for tablayout-ext's extension functions (library not served here): build an indicator or text styler bound to a TabLayout, and dp to px.
package com.loper7.tab_expand.ext

import android.content.res.Resources
import com.google.android.material.tabs.TabLayout
import com.loper7.tab_expand.indicator.BaseIndicator
import com.loper7.tab_expand.text.BaseText

inline fun <reified T : BaseIndicator> TabLayout.buildIndicator(): T {
    val indicator = T::class.java.newInstance()
    indicator.bindTabLayout(this)
    return indicator
}

inline fun <reified T : BaseText> TabLayout.buildText(): T {
    val text = T::class.java.newInstance()
    text.bindTabLayout(this)
    return text
}

/** This many dp in pixels. */
fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
