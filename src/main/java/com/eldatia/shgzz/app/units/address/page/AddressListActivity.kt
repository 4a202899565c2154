/*
 * Shows the user's saved addresses as a list and also serves as an address picker. initData
 * creates the view model and adapter, and initView attaches them to the list. onConstructUnitData
 * loads the data, fills the title bar and adapter, shows an empty state when there are no
 * addresses, and installs the item listener. When the screen is opened through choose(), tapping
 * an item sends that address back as the result. Any RESULT_OK coming back from the add or edit
 * screen rebuilds the list.
 */
package com.eldatia.shgzz.app.units.address.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.address.Address
import com.eldatia.shgzz.app.units.address.adapter.AddressItemAdapter
import com.eldatia.shgzz.app.units.address.viewmodel.AddressViewModel
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.RouteHelper
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import kotlinx.android.synthetic.main.activity_list.*

/**
 * 地址管理
 */
class AddressListActivity : BaseActivity() {
    override fun unitInstance(): BaseUnit {
        return Address()
    }

    // Both are lateinit and are set only in initData, so any use before that throws
    // UninitializedPropertyAccessException.
    lateinit var viewModel: AddressViewModel
    lateinit var adapter: AddressItemAdapter

    override fun loadingTarget(): View {
        return recyclerView
    }

    override fun initData(bundle: Bundle?) {
        viewModel = AddressViewModel()
        adapter = AddressItemAdapter(context)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_list
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // Registers the empty-state text so that the showCallback call in onConstructUnitData
        // shows this message.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport("暂无收货地址"))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(AddressItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 16f)))
        recyclerView.adapter = adapter
        titleBar.rightTextView.setTextColor(Theme.instance().color(R.color.primary))
        titleBar.setListener { _, action, _ ->
            when (action) {
                // Opens the add screen with request code 0. Saving there returns through
                // onActivityResult, which reloads the list.
                CommonTitleBar.ACTION_RIGHT_TEXT -> routeHelper.forward(AddAddressActivity::class.java, 0)
            }
        }
    }


    // Can run many times, for example after every OK result. The adapter is cleared before addAll
    // so rows are not duplicated.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        titleBar.rightTextView.text = viewModel.right
        adapter.clear()
        adapter.addAll(viewModel.addressList)
        // Shows success first, then switches to the empty callback only when the adapter ended up
        // with zero rows.
        loadService.showSuccess()
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        }
        // A new listener replaces the old one on each rebuild, so positions always refer to the
        // current adapter contents.
        adapter.setOnItemClickListener(object : AddressItemAdapter.OnItemClickListener {
            override fun onEdit(position: Int) {
                // Passes the tapped item under "address" with request code 0, so saving an edit
                // also triggers the reload.
                routeHelper.builder().setCls(AddAddressActivity::class.java)
                        .addParams("address", adapter.getItem(position))
                        .setUnit(Address()).build().forward(0)
            }

            override fun onItemClick(position: Int) {
                // Only acts in picker mode, which is the "choose" extra equal to "true" as set by
                // choose(). In normal mode a tap does nothing.
                if (TextUtils.equals("true", intent.getStringExtra("choose"))) {
                    val data = Intent()
                    data.putExtra("address", adapter.getItem(position))
                    setResult(Activity.RESULT_OK, data)
                    routeHelper.backward()
                }
            }
        })
    }

    override fun reload(options: String?) {
    }

    companion object {
        /**
         * Callers get the picked address as the "address" extra of a RESULT_OK result under their
         * own requestCode.
         */
        fun choose(routeHelper: RouteHelper, requestCode: Int) {
            routeHelper.builder()
                    .setCls(AddressListActivity::class.java)
                    .addParams("choose", "true").build()
                    .forward(requestCode)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads on any OK result, whatever the request code; cancelled results leave the list
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            constructUnitData()
        }
    }


}
