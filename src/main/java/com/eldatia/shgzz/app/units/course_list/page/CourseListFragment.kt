/*
 * Builds a course list screen with a header for the chosen subject group, optional vip and mine
 * buttons, an order filter, a horizontal strip of live lessons and one CourseItemFragment tab for
 * each subject. initView and initListener use the lateinit adapters, so initData has to run before
 * them. onConstructUnitData loads the view model, fills the header, builds the pages or refreshes
 * the ones already there, and fetches the live lessons. The view model holds the title, buttons,
 * order options, subject list and saved tab position, and showTag is pushed to every page. Sticky
 * EventBus events for payment results and subject-group changes refresh the current page or
 * rebuild all pages.
 */
package com.eldatia.shgzz.app.units.course_list.page

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.google.android.material.tabs.TabLayout
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.lxj.xpopup.XPopup
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseMainFragment
import com.eldatia.shgzz.app.event.PayResultEvent
import com.eldatia.shgzz.app.event.SubjectGroupEvent
import com.eldatia.shgzz.app.model.LiveCourseBean
import com.eldatia.shgzz.app.model.ProductBean
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.utils.SubjectHelper
import com.eldatia.shgzz.app.units.course_list.Course_list
import com.eldatia.shgzz.app.units.course_list.adapter.CourseLiveAdapter
import com.eldatia.shgzz.app.units.course_list.dialog.OrderFilterDialog
import com.eldatia.shgzz.app.units.course_list.viewmodel.CourseListViewModel
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.StatusBarHelper
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.NoScrollViewPager
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter

import java.util.LinkedHashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseListFragment : BaseMainFragment() {
    lateinit var adapter: FragmentTitlePagerAdapter
    lateinit var liveAdapter: CourseLiveAdapter
    /**
     * Flipped by the menu icon and pushed to every page. It starts false, so pages begin without
     * tags.
     */
    var showTag = false
    /**
     * Its fields are only meaningful after load() runs in onConstructUnitData.
     */
    var viewModel = CourseListViewModel()
    override fun getLayout(): Int {
        return R.layout.fragment_course_list
    }

    override fun unitInstance(): BaseUnit {
        return Course_list()
    }

    override fun initData() {
        // Uses childFragmentManager, so the subject pages are nested inside this fragment.
        adapter = FragmentTitlePagerAdapter(context, childFragmentManager)
        // The cast requires the fragment to be attached to an activity when initData runs.
        liveAdapter = CourseLiveAdapter(activity as Context)
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(requireView().findViewById<View>(R.id.view_status_bar))

        requireView().findViewById<TextView>(R.id.tv_title).setTextColor(Theme.instance().color(R.color.common333))
        requireView().findViewById<TextView>(R.id.tv_profession_name).setTextColor(Theme.instance().color(R.color.common333))
        requireView().findViewById<ImageView>(R.id.btn_vip).setImageBitmap(Theme.instance().icon(R.drawable.ic_course_menu_vip))
        requireView().findViewById<ImageView>(R.id.btn_mine).setImageBitmap(Theme.instance().icon(R.drawable.ic_course_menu_my))
        requireView().findViewById<TextView>(R.id.btn_order).setTextColor(Theme.instance().color(R.color.primary))

        requireView().findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // The first matching state set wins: selected tabs get common333, and the empty array
        // matches every other tab, which gets common666.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
        val colors = intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666))
        requireView().findViewById<TabLayout>(R.id.tabLayout).tabTextColors = ColorStateList(states, colors)
        // Built through its no-arg constructor, bound to the tab layout, then given a height of 4
        // and a width of 20, each passed through toPx.
        val indicator = LinearIndicator::class.java.newInstance()
        indicator.bindTabLayout(requireView().findViewById<TabLayout>(R.id.tabLayout))
        indicator.setHeight_2(4.toPx()).setWidth_2(20.toPx()).bind()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = liveAdapter
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.tv_profession_name).setOnClickListener {
            // The profession name and its tag icon run the same command, read at click time so the
            // value loaded by load() is used.
            Pdu.cmd.run(context, viewModel.cmd)
        }

        requireView().findViewById<ImageView>(R.id.iv_profession_tag).setOnClickListener {
            Pdu.cmd.run(context, viewModel.cmd)
        }

        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Stores the selected tab so refreshPosition and setCurrentItem can restore it
                // later.
                viewModel.savePosition(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
        requireView().findViewById<ImageView>(R.id.img_menu).setOnClickListener {
            showTag = !showTag
            // Every page must be a CourseItemFragment for this cast; initViewPager adds only
            // those.
            for (fragment in adapter.fragments) {
                (fragment as CourseItemFragment).showTag(showTag)
            }
            if (showTag) {
                requireView().findViewById<ImageView>(R.id.img_menu).setColorFilter(Theme.instance().color(R.color.primary))
            } else {
                requireView().findViewById<ImageView>(R.id.img_menu).setColorFilter(Theme.instance().color(R.color.common666))
            }
        }
        liveAdapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val bean = liveAdapter.getItem(position)
                // Product details are read as JSON stored under "p.product." plus the lesson
                // number; if nothing is stored, the click is ignored.
                val productStr = Pdu.dp.get("p.product." + bean.no)
                if (TextUtils.isEmpty(productStr)) {
                    return
                }
                val product = JSON.parseObject(productStr, ProductBean::class.java)
                // owned: open directly; free: register it first; otherwise go to the purchase page
                if (product.isOwn) {
                    val cmd = ("openUnit://study?id=" + bean.id + "&type=live" + "&productType=" + product.type
                            + "&productNo=" + product.no + "&productItemNo=" + product.item_no + "&live_status="
                            + bean.live_status)
                    Pdu.cmd.run(activity as Context, cmd)
                } else if (product.isFree) {
                    // LinkedHashMap keeps insertion order, so the body serialises as no, then
                    // item_no.
                    var map: MutableMap<String, String?> = LinkedHashMap()
                    map["no"] = product.no
                    map["item_no"] = product.item_no
                    // The study page opens only in onSuccess, so it opens only after the free
                    // product has been registered; no failure handling is given here.
                    doApi("course/addVirtual", JSON.toJSONString(map), object : ApiResult {
                        override fun onSuccess(rawApiResult: String?) {
                            val cmd = ("openUnit://study?id=" + bean.id + "&type=live" + "&productType=" + product.type
                                    + "&productNo=" + product.no + "&productItemNo=" + product.item_no + "&live_status="
                                    + bean.live_status)
                            Pdu.cmd.run(activity as Context, cmd)
                        }

                    })
                } else {
                    // Neither owned nor free, so the product is handed to the course route.
                    routeHelper.forwardCourse(product)
                }
            }

        })


    }

    override fun loadingTarget(): View {
        return requireView().findViewById<CoordinatorLayout>(R.id.loading_target)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Must come first, since every line below reads title, identity, mine or order from the
        // loaded view model.
        viewModel.load()
        requireView().findViewById<TextView>(R.id.tv_title).setText(viewModel.title)
        requireView().findViewById<TextView>(R.id.tv_profession_name).setText(viewModel.title)
        requireView().findViewById<ImageView>(R.id.btn_vip).visibility = if (viewModel.identity == null) View.GONE else View.VISIBLE
        // The listener is set even when the button is hidden, but it can only be clicked while
        // identity is non-null and the button is visible; the same holds for mine below.
        requireView().findViewById<ImageView>(R.id.btn_vip).setOnClickListener { v -> Pdu.cmd.run(context, viewModel.identity.cmd) }
        requireView().findViewById<ImageView>(R.id.btn_mine).visibility = if (viewModel.mine != null) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.btn_mine).setOnClickListener { v -> Pdu.cmd.run(context, viewModel.mine.cmd) }
        requireView().findViewById<TextView>(R.id.btn_order).setText(viewModel.order.label)
        // The dialog lists viewModel.order.content; picking an entry updates the button label and
        // passes that entry to every page's refresh.
        requireView().findViewById<TextView>(R.id.btn_order).setOnClickListener { v ->
            XPopup.Builder(context)
                    .asCustom(OrderFilterDialog(requireContext(), viewModel.order.content).setOnItemSelectedListener(object : OrderFilterDialog.OnItemSelectedListener {
                        override fun onItemSelected(data: CourseListViewModel.Order.Content) {
                            requireView().findViewById<TextView>(R.id.btn_order).setText(data.name)
                            for (fragment in adapter.fragments) {
                                (fragment as CourseItemFragment).refresh(data)
                            }
                        }

                    }))
                    .show()
        }
        // The first construction builds the pages; later ones keep them and call refresh with null
        // instead of an order choice.
        if (adapter.count <= 0) {
            initViewPager()
        } else {
            for (fragment in adapter.fragments) {
                if (fragment is CourseItemFragment) {
                    fragment.refresh(null)
                }
            }
        }
        // The live strip is fetched again on each construction.
        getLiveData()
    }

    fun initViewPager() {
        viewModel.refreshSubjectDate()
        // Existing pages are cleared before re-adding, so a rebuild after an event or a visibility
        // change does not duplicate tabs.
        if (adapter.count > 0) {
            adapter.clearFragment(requireView().findViewById(R.id.viewPager))
        }
        for (item in viewModel.subjectList) {
            // One page per subject in list order, keyed by item.key and titled with shortname; an
            // empty list leaves no tabs.
            adapter.add(CourseItemFragment.newInstance(item.key), item.shortname)
        }
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        // Keeps every page created once built. A count of 0 is raised to 1 by ViewPager, which
        // accepts no lower limit.
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.viewPager))
        // Applied after setupWithViewPager, which creates the tabs it styles: selected tabs are
        // bold at 17, the others plain at 15.
        val tabText: BaseText = BaseText::class.java.newInstance()
        tabText.bindTabLayout(requireView().findViewById<TabLayout>(R.id.tabLayout))
        tabText.setSelectTextBold_2(true).setNormalTextBold_2(false).setNormalTextSize_2(15f).setSelectTextSize_2(17f).bind()
        // Restores the saved tab without animation.
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(viewModel.position, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the view exists, hence the null check.
        if (isVisibleToUser && view?.findViewById<NoScrollViewPager>(R.id.viewPager) != null) {
            // subject order was changed elsewhere: rebuild the tabs
            if ("1" == SubjectHelper.getUserSortChanged()) {
                initViewPager()
                SubjectHelper.saveUserSortChanged("0")
            } else {
                // Without a reorder, only the saved position is reloaded and reselected.
                viewModel.refreshPosition()
                requireView().findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(viewModel.position, false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume runs repeatedly, so registration is guarded. Unregistering happens only in
        // onDestroy, so events still arrive while the fragment is paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Sticky, so an event posted before registration is delivered on register. Removing it stops
     * it from being delivered again at the next registration. Only the page currently shown is
     * refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: PayResultEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).let { adapter.getItem(it.currentItem) }
                .let { it as CourseItemFragment }
                .refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: SubjectGroupEvent) {
        // Another subject group was chosen: its name, its live lessons and a page per subject.
        EventBus.getDefault().removeStickyEvent(event)
        constructUnitData()
        // onConstructUnitData refreshes existing pages instead of rebuilding them, so this call
        // replaces them with pages for the new group's subjects.
        initViewPager()
    }

    fun getLiveData() {
        // Sends an empty JSON object. The list is read from rt.d.data, and clear plus addAll
        // replaces the strip; on failure the old items stay.
        doApi("course_list/livingCourse", JSON.toJSONString(LinkedHashMap<String, String>()), object : ApiResult {
            override fun onSuccess(rawApiResult: String?) {
                val result = JsonUtil.getJsonData(rawApiResult, "rt.d.data")
                val list = JsonUtil.toJSONArray<LiveCourseBean>(result, LiveCourseBean::class.java)
                liveAdapter.clear()
                liveAdapter.addAll(list)
            }


        })
    }

}
