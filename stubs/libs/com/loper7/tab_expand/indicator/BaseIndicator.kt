// Stand-in for tablayout-ext's BaseIndicator (library not served here): an indicator style that is applied to the TabLayout it is bound to.
package com.loper7.tab_expand.indicator

import com.google.android.material.tabs.TabLayout

abstract class BaseIndicator {
    protected var tabLayout: TabLayout? = null

    fun bindTabLayout(tabLayout: TabLayout): BaseIndicator {
        this.tabLayout = tabLayout
        return this
    }

    abstract fun bind()
}
