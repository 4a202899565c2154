/*
 * Lists the question sets that still have wrong answers and lets the user start a consolidation
 * exercise for one. loadData reads the locally stored qv progress and keeps the keys whose wrong
 * count is nonzero. It posts those keys to wrongs/qvList and fills the adapter from rt.d.data,
 * while loadService switches between loading, empty, timeout and content states. The adapter built
 * in initData is read by initView and initListener, so it must exist before they run.
 */
package com.eldatia.shgzz.app.units.wrongs.page

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseFragment
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.units.wrongs.adapter.WrongsQvAdapter
import com.eldatia.shgzz.app.units.wrongs.model.QuestionListBean
import com.eldatia.shgzz.app.utils.ApiHelper
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import com.eldatia.shgzz.app.widget.loadsir.LoadingCallback
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback

class QuestionListFragment : BaseFragment() {
    lateinit var adapter: WrongsQvAdapter
    override fun initData() {
        adapter = WrongsQvAdapter(context)
    }

    override fun loadingTarget(): View {
        return requireView().findViewById(R.id.recyclerView)
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Sets this fragment's icon and text for the empty state before any loadData call can show
        // EmptyCallback.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无错题信息")
        )
        loadService.showCallback(LoadingCallback::class.java)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume rather than once, so the list reflects progress changed on an
        // exercise screen.
        loadData()
    }

    override fun reload() {
        super.reload()
        loadData()
    }

    override fun initListener() {
        adapter.setOnOperationListener(object : WrongsQvAdapter.OnOperationListener {
            override fun onConsolidateClick(data: QuestionListBean) {
                // Both buttons open the same wrong-question exercise for this set; only the
                // consolidate flag differs, "1" here and "0" in onWaitConsolidateClick.
                ApiHelper.getInstance(this@QuestionListFragment).toExercise(routeHelper, mutableMapOf(
                    "type" to "wrong",
                    "mode" to "qv",
                    "no" to data.no,
                    "title" to "错题巩固 ${data.name}",
                    "consolidate" to "1",
                    "item_no" to data.product_id
                ))
            }

            override fun onWaitConsolidateClick(data: QuestionListBean) {
                ApiHelper.getInstance(this@QuestionListFragment).toExercise(routeHelper, mutableMapOf(
                    "type" to "wrong",
                    "mode" to "qv",
                    "no" to data.no,
                    "title" to "错题巩固 ${data.name}",
                    "consolidate" to "0",
                    "item_no" to data.product_id
                ))
            }

            override fun onItemClick(data: QuestionListBean) {
            }
        })
    }

    private fun loadData() {
        val wrongs = Pdu.dp.getJsonObject("p.user.progress.qv")
        // With a missing or empty progress object there are no keys to send, so the request is
        // skipped.
        if (wrongs == null || wrongs.isEmpty()) {
            loadService?.showCallback(EmptyCallback::class.java)
            return
        }
        // Collect the question numbers that still have wrong answers
        val nos = mutableListOf<String>()
        for ((no, progress) in wrongs) {
            // Each progress value must be a JSONObject or the cast throws. fastjson's getIntValue
            // yields 0 for an absent wrong field, so such sets are dropped. For example,
            // {"12":{"wrong":3},"15":{"wrong":0}} gives nos = ["12"].
            if ((progress as JSONObject).getIntValue("wrong") != 0)
                nos.add(no)
        }
        if (nos.size <= 0) {
            loadService?.showCallback(EmptyCallback::class.java)
            return
        }
        // The request body is {"key":["12", ...]}, the set numbers the server should describe.
        val map = mutableMapOf<String, Any?>(
            "key" to nos
        )
        doApi("wrongs/qvList", JSON.toJSONString(map), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                loadService?.showSuccess()
                val data = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), QuestionListBean::class.java)
                // Clearing first keeps a repeat load on resume from appending duplicates to the
                // earlier list.
                adapter.clear()
                adapter.addAll(data)
                adapter.refresh()
                // The server can return no rows even for a nonempty key list, and that case shows
                // the empty state.
                if (adapter.count == 0) {
                    loadService?.showCallback(EmptyCallback::class.java)
                } else {
                    loadService?.showSuccess()
                }
            }

            override fun onError(error: String?) {
                // Any request failure shows the timeout state, and reload from there runs loadData
                // again.
                loadService?.showCallback(TimeoutCallback::class.java)
            }
        })
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }
}
