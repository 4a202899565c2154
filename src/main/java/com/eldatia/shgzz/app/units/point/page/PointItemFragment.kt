/*
 * A fragment that lists the point items for one subject key and lets the user practise, reset or
 * unlock each item. The key travels through newInstance's arguments into initData.
 * onConstructUnitData builds the adapter from the shared PointViewModel instance and switches
 * between the empty view and the list. Pull-to-refresh calls the "dp_update/init" endpoint,
 * reloads the view model and redraws the list. viewModel and adapter are lateinit and set only in
 * onConstructUnitData, so getListData, refresh and the item callbacks throw if they run before it.
 */
package com.eldatia.shgzz.app.units.point.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.model.PointItemBean
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.base.BaseUnitFragment
import com.eldatia.shgzz.app.units.point.Point
import com.eldatia.shgzz.app.units.point.adapter.PointItemAdapter
import com.eldatia.shgzz.app.units.point.viewmodel.PointViewModel
import com.eldatia.shgzz.app.utils.ApiHelper
import com.eldatia.shgzz.app.widget.dialog.ResetProgressDialog
import com.eldatia.shgzz.app.widget.dialog.ShareDialog
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import kotlinx.android.synthetic.main.fragment_list.view.*

class PointItemFragment : BaseUnitFragment() {

    lateinit var subjectKey: String

    lateinit var viewModel: PointViewModel

    lateinit var adapter: PointItemAdapter

    override fun unitInstance(): BaseUnit {
        return Point()
    }

    override fun initData() {
        // The !! throws if the argument is absent; newInstance always stores it under this exact
        // key.
        subjectKey = requireArguments().getString("subjectKey")!!
    }

    override fun initView() {
        // Pull-to-refresh stays on while every load-more path is off, so a refresh is the only
        // gesture that fetches data.
        view!!.refreshLayout.setEnableRefresh(true)
        view!!.refreshLayout.setEnablePureScrollMode(false)
        view!!.refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        view!!.refreshLayout.setEnableAutoLoadMore(false)
        view!!.refreshLayout.setEnableLoadMore(false)
        // Registers the empty-state view that the later showCallback(EmptyCallback) calls display.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无题目信息")
        )
    }

    override fun initListener() {
        view!!.refreshLayout.setOnRefreshListener { getListData() }
    }

    fun getListData() {
        // The leading false and empty body are passed straight to doApi; their effect is decided
        // by the base class.
        doApi(
            false,
            "dp_update/init",
            "",
            object : ApiErrorResult() {
                override fun onSuccess(s: String) {
                    // The view model is reloaded before the adapter redraws, so the redraw and the
                    // count check reflect the new load.
                    viewModel.load()
                    adapter.refresh()
                    if (adapter.getCount() == 0) {
                        loadService.showCallback(EmptyCallback::class.java)
                    } else {
                        loadService.showSuccess()
                    }
                    // Both finish calls are made, so the header is released even though load-more
                    // is disabled.
                    view!!.refreshLayout?.let {
                        it.finishRefresh()
                        it.finishLoadMore()
                    }
                }

                override fun onError(error: String?) {
                    // On failure only the refresh spinner stops; the list and the empty/success
                    // state stay as they were.
                    view!!.refreshLayout?.finishRefresh()
                }
            })
    }

    override fun loadingTarget(): View {
        return view!!.recyclerView
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel = PointViewModel.getInstance()
        adapter = PointItemAdapter(context)
        view!!.recyclerView.layoutManager = LinearLayoutManager(context)
        view!!.recyclerView.adapter = adapter
        // Clearing first keeps a repeated construction from appending the same items twice.
        adapter.clear()
        adapter.addAll(viewModel.getPointData(subjectKey))
        adapter.refresh()
        // The same count rule as the refresh path: zero items shows the empty view, one or more
        // shows the list.
        if (adapter.getCount() == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
        }

        adapter.setOnOperationListener(object : PointItemAdapter.OnOperationListener {
            override fun onItemClick(data: PointItemBean) {
                // Items that need a share go to the unlock flow, and no dialog opens.
                if (data.needShare()) {
                    callShare2lock(data)
                    return
                }
                XPopup.Builder(context)
                    .asCustom(
                        ResetProgressDialog(context).bindData(
                            data.name,
                            data.exercise != 0
                        ).setOnOperateListener(object : ResetProgressDialog.OnOperateListener {
                            override fun onStart() {
                                // Builds the same route payload (type, no, title) as
                                // onExrciseClick, so both entry points open the exercise the same
                                // way.
                                val map = mutableMapOf<String, Any>()
                                map["type"] = "point"
                                map["no"] = data.key
                                map["title"] = data.name
                                ApiHelper.getInstance(this@PointItemFragment)
                                    .toExercise(routeHelper, map)
                            }

                            override fun onReset() {
                                val map = mutableMapOf<String, Any>()
                                map["type"] = "point"
                                map["no"] = data.key
                                // The reset request adds the subject key but leaves out the title,
                                // which only the exercise route uses.
                                map["subject_key"] = subjectKey
                                doApi("do_exercises/resetSchedule", JSON.toJSONString(map), object : ApiResult {
                                    override fun onSuccess(s: String) {
                                        // Only the adapter is redrawn; the view model is not
                                        // reloaded here.
                                        adapter.refresh()
                                    }
                                })
                            }
                        })
                    ).show()
            }

            // Skips the reset dialog and goes straight to the exercise, after the same share check
            // as onItemClick.
            override fun onExrciseClick(data: PointItemBean) {
                if (data.needShare()) {
                    callShare2lock(data)
                    return
                }
                val map = mutableMapOf<String, Any>()
                map["type"] = "point"
                map["no"] = data.key
                map["title"] = data.name
                ApiHelper.getInstance(this@PointItemFragment).toExercise(routeHelper, map)
            }
        })
    }

    fun refresh() {
        adapter.refresh()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    companion object {
        /**
         * Use this factory rather than the constructor, so that initData finds the subject key.
         */
        fun newInstance(subjectKey: String): PointItemFragment {
            val args = Bundle()
            val fragment = PointItemFragment()
            args.putString("subjectKey", subjectKey)
            fragment.arguments = args
            return fragment
        }
    }

    // Shows the share dialog; a successful share unlocks the point and refreshes the list
    internal fun callShare2lock(data: PointItemBean) {
        XPopup.Builder(context).asCustom(
            ShareDialog(this, "share", "", "").setShareSuccessListener(object : ShareDialog.OnShareSuccessListener {
                override fun onShareSuccess() {
                    val map = mutableMapOf<String, Any>()
                    map["no"] = data.key
                    // The unlock request sends only the item key; the list is refreshed once the
                    // server reports success.
                    doApi("share/point_unlock", JSON.toJSONString(map), object : ApiResult {
                        override fun onSuccess(s: String) {
                            refresh()
                        }
                    })
                }
            })
        ).show()
    }
}
