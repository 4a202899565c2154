/*
 * Shows the user's wallet screen: a balance header, a recharge button, a coupon and integral line,
 * and a tab pager with one WalletDetailFragment per record type. initData must create viewModel
 * and adapter before any other method uses them, because both are lateinit. onResume calls
 * constructUnitData, and onConstructUnitData then reloads the view model and fills the header. The
 * tab pager is built only on the first pass that finds no pages. Later passes keep the existing
 * tabs and ask each detail fragment to reload its list.
 */
package com.eldatia.shgzz.app.units.user_wallet.page

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.net.liantigou.pdu.Pdu
import com.allen.library.SuperButton
import com.androidkun.xtablayout.XTabLayout
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.user_wallet.User_wallet
import com.eldatia.shgzz.app.units.user_wallet.viewmodel.UserWallectViewModel
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter
import kotlinx.android.synthetic.main.activity_wallet.*

class WalletActivity:BaseActivity() {
    // Runs on every resume, so every step here must be safe to repeat.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
          viewModel.load()
          findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
          findViewById<TextView>(R.id.tv_balance_label).text = viewModel.balance.text
          findViewById<TextView>(R.id.tv_balance).text = viewModel.balance.amount
          findViewById<SuperButton>(R.id.btn_recharge).text = viewModel.balance.btn.text
          // The click reads viewModel.balance.btn.cmd when the button is pressed, not when the
          // listener is set, so it uses the latest loaded command.
          findViewById<SuperButton>(R.id.btn_recharge).setOnClickListener { Pdu.cmd.run(context,viewModel.balance.btn.cmd) }
          // Puts the coupon and integral values into one label, separated by fixed spaces.
          findViewById<TextView>(R.id.tv_integral_label).text = "代金券:${viewModel.coupon}        积分:${viewModel.integral}"
          // The tabs are built only while the adapter has no pages. If viewModel.list is empty,
          // the count stays 0, so the next resume tries to build the tabs again.
          if(adapter.count == 0){
              adapter.clear()
              // Each entry's type becomes the fragment argument, and its text becomes the tab
              // title.
              viewModel.list.forEach { adapter.add(WalletDetailFragment.newInstance(it.type), it.text) }
              viewPager.adapter = adapter
              viewPager.setScroll(true)
              // Keeps every tab's fragment alive, so the refresh loop below can reach each one.
              viewPager.offscreenPageLimit = adapter.count
              tabLayout.setupWithViewPager(viewPager)
          }else{
              // Assumes every page in the adapter is a WalletDetailFragment. Any other page type
              // would fail the cast.
              for (i in adapter.fragments.indices) {
                  (adapter.getItem(i) as WalletDetailFragment).refresh()
              }
          }
          // With one tab, for example a single record type, the tab bar is hidden and only that
          // list shows.
          tabLayout.visibility = if(adapter.count < 2) View.GONE else View.VISIBLE
    }

    lateinit var adapter: FragmentTitlePagerAdapter
    lateinit var viewModel : UserWallectViewModel
    override fun unitInstance(): BaseUnit {
        return User_wallet()
    }
    override fun initData(bundle: Bundle?){
        viewModel = UserWallectViewModel()
        adapter =   FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun reload(options: String?) {}
    override fun bindLayout(): Int = R.layout.activity_wallet


    // Applies theme colours to the balance mark, both buttons, the balance font and the tab
    // colours. It sets only styling, not data.
    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<ImageView>(R.id.img_balance_mark).setImageDrawable(ThemeShapeUtils.getRoundDrawable(this,4, Theme.instance().color(R.color.primary)))
        findViewById<SuperButton>(R.id.btn_recharge)
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary,0.5f)).setUseShape()

        findViewById<SuperButton>(R.id.btn_exchange)
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary,0.5f)).setUseShape()

        findViewById<TextView>(R.id.tv_balance).typeface = Theme.instance().numberFont()


        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // ColorStateList uses the first state set that matches. The empty set matches everything,
        // so it must come after state_selected. Selected tabs use primary, and all others use
        // common666.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        val colors = intArrayOf(
            Theme.instance().color(R.color.primary),
            Theme.instance().color(R.color.common666)
        )
        findViewById<XTabLayout>(R.id.tabLayout).setTabTextColors(ColorStateList(states, colors))
    }



    override fun doBusiness() {}

    override fun onResume() {
        super.onResume()
        // Reloads the wallet data each time the screen returns to the foreground.
        constructUnitData()
    }


}
