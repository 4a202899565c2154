/*
 * Shows a task screen whose title bar and tab pager are filled from a TaskViewModel. initData must
 * run before the other callbacks, because it creates the lateinit view model and adapter that they
 * use. initView only styles the tab strip, and onConstructUnitData loads the view model, then
 * rebuilds one fragment page per tab and links the tabs to the pager.
 */
package com.eldatia.shgzz.app.units.task.page

import android.os.Bundle
import android.view.View
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.task.Task
import com.eldatia.shgzz.app.units.task.viewmodel.TaskViewModel
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter
import kotlinx.android.synthetic.main.activity_task.*

class TaskActivity : BaseActivity() {
    override fun unitInstance(): BaseUnit? {
        return Task()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_task
    }

    override fun reload(options: String?) {}
    lateinit var viewModel:TaskViewModel
    lateinit var adapter: FragmentTitlePagerAdapter
    override fun initData(bundle: Bundle?) {
        viewModel = TaskViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // The first colour applies to unselected tabs, and the second to the selected tab.
        tabLayout.setTabTextColors(
            Theme.instance().color(R.color.common666),
            Theme.instance().color(R.color.common333)
        )
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.getCenterTextView().text = viewModel.title

        // Clearing first stops repeated loads from stacking duplicate pages.
        adapter.clear()
        // Without tabs the pager is left untouched
        val tabs = viewModel.tabs ?: return
        tabs.forEach {
            adapter.add(TaskItemFragment.newInstance(it), it.text)
        }

        viewPager.adapter = adapter
        viewPager.setScroll(true)
        // Every page stays alive, so with three tabs the limit is 3 and no tab fragment is
        // recreated while switching.
        viewPager.offscreenPageLimit = adapter.count
        tabLayout.setupWithViewPager(viewPager)
    }
}
