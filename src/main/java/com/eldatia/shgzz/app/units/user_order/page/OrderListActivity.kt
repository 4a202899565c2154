/*
 * Shows the user's orders as a paged, pull-to-refresh list. initData creates the view model and
 * adapter, and initView configures the refresh layout and the RecyclerView. onConstructUnitData
 * loads the view model, sets the title, wires the refresh, load-more and item-click listeners,
 * then calls reload for the first fetch. loadListFormApi posts the current page and parses the
 * rows at rt.d.data into beans, then either replaces or appends them. It then switches between the
 * success, empty and timeout views. The page field is shared state between the listeners and the
 * response callbacks.
 */
package com.eldatia.shgzz.app.units.user_order.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.user_order.User_order
import com.eldatia.shgzz.app.units.user_order.adapter.OrderListItemAdapter
import com.eldatia.shgzz.app.units.user_order.model.OrderListBean
import com.eldatia.shgzz.app.units.user_order.viewmodel.OrderListViewModel
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.activity_list.*

/**
 * 我的订单
 * */
class OrderListActivity : BaseActivity() {

    // Next page to request. A value of 1 makes the next successful response replace the list. Only
    // a non-empty response advances it, and refresh and reload reset it.
    var page: Int = 1
    lateinit var viewModel: OrderListViewModel
    lateinit var adapter: OrderListItemAdapter
    override fun unitInstance(): BaseUnit {
        return User_order()
    }

    // Both lateinit fields are assigned here, and reading either one before this call throws.
    override fun initData(savedInstanceState: Bundle?) {
        viewModel = OrderListViewModel()
        adapter = OrderListItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

        // Registers the empty-state view shown when a load leaves the adapter with no rows.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无订单"))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true);//是否启用下拉刷新功能
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false);//是否开启纯滚动模式（设置false就不能拉拽头部了）
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(false);//是否在列表不满一页时候开启上拉加载功能
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(true);//列表滑动到底部是否开启自动加载（默认true）
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true);//是否启用上拉加载功能(如果设置为false，可以模拟出RecyclerView禁止滑动的特性)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The 10dp gap between items is converted to pixels for the decoration.
        recyclerView.addItemDecoration(OrderListItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 10f)))
        recyclerView.adapter = adapter


    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load() runs first so that topbar_title is filled before the next line reads it.
        viewModel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.setText(viewModel.topbar_title)


        // Refresh restarts at page 1 so the success handler clears the adapter before adding rows.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            loadListFormApi()
        }
        // Load-more reuses the current page, which the last non-empty response has already
        // advanced.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            loadListFormApi()
        }



        // Opens the order detail unit, passing the tapped item's id in the command string.
        adapter.setOnItemClickListener { position ->
            Pdu.cmd.run(context, "openUnit://user_order?id=${adapter.getItem(position).id}")
        }
        reload("")
    }


    override fun bindLayout(): Int = R.layout.activity_list
    override fun loadingTarget(): View? {
        return findViewById<RecyclerView>(R.id.recyclerView)
    }


    override fun reload(options: String) {
        page = 1
        loadListFormApi()
    }


    // Sends {"page": page} to user_order/listData and handles the response asynchronously.
    private fun loadListFormApi() {
        val postBody = HashMap<String, Any?>()
        postBody["page"] = page
        doApi("user_order/listData", JSON.toJSONString(postBody), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                // The rows are read from the rt.d.data path, and newData may come back null.
                val data = JsonUtil.getJsonData(JSON.parseObject(result), "rt.d.data");
                val newData = JSON.parseArray(data, OrderListBean::class.java)
                // For example, page 1 clears the old rows, while page 3 appends to them.
                if (page == 1) {
                    adapter.clear()
                }
                adapter.addAll(newData)
                loadService.showSuccess()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // A null or empty page marks the list as having no more data and leaves page
                // unchanged. Otherwise page is incremented, so after page 2 arrives the next
                // load-more requests page 3.
                if (newData == null || newData.size == 0) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                } else {
                    page++
                }
                // The empty view depends on the adapter's total count, so an empty later page
                // keeps the earlier rows visible.
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
                if (loadService.currentCallback == EmptyCallback::class.java && adapter.count > 0) {
                    loadService.showSuccess()
                }

            }

            override fun onError(error: String?) {

                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

                // The timeout view appears only when page is 1. A failed load-more keeps the rows
                // and page unchanged, so retrying asks for the same page.
                if (page == 1) {
                    loadService.showCallback(TimeoutCallback::class.java)
                }
            }
        })
    }


}
