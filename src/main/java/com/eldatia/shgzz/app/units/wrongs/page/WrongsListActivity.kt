/*
 * Shows one WrongsItemFragment page for each entry of the view model's subject list, in a
 * ViewPager linked to a tab bar styled with theme colours. viewModel and adapter are lateinit and
 * are only set in initData, so they must be set before initView or onConstructUnitData touches
 * them. onResume calls constructUnitData every time. In onConstructUnitData, the first pass (empty
 * adapter) builds the pages and restores the saved position, and later passes only refresh the
 * fragments that already exist. Selecting a page stores its index in the view model and posts a
 * sticky SubjectSortEvent.
 */
package com.eldatia.shgzz.app.units.wrongs.page

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.loper7.tab_expand.ext.buildIndicator
import com.loper7.tab_expand.ext.buildText
import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.umeng.socialize.UMShareAPI
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.event.SubjectSortEvent
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.wrongs.Wrongs
import com.eldatia.shgzz.app.units.wrongs.viewmodel.WrongsListViewModel
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter

import kotlinx.android.synthetic.main.activity_question_set_list.*

import org.greenrobot.eventbus.EventBus

class WrongsListActivity:BaseActivity() {
    lateinit var viewModel: WrongsListViewModel
    /**
     * Holds the page fragments and their tab titles; its count also tells onConstructUnitData
     * whether the pages were already built.
     */
    lateinit var adapter:FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit = Wrongs()

    override fun initData(bundle: Bundle?) {
        viewModel=WrongsListViewModel()
        adapter=FragmentTitlePagerAdapter(this.context,supportFragmentManager)
    }

    override fun reload(options: String?) {

    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        titleBar.centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))

        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()) //设置状态
        val colors = intArrayOf(
                Theme.instance().color(R.color.common333),
                Theme.instance().color(R.color.common666)) //设置状态对应的颜色项

        //创建一个ColorStateList,传入相应的状态值和状态对应的颜色项
        //这里就会根据当前TabLayout的状态，进行颜色变化
        tabLayout.setTabTextColors(ColorStateList(states, colors))

        //设置线性指示器
        tabLayout.buildIndicator<LinearIndicator>()
            .setHeight(4.toPx())
            .setWidth(20.toPx())
            .bind()
        btn_order.setTextColor(Theme.instance().color(R.color.primary))

        viewPager.addOnPageChangeListener(object:ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            // Fires on a tab tap or a swipe; because the post is sticky, a subscriber that
            // registers later still receives the last event.
            override fun onPageSelected(position: Int) {

                viewModel.savePosition(position)

                EventBus.getDefault().postSticky(SubjectSortEvent(true))
            }
        })

    }

    override fun doBusiness() {

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load runs before title and subjectList are read, so both reflect the freshly loaded
        // state.
        viewModel.load()
        titleBar.centerTextView.text=viewModel.title
        btn_order.visibility=View.GONE

        // An empty adapter marks the first build: with three subjects, three fragments are added
        // here, and every later call takes the else branch.
        if(adapter.count<=0) {
            for (subjectBean in viewModel.subjectList) {
                adapter.add(WrongsItemFragment.newInstance(subjectBean.key), subjectBean.shortname)
            }
            viewPager.adapter = adapter
            viewPager.setScroll(true)
            // Keeps all pages alive instead of recreating off-screen ones; for example, five
            // subjects set the limit to 5.
            viewPager.offscreenPageLimit = adapter.count
            tabLayout.setupWithViewPager(viewPager)
            tabLayout.buildText<BaseText>()
                .setSelectTextBold(true)
                .setNormalTextBold(false)
                .setNormalTextSize(15F)
                .setSelectTextSize(17F)
                .bind()
            // Skips selecting a page when the subject list was empty, since there is no page to
            // select.
            if (adapter.count > 0)
                viewPager.setCurrentItem(viewModel.position, false)
        }else{

            // Only the existing WrongsItemFragment pages are refreshed; the fragment list itself
            // is not rebuilt from the newly loaded subjects.
            for(fragment in adapter.fragments){
                if(fragment is WrongsItemFragment){
                    fragment.refresh()
                }
            }


        }
    }

    override fun loadingTarget(): View? {
        return null
    }

    override fun bindLayout(): Int {
        return R.layout.activity_question_set_list
    }

    override fun onResume() {
        super.onResume()

        // Runs constructUnitData on every resume, not only at creation, so coming back to this
        // screen reaches the refresh path again.
        constructUnitData()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on to the Umeng share SDK, so share flows started from this screen
        // receive their callback.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)

    }

}
