/*
 * Shows news as a tabbed pager with one NewsItemFragment page per category from NewsViewModel,
 * under a themed title. initData creates the view model and the pager adapter, initView applies
 * theme colours and the tab indicator, and onConstructUnitData loads the data, fills the adapter
 * and binds the tabs to the pager. Both lateinit fields are assigned only in initData, so it must
 * run before onConstructUnitData reads them.
 */
package com.eldatia.shgzz.app.units.course_list.page

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.tabs.TabLayout
import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseMainFragment
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.news.News
import com.eldatia.shgzz.app.units.news.page.NewsItemFragment
import com.eldatia.shgzz.app.units.news.viewmodel.NewsViewModel
import com.eldatia.shgzz.app.utils.StatusBarHelper
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.NoScrollViewPager
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter

class NewsFragment : BaseMainFragment() {
    lateinit var viewModel: NewsViewModel
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit = News()

    override fun getLayout() = R.layout.fragment_news

    override fun initData() {
        viewModel = NewsViewModel()
        adapter = FragmentTitlePagerAdapter(context, getChildFragmentManager())
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(requireView().findViewById(R.id.view_status_bar))
        requireView().findViewById<TextView>(R.id.tv_title).setTextColor(Theme.instance().color(R.color.common333))
        requireView().findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))

        // A ColorStateList takes the first matching entry, so the selected state comes first and
        // the empty array, which matches any state, is the fallback: a selected tab gets common333
        // and every other tab gets common666.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
        val colors = intArrayOf(
            Theme.instance().color(R.color.common333),
            Theme.instance().color(R.color.common666)
        )
        requireView().findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(ColorStateList(states, colors))

        val indicator = LinearIndicator::class.java.newInstance()
        indicator.bindTabLayout(requireView().findViewById(R.id.tabLayout))
        indicator.setHeight(4.toPx()).setWidth(20.toPx()).bind()
    }

    override fun initListener() {

    }

    override fun loadingTarget(): View {
        return requireView().findViewById<CoordinatorLayout>(R.id.loading_target)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String) {
        viewModel.load()
        requireView().findViewById<TextView>(R.id.tv_title).text = viewModel.title

        // The adapter is cleared before the null check so that a reload never keeps old pages;
        // with null categories the method stops here, with the title set and the pager left as it
        // was.
        adapter.clear()
        val categories = viewModel.categories ?: return
        categories.forEach {
            adapter.add(NewsItemFragment.newInstance(it), it.name)
        }
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        // Keeps every category page alive off screen, e.g. 5 categories give a limit of 5, so
        // switching tabs does not rebuild pages.
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<NoScrollViewPager>(R.id.viewPager))

        // Runs after setupWithViewPager, which builds the tabs from the adapter titles, so the
        // text style has tabs to bind to: 17 bold when selected, 15 regular otherwise.
        val text = BaseText::class.java.newInstance()
        text.bindTabLayout(requireView().findViewById(R.id.tabLayout))
        text.setSelectTextBold(true).setNormalTextBold(false).setNormalTextSize(15F)
            .setSelectTextSize(17F).bind()
    }

}
