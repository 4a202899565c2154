/*
 * Shows expired coupons in a list whose data is supplied by the host CouponActivity rather than
 * loaded here. initView sets up the list and then asks the activity through getData. setData
 * replaces the adapter contents and switches loadService between the empty page and the list.
 */
package com.eldatia.shgzz.app.units.coupon.page

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseFragment
import com.eldatia.shgzz.app.model.CouponBean
import com.eldatia.shgzz.app.units.coupon.adapter.CouponAdapter
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import kotlinx.android.synthetic.main.fragment_list.view.*

class ExpiredCouponFragment : BaseFragment() {
    private var adapter: CouponAdapter? = null
    override fun getLayout() = R.layout.fragment_list
    // The loading and empty overlays are attached to the list view.
    override fun loadingTarget(): View = view!!.recyclerView

    override fun initData() {
        adapter = CouponAdapter(context, false)
    }

    override fun initListener() {}
    // Runs after initData, so the adapter exists before getData is requested; the cast on the last
    // line requires the host to be a CouponActivity.
    override fun initView() {
        // Registers the empty page's icon and text before setData can show it.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_coupon, "暂无优惠券"))
        view!!.recyclerView.layoutManager = LinearLayoutManager(context)
        view!!.recyclerView.addItemDecoration(CouponAdapter.SpaceItemDecoration(DisplayUtil.dip2px(getContext(), 16f)))
        view!!.recyclerView.adapter = adapter
        (activity as CouponActivity).getData()
    }

    // Data arriving before initData has created the adapter is dropped, not queued; initView asks
    // the activity for it again.
    fun setData(list: List<CouponBean>) {
        if (adapter == null) {
            return
        }
        // Clearing before addAll replaces the old list instead of appending to it.
        adapter?.clear()
        adapter?.addAll(list)
        adapter?.notifyDataSetChanged()
        // An empty list shows the empty page; otherwise the list itself is shown.
        if (list.isEmpty()) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
        }
    }


}
