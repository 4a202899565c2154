/*
 * Shows a tabbed pager of question sets, one tab and one QuestionSetItemFragment per subject in
 * the view model, with a menu button that toggles tag display on every page. initView styles the
 * title, tabs and indicator and attaches the page and menu listeners. onConstructUnitData reloads
 * the view model and sets the title. The first time it builds the pages and tabs, and on later
 * runs it only refreshes the existing fragments. onResume calls constructUnitData each time the
 * screen comes back.
 */
package com.eldatia.shgzz.app.units.question_set_list.page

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
import com.eldatia.shgzz.app.units.question_set_list.Question_set_list
import com.eldatia.shgzz.app.units.question_set_list.viewmodel.QuestionSetListViewModel
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter

import kotlinx.android.synthetic.main.activity_question_set_list.*

import org.greenrobot.eventbus.EventBus

class QuestionSetListActivity : BaseActivity() {
    /**
     * Tag-display state for all pages; starts false and flips on each menu tap.
     */
    var showTag = false

    lateinit var adapter: FragmentTitlePagerAdapter
    lateinit var viewModel: QuestionSetListViewModel

    override fun bindLayout(): Int {
        return R.layout.activity_question_set_list
    }

    override fun unitInstance(): BaseUnit {
        return Question_set_list()
    }

    override fun doBusiness() {

    }

    /**
     * Both lateinit fields are read by initView listeners and onConstructUnitData, so they must be
     * set before those run or access throws.
     */
    override fun initData(bundle: Bundle?) {
        viewModel = QuestionSetListViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View?) {
        //title字体颜色
        titleBar.centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        val colorArr = intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666))
        // States are matched in order: a selected tab gets common333, and the empty array matches
        // every other tab, giving common666. Listing the empty array first would colour every tab
        // common666.
        val stateArr = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
        tabLayout.tabTextColors = ColorStateList(stateArr, colorArr)
        btn_order.setTextColor(Theme.instance().color(R.color.primary))

        val indicator = LinearIndicator::class.java.newInstance()
        indicator.bindTabLayout(tabLayout)
        indicator.setHeight(4.toPx())
            .setWidth(20.toPx())
            .bind()

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            // The stored position is what setCurrentItem restores when the pages are built; a
            // sticky post keeps the event for subscribers that register later.
            override fun onPageSelected(position: Int) {
                viewModel.savePosition(position)
                EventBus.getDefault().postSticky(SubjectSortEvent(true))
            }

        })
        img_menu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // First tap sets true, shows tags on every page and tints the icon primary; the
                // next tap reverses it. The cast throws if the adapter holds any other fragment
                // type.
                showTag = !showTag
                adapter.fragments.forEach {
                    (it as QuestionSetItemFragment).showTag(showTag)
                }
                if (showTag) {
                    img_menu.setColorFilter(Theme.instance().color(R.color.primary))
                } else {
                    img_menu.setColorFilter(Theme.instance().color(R.color.common666))
                }
            }

        })
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        // Count separates first build from later resumes: with three subjects, the first call adds
        // three fragments and later calls find count 3 and only refresh them.
        if (adapter.count > 0) {
            adapter.fragments.forEach {
                if (it is QuestionSetItemFragment) {
                    it.refresh()
                }
            }
        } else {
            viewModel.subjectList.forEach {
                adapter.add(QuestionSetItemFragment.newInstance(it.key), it.shortname)
            }
            viewPager.adapter = adapter
            viewPager.setScroll(true)
            // Keeps every page's fragment alive, not just its neighbours.
            viewPager.offscreenPageLimit = adapter.count
            tabLayout.setupWithViewPager(viewPager)
            // Selected tab text becomes bold at size 17, others normal at 15.
            val text = BaseText::class.java.newInstance()
            text.bindTabLayout(tabLayout)
            text.setSelectTextBold(true)
                .setNormalTextBold(false)
                .setNormalTextSize(15f)
                .setSelectTextSize(17f)
                .bind()
            // false jumps to the saved page without a scroll animation.
            viewPager.setCurrentItem(viewModel.position, false)
        }
    }

    override fun loadingTarget(): View? {
        return null
    }

    override fun reload(options: String?) {
    }

    override fun onResume() {
        super.onResume()
        constructUnitData()
    }
}
