/*
 * Builds the first package tab from two Serializable arguments put in by newInstance. initData
 * reads them and makes the adapter. initView places a WebFragment for the intro into fl_intro and
 * fills the recommendation list, and initListener opens a tapped product as a new stores_product
 * unit. The lateinit fields need initData to run before the other two.
 */
package com.eldatia.shgzz.app.units.stores_product.page

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseFragment
import com.eldatia.shgzz.app.base.WebFragment
import com.eldatia.shgzz.app.model.IntroBean
import com.eldatia.shgzz.app.units.stores.adapter.StoresItemAdapter
import com.eldatia.shgzz.app.units.stores_product.viewmodel.ProductViewModel

/**
 * First intro tab of a shop product: the intro page followed by other products of the same
 * category.
 */
class PackageOnceFragment : BaseFragment() {
    lateinit var intro: IntroBean
    lateinit var recommend: ProductViewModel.Recommend
    lateinit var adapter: StoresItemAdapter

    override fun getLayout() = R.layout.fragment_package_once

    override fun initData() {
        intro = requireArguments().getSerializable("intro") as IntroBean
        recommend = requireArguments().getSerializable("recommend") as ProductViewModel.Recommend
        adapter = StoresItemAdapter(context)
    }

    override fun initView() {
        // The child fragment manager ties the intro page's lifecycle to this fragment.
        childFragmentManager.beginTransaction().replace(R.id.fl_intro, WebFragment.newInstance(intro)).commit()
        requireView().findViewById<TextView>(R.id.tv_recommend).text = recommend.title
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.addAll(recommend.products)
    }

    override fun initListener() {
        adapter.setOnItemClickListener {
            val product = adapter.getItem(it)
            // Recommendations built by ProductViewModel come from the shop list, which keeps only
            // products with a non-empty stores_id, so index 0 exists. The link passes the item's
            // first category as st_id.
            Pdu.cmd.run(context, "openUnit://stores_product?no=${product.no}&st_id=${product.stores_id[0]}")
        }
    }

    companion object {
        fun newInstance(intro: IntroBean, recommend: ProductViewModel.Recommend): PackageOnceFragment {
            val bundle = Bundle()
            bundle.putSerializable("intro", intro)
            bundle.putSerializable("recommend", recommend)
            val fragment = PackageOnceFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
