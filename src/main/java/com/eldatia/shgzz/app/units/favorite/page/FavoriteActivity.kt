/*
 * Shows the user's favorites as a tabbed pager. initData creates the view model and the pager
 * adapter, and initView styles the tab strip and title. When unit data arrives,
 * onConstructUnitData loads the view model, sets the title, builds one fragment page per
 * recognised tab key and attaches the pager to the tabs. It then requests favorite counts from
 * "favorite/favoriteNumber" and appends them to the tab titles. Counts are written onto tabs found
 * by their current text, so the pages must be set up before the response is handled.
 */
package com.eldatia.shgzz.app.units.favorite.page

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View

import com.loper7.tab_expand.ext.buildIndicator
import com.loper7.tab_expand.ext.buildText
import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.favorite.Favorite
import com.eldatia.shgzz.app.units.favorite.viewmodel.FavoriteViewModel
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter
import kotlinx.android.synthetic.main.activity_coupon.*

/**
 * 收藏控制器
 */
class FavoriteActivity: BaseActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_coupon
    }

    lateinit var viewModel: FavoriteViewModel

    lateinit var adapter: FragmentTitlePagerAdapter

    override fun initData(bundle: Bundle?) {
        viewModel = FavoriteViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // Order matters: ColorStateList uses the first state set that matches, and the empty set
        // matches any state. The selected entry must come first, or selected tabs would also get
        // the grey colour. colors pairs with states by index: primary for selected, common666
        // otherwise.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        val colors = intArrayOf(
            Theme.instance().color(R.color.primary),
            Theme.instance().color(R.color.common666)
        )
        tabLayout.setTabTextColors(ColorStateList(states, colors))
        titleBar.centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        // The indicator is 4 by 30, converted to pixels by toPx, and text is bold only on the
        // selected tab.
        tabLayout.buildIndicator<LinearIndicator>()
            .setHeight(4.toPx())
            .setWidth(30.toPx())
            .bind()
        tabLayout.buildText<BaseText>()
            .setSelectTextBold(true)
            .setNormalTextBold(false)
            .bind()
    }

    override fun unitInstance(): BaseUnit? {
        return Favorite()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        // 新增标签页
        adapter.clear()
        if (adapter.count == 0) {
            // Keys other than course, question and question_set add no page. If the tab list is
            // null, the method returns here, so the pager is not attached and no count request is
            // made.
            viewModel.tab?.forEach {
                when(it.key) {
                    "course" -> {
                        adapter.add(FavoriteCourseFragment.newInstance(), it.name)
                    }
                    "question" -> {
                        adapter.add(FavoriteQuestionFragment.newInstance(), it.name)
                    }
                    "question_set" -> {
                        adapter.add(FavoriteExamFragment.newInstance(), it.name)
                    }
                    else -> {}
                }
            } ?: return
            viewPager.adapter = adapter
            viewPager.setScroll(true)
            // Setting the offscreen limit to the page count keeps every tab's fragment alive while
            // swiping.
            viewPager.offscreenPageLimit = adapter.count
            tabLayout.setupWithViewPager(viewPager)
        }
        doApi(false, "favorite/favoriteNumber", object : ApiResult {
            override fun onSuccess(data: String) {
                JsonUtil.getJsonData(data, "rt.d.data.question_set").let { questionSet ->
                    JsonUtil.getJsonData(data, "rt.d.data.course").let { course ->
                        JsonUtil.getJsonData(data, "rt.d.data.question").let { question ->
                            for (position in 0 until tabLayout.tabCount) {
                                val tab = tabLayout.getTabAt(position)!!
                                // Each tab is matched back to its view model entry by its
                                // displayed text, and its title becomes the entry name plus the
                                // count in parentheses. A count of "0" leaves just the name; a
                                // course count of "3" gives name(3).
                                when(viewModel.getTab(tab.text.toString())?.key) {
                                    "course" -> {
                                        tab.text = viewModel.getTab(tab.text.toString())?.name + "${if (course != "0") "(${course})" else ""}"
                                    }
                                    "question" -> {
                                        tab.text = viewModel.getTab(tab.text.toString())?.name + "${if (question != "0") "(${question})" else ""}"
                                    }
                                    "question_set" -> {
                                        tab.text = viewModel.getTab(tab.text.toString())?.name + "${if (questionSet != "0") "(${questionSet})" else ""}"
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    override fun reload(options: String?) {

    }

}
