/*
 * Shows a paged, pull-to-refresh list of the user's notes, each of which can be deleted or opened
 * as an exercise. initView sets up the refresh layout, adapter and loading view; once unit data
 * arrives, onConstructUnitData sets the title, makes the first request and wires the refresh,
 * load-more and row listeners. Every load goes through loadDataFromApi, which reads the shared
 * page counter: page 1 replaces the list, later pages append, and each non-empty response advances
 * the counter.
 */
package com.eldatia.shgzz.app.units.notes.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.notes.Notes
import com.eldatia.shgzz.app.units.notes.adapter.NotesAdapter
import com.eldatia.shgzz.app.units.notes.model.NotesBean
import com.eldatia.shgzz.app.utils.ApiHelper
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import com.eldatia.shgzz.app.widget.loadsir.LoadingCallback
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.activity_list.*

class NotesActivity : BaseActivity() {
    private lateinit var adapter: NotesAdapter
    // Next page to request. It starts at 1, is set back to 1 by refresh and reload, and goes up
    // only after a page returns items.
    private var page: Int = 1

    override fun unitInstance(): BaseUnit = Notes()
    override fun loadingTarget(): View = recyclerView
    override fun initData(savedInstanceState: Bundle?) {
        adapter = NotesAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // --- 下拉刷新
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        // Load-more is off while the list doesn't fill the screen, so a short first page does not
        // trigger a second request at once.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)
        // Sets the icon and message that EmptyCallback shows when the list ends up with no notes.
        loadService?.setCallBack(
                EmptyCallback::class.java,
                EmptyTransport(
                        R.drawable.ic_no_collect,
                        "您还没有添加题目笔记"))
        refreshLayout.setBackgroundColor(Theme.instance().color(R.color.backgroundWhite))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // The loading view stays up until the first response switches it to success, empty or
        // timeout.
        loadService?.showCallback(LoadingCallback::class.java)
    }

    override fun bindLayout(): Int = R.layout.activity_list

    // The first load starts here rather than in initView, once the unit data and title are
    // available.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        titleBar.centerTextView.text = Pdu.dp["u.notes.topbar.title"]

        loadDataFromApi()

        // ---- 刷新
        refreshLayout.setOnRefreshListener { _ ->
            page = 1
            loadDataFromApi()
        }

        // ---- 加载
        refreshLayout.setOnLoadMoreListener { _ ->
            loadDataFromApi()
        }

        // --- 列表操作回调
        adapter.setOnOperateListener(object : NotesAdapter.OnOperateListener {
            override fun onDelete(position: Int) {
                val params = HashMap<String, String>()
                val data: NotesBean = adapter.getItem(position)
                params["id"] = data.id
                // The request result is ignored, and the row is removed from the adapter straight
                // away without waiting for the server.
                doApi(
                        false,
                        "notes/deleteNotes",
                        JSON.toJSONString(params),
                        object : ApiResult {
                            override fun onSuccess(result: String?) {
                            }
                        }
                )

                adapter.remove(position)
                // Deleting the last row calls reload, which shows loading and fetches page 1
                // again, so the empty view appears only if the server also returns nothing.
                if (adapter.count == 0) {
                    reload("")
                } else {
                    loadService?.showSuccess()
                }
            }

            override fun onItemClick(position: Int) {
                val jumpParams = LinkedHashMap<String, Any>()
                jumpParams["type"] = "note"
                // The exercise screen gets the note's qid as "no", with type "note".
                jumpParams["no"] = adapter.getItem(position).qid
                jumpParams["title"] = "笔记练习"

                ApiHelper.getInstance(this@NotesActivity).toExercise(routeHelper, jumpParams)
            }
        })
    }

    /**
     * 重新加载
     */
    override fun reload(options: String?) {
        loadService?.showCallback(LoadingCallback::class.java)
        page = 1
        loadDataFromApi()
    }

    /**
     * 请求笔记数据
     */
    fun loadDataFromApi() {
        val params = LinkedHashMap<String, Any>()
        params["page"] = page
        params["last_id"] = ""
        doApi(
                "notes/listData",
                JSON.toJSONString(params),
                object : ApiErrorResult() {
                    override fun onSuccess(result: String) {
                        val data = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), NotesBean::class.java)

                        // On page 1 the old rows are cleared only after new data has arrived, so a
                        // failed refresh leaves the list as it was.
                        if (page == 1) {
                            adapter.clear()
                        }
                        adapter.addAll(data)

                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()

                        // ---- 处理加载状态
                        if (data == null || data.isEmpty()) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            page++
                        }

                        // This checks the adapter's total rather than this response, so an empty
                        // later page still shows the rows already loaded.
                        if (adapter.count == 0) {
                            loadService.showCallback(EmptyCallback::class.java)
                        } else {
                            loadService.showSuccess()
                        }
                    }

                    override fun onError(error: String?) {
                        // The timeout view replaces the list only when page 1 failed. A failed
                        // load-more keeps the rows on screen and leaves page unchanged, so the
                        // next attempt asks for the same page.
                        if (page == 1) {
                            loadService?.showCallback(TimeoutCallback::class.java)
                        }

                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    }
                }
        )
    }
}
