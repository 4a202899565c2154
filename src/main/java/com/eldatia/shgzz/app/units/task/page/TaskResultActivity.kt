/*
 * Hosts a tabbed ViewPager of TaskResultItemFragment pages for one task, themed with the primary
 * and grey text colours. initData creates the view model and pager adapter, and
 * onConstructUnitData later fills them. Each tab from the view model becomes a page built from the
 * "id" intent extra and titled with the tab's text.
 */
package com.eldatia.shgzz.app.units.task.page

import android.os.Bundle
import android.view.View
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.task.Task
import com.eldatia.shgzz.app.units.task.viewmodel.TaskResultViewModel
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter
import kotlinx.android.synthetic.main.activity_task.*

class TaskResultActivity : BaseActivity() {

    override fun unitInstance(): BaseUnit = Task()

    override fun reload(options: String) {

    }

    override fun bindLayout() = R.layout.activity_task

    lateinit var viewModel: TaskResultViewModel

    override fun initData(bundle: Bundle?) {
        viewModel = TaskResultViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(
            Theme.instance().color(R.color.common666),
            Theme.instance().color(R.color.common333)
        )
    }

    lateinit var adapter: FragmentTitlePagerAdapter

    // The adapter is cleared first so repeated construction does not duplicate pages. With null
    // tabs it returns after setting the title and leaves the pager untouched.
    override fun onConstructUnitData(isServer: Boolean, unitData: String) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        adapter.clear()
        if (viewModel.tabs == null) return
        viewModel.tabs.forEach {
            adapter.add(TaskResultItemFragment.newInstance(intent.getStringExtra("id"), it), it.text)
        }
        viewPager.run {
            // Inside run, a bare adapter would mean the ViewPager's own property, so the
            // activity's field is named explicitly.
            adapter = this@TaskResultActivity.adapter
        }
        viewPager.setScroll(true)
        // A limit equal to the page count keeps every page alive instead of recreating it on
        // swipe.
        viewPager.offscreenPageLimit = adapter.count
        tabLayout.setupWithViewPager(viewPager)
    }
}
