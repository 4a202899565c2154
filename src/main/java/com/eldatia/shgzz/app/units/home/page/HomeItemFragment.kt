/*
 * Shows a RecyclerView list for one subject key, passed in through the arguments bundle and read
 * back in initData. The list adapter is built in two places: in onConstructUnitData, and again
 * after each successful pull-to-refresh request made by getListData, which replaces the old
 * adapter. refresh() forwards to the current adapter, so an adapter must have been assigned before
 * it is called.
 */
package com.eldatia.shgzz.app.units.home.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.base.BaseUnitFragment
import com.eldatia.shgzz.app.units.home.Home
import com.eldatia.shgzz.app.units.home.adapter.HomeAdapter
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport

class HomeItemFragment : BaseUnitFragment() {
    /**
     * Set only in initData from the "subjectKey" argument; as a lateinit property, reading it
     * earlier throws.
     */
    lateinit var subjectKey: String
    lateinit var adapter: HomeAdapter

    companion object {
        /**
         * The key is stored under "subjectKey", the same name initData reads, so fragments made
         * any other way fail there.
         */
        fun newInstance(subjectKey: String): HomeItemFragment {
            val args = Bundle()
            val fragment = HomeItemFragment()
            args.putString("subjectKey", subjectKey)
            fragment.arguments = args
            return fragment
        }
    }

    override fun unitInstance(): BaseUnit {
        return Home()
    }

    override fun initData() {
        // The !! throws when the argument is missing, for example if the fragment was created
        // without newInstance.
        subjectKey = requireArguments().getString("subjectKey")!!
    }

    override fun initView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The ?. skips registering the empty-state view when loadService is null.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无课程"))

    }

    override fun initListener() {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                getListData()
            }
        })
    }

    fun getListData() {
        // The response body is not parsed here; on success a fresh HomeAdapter is built from
        // subjectKey alone and replaces the previous one.
        doApi(false, "dp_update/init", "", object : ApiErrorResult() {
            override fun onSuccess(jsonString: String) {
                adapter = HomeAdapter(this@HomeItemFragment, subjectKey)
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
                recyclerView.adapter = adapter
                // Both the refresh and the load-more indicators are stopped once the new adapter
                // is attached.
                if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
            }

            // Only the refresh indicator is stopped on failure, and the existing adapter stays in
            // place.
            override fun onError(error: String?) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            }
        })
    }

    override fun loadingTarget(): View {
        return requireView().findViewById(R.id.loading_target)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Builds the adapter the same way as the success path of getListData.
        adapter = HomeAdapter(this@HomeItemFragment, subjectKey)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter
    }
    /**
     * Throws UninitializedPropertyAccessException unless onConstructUnitData or a successful
     * getListData has already assigned adapter.
     */
    fun refresh(){
      adapter.refreshPoint()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_home_pager
    }
}
