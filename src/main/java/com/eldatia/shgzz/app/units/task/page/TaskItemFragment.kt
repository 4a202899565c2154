/*
 * Shows one tab's task list in a refreshable RecyclerView and sends taps to the task details
 * screen. newInstance stores the tab in the arguments, and initData reads it into the lateinit
 * tab, so initData must run before loadListFormApi reads tab.key. Unit-data construction,
 * pull-to-refresh and a successful "task/apply" all call loadListFormApi. Each call clears the
 * adapter, tags every bean with a type, and switches the load service between success, empty and
 * timeout views.
 */
package com.eldatia.shgzz.app.units.task.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.base.BaseUnitFragment
import com.eldatia.shgzz.app.units.task.Task
import com.eldatia.shgzz.app.units.task.adapter.TaskItemAdapter
import com.eldatia.shgzz.app.units.task.model.TaskBean
import com.eldatia.shgzz.app.units.task.viewmodel.TaskViewModel
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import com.eldatia.shgzz.app.widget.loadsir.LoadingCallback
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.fragment_list.*

class TaskItemFragment : BaseUnitFragment() {

    override fun unitInstance(): BaseUnit = Task()

    lateinit var tab: TaskViewModel.Tab

    override fun initData() {
        // Throws if the arguments are missing or "tab" holds something other than a
        // TaskViewModel.Tab, because the cast is not nullable; newInstance is what puts the value
        // there.
        tab = requireArguments().getSerializable("tab") as TaskViewModel.Tab
    }

    // The adapter is built lazily on first access, which happens in initView once the fragment has
    // a context.
    internal val adapter by lazy { TaskItemAdapter(context) }

    override fun initView() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        // Load-more is not triggered while the list is shorter than the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无打卡任务")
        )
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            loadListFormApi()
        }
        // The listener receives an adapter position. The type that loadListFormApi assigned
        // decides the action, and beans with any type other than the three listed do nothing on
        // tap.
        adapter.setOnItemClickListener {
            val bean = adapter.getItem(it)
            when (bean.type) {
                "doing" -> {
                    routeHelper.builder().setCls(TaskDetailsActivity::class.java)
                        .addParams("task", bean)
                        .build()
                        .forward()
                }
                "waiting" -> {
                    // A waiting task is first applied for by its id, and the list reloads and the
                    // details screen opens only on success. The bean passed on is the object from
                    // before the reload, so its type is still "waiting".
                    doApi("task/apply", JSON.toJSONString(LinkedHashMap<String, String>().apply {
                        put("id", bean.id)
                    }), object : ApiResult {
                        override fun onSuccess(rt: String) {
                            loadListFormApi()
                            routeHelper.builder().setCls(TaskDetailsActivity::class.java)
                                .addParams("task", bean)
                                .build()
                                .forward()
                        }
                    })
                }
                "done" -> {
                    routeHelper.builder().setCls(TaskDetailsActivity::class.java)
                        .addParams("task", bean)
                        .build()
                        .forward()
                }
            }
        }
    }

    override fun loadingTarget(): View = recyclerView

    override fun getLayout() = R.layout.fragment_list


    // Both arguments are ignored; the loading view is shown until the request answers.
    override fun onConstructUnitData(isServer: Boolean, unitData: String) {
        loadService.showCallback(LoadingCallback::class.java)
        loadListFormApi()
    }

    internal fun loadListFormApi() {
        doApi(
            "task/lists",
            JSON.toJSONString(HashMap<String, String>().apply {
                // The request body is the JSON object {"type": tab.key}.
                put("type", tab.key)
            }),
            object : ApiErrorResult() {

                override fun onSuccess(result: String) {
                    adapter.clear()
                    // The "all" tab gets two arrays, at rt.d.data.doing and rt.d.data.waiting, and
                    // tags each group itself. Other tabs get a single array at rt.d.data and tag
                    // every bean with the tab key.
                    if (tab.key == "all") {
                        val doList = JsonUtil.toJSONArray(
                            JsonUtil.getJsonData(
                                result,
                                "rt.d.data.doing"
                            ), TaskBean::class.java
                        )
                        if (!doList.isNullOrEmpty()) {
                            doList.forEach {
                                it.type = "doing"
                            }
                            adapter.addAll(doList)
                        }

                        val waitList = JsonUtil.toJSONArray(
                            JsonUtil.getJsonData(
                                result,
                                "rt.d.data.waiting"
                            ), TaskBean::class.java
                        )
                        // Example: 2 doing and 3 waiting tasks give 6 items with the blank bean at
                        // index 2. With no doing tasks, the 3 waiting items are added without a
                        // separator.
                        if (!waitList.isNullOrEmpty()) {
                            // blank item placed between the doing and the waiting group
                            if (adapter.count != 0) {
                                adapter.add(TaskBean())
                            }
                            waitList.forEach {
                                it.type = "waiting"
                            }
                            adapter.addAll(waitList)
                        }

                        loadService.showSuccess()
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    } else {
                        val list = JsonUtil.toJSONArray(
                            JsonUtil.getJsonData(
                                JSON.parseObject(result),
                                "rt.d.data"
                            ), TaskBean::class.java
                        )
                        if (!list.isNullOrEmpty()) {
                            list.forEach {
                                it.type = tab.key
                            }
                        }
                        adapter.addAll(list)
                        loadService.showSuccess()
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    }
                    // The final view depends only on the item count. The empty transport is
                    // re-registered before it is shown so the image and text match those set in
                    // initView.
                    if (adapter.count == 0) {
                        loadService.setCallBack(
                            EmptyCallback::class.java,
                            EmptyTransport(R.drawable.ic_no_content, "暂无打卡任务")
                        )
                        loadService.showCallback(
                            EmptyCallback::class.java
                        )
                    } else {
                        loadService.showSuccess()
                    }
                    if (loadService.currentCallback == EmptyCallback::class.java &&
                        adapter.count > 0
                    ) {
                        loadService.showSuccess()
                    }
                }

                // The adapter is cleared only on success, so items from an earlier load stay in it
                // behind the timeout view.
                override fun onError(error: String) {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    loadService.showCallback(TimeoutCallback::class.java)
                }
            }
        )
    }

    companion object {
        /**
         * The tab is stored as a Serializable under "tab", the key that initData reads back.
         */
        fun newInstance(tab: TaskViewModel.Tab): TaskItemFragment {
            val args = Bundle()
            val fragment = TaskItemFragment()
            args.putSerializable("tab", tab)
            fragment.arguments = args
            return fragment
        }
    }
}
