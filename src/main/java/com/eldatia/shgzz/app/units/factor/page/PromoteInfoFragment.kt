package com.eldatia.shgzz.app.units.factor.page

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseFragment
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.units.factor.adapter.PromoteItemAdapter
import com.eldatia.shgzz.app.units.factor.model.FactorPromoterBean
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.fragment_list.*

/**
 * The user's own promoters, paged (factor/lists without fid); a row opens that promoter's team.
 */
class PromoteInfoFragment : BaseFragment() {
    var page = 1
    lateinit var adapter: PromoteItemAdapter

    companion object {
        fun newInstance() = PromoteInfoFragment()
    }

    override fun getLayout(): Int = R.layout.fragment_list

    override fun loadingTarget(): View = recyclerView

    override fun initData() {
        adapter = PromoteItemAdapter(context)
    }

    override fun initView() {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无推广人"))
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        refresh()
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener { refresh() }
        refreshLayout.setOnLoadMoreListener { loadData() }
        // The team page answers RESULT_OK after cancelling a promoter; FactorActivity then refreshes this list.
        adapter.setOnItemClickListener { position ->
            routeHelper.builder().setCls(FactorPromoteActivity::class.java)
                .addParams("fid", adapter.getItem(position).id)
                .addParams("name", adapter.getItem(position).name)
                .build().forward(0)
        }
    }

    override fun reload() {
        refresh()
    }

    fun refresh() {
        page = 1
        loadData()
    }

    private fun loadData() {
        val params = mapOf("fid" to "", "page" to page)
        doApi("factor/lists", JSON.toJSONString(params), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                val list = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), FactorPromoterBean::class.java)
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
