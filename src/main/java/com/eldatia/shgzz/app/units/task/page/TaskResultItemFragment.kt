/*
 * Shows a paged, pull-to-refresh list of result records for one task and one tab, and lets the
 * user like a record or play its video. newInstance stores the id and tab as arguments, and
 * initData reads them back before any request is made. onConstructUnitData shows the loading view
 * and fetches page 1; refresh also restarts at page 1, while load-more asks for the current page.
 * Each successful response clears the list on page 1, appends the rows and advances page only when
 * rows came back. Audio from StarrySky is stopped on every loaded page, when the fragment becomes
 * hidden and on destroy.
 */
package com.eldatia.shgzz.app.units.task.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.dl7.player.VideoPlayer
import com.lzx.starrysky.StarrySky
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.base.BaseUnitFragment
import com.eldatia.shgzz.app.units.task.Task
import com.eldatia.shgzz.app.units.task.adapter.TaskResultAdapter
import com.eldatia.shgzz.app.units.task.model.TaskResultBean
import com.eldatia.shgzz.app.units.task.viewmodel.TaskResultViewModel
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import com.eldatia.shgzz.app.widget.loadsir.LoadingCallback
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.fragment_list.*

class TaskResultItemFragment : BaseUnitFragment() {
    // Its key is sent as the "type" field of each list request, so it must be set in initData
    // before loadListFormApi runs.
    lateinit var tab: TaskResultViewModel.Tab

    val adapter by lazy { TaskResultAdapter(activity) }

    private var taskId: String = ""


    // Next page number to request. After pages 1 and 2 both return rows, page is 3, so the next
    // load-more asks for page 3.
    var page = 1

    override fun unitInstance(): BaseUnit = Task()

    override fun initData() {
        tab = requireArguments().getSerializable("tab") as TaskResultViewModel.Tab
        // If the "id" argument is missing, getString gives null and toString turns it into the
        // text "null".
        taskId = requireArguments().getString("id").toString()
    }

    override fun initView() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)

        // With zero durations, notifyItemChanged after a like redraws the row without animation.
        recyclerView.itemAnimator?.addDuration = 0
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.itemAnimator?.moveDuration = 0
        recyclerView.itemAnimator?.removeDuration = 0
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Sets the icon and message the empty placeholder shows when no records exist.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无打卡记录"))

    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            // Resetting to 1 makes the success handler clear the old rows before adding fresh
            // ones.
            page = 1
            loadListFormApi()
        }
        refreshLayout.setOnLoadMoreListener {
            loadListFormApi()
        }

        adapter.setOnItemHandleListener(object : TaskResultAdapter.OnItemHandleListener {
            override fun onLike(position: Int) {
                var map = mutableMapOf<String, String>()
                map["ut_id"] = taskId
                map["id"] = adapter.getItem(position).id
                // The request type follows the item's current state: a praised item sends "del",
                // any other sends "add".
                map["type"] = if (adapter.getItem(position).isPraise()) "del" else "add"
                doApi("task/task_praise", JSON.toJSONString(map), object : ApiResult {
                    override fun onSuccess(result: String) {
                        // The local like state is flipped only after the server reports success,
                        // so a failed call leaves the row unchanged.
                        adapter.getItem(position).reverselike()
                        adapter.notifyItemChanged(position)
                    }

                })
            }

            override fun onClickVideo(position: Int) {
                VideoPlayer.play(context, "", adapter.getItem(position).video)
            }

        })
    }

    override fun loadingTarget(): View {
        return recyclerView
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String) {
        loadService.showCallback(LoadingCallback::class.java)
        page = 1
        loadListFormApi()
    }


    /**
     * 获取网络列表
     */
    private fun loadListFormApi() {
        val map = hashMapOf<String, Any>()
        map["type"] = tab.key
        map["id"] = taskId
        map["page"] = page

        doApi("task/task_result_record", JSON.toJSONString(map), object : ApiErrorResult() {
            override fun onSuccess(result: String) {
                val json = JSON.parseObject(result)
                // The record array is read from the nested path rt.d.data of the response.
                val string = JsonUtil.getJsonData(json, "rt.d.data")
                val list = JSON.parseArray(string, TaskResultBean::class.java)
                StarrySky.with().stopMusic()
                // Page 1 replaces the list contents; any later page is appended.
                if (page == 1) {
                    adapter.clear()
                }
                adapter.addAll(list)
                loadService.showSuccess()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // An empty or null page stops further load-more, and page is not advanced, so a
                // later request asks for the same number again.
                if (list == null || list.size == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    page++
                }
                // The placeholder depends on the total row count, not this page: an empty page 3
                // after earlier rows still shows the list.
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
                if (loadService.getCurrentCallback() == EmptyCallback::class.java && adapter.count > 0) {
                    loadService.showSuccess()
                }
            }

            override fun onError(error: String) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // Any failed page shows the timeout view, and page is unchanged, so a retry
                // requests the same page.
                loadService.showCallback(TimeoutCallback::class.java)
            }

        })
    }


    override fun onPause() {
        super.onPause()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Stops playback when the fragment is no longer visible to the user.
        if (!isVisibleToUser) {
            StarrySky.with().stopMusic()
        }
    }


    override fun onDestroy() {
        StarrySky.with().stopMusic()
        adapter.removeTimerTask()
        super.onDestroy()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    companion object{
        fun newInstance(id:String,tab: TaskResultViewModel.Tab): TaskResultItemFragment{
            val args = Bundle()
            val fragment = TaskResultItemFragment()
            args.putSerializable("tab", tab)
            // The id is stored with putSerializable; since it is a String, initData can read it
            // back with getString.
            args.putSerializable("id",id)
            fragment.arguments = args
            return fragment
        }
    }

}
