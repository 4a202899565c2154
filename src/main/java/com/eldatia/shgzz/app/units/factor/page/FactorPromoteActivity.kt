/*
 * Shows a paged list of promoter entries for the factor id passed in the launching intent, and
 * lets the user remove that entry after a confirmation dialog. Once unit data is constructed, the
 * title and bottom button are set up and reload shows a loading state and fetches page 1.
 * Pull-to-refresh and load-more both go through loadData, and the shared page counter decides
 * whether a result replaces or extends the adapter. A confirmed delete posts the id to factor/del,
 * sets RESULT_OK and navigates back.
 */
package com.eldatia.shgzz.app.units.factor.page

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.allen.library.SuperButton
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.factor.Factor
import com.eldatia.shgzz.app.units.factor.adapter.PromoteItemAdapter
import com.eldatia.shgzz.app.units.factor.model.FactorPromoterBean
import com.eldatia.shgzz.app.units.factor.viewmodel.FactorViewModel
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.dialog.HAlertDialog
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import com.eldatia.shgzz.app.widget.loadsir.LoadingCallback
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback

class FactorPromoteActivity : BaseActivity() {
    /**
     * Holds the next page to request. Refresh and reload reset it to 1, and loadData increments it
     * only after a page returns at least one item.
     */
    var page = 1

    private val viewModel: FactorViewModel by lazy { FactorViewModel() }
    private val adapter: PromoteItemAdapter by lazy { PromoteItemAdapter(context) }
    /**
     * Read lazily from the "fid" extra and shared by the list request and the delete request, so
     * both always target the same id.
     */
    private val id by lazy { intent.getStringExtra("fid") }

    override fun unitInstance(): BaseUnit = Factor()

    override fun initData(bundle: Bundle?) {

    }

    override fun bindLayout(): Int = R.layout.activity_promote_list

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<SuperButton>(R.id.btn_cancel_user).setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            setEnableRefresh(true)
            setEnablePureScrollMode(false)
            setEnableLoadMoreWhenContentNotFull(false)//内容不满一页时是否可以上拉加载更多
            setEnableAutoLoadMore(true)
            setEnableLoadMore(true)//启用/禁用列表的上拉加载功能
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@FactorPromoteActivity.context)
            adapter = this@FactorPromoteActivity.adapter
        }
        // Registers the empty view that loadData shows whenever the adapter holds no items after a
        // successful response.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "\u6682\u65e0\u63a8\u5e7f\u4fe1\u606f"))
    }

    /**
     * Hands the recycler view to the base class as the view its loading, empty and timeout
     * callbacks are shown on.
     */
    override fun loadingTarget(): View? {
        return findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Must run before lowerBottomButton is read below. The button is hidden when that text is
        // null or empty.
        viewModel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = "${intent.getStringExtra("name")}\u7684\u56e2\u961f"
        findViewById<SuperButton>(R.id.btn_cancel_user).apply {
            text = viewModel.lowerBottomButton
            visibility = if (viewModel.lowerBottomButton.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // Starts the first fetch before the refresh listeners are attached.
        reload("")
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting to 1 makes loadData clear the adapter, so the new result replaces
                    // the list instead of being appended.
                    page = 1
                    loadData()
                }
            })

            setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Uses page as it stands, which already points past the last non-empty page
                    // loaded.
                    loadData()
                }
            })
        }

        findViewById<SuperButton>(R.id.btn_cancel_user).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                HAlertDialog.Builder(context)
                    .setTitle("\u6e29\u99a8\u63d0\u793a")
                    .setMessage("\u662f\u5426\u786e\u8ba4\u53d6\u6d88${intent.getStringExtra("name")}\u7684\u63a8\u5e7f\u8d44\u683c")
                    .setSubmitButton(object : HAlertDialog.OnButtonClickListener {
                        override fun onClick(dialog: HAlertDialog?) {
                            // Builds a body of the form {"id": id}. It is sent only when the
                            // dialog's submit button is pressed.
                            val obj = JSONObject()
                            obj.put("id", id)
                            doApi("factor/del", JSON.toJSONString(obj), object : ApiResult {
                                override fun onSuccess(s: String?) {
                                    // Sets the OK result before leaving so the caller can tell
                                    // that the entry was removed.
                                    setResult(Activity.RESULT_OK)
                                    routeHelper.backward()
                                }
                            })
                        }
                    })
                    .build()
                    .show()
            }
        })
    }

    override fun reload(s: String) {
        // Switches to the loading view first so it covers the list until loadData shows success,
        // empty or timeout.
        loadService?.showCallback(LoadingCallback::class.java)
        page = 1
        loadData()
    }

    private fun loadData() {
        val params = mutableMapOf<String, Any>()
        params["fid"] = id
        params["page"] = page
        doApi("factor/lists", JSON.toJSONString(params), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                // Parses the items found at path rt.d.data of the response into promoter beans.
                val list = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), FactorPromoterBean::class.java)
                // Only a first-page result clears old items. Later pages are appended.
                if (page == 1) {
                    adapter.clear()
                }
                adapter.addAll(list)
                loadService.showSuccess()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // An empty page ends load-more and leaves page unchanged. For example, if page 3
                // comes back empty, page stays 3 and no further requests are made.
                if (list.isNullOrEmpty()) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                } else {
                    ++page
                }
                // Decides on the adapter's total count, not on this page. An empty page 1 shows
                // the empty view, while an empty page 4 keeps the list shown.
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
                if (loadService.currentCallback == EmptyCallback::class.java && adapter.count > 0) {
                    loadService.showSuccess()
                }
            }

            override fun onError(error: String?) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // Errors on later pages keep the current list visible. Because page was not
                // advanced, the next load-more requests the same page again.
                if (page == 1) {
                    loadService.showCallback(TimeoutCallback::class.java)
                }
            }
        })
    }
}
