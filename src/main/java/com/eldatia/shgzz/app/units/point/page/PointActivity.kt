/*
 * Shows the list of points for the selected subject and lets the user reset a point's progress,
 * start its exercises, or share to unlock it. The adapter and view model are created in initData,
 * and initView then attaches the adapter and the empty-state view. onConstructUnitData loads the
 * view model, fills the adapter, switches between the empty and success states, and installs the
 * item listener. Locked items go through callShare2lock. A successful share there calls the unlock
 * API and then reload, which calls constructUnitData again.
 */
package com.eldatia.shgzz.app.units.point.page

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import com.umeng.socialize.UMShareAPI
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.model.PointItemBean
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.point.Point
import com.eldatia.shgzz.app.units.point.adapter.PointItemAdapter
import com.eldatia.shgzz.app.units.point.viewmodel.PointViewModel
import com.eldatia.shgzz.app.utils.ApiHelper
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.dialog.ResetProgressDialog
import com.eldatia.shgzz.app.widget.dialog.ShareDialog
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import com.eldatia.shgzz.app.base.BaseActivity
import kotlinx.android.synthetic.main.activity_point.*

class PointActivity : BaseActivity() {

    // Both lateinit fields are assigned in initData, so reading them before that throws
    // UninitializedPropertyAccessException.
    lateinit var viewModel: PointViewModel
    lateinit var adapter: PointItemAdapter

    override fun bindLayout() = R.layout.activity_point

    override fun unitInstance(): BaseUnit = Point()

    override fun initData(bundle: Bundle?) {
        adapter = PointItemAdapter(context)
        viewModel = PointViewModel()
    }

    override fun loadingTarget(): View {
        return recyclerView
    }

    // This reads adapter, so it relies on initData having run first.
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无题目信息"))

        btn_subject_tag.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()
    }

    override fun onResume() {
        super.onResume()
        // Each time the page returns to the foreground the list is redrawn from the adapter's
        // current items, without calling viewModel.load again.
        adapter.refresh()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load must run before title, subjectList and position are read below.
        viewModel.load();
        titleBar.centerTextView.text = viewModel.title;

        adapter.clear()
        // getOrNull turns an out-of-range position into a null key; for example, with two subjects
        // and position 2, getPointData receives null.
        adapter.addAll(viewModel.getPointData(viewModel.subjectList.getOrNull(viewModel.position)?.key))
        adapter.refresh()


        // The count is taken after addAll, so it reflects the freshly loaded data.
        if (adapter.count == 0) {
            loadService?.showCallback(EmptyCallback::class.java)
        } else {
            loadService?.showSuccess()
        }

        // A new listener object is set on every construct call.
        adapter.setOnOperationListener(object : PointItemAdapter.OnOperationListener {
            override fun onItemClick(data: PointItemBean) {
                // Items that need sharing open the share flow instead of the reset dialog.
                if (data.needShare()) {
                    callShare2lock(data)
                    return
                }
                // The dialog gets the point name and whether its exercise count is nonzero.
                XPopup.Builder(context)
                    .asCustom(
                        ResetProgressDialog(context)
                            .bindData(data.name, data.exercise != 0)
                            .setOnOperateListener(object :
                                ResetProgressDialog.OnOperateListener {
                                override fun onReset() {
                                    // The reset request identifies the point by type "point" and
                                    // its key. On success only the adapter is refreshed, not the
                                    // view model.
                                    val params = mutableMapOf<String, String>()
                                    params["type"] = "point"
                                    params["no"] = data.key
                                    doApi("do_exercises/resetSchedule", JSON.toJSONString(params),
                                        object : ApiResult {
                                            override fun onSuccess(result: String?) {
                                                adapter.refresh()
                                            }
                                        })
                                }

                                override fun onStart() {
                                    // Builds the same type, no and title map as onExrciseClick and
                                    // routes to the exercise screen through ApiHelper.
                                    val map = mutableMapOf<String, Any>()
                                    map["type"] = "point"
                                    map["no"] = data.key
                                    map["title"] = data.name
                                    ApiHelper.getInstance(activity).toExercise(routeHelper, map)
                                }
                            })
                    )
                    .show()
            }

            override fun onExrciseClick(data: PointItemBean) {
                // A locked item is not routed; it opens the share dialog first.
                if (data.needShare()) {
                    callShare2lock(data)
                    return
                }
                val map = mutableMapOf<String, Any>()
                map["type"] = "point"
                map["no"] = data.key
                map["title"] = data.name
                ApiHelper.getInstance(activity).toExercise(routeHelper, map)
            }

        })

        linear_subject.setOnClickListener {
        }
    }

    override fun reload(reloadParams: String?) {
        constructUnitData();
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to UMShareAPI so the share SDK can finish its own callbacks.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    // Shows the share dialog; a successful share unlocks the point and reloads the page
    internal fun callShare2lock(data: PointItemBean) {
        XPopup.Builder(context)
            .asCustom(
                ShareDialog(activity, "share", "", "")
                    .setShareSuccessListener(object : ShareDialog.OnShareSuccessListener {
                        override fun onShareSuccess() {
                            // The unlock request carries only the point key. Its success triggers
                            // a full reload rather than an adapter refresh.
                            val map = mutableMapOf<String, String>()
                            map["no"] = data.key
                            doApi("share/point_unlock", JSON.toJSONString(map), object : ApiResult {
                                override fun onSuccess(d: String?) {
                                    // reload ignores its argument, so the empty string has no
                                    // effect.
                                    reload("");
                                }
                            })
                        }
                    })
            )
            .show()

    }

}
