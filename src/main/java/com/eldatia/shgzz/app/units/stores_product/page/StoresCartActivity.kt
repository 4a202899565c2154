/*
 * Shows the shopping cart as a list, keeps the select-all icon and total price in step with the
 * adapter's checked items, and passes the chosen items to a transaction unit through a Pdu
 * command. initData creates the adapter and view model. initView wires the list, the empty state
 * and the theme colours. onConstructUnitData reloads cart data from the view model, refills the
 * adapter and registers the item and button listeners, and onResume calls constructUnitData each
 * time the page returns. Every change to items, checks or quantities ends in cartSpecChange, which
 * redraws the select-all icon and the total from the adapter.
 */
package com.eldatia.shgzz.app.units.stores_product.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.model.ProductBean
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.stores_product.Stores_product
import com.eldatia.shgzz.app.units.stores_product.adapter.CartItemAdapter
import com.eldatia.shgzz.app.units.stores_product.viewmodel.StroesCartViewModel
import com.eldatia.shgzz.app.utils.DataStructureHelper
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.StringUtils
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import kotlinx.android.synthetic.main.activity_stores_cart.*

class StoresCartActivity : BaseActivity() {
    lateinit var viewModel: StroesCartViewModel
    lateinit var adapter: CartItemAdapter
    override fun unitInstance(): BaseUnit = Stores_product()

    override fun reload(options: String?) {
    }

    // Both lateinit fields are set here and must exist before initView and onConstructUnitData
    // read them.
    override fun initData(bundle: Bundle?) {
        adapter = CartItemAdapter(context)
        viewModel = StroesCartViewModel(context)

    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The 16dp gap between cart rows is converted to pixels for the current screen density.
        recyclerView.addItemDecoration(CartItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 16f)))
        recyclerView.adapter = adapter
        // Registers the empty-state view with its icon and hint text, which is shown below
        // whenever the adapter holds no items.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "把你喜爱的商品加入到购物车吧"))
        tv_total.setTextColor(Theme.instance().color(R.color.secondary))
        btn_submit.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setUseShape()
    }

    // This runs again on every resume, so listeners are reassigned here rather than stacked.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        btn_submit.text = viewModel.cart_buy
        // Clearing before addAll stops repeated loads from duplicating rows.
        adapter.clear()
        adapter.addAll(viewModel.cartProducts)
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
        }
        // Brings the icon and total up to date for the items just loaded.
        cartSpecChange()
        adapter.cartOperateListener = object : CartItemAdapter.CartOperateListener {
            override fun onDelete(data: ProductBean) {
                // The item is removed from the stored cart by its product number and then from the
                // list, and the total and empty state are recomputed.
                viewModel.remove2Cart(data.no)
                adapter.remove(data)
                cartSpecChange()
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
            }

            override fun onCheck(data: ProductBean) {
                cartSpecChange()
            }

            override fun onQuantityChanged(isActive: Boolean, data: ProductBean) {
                cartSpecChange()
                // After the total is redrawn, the item with its new quantity is passed to
                // add2Cart.
                viewModel.add2Cart(data)
            }

            override fun onItemClick(data: ProductBean) {
                Pdu.cmd.run(context, "openUnit://stores_product?no=${data.no}")
            }

        }

        iv_check_all.setOnClickListener {
            // Acts as a toggle: when every item is checked it unchecks all, and otherwise it
            // checks all.
            adapter.checkAll(!adapter.isCheckAll)
            cartSpecChange()
        }

        btn_submit.setOnClickListener {
            if (adapter.checks.size <= 0) {
                Alert.open("请选择需要结算的商品")
                return@setOnClickListener
            }
            // Each checked item becomes an object holding its product number, the id of the case
            // built from it, and buyNumber. Two checked items therefore give a two-element array,
            // whose string form goes into the command's products parameter as it is.
            val items = JSONArray()
            for(item in adapter.checks) {
                items.add(JSON.toJSON( mapOf(
                        "no" to item.no,
                        "case" to DataStructureHelper.getInstance(context).buildProductCase(item).id,
                        "count" to item.buyNumber
                )))
            }
            Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&products=$items&jump=cart")
        }
    }

    // The cart is rebuilt each time the activity comes back to the foreground.
    override fun onResume() {
        super.onResume()
        constructUnitData()
    }

    // Reads isCheckAll and total() from the adapter, so it must follow any change to items, checks
    // or quantities, or the icon and price go stale.
    private fun cartSpecChange() {
        //update check all btn
        iv_check_all.setImageBitmap(Theme.instance().icon(if (adapter.isCheckAll) R.drawable.ic_btn_select else R.drawable.ic_btn_normal))
        tv_total.text = DataStructureHelper.getInstance(context).buildStoresPrice(StringUtils.double2String(adapter.total()))
    }

    override fun bindLayout(): Int = R.layout.activity_stores_cart
    override fun loadingTarget(): View? = recyclerView
}
