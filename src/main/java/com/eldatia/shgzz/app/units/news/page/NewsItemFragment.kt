/*
 * Shows a paged, pull-to-refresh list of news items for one category, which newInstance stores in
 * the fragment arguments. initData reads the category back, and initView sets up the refresh
 * layout, adapter and empty view. initListener hooks up refresh, load-more and item taps, so the
 * adapter from initView must exist first. onConstructUnitData and refresh both reset page to 1 and
 * call loadListFormApi, which posts the category id and page to news/listInfo. Its callbacks
 * replace or append rows, advance page, and pick the success, empty or timeout view.
 */
package com.eldatia.shgzz.app.units.news.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.model.NewsBean
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.base.BaseUnitFragment
import com.eldatia.shgzz.app.units.course_list.Course_list
import com.eldatia.shgzz.app.units.home.blocks.News.NewsItemAdapter
import com.eldatia.shgzz.app.units.news.viewmodel.NewsViewModel
import com.eldatia.shgzz.app.utils.DataStructureHelper
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback

/**
 * 资讯分类列表
 */
class NewsItemFragment : BaseUnitFragment() {
    lateinit var viewModel: NewsViewModel
    lateinit var category: NewsViewModel.Category

    /**
     * Next page to request, starting at 1. It only rises after a non-empty response, so a failed
     * or empty load-more asks for the same page again. Page 1 also decides whether rows are
     * cleared and whether a failure shows the timeout view.
     */
    var page = 1

    lateinit var adapter: NewsItemAdapter

    override fun unitInstance(): BaseUnit {
        return Course_list()
    }

    override fun initData() {
        // Reads the Serializable stored under "category" by newInstance; a fragment made without
        // newInstance has no arguments, and requireArguments throws.
        category = requireArguments().getSerializable("category") as NewsViewModel.Category
    }

    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)

        adapter = NewsItemAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Registers the empty view's icon and message before any load can show EmptyCallback.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无资讯")
        )
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Refresh restarts from page 1 so the success callback clears the old rows;
                // load-more below keeps the current page.
                page = 1
                loadListFormApi()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                loadListFormApi()
            }
        })

        // it is the tapped position; that item's news id becomes a detail command, which Pdu runs.
        adapter.setOnItemClickListener {
            val cmd = DataStructureHelper.getInstance(context).buildNewsDetailCmd(
                adapter.getItem(it).id
            )
            Pdu.cmd.run(context, cmd)
        }
    }

    override fun loadingTarget(): View {
        return requireView().findViewById(R.id.recyclerView)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel = NewsViewModel.getInstance()
        page = 1
        loadListFormApi()
    }

    private fun loadListFormApi() {
        val map = hashMapOf<String, Any>()
        // The request body is a JSON object holding the category id as gid and the current page
        // number.
        map["gid"] = this.category.id
        map["page"] = page
        doApi("news/listInfo",
            JSON.toJSONString(map),
            object: ApiErrorResult() {
                override fun onSuccess(result: String?) {
                    Logger.d("news:"+result)
                    // The list sits at path rt.d.data of the response. For example, page 1 with 10
                    // items clears the adapter, adds 10 rows and moves page to 2.
                    val newsList = JSON.parseArray(JsonUtil.getJsonData(JSON.parseObject(result), "rt.d.data"), NewsBean::class.java)
                    if (page == 1) adapter.clear()
                    adapter.addAll(newsList)
                    loadService.showSuccess()

                    // Both the refresh and the load-more indicators are stopped, whichever one
                    // started this request.
                    if (requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout) != null) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }

                    // An empty page puts the layout into its no-more-data state and leaves page as
                    // it is; a non-empty page bumps page for the next load-more.
                    if (newsList == null || newsList.size == 0) {
                        if (requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        page++
                    }

                    // The view follows the adapter's total count, not this page, so an empty
                    // load-more on a filled list keeps the list visible.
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
                    if (requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout) != null) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                    // Only a failed first page replaces the content with the timeout view; a
                    // failed load-more keeps the rows already shown.
                    if (page == 1) {
                        loadService.showCallback(TimeoutCallback::class.java)
                    }
                }

            })
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    companion object {
        /**
         * Stores the category under the same "category" key that initData reads back.
         */
        fun newInstance(category: NewsViewModel.Category): NewsItemFragment {
            val bundle =  Bundle()
            val fragment = NewsItemFragment()

            bundle.putSerializable("category", category)
            fragment.arguments = bundle
            return fragment
        }
    }
}
