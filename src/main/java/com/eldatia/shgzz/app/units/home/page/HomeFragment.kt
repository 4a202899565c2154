/*
 * Shows the home page: a themed top bar with the profession name, search, menu and exam-days
 * label, above tabs that hold one HomeItemFragment page per subject. HomeViewModel supplies the
 * bar data, the subject list and the saved page position. onConstructUnitData fills the bar and
 * then either builds the pager or refreshes its existing pages. Between onResume and onDestroy the
 * fragment listens for three sticky EventBus events: an exercise change refreshes the current
 * page, while a new subject order or a new group rebuilds the pager.
 */
package com.eldatia.shgzz.app.units.home.page

import android.content.res.ColorStateList
import android.media.MediaRecorder
import android.text.TextUtils
import android.view.View

import androidx.viewpager.widget.ViewPager

import cn.net.liantigou.pdu.Pdu

import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.eldatia.shgzz.app.event.ExercisesEvent
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseMainFragment
import com.eldatia.shgzz.app.event.SubjectGroupEvent
import com.eldatia.shgzz.app.event.SubjectSortEvent
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.utils.SubjectHelper
import com.eldatia.shgzz.app.units.home.Home
import com.eldatia.shgzz.app.units.home.viewmodel.HomeViewModel
import com.eldatia.shgzz.app.utils.HUtil
import com.eldatia.shgzz.app.utils.StatusBarHelper
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseMainFragment() {
    lateinit var adapter: FragmentTitlePagerAdapter
    var viewModel: HomeViewModel = HomeViewModel()

    override fun initData() {
        adapter = FragmentTitlePagerAdapter(context, childFragmentManager)

    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        MediaRecorder()
        tv_profession_name.setTextColor(Theme.instance().color(R.color.common333))

        btn_search.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_search))
        btn_menu.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_menu))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // Order matters here, because ColorStateList uses the first matching state set. The empty
        // set must come last as the fallback for unselected tabs.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),  //selected
            intArrayOf()  //unselected
        )
        val colors = intArrayOf(  //对应相应的state
            Theme.instance().color(R.color.common333),
            Theme.instance().color(R.color.common666)
        )
        tabLayout.setTabTextColors(ColorStateList(states, colors))
        val indicator = LinearIndicator()
        indicator.bindTabLayout(tabLayout)
        // The indicator is 4 by 20, converted to pixels.
        indicator.setHeight_2(4.toPx()).setWidth_2(20.toPx())
            .bind()
    }

    override fun initListener() {
        viewPager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    // The selected index is saved so that initViewPager and setUserVisibleHint can
                    // return to this page.
                    viewModel.savePosition(position)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            }
        )

        img_subject.setOnClickListener {
            // This opens the reorder screen, which reports a new order back through a
            // SubjectSortEvent.
            routeHelper.builder().setCls(EditSubjectActivity::class.java).setUnit(Home())
                .build().forward()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        tv_profession_name.text = viewModel.topBar.title.text
        tv_profession_name.setOnClickListener {
            Pdu.cmd.run(context, viewModel.topBar.title.cmd)
        }
        iv_profession_tag.setOnClickListener {
            Pdu.cmd.run(context, viewModel.topBar.title.cmd)
        }

        // Search and menu are hidden when the bar has no entry for them. The click listeners are
        // still set, but they cannot be reached while the view is gone.
        btn_search.visibility = if (viewModel.topBar.search == null ) View.GONE else View.VISIBLE
        btn_search.setOnClickListener {
            Pdu.cmd.run(context, viewModel.topBar.search.cmd)
        }
        btn_menu.visibility = if (viewModel.topBar.progress == null ) View.GONE else View.VISIBLE
        btn_menu.setOnClickListener {
            Pdu.cmd.run(context, viewModel.topBar.progress.cmd)
        }
        tv_exam_days.text = viewModel.topBar.examDaysRemain

        // The label is checked after it is set, so an empty examDaysRemain hides it.
        tv_exam_days.visibility = if(!TextUtils.isEmpty(HUtil.ValueOf(tv_exam_days))) View.VISIBLE else View.GONE

        // The first load builds the pages. Later loads keep the pages and only refresh them: with
        // 3 subjects, each of the 3 HomeItemFragments gets refresh().
        if (adapter.count <= 0) {
            initViewPager()
        } else {
            for (fragment in adapter.fragments) {
                if (fragment is HomeItemFragment) {
                    fragment.refresh()
                }
            }
        }
    }

    override fun unitInstance(): BaseUnit {
        return Home()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_home
    }

    override fun loadingTarget(): View? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume runs many times, and EventBus rejects a second registration of the same
        // subscriber. Sticky events posted while the fragment was away are delivered when it
        // registers.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ExercisesEvent) {
        if (adapter.count > 0) {
            val fragments = adapter.getFragments()
            // Only the page currently visible in the pager is refreshed.
            val fragment = fragments[viewPager.currentItem] as HomeItemFragment
            if (fragment != null) {
                fragment.refresh()
            }
        }
        // Removing the sticky event stops it from being delivered again at the next registration.
        EventBus.getDefault().removeStickyEvent(event)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SubjectSortEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        initViewPager()
        // The stored flag marks that the user has changed the subject order.
        SubjectHelper.saveUserSortChanged("1")
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SubjectGroupEvent) {
        // Another subject group was chosen: its name on top and a page per subject of it.
        EventBus.getDefault().removeStickyEvent(event)
        constructUnitData()
        initViewPager()
    }

    fun initViewPager() {
        // All pages are rebuilt from the refreshed subject list. Old fragments are cleared from
        // the pager first, then one page is added per subject, titled with its short name.
        viewModel.refreshSubjectDate()
        if (adapter.count > 0) {
            adapter.clearFragment(viewPager)
        }
        for (subject in viewModel.subjectList) {
            adapter.add(HomeItemFragment.newInstance(subject.key), subject.shortname)
        }
        viewPager.adapter = adapter
        viewPager.setScroll(true)
        // Every page is kept alive off screen. With 5 subjects the limit is 5, so switching tabs
        // never recreates a page.
        viewPager.offscreenPageLimit = adapter.count
        tabLayout.setupWithViewPager(viewPager)
        // The tab text style is applied after setupWithViewPager, because that call recreates the
        // tabs from the adapter.
        val text = BaseText()
        text.bindTabLayout(tabLayout)
        text
            .setSelectTextBold_2(true)
            .setNormalTextBold_2(false)
            .setNormalTextSize_2(15f)
            .setSelectTextSize_2(17f)
            .bind()
        // The pager jumps to the saved page without animating.
        viewPager.setCurrentItem(viewModel.position, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The pager view can be null here before the layout exists, so the position is restored
        // only when the fragment becomes visible and the pager is present.
        if (isVisibleToUser && viewPager != null) {
            viewModel.refreshPosition()
            viewPager.setCurrentItem(viewModel.position, false)
        }
    }

}
