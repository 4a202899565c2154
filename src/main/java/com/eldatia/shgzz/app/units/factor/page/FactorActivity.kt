/*
 * Builds the promoter page. Its titles, button labels, tabs and user card come from
 * FactorViewModel after load, and three totals come from the "factor/info" API. Each tab key picks
 * a fragment for the pager. The loading service shows a loading state during the request, then
 * content on success or a timeout view on error. The add button opens FactorAddPromoteActivity for
 * a result, and an OK result refreshes the first tab when it is a PromoteInfoFragment. initView
 * only applies theme colours, and all data and listeners are set up in onConstructUnitData.
 */
package com.eldatia.shgzz.app.units.factor.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.allen.library.SuperButton
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.XPopup
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.factor.Factor
import com.eldatia.shgzz.app.units.factor.viewmodel.FactorViewModel
import com.eldatia.shgzz.app.utils.ImageLoad
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.NoScrollViewPager
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter
import com.eldatia.shgzz.app.widget.dialog.ShareDialog
import com.eldatia.shgzz.app.widget.loadsir.LoadingCallback
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback

import kotlinx.android.synthetic.main.activity_factor.*

class FactorActivity : BaseActivity() {

    // The view model is created on first access, which happens in onConstructUnitData.
    private val viewModel: FactorViewModel by lazy {
        FactorViewModel()
    }

    override fun unitInstance(): BaseUnit {
        return Factor()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_factor
    }

    private val adapter by lazy {
        FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        btn_share.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()
        btn_share.setTextColor(Theme.instance().color(R.color.primary))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // The first colour is for unselected tabs and the second for the selected tab.
        tabLayout.setTabTextColors(
            Theme.instance().color(R.color.common666),
            Theme.instance().color(R.color.common333)
        )
        btn_add_user.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()
    }

    override fun loadingTarget(): View? {
        return loading_target
    }

    override fun reload(options: String?) {
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load must run before any of the view model's fields below are read.
        viewModel.load()
        titleBar.centerTextView.text = viewModel.pageTitle
        btn_share.text = viewModel.shareBtn
        tv_num_label_1.text = viewModel.numText1
        tv_num_label_2.text = viewModel.numText2
        tv_num_label_3.text = viewModel.numText3
        btn_add_user.text = viewModel.bottomButton

        // The adapter is cleared so that a repeated call does not stack duplicate tabs.
        adapter.clear()
        // Returning here skips everything below as well: avatar, name, the API call and both click
        // listeners.
        if (viewModel.tab == null) return
        viewModel.tab?.forEach {
            // Pages follow the order of viewModel.tab. Keys other than "my" and "record" add no
            // page, so the keys [my, record, other] give two pages.
            if (it.key == "my") {
                adapter.add(PromoteInfoFragment.newInstance(), it.text)
            }
            if (it.key == "record") {
                adapter.add(IncomeInfoFragment.newInstance(), it.text)
            }
        }
        viewPager.adapter = adapter
        viewPager.setScroll(true)
        // The limit equals the page count, so with two pages both stay alive and keep their state
        // when the user swipes.
        viewPager.offscreenPageLimit = adapter.count
        tabLayout.setupWithViewPager(viewPager)
        btn_add_user.visibility = if (viewModel.canShowAddUserBtn()) View.VISIBLE else View.GONE
        ImageLoad.loadCircle(
            context,
            iv_user_avatar,
            viewModel.factor.avatar
        )
        tv_user_name.text = viewModel.factor.name
        tv_user_tag.text = viewModel.factor.text

        // Shows the loading state before the request. The callbacks then replace it with content
        // or with the timeout view.
        loadService.showCallback(LoadingCallback::class.java)
        doApi("factor/info", object : ApiErrorResult() {
            override fun onSuccess(data: String) {
                loadService.showSuccess()
                // Each value is read from a nested path under rt.d.data in the response JSON.
                tv_share_total.text = JsonUtil.getJsonData(data, "rt.d.data.number")
                tv_month_amount.text = JsonUtil.getJsonData(data, "rt.d.data.month")
                tv_total_amount.text = JsonUtil.getJsonData(data, "rt.d.data.total")
            }

            override fun onError(error: String?) {
                loadService.showCallback(TimeoutCallback::class.java)
            }

        })


        btn_add_user.setOnClickListener {
            // Request code 0 is passed, but onActivityResult checks only resultCode.
            routeHelper.forward(FactorAddPromoteActivity::class.java, 0)
        }
        btn_share.setOnClickListener {
            XPopup.Builder(context)
                .asCustom(
                    ShareDialog(activity, "share", "", "")
                        .setShareSuccessListener {

                        }
                ).show()
        }
    }

    override fun initData(bundle: Bundle?) {
    }

    // 添加推广人完成
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result is ignored. Because requestCode is not checked, an OK result from any
        // launched activity triggers the refresh.
        if (resultCode != Activity.RESULT_OK) return
        // Page 0 is a PromoteInfoFragment only when the "my" tab came first in viewModel.tab.
        // Otherwise nothing is refreshed.
        if (adapter.getItem(0) is PromoteInfoFragment) {
            (adapter.getItem(0) as PromoteInfoFragment).refresh()
        }
    }
}
