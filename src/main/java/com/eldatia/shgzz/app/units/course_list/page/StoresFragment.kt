/*
 * Shows the store as a tabbed pager of StoresItemFragment pages, one per category, with a title,
 * optional search and cart buttons and a badge holding the cart count. initData builds the store
 * and cart view models and the adapter, initView themes the icons, badge and tabs, and
 * onConstructUnitData loads both view models, sets visibility and the count, fills the pager and
 * wires the click handlers. While registered on the default EventBus, from onResume until
 * onDestroy, the fragment reloads the badge on each CartEvent. The lateinit fields must be set by
 * initData before any of this runs.
 */
package com.eldatia.shgzz.app.units.course_list.page

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.allen.library.SuperButton
import com.google.android.material.tabs.TabLayout
import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseMainFragment
import com.eldatia.shgzz.app.event.CartEvent
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.stores.Stores
import com.eldatia.shgzz.app.units.stores.page.StoresItemFragment
import com.eldatia.shgzz.app.units.stores.viewmodel.StoresViewModel
import com.eldatia.shgzz.app.units.stores_product.page.StoresCartActivity
import com.eldatia.shgzz.app.units.stores_product.page.StoresSearchActivity
import com.eldatia.shgzz.app.units.stores_product.viewmodel.StroesCartViewModel
import com.eldatia.shgzz.app.utils.StatusBarHelper
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.NoScrollViewPager
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoresFragment : BaseMainFragment() {
    lateinit var viewModel: StoresViewModel
    lateinit var adapter: FragmentTitlePagerAdapter
    /**
     * Source of the badge count; it is reloaded on every onConstructUnitData call and on every
     * CartEvent, not kept in step in any other way.
     */
    lateinit var cartViewModel: StroesCartViewModel

    override fun unitInstance(): BaseUnit = Stores()

    override fun getLayout() = R.layout.fragment_stores

    override fun initData() {
        viewModel = StoresViewModel()
        cartViewModel = StroesCartViewModel(context)
        adapter = FragmentTitlePagerAdapter(context, getChildFragmentManager())
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(requireView().findViewById(R.id.view_status_bar))
        requireView().findViewById<TextView>(R.id.tv_title).setTextColor(Theme.instance().color(R.color.common333))
        requireView().findViewById<ImageView>(R.id.btn_search).setImageBitmap(Theme.instance().icon(R.drawable.ic_home_search))
        requireView().findViewById<ImageView>(R.id.btn_shopping_cart).setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_shopping_cart))

        // Gives the badge its theme colour as a solid shape background.
        requireView().findViewById<SuperButton>(R.id.tv_cart_number)
            .setShapeSolidColor(Theme.instance().color(R.color.secondary)).setUseShape()

        requireView().findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))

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
        cartViewModel.load()
        requireView().findViewById<TextView>(R.id.tv_title).text = viewModel.title

        // The search and cart buttons show only when the view model flags are true; GONE also
        // removes them from the layout.
        requireView().findViewById<ImageView>(R.id.btn_search).visibility = if (viewModel.search) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.btn_shopping_cart).visibility = if (viewModel.cart) View.VISIBLE else View.GONE
        // The badge shows the count as text and is hidden at zero, e.g. a count of 3 shows "3",
        // while 0 hides the badge.
        requireView().findViewById<SuperButton>(R.id.tv_cart_number).text = cartViewModel.cartNumber.toString()
        requireView().findViewById<SuperButton>(R.id.tv_cart_number).visibility = if(cartViewModel.cartNumber != 0) View.VISIBLE else View.GONE

        // With null categories the method returns here, so the pager, the tab text style and the
        // three click listeners below are not set on that call.
        adapter.clear()
        val categories = viewModel.categories ?: return
        categories.forEach {
            adapter.add(StoresItemFragment.newInstance(it), it.name)
        }
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        // Keeps all category pages alive off screen, e.g. 4 categories give a limit of 4, so
        // moving between tabs does not rebuild them.
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<NoScrollViewPager>(R.id.viewPager))

        val text = BaseText::class.java.newInstance()
        text.bindTabLayout(requireView().findViewById(R.id.tabLayout))
        text.setSelectTextBold(true).setNormalTextBold(false).setNormalTextSize(15F)
            .setSelectTextSize(17F).bind()

        // The listeners are set here rather than in initListener; setOnClickListener replaces any
        // earlier listener, so repeated construct calls do not stack handlers.
        requireView().findViewById<ImageView>(R.id.btn_search).setOnClickListener {
            routeHelper.forward(StoresSearchActivity::class.java)
        }
        requireView().findViewById<ImageView>(R.id.btn_shopping_cart).setOnClickListener {
            routeHelper.forward(StoresCartActivity::class.java)
        }
        // The badge forwards its click to the cart button, so both open StoresCartActivity through
        // that one handler.
        requireView().findViewById<SuperButton>(R.id.tv_cart_number).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.btn_shopping_cart).performClick()
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the foreground, and the isRegistered check keeps the
        // fragment from registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends event delivery, which began in onResume, so that no CartEvent reaches the fragment
        // after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // Refreshes the cart count badge when a CartEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CartEvent) {
        // The count is read again from cartViewModel and not taken from the event, and the badge
        // uses the same hide-at-zero rule as onConstructUnitData.
        cartViewModel.load()
        requireView().findViewById<SuperButton>(R.id.tv_cart_number).text = cartViewModel.cartNumber.toString()
        requireView().findViewById<SuperButton>(R.id.tv_cart_number).visibility = if(cartViewModel.cartNumber == 0) View.GONE else View.VISIBLE
    }
}
