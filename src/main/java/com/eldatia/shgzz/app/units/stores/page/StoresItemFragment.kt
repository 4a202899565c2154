/*
 * Shows the products of one store category in a pull-to-refresh list. The category is put into the
 * fragment's arguments by newInstance and read back in initData. onConstructUnitData takes the
 * shared StoresViewModel, fills the adapter with that category's products, switches between the
 * list and an empty page, and makes each tap open the product unit. A pull-down refresh calls
 * "dp_update/init", then reloads the view model and refills the list in the same way. Load-more is
 * turned off, so refresh is the only way to reload.
 */
package com.eldatia.shgzz.app.units.stores.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.base.BaseUnitFragment
import com.eldatia.shgzz.app.units.course_list.Course_list
import com.eldatia.shgzz.app.units.stores.adapter.StoresItemAdapter
import com.eldatia.shgzz.app.units.stores.viewmodel.StoresViewModel
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import kotlinx.android.synthetic.main.fragment_list.*

class StoresItemFragment : BaseUnitFragment() {
    override fun unitInstance(): BaseUnit {
        return Course_list()
    }

    companion object {
        /**
         * The category is stored as a Serializable under the key "category", and initData reads it
         * back with that same key, so the two keys must match.
         */
        fun newInstance(category: StoresViewModel.Category): StoresItemFragment {
            val bundle = Bundle()
            val fragment = StoresItemFragment()
            bundle.putSerializable("category", category)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var viewModel: StoresViewModel
    lateinit var category: StoresViewModel.Category
    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initData() {
        // This throws if the fragment was created without newInstance: requireArguments fails when
        // there are no arguments, and the cast fails on null.
        category = requireArguments().getSerializable("category") as StoresViewModel.Category
    }

    lateinit var adapter: StoresItemAdapter
    override fun initView() {
        adapter = StoresItemAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Removing the old decoration first keeps the 8dp spacing from stacking if initView runs
        // again on the same RecyclerView.
        if (recyclerView.itemDecorationCount > 0) recyclerView.removeItemDecorationAt(0)
        recyclerView.addItemDecoration(StoresItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 8f)))
        recyclerView.adapter = adapter
        // Only pull-down refresh is enabled. Every load-more setting below is switched off.
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setEnableLoadMore(false)

    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener(OnRefreshListener { getListData() })
    }

    fun getListData() {
        // The result string is ignored. On success the shared view model is reloaded and the list
        // is rebuilt from it, which needs viewModel to have been assigned in onConstructUnitData.
        doApi(false,"dp_update/init","",object :ApiErrorResult(){
            override fun onSuccess(result: String?) {
                viewModel.load()
                adapter.clear()
                adapter.addAll(viewModel.getProductByCate(category))
                // With no products in this category, the empty page replaces the list.
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
                // The synthetic view lookup can return null once the fragment's view is gone, so
                // the refresh state is only finished while the layout still exists.
                if (refreshLayout != null) {
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }
            }

            override fun onError(error: String?) {
                // On failure only the spinner stops. The list keeps whatever items it already had.
                refreshLayout?.finishRefresh()
            }

        })
    }

    override fun loadingTarget(): View {
        return recyclerView
    }

    override fun onConstructUnitData(state: Boolean, bean: String?) {
        viewModel = StoresViewModel.getInstance()
        adapter.clear()
        adapter.addAll(viewModel.getProductByCate(category))
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
        }
        adapter.setOnItemClickListener {
            Pdu.cmd.run(context, "openUnit://stores_product?no=${adapter.getItem(it).no}&st_id=${category.id}")
        }
    }

}
