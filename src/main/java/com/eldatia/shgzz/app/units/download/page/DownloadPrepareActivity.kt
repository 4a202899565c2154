/*
 * Loads the downloadable videos of one product, drops those already queued as download tasks, and
 * shows the rest in tabbed DownloadPrepareFragment pages for selection. initData reads the product
 * number and an optional checkId from the intent; onConstructUnitData loads the view model, posts
 * the product's no and item_no to download/listData and builds the pages from the response. The
 * response is either a flat list or groups with child entries, decided by the first entry's group
 * value, and groups get one tab each beside a "全部" tab. A button opens DownloadListActivity for
 * tasks already in progress.
 */
package com.eldatia.shgzz.app.units.download.page

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.androidkun.xtablayout.XTabLayout
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.download.Download
import com.eldatia.shgzz.app.units.download.model.DownloadModule
import com.eldatia.shgzz.app.units.download.model.VCacheBean
import com.eldatia.shgzz.app.units.download.viewmodel.DownloadViewModel
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.NoScrollViewPager
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import com.eldatia.shgzz.app.widget.loadsir.LoadingCallback
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback

class DownloadPrepareActivity : BaseActivity() {
    /**
     * Filled from intent extras in initData; getStringExtra returns null for an absent extra, so
     * both are nullable despite the empty default.
     */
    private var productNo: String? = ""
    private var checkId: String? = ""

    override fun unitInstance(): BaseUnit {
        return Download()
    }

    /**
     * Activity对应ViewModel
     */
    lateinit var viewModel: DownloadViewModel
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun initData(bundle: Bundle?) {
        viewModel = DownloadViewModel()
        productNo = intent.getStringExtra("productNo")
        checkId = intent.getStringExtra("checkId")
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_download_prepare
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<TextView>(R.id.tv_title).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // 设置文字的颜色
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        val colors = intArrayOf(
            Theme.instance().color(R.color.primary),
            Theme.instance().color(R.color.common666)
        )
        findViewById<XTabLayout>(R.id.tabLayout).setTabTextColors(ColorStateList(states, colors))
        // Registers the message shown when nothing is left to download after filtering.
        this.loadService.setCallBack(EmptyCallback::class.java, EmptyTransport("所有视频已缓存或添加至缓存队列"))
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            routeHelper.backward()
        }
    }

    override fun loadingTarget(): View {
        return findViewById<LinearLayout>(R.id.loading_target)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The view model must be loaded first, because its title and product fields feed the
        // heading and the request body.
        viewModel.load(productNo)
        this.findViewById<TextView>(R.id.tv_title).text = viewModel.title
        loadService?.showCallback(LoadingCallback::class.java)
        val postData = LinkedHashMap<String, String>()
        postData["no"] = viewModel.product.no
        postData["item_no"] = viewModel.product.item_no
        doApi("download/listData", JSON.toJSONString(postData), object : ApiErrorResult() {
            override fun onSuccess(result: String) {
                loadService.showSuccess()
                val list = JsonUtil.toJSONArray(JsonUtil.getJsonData(JSON.parseObject(result), "rt.d.data"), VCacheBean::class.java)
                if (list.isNullOrEmpty()) {
                    loadService?.showCallback(EmptyCallback::class.java)
                    return
                }
                adapter.clear()
                // Each entry and child is stamped with the product number so it can be compared
                // against existing tasks, which are matched on no, type and productNo.
                list.forEach { k ->
                    k.productNo = viewModel.productNo
                    k.child?.forEach { v ->
                        v.productNo = viewModel.productNo
                    }
                }
                val allTask2VCache = DownloadModule.getInstance().allTask2VCache
                list.iterator().apply {
                    while (hasNext()) {
                        val k = next()
                        // The list's shape is judged by its first entry: group 0 means top-level
                        // entries are filtered directly, any other value means only each entry's
                        // children are filtered.
                        if (list[0].group == 0) {
                            // The entry is removed once when any existing task matches it.
                            if (allTask2VCache.any { v ->
                                    k != null && v != null && k.no == v.no && k.type == v.type && k.productNo == v.productNo
                                }) {
                                remove()
                            }
                        } else {
                            k.child?.iterator()?.apply {
                                while (hasNext()) {
                                    val k2 = next()
                                    allTask2VCache.forEach { v ->
                                        if (k2 != null && v != null && k2.no == v.no && k2.type == v.type && k2.productNo == v.productNo) {
                                            // Iterator.remove is allowed once per next(); the
                                            // catch absorbs the IllegalStateException raised if a
                                            // second task matches the same child.
                                            try {
                                                remove()
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Only the flat branch removes top-level entries, so this check catches the case
                // where every flat entry is already queued.
                if (list.isNullOrEmpty()) {
                    loadService?.showCallback(EmptyCallback::class.java)
                    return
                }

                // 若 携带 checkId
                if (!checkId.isNullOrEmpty()) {
                    list.forEach { k ->
                        k.productNo = viewModel.productNo
                        if (k.no == checkId) {
                            k.check = true
                        }
                        k.child?.forEach { v ->
                            v.productNo = viewModel.productNo
                            if (v.no == checkId) {
                                v.check = true
                            }
                        }
                    }
                }

                // The "全部" tab flattens groups into their children; for example, groups of 3 and 2
                // children give a 5-item tab.
                val allDataList = ArrayList<VCacheBean>()
                list.forEach { k ->
                    if (k.group == 1) {
                        allDataList.addAll(k.child)
                    } else {
                        allDataList.add(k)
                    }
                }
                adapter.add(DownloadPrepareFragment.newInstance(allDataList), "全部")

                // Grouped data adds one tab per group after "全部", so the example above yields
                // three tabs.
                if (list[0].group == 1) {
                    list.forEach { k ->
                        adapter.add(DownloadPrepareFragment.newInstance(k.child), k.name)
                    }
                }
                findViewById<NoScrollViewPager>(R.id.viewPager).apply {
                    this.adapter = this@DownloadPrepareActivity.adapter
                    setScroll(true)
                    // Keeping every page offscreen holds all fragments alive while switching tabs,
                    // and the tab bar is hidden when only the "全部" tab exists, as with flat data.
                    offscreenPageLimit = this@DownloadPrepareActivity.adapter.count
                    this@DownloadPrepareActivity.findViewById<XTabLayout>(R.id.tabLayout).apply {
                        this.setupWithViewPager(this@DownloadPrepareActivity.findViewById<NoScrollViewPager>(R.id.viewPager))
                        this.visibility = if (this@DownloadPrepareActivity.adapter.count <= 1) View.GONE else View.VISIBLE
                    }
                }
            }

            override fun onError(error: String?) {
                // Any request failure shows the timeout view.
                loadService?.showCallback(TimeoutCallback::class.java)
            }
        })
        // Set regardless of the request's outcome, since opening the task list does not depend on
        // the loaded data.
        findViewById<TextView>(R.id.btn_cacheing).setOnClickListener {
            routeHelper.forward(DownloadListActivity::class.java)
        }
    }

    override fun reload(options: String?) {

    }
}
