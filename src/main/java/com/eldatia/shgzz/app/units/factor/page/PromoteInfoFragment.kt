/*
 * Paged list of the user's promoters from factor/lists with an empty fid. Tapping a row forwards
 * to FactorPromoteActivity with that promoter's id and name.
 */
package com.eldatia.shgzz.app.units.factor.page

import com.eldatia.shgzz.app.units.factor.adapter.PromoteItemAdapter
import com.eldatia.shgzz.app.units.factor.model.FactorPromoterBean

/**
 * The user's own promoters, paged (factor/lists without fid); a row opens that promoter's team.
 */
class PromoteInfoFragment : FactorListFragment<FactorPromoterBean>("factor/lists", FactorPromoterBean::class.java, "暂无推广人") {

    companion object {
        fun newInstance() = PromoteInfoFragment()
    }

    override fun createAdapter() = PromoteItemAdapter(context)

    override fun params() = mapOf("fid" to "")

    override fun initListener() {
        // adapter is lateinit, so initData must already have created it before this listener is
        // attached.
        super.initListener()
        // The team page answers RESULT_OK after cancelling a promoter; FactorActivity then refreshes this list.
        adapter.setOnItemClickListener { position ->
            routeHelper.builder().setCls(FactorPromoteActivity::class.java)
                .addParams("fid", adapter.getItem(position).id)
                .addParams("name", adapter.getItem(position).name)
                .build().forward(0)
        }
    }

    /**
     * Public entry for the hosting activity. It restarts the list from page 1 through reload.
     */
    fun refresh() {
        reload()
    }
}
