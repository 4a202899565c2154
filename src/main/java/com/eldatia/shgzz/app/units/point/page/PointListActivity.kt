/*
 * Shows one PointItemFragment page per subject in a swipeable pager with themed tabs, and restores
 * the last selected page. The view model is loaded again on every resume. The first time this
 * finds the adapter empty, it builds the pages and tabs from the view model's subject list. On
 * later runs it only refreshes the existing fragments. Each page change saves its index in the
 * view model and posts a sticky SubjectSortEvent.
 */
package com.eldatia.shgzz.app.units.point.page

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.umeng.socialize.UMShareAPI
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.event.SubjectSortEvent
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.point.viewmodel.PointViewModel
import com.eldatia.shgzz.app.units.question_set_list.Question_set_list
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter

import kotlinx.android.synthetic.main.activity_question_set_list.*

import org.greenrobot.eventbus.EventBus

/*
 * Tabbed list with one PointItemFragment per subject.
 */
class PointListActivity : BaseActivity() {

    lateinit var viewModel: PointViewModel

    /**
     * Its count decides whether onConstructUnitData builds the pages or only refreshes them.
     */
    lateinit var adapter:FragmentTitlePagerAdapter

    override fun bindLayout(): Int {
        return R.layout.activity_question_set_list
    }

    override fun initData(bundle: Bundle?) {
        viewModel = PointViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(bundle: Bundle?, view: View?) {

        titleBar.centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // ColorStateList takes the first state set that matches, so selected tabs get common333
        // and the empty set catches every other tab with common666. The empty set must stay last,
        // or it would match the selected tabs too.
        val array:Array<IntArray> = arrayOf(intArrayOf(android.R.attr.state_selected),intArrayOf())
        val colors = intArrayOf(Theme.instance().color(R.color.common333),Theme.instance().color(R.color.common666))
        tabLayout.tabTextColors =  ColorStateList(array,colors)
        btn_order.setTextColor(Theme.instance().color(R.color.primary))

        val indicator = LinearIndicator::class.java.newInstance().apply { bindTabLayout(tabLayout) }
        // Sizes are converted to pixels, giving an indicator 4 units tall and 20 wide.
        indicator.setHeight(4.toPx()).setWidth(20.toPx()).bind()

        viewPager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Saving the index lets the next build reopen this page. The event is sticky, so a
            // subscriber that registers later still receives the latest one.
            override fun onPageSelected(position: Int) {
                viewModel.savePosition(position)
                EventBus.getDefault().postSticky(SubjectSortEvent(true))
            }

        })

    }

    override fun unitInstance(): BaseUnit {
        return Question_set_list()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Must run before the title and subjectList are read below.
        viewModel.load()

        titleBar.centerTextView.text = viewModel.title
        btn_order.visibility = View.GONE

        // An empty adapter means this is the first build; the else branch keeps repeated resumes
        // from adding duplicate pages.
        if (adapter.count <= 0) {
            viewModel.subjectList.forEach { bean ->
                val subject = bean.key
                // Each page is created from the subject key, while its tab title is the short
                // name.
                adapter.add(PointItemFragment.newInstance(subject),bean.shortname)
            }

            viewPager.adapter = adapter
            viewPager.setScroll(true)
            //防止当前选中fragment被回收,需要设置viewpager的缓存页数
            viewPager.offscreenPageLimit = adapter.count
            tabLayout.setupWithViewPager(viewPager)
            // Selected tab text is bold at 17; the other tabs are normal weight at 15.
            val tabText = BaseText::class.java.newInstance().apply { bindTabLayout(tabLayout) }
            tabText.setSelectTextBold(true).setNormalTextBold(false).setNormalTextSize(15f)
                .setSelectTextSize(17f).bind()

            // Skipped when the subject list gave no pages; otherwise it jumps to the saved index
            // without animation.
            if (adapter.count > 0) {
                viewPager.setCurrentItem(viewModel.position,false)
            }
        } else {
            // Fragments that are not PointItemFragment are left untouched.
            adapter.getFragments().forEach {
                if (it is PointItemFragment) {
                    it.refresh()
                }
            }
        }
    }

    override fun doBusiness() {

    }

    /**
     * Because this runs on every resume, returning from another screen reloads the view model and
     * refreshes the pages.
     */
    override fun onResume() {
        super.onResume()
        constructUnitData()
    }

    override fun loadingTarget() = null

    override fun reload(options: String?) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on to the Umeng share SDK so its flows that return to this activity can
        // finish.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

}
