/*
 * Shows one paged list of wallet records for the type passed in its arguments. initData reads that
 * type, and initView sets up the list and requests the first page. The shared page counter decides
 * what is fetched and whether a response replaces or extends the list. Pull-to-refresh, reload and
 * refresh reset the counter to 1, and each non-empty response moves it forward by one.
 */
package com.eldatia.shgzz.app.units.user_wallet.page

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseFragment
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.units.user_wallet.adapter.WalletAdapter
import com.eldatia.shgzz.app.units.user_wallet.model.RecordBean
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.fragment_list.*

class WalletDetailFragment() : BaseFragment() {

    lateinit var type: String
    override fun getLayout(): Int = R.layout.fragment_list

    lateinit var  adapter :WalletAdapter
    companion object {
        fun newInstance(type: String):WalletDetailFragment{
            val args = Bundle()
            val fragment = WalletDetailFragment()
            // Stored as Serializable but read back with getString. This works because the value is
            // a String.
            args.putSerializable("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initData() {
        // A fragment created without a "type" argument throws here.
        type = requireArguments().getString("type")!!
    }
    override fun initView() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false) //是否开启纯惯性滚动模式
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false) //是否在列表不满一页时候开启上拉加载功能
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)
        adapter = WalletAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context);
        recyclerView.adapter = adapter
        loadListFormApi()
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            // Resetting to 1 makes the next successful response clear the old items.
            page =1
            loadListFormApi()
        }
        refreshLayout.setOnLoadMoreListener {
            loadListFormApi()
        }
    }

    override fun loadingTarget() = recyclerView
    override fun reload(){
        page =1
        loadListFormApi()
    }
    var page = 1
    private fun loadListFormApi(){
        val opt = HashMap<String, Any?>()
        opt["type"] = type
        opt["page"] = page
        // The request body holds the type and the page, for example {"type":"x","page":2}.
        doApi("user_wallet/get_recordlist", JSON.toJSONString(opt), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                // Reads the record array from the rt.d.data path of the response.
                var array = JSON.parseArray(JsonUtil.getJsonData(JSON.parseObject(result),"rt.d.data"), RecordBean::class.java)
                if(page == 1){
                    adapter.clear()
                }
                adapter.addAll(array)
                loadService.showSuccess()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // A null or empty page ends load-more, and the counter stays put. For example, if
                // pages 1 and 2 return data, page becomes 3. If page 3 is empty, it stays 3 and no
                // more data is shown.
                if(array == null || array.size == 0){
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }else{
                    page ++
                }
                // The empty view appears only when the whole list has no items, not just when the
                // last page was empty.
                if(adapter.count == 0){
                    loadService.showCallback(EmptyCallback::class.java)
                }
            }

            override fun onError(error: String?) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // The timeout view replaces the list only when the first page fails. A later
                // page's error keeps the items already shown.
                if(page == 1 && loadService != null){
                    loadService.showCallback(TimeoutCallback::class.java)
                }
            }
        })
    }

    // Lets the hosting activity reload this list from the first page.
    fun refresh(){
        reload()
    }
}
