package com.eldatia.shgzz.app.units.factor.page

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseFragment
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.units.user_wallet.adapter.WalletAdapter
import com.eldatia.shgzz.app.units.user_wallet.model.RecordBean
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.fragment_list.*

/**
 * The user's promotion income records, paged (factor/income), shown like wallet records.
 */
class IncomeInfoFragment : BaseFragment() {
    var page = 1
    lateinit var adapter: WalletAdapter

    companion object {
        fun newInstance() = IncomeInfoFragment()
    }

    override fun getLayout(): Int = R.layout.fragment_list

    override fun loadingTarget(): View = recyclerView

    override fun initData() {
        adapter = WalletAdapter(context)
    }

    override fun initView() {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无收益记录"))
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        reload()
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener { reload() }
        refreshLayout.setOnLoadMoreListener { loadData() }
    }

    override fun reload() {
        page = 1
        loadData()
    }

    private fun loadData() {
        doApi("factor/income", JSON.toJSONString(mapOf("page" to page)), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                val list = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), RecordBean::class.java)
                if (page == 1) adapter.clear()
                adapter.addAll(list)
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if (list.isNullOrEmpty()) refreshLayout.finishLoadMoreWithNoMoreData() else page++
                if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java) else loadService.showSuccess()
            }

            override fun onError(error: String?) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                if (page == 1) loadService.showCallback(TimeoutCallback::class.java)
            }
        })
    }
}
