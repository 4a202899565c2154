/*
 * Shows the notes for one question in two lists, filled from the do_exercises/getMoreNotes API: a
 * top list in recyclerView (topAdapter) and a paged list in recyclerView_qv (adapter). reload and
 * pull-to-refresh reset page to 1 and fetch, while load-more fetches the current page and, past
 * page 1, sends the ids already shown. Each response appends to both adapters, clearing them first
 * on page 1. A note flagged self_note == 1 is kept in self so the add button can open
 * AddNotesActivity with its id and content, and a RESULT_OK from that screen is passed on and
 * triggers a reload.
 */
package com.eldatia.shgzz.app.units.do_exercises.page.other

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.do_exercises.Do_exercises
import com.eldatia.shgzz.app.units.do_exercises.adapter.EexerciseNotesAdapter
import com.eldatia.shgzz.app.units.do_exercises.model.TNotes
import com.eldatia.shgzz.app.units.user_order.adapter.OrderListItemAdapter
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.RouteHelper
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.activity_notes.*

class NoteListActivity : BaseActivity() {
    // Next page to request: it is reset to 1 by reload and pull-to-refresh, and it advances only
    // after a response whose paged list is not empty.
    var page=1
    var qid=""
    // Last note in any response with self_note == 1. Nothing sets it back to null, so it survives
    // reloads.
    var self:TNotes?=null
    lateinit var adapter:EexerciseNotesAdapter
    lateinit var topAdapter:EexerciseNotesAdapter

    override fun unitInstance(): BaseUnit {
        return Do_exercises()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_notes
    }

    override fun initData(bundle: Bundle?) {
        // Sent with every request and forwarded to AddNotesActivity.
        qid=intent.getStringExtra("qid")
        adapter = EexerciseNotesAdapter(context)
        topAdapter = EexerciseNotesAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无笔记")
        )
        refreshLayout.isEnableRefresh = true //是否启用下拉刷新功能
        refreshLayout.setEnablePureScrollMode(false) //是否启用纯滚动模式
        refreshLayout.isEnableLoadMoreWhenContentNotFull = false//列表未满是否可以上拉加载
        refreshLayout.setEnableAutoLoadMore(true)//是否在列表滚动到底部时自动加载更多
        refreshLayout.isEnableLoadMore = true
        recyclerView.run {
            layoutManager=LinearLayoutManager(this@NoteListActivity.context)
            addItemDecoration(OrderListItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(this@NoteListActivity.context, 10f)))
            adapter=topAdapter
        }
        recyclerView_qv.run {
            layoutManager=LinearLayoutManager(this@NoteListActivity.context)
            addItemDecoration(OrderListItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(this@NoteListActivity.context, 10f)))
            adapter=this@NoteListActivity.adapter
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        titleBar.centerTextView.text = "笔记"
        // Load-more reuses page as it stands, because a successful load has already moved it to
        // the next page.
        refreshLayout.setOnRefreshListener { page=1;loadListFormApi() }
        refreshLayout.setOnLoadMoreListener { loadListFormApi() }
        reload("")

        tv_add.setOnClickListener {
            var id=""
            var content=""
            // With an own note present, its id and content go to the add screen; otherwise both
            // extras are empty strings.
            if(self!=null){
                id=self?.id!!
                content=self?.content!!
            }
            RouteHelper(activity).builder().run {
                setCls(AddNotesActivity::class.java)
                addParams("qid",qid)
                addParams("id",id)
                addParams("content",content)
                // Request code 0 is the one onActivityResult checks before reloading.
                build().forward(0)
            }
        }
    }

    override fun loadingTarget(): View? {
        return recyclerView
    }

    override fun reload(options: String?) {
        page=1
        loadListFormApi()
    }

    private fun loadListFormApi() {
        val map = hashMapOf<String, Any>()
        map["qid"] = qid
        map["page"] = page
        // Page 1 sends only qid and page. Later pages add the comma-joined ids already displayed:
        // "ids" for the top list and "id" for the paged list.
        if(page>1){
            if(topAdapter.count>0){
                map["ids"]=getIds(topAdapter)
            }
            if(adapter.count>0){
                map["id"]=getIds(adapter)
            }
        }
        doApi("do_exercises/getMoreNotes", JSON.toJSONString(map), object :
            ApiErrorResult() {
            override fun onSuccess(result: String) {
                // The paged list is read from rt.d.data.list and the top list from rt.d.data.top
                // in the same response.
                val data = JsonUtil.getJsonData(JSON.parseObject(result),"rt.d.data.list")
                val top =  JSON.parseArray(JsonUtil.getJsonData(JSON.parseObject(result),"rt.d.data.top"),TNotes::class.java)
                top.forEach {
                    if(it.self_note!=null && it.self_note==1){
                        it.self = true
                        self=it
                    }
                }
                val pageNotes = JSON.parseArray(data, TNotes::class.java)
                pageNotes.forEach {
                    if(it.self_note!=null && it.self_note==1){
                        it.self = true
                        self=it
                    }
                }
                // Clearing happens only after a successful parse, so a failed refresh leaves the
                // old rows in place.
                if(page==1){
                    adapter.clear()
                    topAdapter.clear()
                }

                // Top notes are appended on every page, not only on page 1.
                topAdapter.addAll(top)
                adapter.addAll(pageNotes)

                loadService.showSuccess()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // An empty paged list ends load-more. Otherwise page advances; for example, a page
                // 1 with 10 notes sets page to 2.
                if (pageNotes.size == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    page++
                }
                // Each section header is hidden while its list is empty.
                if(adapter.count==0){
                    ll_new.visibility=View.GONE
                }else{
                    ll_new.visibility=View.VISIBLE
                }
                if(topAdapter.count==0){
                    ll_top.visibility=View.GONE
                }else{
                    ll_top.visibility=View.VISIBLE
                }


                loadService.showSuccess()
            }

            override fun onError(error: String?) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // Only a first-page failure replaces the screen with the timeout view; on later
                // pages the loaded rows stay.
                if (page == 1) {
                    loadService.showCallback(
                        TimeoutCallback::class.java
                    )
                }
            }
        })
    }

    // Builds a leading-comma string and then drops the first character. For ids 5 and 7: ",5"
    // becomes ",5,7", which becomes "5,7". Callers reach this only when count > 0, because an
    // empty string would make substring(1, 0) throw.
    private fun getIds(adapter: EexerciseNotesAdapter ): String {
        var ids=""
        for (i in adapter.allData.indices){
            ids="$ids,"+adapter.allData[i].id
        }
        ids=ids.substring(1,ids.length)
        return ids
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the child's result on to this activity's caller, then reloads from page 1 so an
        // added or edited note shows.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            setResult(Activity.RESULT_OK,data)
            reload("")
        }
    }
}
