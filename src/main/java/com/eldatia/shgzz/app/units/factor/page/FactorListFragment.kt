/*
 * Base for the paged lists of the factor pages. A subclass supplies the action, row class, empty
 * text, adapter and extra request params. initData makes the adapter, initView wires it and calls
 * reload, and pull-to-refresh and load-more lead back to reload and loadData. page is the shared
 * state: reload sets it to 1, each non-empty answer moves it on by one, and only page 1 clears the
 * old rows.
 */
package com.eldatia.shgzz.app.units.factor.page

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseFragment
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.fragment_list.*

/**
 * A paged list of the factor page: the rows (rt.d.data) of one action, page 1 on start and on
 * pull-to-refresh, the next page on load-more; emptyText when there are none, the timeout view
 * when page 1 fails.
 */
abstract class FactorListFragment<T>(
    private val action: String,
    private val beanClass: Class<T>,
    private val emptyText: String
) : BaseFragment() {
    // The next page to request. It starts at 1 and grows only after a non-empty answer.
    var page = 1
    lateinit var adapter: RecyclerArrayAdapter<T>

    protected abstract fun createAdapter(): RecyclerArrayAdapter<T>

    /** What the request sends besides the page. */
    protected open fun params(): Map<String, Any> = emptyMap()

    override fun getLayout(): Int = R.layout.fragment_list

    override fun loadingTarget(): View = recyclerView

    override fun initData() {
        adapter = createAdapter()
    }

    override fun initView() {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, emptyText))
        // Load-more stays off while the rows do not fill the screen, so a short first page does
        // not ask for page 2 by itself.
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
        // The page pair is added last, so it wins over any page key in params(). For example,
        // PromoteInfoFragment sends {"fid":"","page":1}.
        doApi(action, JSON.toJSONString(params() + ("page" to page)), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                val list = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), beanClass)
                // Only page 1 clears the adapter, so a refresh replaces the rows and load-more
                // appends to them.
                if (page == 1) adapter.clear()
                adapter.addAll(list)
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // An empty or null list ends load-more and leaves page unchanged; any other list
                // moves page on. For example, a non-empty page 1 makes the next load-more ask for
                // page 2.
                if (list.isNullOrEmpty()) refreshLayout.finishLoadMoreWithNoMoreData() else page++
                if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java) else loadService.showSuccess()
            }

            override fun onError(error: String?) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // A failure after page 1 keeps the rows already shown. Only a failed first page
                // shows the timeout view.
                if (page == 1) loadService.showCallback(TimeoutCallback::class.java)
            }
        })
    }
}
