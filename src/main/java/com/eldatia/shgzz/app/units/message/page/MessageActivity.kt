/*
 * Shows a paged message list that the user can refresh, extend by scrolling, open by tapping, or
 * remove. initView wires the RecyclerView, adapter and refresh layout. onConstructUnitData loads
 * the view model, sets the title and requests the first page. getData posts the current page to
 * "message/messageList", clears the adapter only for page 1 and appends the parsed "rt.d.data"
 * array. Refresh and reload reset page to 1, while load-more keeps it. The empty state appears
 * whenever the adapter ends up with no items, after a load or after a removal.
 */
package com.eldatia.shgzz.app.units.message.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.message.Message
import com.eldatia.shgzz.app.units.message.adapter.MessageListAdapter
import com.eldatia.shgzz.app.units.message.model.MessageBean
import com.eldatia.shgzz.app.units.message.viewmodel.MessageViewModel
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport

class MessageActivity : BaseActivity(){

    lateinit var viewModel: MessageViewModel
    lateinit var adapter: MessageListAdapter
    /**
     * This is the next page to request. getData increments it only after a non-empty page arrives:
     * if pages 1 and 2 return items, page becomes 3, and an empty page 3 leaves it at 3.
     */
    var page = 1

    override fun initData(bundle: Bundle?) {
        viewModel = MessageViewModel()

    }

    override fun loadingTarget(): View? {
         return findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_message,"暂无消息"))

        adapter = MessageListAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false)
        // Load-more does not fire while the list is shorter than the screen; once it is longer,
        // auto load-more triggers at the end of the scroll.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        adapter.setOnOperationListener(object : MessageListAdapter.OnOperationListener {
            override fun onRemove(position: Int) {
                val map = HashMap<String, String>()
                // The id is read before adapter.remove, while the position still refers to this
                // item.
                map["mid"] = adapter.getItem(position).id
                // the result of the delete call is ignored; the item is removed locally right away
                doApi("message/del_message", JSON.toJSONString(map), ApiResult { })
                adapter.remove(position)
                // The empty state appears only once the last message has been removed locally.
                if (adapter.getCount() == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
            }

            override fun onClick(position: Int) {
                Pdu.cmd.run(context, adapter.getItem(position).cmd)
            }

        })
        // Resetting page to 1 makes getData clear the adapter before adding the fresh first page.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getData()
        }
        // No reset here, so this requests the page after the last non-empty one received.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            getData()
        }
    }

    override fun unitInstance(): BaseUnit {
        return Message()
    }

    override fun reload(options: String?) {
        page = 1
        getData()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        getData()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.setTextColor(Theme.instance().color(R.color.common333))
    }

    fun getData() {
        val map = HashMap<String, Int>()
        map["page"] = page
        doApi("message/messageList", JSON.toJSONString(map), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                // Both finish calls run, so whichever indicator (refresh or load-more) is active
                // is stopped.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                if (page == 1) {
                    adapter.clear()
                }
                var messages = JSON.parseArray(
                    JsonUtil.getJsonData(
                        JSON.parseObject(result),
                        "rt.d.data"
                    ), MessageBean::class.java
                )
                adapter.addAll(messages)
                // A null or empty result leaves page unchanged, so the next load-more asks for the
                // same page again.
                if (messages != null && messages.size > 0) {
                    page++
                }
                // Success is shown first and replaced by the empty state when nothing is listed,
                // for example when page 1 returns zero messages.
                loadService.showSuccess()
                if (adapter.getCount() == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                }
            }

            // On failure only the indicators stop; page, list contents and the shown state stay as
            // they were.
            override fun onError(error: String?) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            }

        })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_message
    }

}
