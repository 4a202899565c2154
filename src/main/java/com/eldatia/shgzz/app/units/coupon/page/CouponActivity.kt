/*
 * Hosts two tabs, usable and expired coupons, in a pager and fills both of them from one view
 * model. initData creates the view model and the pager adapter, and initView creates both
 * fragments and the themed tabs. getData loads the view model and hands its two lists to the
 * fragments. It runs on every resume, when unit data arrives and after any activity result, so the
 * lists refresh after returning from the detail or add screens.
 */
package com.eldatia.shgzz.app.units.coupon.page

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.coupon.Coupon
import com.eldatia.shgzz.app.units.coupon.viewmodel.CouponViewModel
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter
import kotlinx.android.synthetic.main.activity_coupon.*

class CouponActivity : BaseActivity() {
    lateinit var viewModel: CouponViewModel
    // Created in initView; getData dereferences both fragments, so it needs initView to have run
    // first.
    lateinit var normalFragment: CanUseCouponFragment
    lateinit var usedFragment: ExpiredCouponFragment
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun initData(bundle: Bundle?) {
        viewModel = CouponViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)

    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        titleBar.centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // The selected state is listed first; the empty state array matches any other state, so
        // unselected tabs use common666.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected),
                intArrayOf())
        val colors = intArrayOf(Theme.instance().color(R.color.primary),
                Theme.instance().color(R.color.common666))
        val colorList = ColorStateList(states, colors)
        //修改文字颜色
        tabLayout.tabTextColors = colorList
        normalFragment = CanUseCouponFragment()
        usedFragment = ExpiredCouponFragment()
        adapter.add(normalFragment, "可用券")
        adapter.add(usedFragment, "已失效")
        viewPager.adapter = adapter
        viewPager.setScroll(true)
        // Keeps both pages alive while offscreen, so switching tabs does not destroy the fragment
        // that getData fills.
        viewPager.offscreenPageLimit = adapter.count
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun unitInstance(): BaseUnit {
        return Coupon()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_coupon
    }

    override fun reload(options: String?) {
        getData()
    }

    // Refreshes both lists every time the screen comes back to the front.
    override fun onResume() {
        super.onResume()
        reload("")
    }

    // The !! calls assume that initView has already created both tabs.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        getData()
        titleBar.centerTextView.text = viewModel.title
        tabLayout.getTabAt(0)!!.text = viewModel.tab_use
        tabLayout.getTabAt(1)!!.text = viewModel.tab_disable
    }

    // Reloads for every request code and result code, including cancelled ones.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        getData()
    }

    // Loads first so that both lists are current before they are handed over; a fragment whose
    // adapter is not built yet ignores its list.
    fun getData(){
        viewModel.load()
        normalFragment.setData(viewModel.nomoralList)
        usedFragment.setData(viewModel.usedList)
    }
}
