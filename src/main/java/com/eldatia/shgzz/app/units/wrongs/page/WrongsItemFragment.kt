/*
 * Shows one subject's wrong-answer records in two lists, one of knowledge points and one of
 * question sets, and opens a consolidation exercise when a row's buttons are tapped. The subject
 * key comes in through the argument bundle that newInstance builds. initData reads it and creates
 * the adapters and view model, and initView and initListener depend on those lateinit fields. Each
 * load, started by unit data construction or by pull-to-refresh, rebuilds the point list from
 * PointViewModel and fetches question sets through the API. showEmpty then matches each section's
 * visibility to its adapter's count and ends the refresh.
 */
package com.eldatia.shgzz.app.units.wrongs.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.model.PointItemBean
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.base.BaseUnitFragment
import com.eldatia.shgzz.app.units.wrongs.Wrongs
import com.eldatia.shgzz.app.units.wrongs.adapter.WrongsPointAdapter
import com.eldatia.shgzz.app.units.wrongs.adapter.WrongsQvAdapter
import com.eldatia.shgzz.app.units.wrongs.model.QuestionListBean
import com.eldatia.shgzz.app.units.wrongs.viewmodel.PointViewModel
import com.eldatia.shgzz.app.utils.ApiHelper
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme

import kotlinx.android.synthetic.main.fragment_wrong_list.*

class WrongsItemFragment : BaseUnitFragment(){

    override fun unitInstance(): BaseUnit {
        return Wrongs()
    }

    lateinit var viewModel: PointViewModel
    lateinit var subjectKey: String
    lateinit var adapter: WrongsPointAdapter
    lateinit var qvAdapter: WrongsQvAdapter
    override fun initData() {
        // The !! throws when the arguments lack subjectKey, as when the fragment is created
        // without newInstance.
        subjectKey = requireArguments().getString("subjectKey")!!
        viewModel = PointViewModel()
        viewModel.refreshPoint(subjectKey)
        adapter = WrongsPointAdapter(context)
        qvAdapter = WrongsQvAdapter(context)
    }

    override fun initView() {
        tv_point.setTextColor(Theme.instance().color(R.color.color_333333))
        tv_qv.setTextColor(Theme.instance().color(R.color.color_333333))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView_qv.layoutManager = LinearLayoutManager(context)
        recyclerView_qv.adapter = qvAdapter
        // Only pull-to-refresh is enabled here; load-more is switched off in every form set below.
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setEnableLoadMore(false)
        tv_empty_desc.text = "暂无错题信息"
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener { refresh() }
        adapter.setOnOperationListener(object : WrongsPointAdapter.OnOperationListener{
            override fun onItemClick(data: PointItemBean) {

            }

            // The two point handlers differ only in the consolidate flag, "1" here and "0" in
            // onWaitConsolidateClick. Point mode sends data.key as "no" with an empty item_no.
            override fun onConsolidateClick(data: PointItemBean) {
                val params = linkedMapOf<String, String>()
                params["type"] = "wrong"
                params["mode"] = "point"
                params["no"] = data.key
                params["title"] = "错题巩固 ${data.name}"
                params["consolidate"] = "1"
                params["item_no"] = ""
                ApiHelper.getInstance(this@WrongsItemFragment)
                    .toExercise(routeHelper, params)
            }

            override fun onWaitConsolidateClick(data: PointItemBean) {
                val params = linkedMapOf<String, String>()
                params["type"] = "wrong"
                params["mode"] = "point"
                params["no"] = data.key
                params["title"] = "错题巩固 ${data.name}"
                params["consolidate"] = "0"
                params["item_no"] = ""
                ApiHelper.getInstance(this@WrongsItemFragment).toExercise(routeHelper, params)
            }
        })
        qvAdapter.setOnOperationListener(object : WrongsQvAdapter.OnOperationListener{
            override fun onItemClick(data: QuestionListBean) {

            }

            // Question-set mode sends data.no as "no" and data.product_id as item_no. Like the
            // point handlers, it sets consolidate to "1" here and "0" in the waiting variant.
            override fun onConsolidateClick(data: QuestionListBean) {
                val params = linkedMapOf<String, String>()
                params["type"] = "wrong"
                params["mode"] = "qv"
                params["no"] = data.no
                params["title"] = "错题巩固 ${data.name}"
                params["consolidate"] = "1"
                params["item_no"] = data.product_id
                ApiHelper.getInstance(this@WrongsItemFragment)
                    .toExercise(routeHelper, params)
            }

            override fun onWaitConsolidateClick(data: QuestionListBean) {
                val params = linkedMapOf<String, String>()
                params["type"] = "wrong"
                params["mode"] = "qv"
                params["no"] = data.no
                params["title"] = "错题巩固 ${data.name}"
                params["consolidate"] = "0"
                params["item_no"] = data.product_id
                ApiHelper.getInstance(this@WrongsItemFragment).toExercise(routeHelper, params)
            }
        })
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String) {
        loadData()
    }

    fun refresh() {
        loadData()
    }

    // getQvData runs first and calls showEmpty on each of its own paths. The point list is cleared
    // and refilled from viewModel.points after load and refreshPoint, and the final showEmpty
    // reflects the new point count.
    private fun loadData() {
        getQvData()
        viewModel.load()
        adapter.clear()
        viewModel.refreshPoint(subjectKey)
        adapter.addAll(viewModel.points)
        adapter.refresh()
        showEmpty()
    }

    // Builds the question-list section from progress stored under "p.user.progress.qv". Only
    // entries whose "wrong" count is non-zero are sent to "wrongs/qvList". An absent or empty
    // progress object, or no entry with wrong answers, returns early without calling the API, and
    // the question-list adapter is cleared first.
    private fun getQvData() {
        val jsonObject = Pdu.dp.getJsonObject("p.user.progress.qv")
        if (jsonObject == null || jsonObject.isEmpty()) {
            qvAdapter.clear()
            qvAdapter.refresh()
            showEmpty()
            return
        }
        val keys = arrayListOf<String>()
        for (key in jsonObject.keys) {
            // The cast throws ClassCastException if any value under the progress object is not a
            // JSON object. fastjson's getIntValue gives 0 for a missing "wrong" field, so such
            // entries are skipped.
            val wrong = jsonObject[key] as JSONObject
            if (wrong.getIntValue("wrong") != 0) {
                keys.add(key)
            }
        }
        if (keys.size <= 0) {
            qvAdapter.clear()
            qvAdapter.refresh()
            showEmpty()
            return
        }
        // With keys ["a","b"] and subject "s", this serializes to
        // {"key":["a","b"],"subject_key":"s"}. The linked map keeps that field order.
        val params = linkedMapOf<String, Any>()
        params["key"] = keys
        params["subject_key"] = subjectKey
        doApi(
            "wrongs/qvList",
            JSON.toJSONString(params),
            object : ApiErrorResult() {
                override fun onSuccess(result: String) {
                    // Reads the array at rt.d.data and maps each element to QuestionListBean. The
                    // adapter's contents are then replaced, not appended to.
                    val rtdData =
                        JsonUtil.getJsonData(result, "rt.d.data")
                    val listBean = JsonUtil.toJSONArray(
                        rtdData,
                        QuestionListBean::class.java
                    )
                    qvAdapter.clear()
                    qvAdapter.addAll(listBean)
                    qvAdapter.refresh()
                    showEmpty()
                }

                // On failure the earlier question list is left as it was. showEmpty still runs so
                // the refresh indicator stops.
                override fun onError(error: String?) {
                    showEmpty()
                }
            })
    }

    // Each section header hides when its adapter is empty, and the shared empty view shows only
    // when both are empty. For example, 3 points and 0 question sets leave ll_point visible, ll_qv
    // gone and linear_empty gone.
    private fun showEmpty() {
        if (adapter.count == 0) {
            ll_point.visibility = View.GONE
        } else {
            ll_point.visibility = View.VISIBLE
        }
        if(qvAdapter.count == 0) {
            ll_qv.visibility = View.GONE
        } else {
            ll_qv.visibility = View.VISIBLE
        }
        linear_empty.visibility =
            if (adapter.count == 0 && qvAdapter.count == 0) View.VISIBLE else View.GONE
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_wrong_list
    }

    override fun loadingTarget(): View? {
        return null
    }

    companion object {

        /**
         * Stores the key under "subjectKey", the same name initData reads back.
         */
        fun newInstance(subjectKey: String): WrongsItemFragment {
            val args = Bundle()
            val fragment = WrongsItemFragment()
            args.putString("subjectKey", subjectKey)
            fragment.arguments = args
            return fragment
        }
    }

}
