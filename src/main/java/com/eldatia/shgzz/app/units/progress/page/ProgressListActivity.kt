/*
 * Shows a tabbed progress screen with one ProgressItemFragment page per subject from
 * ProgressViewModel. initData creates the view model and pager adapter, and initView applies theme
 * colours, the tab indicator and a page listener. onConstructUnitData either builds the pages once
 * or refreshes the existing ones. The view model holds the shared state: it supplies the title,
 * subject list and saved position, and it receives the position whenever the user switches pages.
 */
package com.eldatia.shgzz.app.units.progress.page

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.event.SubjectSortEvent
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.progress.viewmodel.ProgressViewModel
import com.eldatia.shgzz.app.units.question_set_list.Question_set_list
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter

import kotlinx.android.synthetic.main.activity_question_set_list.*

import org.greenrobot.eventbus.EventBus

class ProgressListActivity : BaseActivity() {

    lateinit var viewModel: ProgressViewModel
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit {
        return Question_set_list()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_question_set_list
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel = ProgressViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, view: View) {
        titleBar.centerTextView.setTextColor( Theme.instance().color(R.color.common333))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))

        // The state sets are matched in order, so the selected set must come first; the empty set
        // matches any state and gives unselected tabs common666.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
        val colors = intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666))
        tabLayout.tabTextColors = ColorStateList(states, colors)

        btn_order.setTextColor(Theme.instance().color(R.color.primary))

        // The indicator is bound to tabLayout first, then sized and applied by bind(); the 4 and
        // 20 are converted with toPx.
        val indicator = LinearIndicator::class.java.newInstance()
        indicator.bindTabLayout(tabLayout)
        indicator
            .setHeight(4.toPx())
            .setWidth(20.toPx())
            .bind()
        img_menu.visibility = View.GONE

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Stores the page so the next build can restore it, and posts a sticky
            // SubjectSortEvent so a subscriber that registers later still receives it.
            override fun onPageSelected(position: Int) {
                viewModel.savePosition(position)
                EventBus.getDefault().postSticky(SubjectSortEvent(true))
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        btn_order.visibility = View.GONE
        //如果已经实例过了，那么只需要刷新就行了
        if (adapter.count <= 0) {
            for (subject in viewModel.subjectList) {
                adapter.add(ProgressItemFragment.newInstance(subject.key), subject.shortname)
            }
            viewPager.adapter = adapter
            viewPager.setScroll(true)
            // Setting the limit to the page count keeps every subject page alive while the user
            // swipes between tabs.
            viewPager.offscreenPageLimit = adapter.count
            tabLayout.setupWithViewPager(viewPager)
            // Tab text styling is bound after setupWithViewPager has created the tabs: bold size
            // 17 for the selected tab, size 15 for the others.
            val text = BaseText::class.java.newInstance()
            text.bindTabLayout(tabLayout)
            text
                .setSelectTextBold(true)
                .setNormalTextBold(false)
                .setNormalTextSize(15f)
                .setSelectTextSize(17f)
                .bind()
            // The saved page is restored only when at least one subject exists; with an empty
            // subject list the adapter stays empty, so the next call takes this build branch
            // again.
            if (adapter.count > 0) {
                viewPager.setCurrentItem(viewModel.position, false)
            }
        } else {
            for (fragment in adapter.fragments) {
                if (fragment is ProgressItemFragment) {
                    fragment.refresh()
                }
            }
        }
    }

    override fun doBusiness() {

    }

    override fun reload(options: String?) {
    }

    override fun loadingTarget(): View? {
        return null
    }

    override fun onResume() {
        // Runs the build-or-refresh logic each time the screen returns to the front.
        super.onResume()
        constructUnitData()
    }

}
