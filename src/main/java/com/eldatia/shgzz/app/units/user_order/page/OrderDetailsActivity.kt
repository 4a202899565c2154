/*
 * Shows the details of one user order. The order id comes from the unit parameter in initData.
 * Once unit data is constructed, the view model is loaded and the user_order/detail API is called
 * with that id. A successful response is parsed into OrderDetailsBean and fills the status,
 * address, logistics, totals, explanation text and product list, while loadService switches
 * between the loading, timeout and success states. reload repeats the same request.
 */
package com.eldatia.shgzz.app.units.user_order.page

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.user_order.User_order
import com.eldatia.shgzz.app.units.user_order.adapter.OrderDetailsProductItemAdapter
import com.eldatia.shgzz.app.units.user_order.model.OrderDetailsBean
import com.eldatia.shgzz.app.units.user_order.viewmodel.OrderDetailsViewModel
import com.eldatia.shgzz.app.utils.DataStructureHelper
import com.eldatia.shgzz.app.utils.HUtil
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.KeyboardUtil
import com.eldatia.shgzz.app.utils.StatusBarHelper
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.loadsir.LoadingCallback
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.activity_order_details.*

class OrderDetailsActivity : BaseActivity() {

    // Created in initData; its explanation label and content are read in onSuccess, after load()
    // has run in onConstructUnitData.
    private lateinit var viewmodel: OrderDetailsViewModel
    // Order id read from the unit's JSON parameter under the key "id"; it is the only field of the
    // detail request body.
    private lateinit var id: String
    // Product rows; cleared and refilled on each successful response, so a reload replaces the
    // list instead of appending to it.
    lateinit var adapter: OrderDetailsProductItemAdapter

    override fun unitInstance(): BaseUnit {
        return User_order()
    }

    // id and adapter are lateinit, so they must be set here before initView attaches the adapter
    // or a request is sent.
    override fun initData(bundle: Bundle?) {
        viewmodel = OrderDetailsViewModel()
        id = JsonUtil.getJsonData(baseUnit.param, "id")
        adapter = OrderDetailsProductItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {

        // A white background covers the page while it loads; onSuccess sets it back to
        // transparent.
        loading_target.setBackgroundColor(ContextCompat.getColor(context, R.color.white))

        /**
         * 状态栏偏移
         */
        StatusBarHelper.setStatusBar(this, StatusBarHelper.TRANSPARENT)
        // The status bar is made transparent, so this placeholder view is sized to the status bar
        // height to keep content below it.
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)

        /**
         * 商品列表
         */
        recycler_product.layoutManager = LinearLayoutManager(context)
        recycler_product.adapter = adapter

        btn_back.setOnClickListener(View.OnClickListener {
            routeHelper.backward()
        })

        // mutate() gives this drawable its own state, so the white tint does not change other
        // users of the same resource.
        val btnBackDrawable = DrawableCompat.wrap(btn_back.drawable.mutate())
        DrawableCompat.setTint(btnBackDrawable, ContextCompat.getColor(this, android.R.color.white))
        btn_back.setImageDrawable(btnBackDrawable)

        /**
         * 换主题色
         */
        iv_address_ico.setImageBitmap(Theme.instance().icon(R.drawable.ic_location_19x24))
        iv_order_logistics.setImageBitmap(Theme.instance().icon(R.drawable.ic_order_logistics))
        tv_order_amount.setTextColor(Theme.instance().color(R.color.secondary))


    }

    // isServer and unitData are both ignored; the page always loads from the detail API.
    override fun onConstructUnitData(isServer: Boolean, unitData: String) {
        viewmodel.load()
        loadDataFormApi()
    }

    // options is ignored; a retry repeats the request with the same id.
    override fun reload(options: String) {
        loadDataFormApi()
    }

    override fun loadingTarget(): View? {
        return loading_target
    }

    private fun loadDataFormApi() {
        // Shows the loading state first; if loadService is null, the safe call skips it.
        loadService?.showCallback(LoadingCallback::class.java)
        val data = HashMap<String, String>()
        data["id"] = id

        doApi("user_order/detail", JSON.toJSONString(data), object : ApiErrorResult() {
            override fun onSuccess(result: String) {
                Log.d("OrderDetails", result)
                // Takes the object at the path rt.d.data in the response and maps it into the
                // bean.
                val json = JsonUtil.getJsonData(JSON.parseObject(result), "rt.d.data")
                val dataDetail = JSON.parseObject(json, OrderDetailsBean::class.java)

                tv_order_status.text = dataDetail.status_name

                /**
                 * 设置订单动态icon
                 */
                iv_order_status.visibility = View.VISIBLE
                // status is converted to Int; 1 and 2 get their own icons, and any other value
                // gets the default icon.
                when (dataDetail.status.toInt()) {
                    1 -> {
                        iv_order_status.setImageBitmap(Theme.instance().icon(R.drawable.ic_order_s_ywc))
                    }
                    2 -> {
                        iv_order_status.setImageBitmap(Theme.instance().icon(R.drawable.ic_order_s_yfh))
                    }
                    else -> {
                        iv_order_status.setImageBitmap(Theme.instance().icon(R.drawable.ic_order_s_dfh))
                    }
                }

                // The logistics block hides only when both address and logistics are null; either
                // one keeps it visible.
                linear_logistics.visibility = if (dataDetail.address == null
                        && dataDetail.logistics == null) View.GONE else View.VISIBLE

                if (dataDetail.address == null) {
                    linear_address.visibility = View.GONE
                } else {
                    linear_address.visibility = View.VISIBLE
                    tv_address_user.text = dataDetail.address.consignee
                    tv_address_mobile.text = dataDetail.address.mobile
                    tv_address_area.text = dataDetail.address.text
                }

                // line_address is tied to logistics rather than address, so an order with only an
                // address shows no line_address.
                if (dataDetail.logistics == null) {
                    line_address.visibility = View.GONE
                    linear_log.visibility = View.GONE
                } else {
                    line_address.visibility = View.VISIBLE
                    linear_log.visibility = View.VISIBLE
                    tv_logistics_company.text = dataDetail.logistics.logistics
                    tv_logistics_no.text = dataDetail.logistics.logistics_order
                    // The listener is set again on each success and copies the text currently
                    // shown in tv_logistics_no.
                    btn_copy_no.setOnClickListener(View.OnClickListener {
                        KeyboardUtil.clip(context, HUtil.ValueOf(tv_logistics_no))
                        Alert.open("订单号已复制到粘贴板")
                    })
                }

                tv_order_no.text = dataDetail.no
                tv_order_time.text = dataDetail.created
                // Amount formatting is left to DataStructureHelper.
                tv_order_amount.text = DataStructureHelper.getInstance(context).buildStoresPrice(dataDetail.amount)
                tv_explan_label.text = viewmodel.ex_lable
                tv_explan.text = viewmodel.exContent

                adapter.clear()
                adapter.addAll(dataDetail.products)

                loadService?.showSuccess()
                // Alpha is zero, so the white background set in initView no longer covers the
                // content.
                loading_target.setBackgroundColor(Color.parseColor("#00000000"))
            }

            override fun onError(error: String) {
                // Every API error shows the same timeout state, whatever the error text.
                loadService?.showCallback(TimeoutCallback::class.java)
            }
        })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_order_details
    }
}
