/*
 * Runs a checkout screen: it parses the unit's "rt.d" data into TransactionViewModel and shows or
 * hides the address, product/bill, payment-method and explanation sections by which blocks are
 * present. Submitting takes one of two paths chosen by needTripPay: a payment through
 * PayingHelper, or a direct "user_transaction/buy" API call. Both paths end in paySuccess, which
 * may remove bought items from the cart, posts a sticky PayResultEvent, opens a success page and
 * closes this one. The address and coupon pickers report back through onActivityResult with
 * request codes 0 and 1. A coupon change rewrites baseUnit.param and rebuilds the whole screen.
 */
package com.eldatia.shgzz.app.units.user_transaction.page

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.allen.library.SuperButton
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.event.PayResultEvent
import com.eldatia.shgzz.app.event.WechatPayEvent
import com.eldatia.shgzz.app.model.AddressBean
import com.eldatia.shgzz.app.model.CouponBean
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.address.page.AddressListActivity
import com.eldatia.shgzz.app.units.coupon.page.CouponUseActivity
import com.eldatia.shgzz.app.units.stores_product.viewmodel.StroesCartViewModel
import com.eldatia.shgzz.app.units.user_transaction.User_transaction
import com.eldatia.shgzz.app.units.user_transaction.adapter.PaymentAdapter
import com.eldatia.shgzz.app.units.user_transaction.adapter.TransationItemAdapter
import com.eldatia.shgzz.app.units.user_transaction.viewmodel.PayingHelper
import com.eldatia.shgzz.app.units.user_transaction.viewmodel.TransactionViewModel
import com.eldatia.shgzz.app.utils.DataStructureHelper
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme

import java.util.ArrayList
import java.util.LinkedHashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  交易页面
 */
class TransactionActivity : BaseActivity() {
    override fun unitInstance(): BaseUnit {
        return User_transaction()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_transaction
    }

    override fun loadingTarget(): View? {
        return findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    }

    /**
     * Creates the view model, both adapters and the cart view model. initView and
     * onConstructUnitData dereference these lateinit fields, so they throw if they run before
     * this. PayingHelper.init(this) comes first so that the later getInstance() calls at submit,
     * on destroy and on WeChat events have an instance bound to this activity.
     */
    override fun initData(savedInstanceState: Bundle?) {
        PayingHelper.init(this)
        viewModel = TransactionViewModel(context)
        paymentAdapter = PaymentAdapter(context)
        transationAdapter = TransationItemAdapter(context)
        cartViewModel = StroesCartViewModel(context)
    }

    lateinit var viewModel: TransactionViewModel
    lateinit var paymentAdapter: PaymentAdapter
    lateinit var transationAdapter: TransationItemAdapter
    lateinit var cartViewModel: StroesCartViewModel
    /**
     * Holds the coupons picked in the coupon screen. It starts empty and is replaced wholesale on
     * each request-code-1 result. It is handed back to the picker together with the available
     * coupons, and buildCouponParam turns it into the id list that the server receives.
     */
    var couponChecks: MutableList<CouponBean> = ArrayList()

    override fun initView(savedInstanceState: Bundle?, v: View?) {
        (findViewById<View>(R.id.iv_address_ico) as ImageView).setImageBitmap(Theme.instance().icon(R.drawable.ic_location_19x24))
        (findViewById<View>(R.id.tv_amount) as TextView).setTextColor(Theme.instance().color(R.color.secondary))
        (findViewById<View>(R.id.tv_pay_amount) as TextView).setTextColor(Theme.instance().color(R.color.secondary))
        (findViewById<View>(R.id.btn_submit) as SuperButton)
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setUseShape()
        (findViewById<View>(R.id.recycler_payment) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (findViewById<View>(R.id.recycler_payment) as RecyclerView).adapter = paymentAdapter
        (findViewById<View>(R.id.recycler_product) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (findViewById<View>(R.id.recycler_product) as RecyclerView).adapter = transationAdapter
    }

    /**
     * Renders the screen from unit data. It runs again after each coupon change through
     * constructUnitData, so every list is cleared before it is refilled and the click listeners
     * are set again each time.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        cartViewModel.load()
        viewModel.load(JsonUtil.getJsonData(unitData, "rt.d"))
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        // Any server-supplied commands take over: they are run and the activity finishes without
        // rendering the rest of the page.
        if(!viewModel.cmds.isNullOrEmpty()) {
            Pdu.cmd.run(context, viewModel.cmds)
            finish()
            return
        }
        // A null address block hides the row. A present block with no addressInfo means no address
        // is chosen yet, so the block's own text goes in the name field and the area line is
        // hidden.
        if(viewModel.address == null) {
            findViewById<LinearLayout>(R.id.linear_address).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linear_address).visibility = View.VISIBLE
            if(viewModel.addressInfo == null){
                findViewById<TextView>(R.id.tv_address_area).visibility = View.GONE
                findViewById<TextView>(R.id.tv_address_user).text = viewModel.address.text
            } else {
                findViewById<TextView>(R.id.tv_address_area).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_address_user).text = viewModel.addressInfo.consignee
                findViewById<TextView>(R.id.tv_address_mobile).text = viewModel.addressInfo.privacyMobile()
                findViewById<TextView>(R.id.tv_address_area).text = viewModel.addressInfo.text + viewModel.addressInfo.address
            }
        }
        if(viewModel.transation == null){
            findViewById<LinearLayout>(R.id.linear_products).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linear_products).visibility = View.VISIBLE
            // Clearing first prevents duplicate rows when this runs again after a coupon change.
            // Products and then bills are appended into the one list.
            transationAdapter.clear()
            transationAdapter.addAll(viewModel.transation.products)
            transationAdapter.addAll(viewModel.transation.bills)
            findViewById<TextView>(R.id.tv_product_label).text = viewModel.transation.products_label
            findViewById<TextView>(R.id.tv_amount).text = DataStructureHelper.getInstance(context).buildStoresPrice(viewModel.transation.payment_bill.amount)
            findViewById<TextView>(R.id.tv_amount_label).text = viewModel.transation.payment_bill.text
            findViewById<TextView>(R.id.tv_product_total).text = viewModel.transation.payment_bill.number
        }
        // With no payments block the adapter is still cleared, so methods from an earlier render
        // don't linger.
        if(viewModel.payments == null){
            paymentAdapter.clear()
            findViewById<LinearLayout>(R.id.linear_payment).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linear_payment).visibility = View.VISIBLE
            paymentAdapter.clear()
            paymentAdapter.addAll(viewModel.payments)
        }
        findViewById<TextView>(R.id.tv_explan_label).text = viewModel.explan_label
        findViewById<TextView>(R.id.tv_explan).text = viewModel.getExplanContent()
        // The payable amount is filled only when a transaction block is present, matching the
        // products section above.
        if(viewModel.transation != null)
            findViewById<TextView>(R.id.tv_pay_amount).text = DataStructureHelper.getInstance(context).buildStoresPrice(viewModel.transation.payment_bill.amount)
        findViewById<SuperButton>(R.id.btn_submit).text = viewModel.pay_button_label
        // dealAmount is null when there is no transaction block; null matches neither string, so
        // the row stays visible.
        val dealAmount = viewModel.transation?.payment_bill?.amount
        // Only the exact strings "0" and "0.00" hide the row; a value such as "0.0" still shows
        // it. INVISIBLE keeps the row's space in the layout.
        findViewById<LinearLayout>(R.id.linear_pay_amount).visibility = if(dealAmount == "0" || dealAmount == "0.00") View.INVISIBLE else View.VISIBLE
        // Listener
        findViewById<LinearLayout>(R.id.linear_address).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                AddressListActivity.choose(routeHelper, 0)
            }
        })
        // Opens the coupon picker with request code 1, passing both the available coupons and the
        // current picks.
        transationAdapter.setOnCouponUseListener(object: TransationItemAdapter.OnCouponUseListener{
            override fun couponUse() {
                CouponUseActivity.choose(routeHelper, 1, viewModel.coupons, couponChecks)
            }
        })
        // Both submit paths send the coupon ids, the products copied from baseUnit.param, and
        // "extras" only when it is non-empty. When an address block exists, they also send
        // address_data; if no address has been picked, they stop with an alert before any request.
        findViewById<SuperButton>(R.id.btn_submit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(viewModel.needTripPay){
                    val params = LinkedHashMap<String, Any>()
                    params["reason"] = "transaction"
                    params["coupons"] = buildCouponParam()
                    // The amount is read from the transaction block's payment bill, the same value
                    // shown in the payable-amount row.
                    params["amount"] = viewModel.transation.payment_bill.amount
                    if(viewModel.address != null) {
                        if(viewModel.addressInfo == null){
                            Alert.open("请选择收货地址")
                            return
                        }
                        params["address_data"] = JsonUtil.toJSONObject(JSON.toJSONString(viewModel.addressInfo))
                    }
                    // Requires a "products" entry in the unit param; the !! throws if it is
                    // absent.
                    params["products"] = JSON.parseObject(baseUnit.param)["products"]!!
                    params["paymenttype"] = "OAP"
                    // Sends the type of whichever method the payment adapter currently reports as
                    // checked.
                    params["paymentmethod"] = paymentAdapter.check().type
                    val extras = JsonUtil.toJSONObject(JsonUtil.getJsonData(baseUnit.param, "extras"))
                    if(extras != null && extras.isNotEmpty()){
                        params["extras"] = JsonUtil.toJSONObject(JsonUtil.getJsonData(baseUnit.param, "extras"))
                    }
                    // The listener is installed before pay() so that results, including those
                    // checked later after a WeChat event, reach this screen. A failure shows an
                    // alert and keeps the page open; an error navigates back.
                    PayingHelper.getInstance().setPayCompleteListener(object : PayingHelper.OnPayCompleteListener{
                        override fun onComplete(isSuccess: Boolean, body: String?) {
                            if(isSuccess){
                                paySuccess(body)
                            } else {
                                Alert.open("支付失败，请重试或联系我们")
                            }
                        }
                        override fun onError(message: String?) {
                            routeHelper.backward()
                        }
                    }).pay(params)
                } else {
                    // The direct path uses a "mode" key where the other uses "reason", and sends
                    // no amount or payment method. The server's "rt.d.data" becomes the body
                    // passed to paySuccess.
                    val params = LinkedHashMap<String, Any>()
                    params["mode"] = "transaction"
                    params["coupons"] = buildCouponParam()
                    if(viewModel.address != null) {
                        if(viewModel.addressInfo == null){
                            Alert.open("请选择收货地址")
                            return
                        }
                        params["address_data"] = JsonUtil.toJSONObject(JSON.toJSONString(viewModel.addressInfo))
                    }
                    params["products"] = JSON.parseObject(baseUnit.param)["products"]!!
                    val extras = JsonUtil.toJSONObject(JsonUtil.getJsonData(baseUnit.param, "extras"))
                    if(extras != null && extras.isNotEmpty()){
                        params["extras"] = JsonUtil.toJSONObject(JsonUtil.getJsonData(baseUnit.param, "extras"))
                    }
                    doApi("user_transaction/buy", JSON.toJSONString(params), object: ApiResult{
                        override fun onSuccess(body: String?) {
                            paySuccess(JsonUtil.getJsonData(body, "rt.d.data"))
                        }
                    })
                }
            }
        })
    }

    override fun reload(options: String?) {
    }

    override fun doBusiness() {
        super.doBusiness()
    }

    /**
     * Registers on every resume for WeChat pay events. The isRegistered check is needed because
     * EventBus throws when an object registers twice. Unregistering happens only in onDestroy, so
     * events are still delivered while the activity is paused.
     */
    override fun onResume() {
        super.onResume()
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this screen from PayingHelper so no payment callback runs against a destroyed
        // activity.
        PayingHelper.getInstance().unsubscribe()
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * A WeChat payment callback only triggers a result check. The outcome arrives through the
     * OnPayCompleteListener set at submit time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WechatPayEvent) {
        PayingHelper.getInstance().checkPayResult()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers fall through untouched, so the previous address and coupon picks are
        // kept.
        if(resultCode == RESULT_OK){
            when(requestCode){
                // Request code 0 is the address picker started from the address row; a RESULT_OK
                // without an "address" extra would throw at the cast.
                0 -> {
                    // The chosen address fills the same fields as the addressInfo branch of
                    // onConstructUnitData; the area line becomes visible because a picked address
                    // always has one to show.
                    viewModel.addressInfo = data!!.getSerializableExtra("address") as AddressBean
                    findViewById<TextView>(R.id.tv_address_area).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_address_user).text = viewModel.addressInfo.consignee
                    findViewById<TextView>(R.id.tv_address_mobile).text = viewModel.addressInfo.privacyMobile()
                    findViewById<TextView>(R.id.tv_address_area).text = viewModel.addressInfo.text + viewModel.addressInfo.address
                }
                // Replaces the picks, writes their ids into the unit param's "coupons" and
                // rebuilds the page from the server, so the amounts reflect the coupons. For
                // example, picks with ids "a" and "b" make the param hold coupons ["a","b"] before
                // the reload.
                1 -> {
                    couponChecks.clear()
                    couponChecks.addAll(data!!.getSerializableExtra("coupon") as MutableList<CouponBean>)
                    val jsonObject = JsonUtil.toJSONObject(baseUnit.param)
                    jsonObject["coupons"] = buildCouponParam()
                    baseUnit.param = jsonObject.toJSONString()
                    constructUnitData()
                }
                else -> {

                }
            }
        }
    }

    /**
     * Returns coupon ids in pick order. With no picks it returns an empty list, so "coupons" is
     * always sent as a list.
     */
    private fun buildCouponParam(): MutableList<String> {
        val couponItems: MutableList<String> = ArrayList()
        for(item in couponChecks){
            couponItems.add(item.id)
        }
        return couponItems
    }

    /**
     * Handles a successful purchase. The sticky post lets subscribers that register after this
     * screen closes still receive the result. A "mixed" case routes with the first product's "no",
     * "extras.mixed_key" and the case's people count and end time; every other case routes with
     * result_cmd. Both routes carry the payment body, and the checkout page then closes.
     */
    private fun paySuccess(body: String?) {
        // Only purchases started from the cart ("jump" equal to "cart") remove the items. Each
        // product's "no" in the unit param identifies the cart entry to drop.
        if (TextUtils.equals(JsonUtil.getJsonData(baseUnit.param, "jump"), "cart")) {
            val productNos: MutableList<String> = ArrayList()
            for (proObj in JSON.parseObject(baseUnit.param).getJSONArray("products")) {
                productNos.add((proObj as JSONObject).getString("no"))
            }
            // A fresh view model is loaded just before removal, so the removal applies to the
            // current cart contents.
            cartViewModel = StroesCartViewModel(context)
            cartViewModel.load()
            cartViewModel.remove2Cart(productNos)
        }
        EventBus.getDefault().postSticky(PayResultEvent(true))
        if (TextUtils.equals(viewModel.case_type, "mixed")) {
            val productObjArr = JsonUtil.toJSONArray(JsonUtil.getJsonData(baseUnit.param, "products"))
            routeHelper.builder().setCls(ProductMixedSuccessActivity::class.java)
                .addParams("no", (productObjArr[0] as JSONObject).getString("no"))
                .addParams("mixedKey", JsonUtil.getJsonData(baseUnit.param, "extras.mixed_key"))
                .addParams("mixedPeople", viewModel.case_people)
                .addParams("endTime", viewModel.case_endtime)
                .addParams("data", body)
                .build().forward()
        } else {
            routeHelper.builder().setCls(TransationSuccessActivity::class.java)
                .addParams("cmd", viewModel.result_cmd)
                .addParams("data", body)
                .build().forward()
        }
        // Runs after the success page is opened, so returning from it skips this checkout page.
        routeHelper.backward()
    }
}
