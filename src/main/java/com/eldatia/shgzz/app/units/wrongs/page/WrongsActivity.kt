/*
 * Hosts the wrong-answer screen as swipeable tabs whose pages come from the view model's tab list.
 * initData creates the view model and the pager adapter. onConstructUnitData loads the tabs,
 * builds one fragment per recognised key and only then attaches the adapter to the pager and tab
 * strip. initView only styles the tab strip and wires the back button.
 */
package com.eldatia.shgzz.app.units.wrongs.page

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.androidkun.xtablayout.XTabLayout
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.wrongs.Wrongs
import com.eldatia.shgzz.app.units.wrongs.viewmodel.WrongsViewModel
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.NoScrollViewPager
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter

class WrongsActivity : BaseActivity() {
    override fun unitInstance(): BaseUnit {
        return Wrongs()
    }

    lateinit var viewModel: WrongsViewModel
    lateinit var adapter: FragmentTitlePagerAdapter
    override fun initData(savedInstanceState: Bundle?) {
        viewModel = WrongsViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun loadingTarget(): View {
        return findViewById(R.id.viewPager)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(
            Theme.instance().color(
                R.color.primary
            )
        )
        // ColorStateList takes the first state set that matches, so the selected entry must come
        // before the empty catch-all set.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        val colors = intArrayOf(
            Theme.instance().color(R.color.primary),
            Theme.instance().color(R.color.common666)
        )
        findViewById<XTabLayout>(R.id.tabLayout).tabTextColors = ColorStateList(states, colors)
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            routeHelper.backward()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        adapter.clear()
        // Without tabs the pager is left unattached and no pages show.
        if (viewModel.tabs == null) {
            return
        }
        for (tab in viewModel.tabs) {
            // Tabs with a null key are skipped, and keys other than point and qv add no page.
            when (tab.key ?: continue) {
                "point" -> adapter.add(PointFragment(), tab.name)
                "qv" -> adapter.add(QuestionListFragment(), tab.name)
            }
        }
        findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        // Keeping every page alive stops the pager from destroying and recreating off-screen
        // fragments when tabs change.
        findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
    }

    override fun bindLayout(): Int {
        return R.layout.activity_wrongs
    }

    override fun reload(options: String?) {
    }
}
