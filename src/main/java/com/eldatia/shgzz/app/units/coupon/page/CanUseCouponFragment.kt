/*
 * Shows the usable coupons as a themed list inside CouponActivity, which owns the coupon data and
 * pushes it in through setData. initData builds the adapter and a view model, and initView themes
 * the header, wires the list and then asks the activity for data. setData replaces the adapter
 * contents and switches the load service between its empty and success views. Tapping an item
 * opens the detail screen and tapping the change button opens the add screen; the activity reloads
 * both lists when either returns.
 */
package com.eldatia.shgzz.app.units.coupon.page

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseFragment
import com.eldatia.shgzz.app.model.CouponBean
import com.eldatia.shgzz.app.units.coupon.adapter.CouponAdapter
import com.eldatia.shgzz.app.units.coupon.viewmodel.CouponViewModel
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.RouteHelper
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import kotlinx.android.synthetic.main.fragment_can_use_coupon.*

class CanUseCouponFragment : BaseFragment() {

    // Nullable so that setData can tell whether initData has run yet; the adapter is built there
    // with true as its second argument.
    private var adapter: CouponAdapter? = null
    private lateinit var viewModel: CouponViewModel
    // The recycler view is the target for the loading states that setData switches through
    // loadService.
    override fun loadingTarget(): View {
        return recyclerView
    }

    override fun initData() {
        adapter = CouponAdapter(context, true)
        viewModel = CouponViewModel()
    }

    override fun initView() {
        // This fragment's own view model is loaded only for the button label below; the coupon
        // list comes from the activity's view model.
        viewModel.load()
        // Registers the image and text that setData shows when it gets an empty list.
        loadService?.setCallBack(EmptyCallback::class.java,
                EmptyTransport(R.drawable.ic_no_coupon, "暂无优惠券"))
        img_coupon.setImageBitmap(Theme.instance().icon(R.drawable.ic_coupon_receive))
        tv_count.setTextColor(Theme.instance().color(R.color.secondary))
        img_arrow.setColorFilter(Theme.instance().color(R.color.secondary))
        tv_change.setTextColor(Theme.instance().color(R.color.primary))
        img_receive_bg.background = ThemeShapeUtils.getRound(getContext(), 5, R.color.secondary)
        tv_change.text = viewModel.btn_get
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(CouponAdapter.SpaceItemDecoration(DisplayUtil.dip2px(getContext(), 16f)))
        recyclerView.adapter = adapter
        (activity as CouponActivity).getData()
    }

    fun setData(list: List<CouponBean>){
        // The activity calls this from onResume and onActivityResult, which can run before
        // initData has built the adapter; until then the list is dropped, and initView asks the
        // activity for it again.
        if (adapter == null) {
            return
        }
        // The list is cleared before adding, so each reload from the activity replaces the rows
        // instead of appending to them.
        adapter?.clear()
        adapter?.addAll(list)
        adapter?.notifyDataSetChanged()
        // An empty list shows the registered empty image and text; any other list shows the
        // recycler view itself.
        when {
            list.isEmpty() -> {
                loadService.showCallback(EmptyCallback::class.java)
            }
            else -> {
                loadService.showSuccess()
            }
        }

    }

    // Always builds a new fragment with an empty "title" argument and does not use the instance it
    // is called on.
    fun getInstance(): CanUseCouponFragment {
        val fragment = CanUseCouponFragment()
        val bundle = Bundle()
        bundle.putSerializable("title", "")
        fragment.setArguments(bundle)
        return fragment
    }

    override fun initListener() {
        adapter?.setOnItemOperationListener(object : CouponAdapter.OnItemOperationListener {
            override fun onItemClick(position: Int) {
                routeHelper = RouteHelper((activity as Activity))
                // Passes the tapped coupon as "data"; on return the activity's onActivityResult
                // reloads both lists, whatever the result.
                routeHelper.builder()
                        .setCls(CouponDetailActivity::class.java)
                        .addParams("data", adapter?.getItem(position))
                        .build()
                        .forward(102)
            }

            // Operation clicks do nothing on this page.
            override fun onOperationClick(position: Int) {
            }

        })
        // Opens the add screen with request code 101; returning from it triggers the activity's
        // reload.
        tv_change.setOnClickListener {
            routeHelper = RouteHelper((activity as Activity))
            routeHelper.forward(CouponAddActivity::class.java, 101)
        }


    }


    override fun getLayout(): Int {
        return R.layout.fragment_can_use_coupon
    }


}
