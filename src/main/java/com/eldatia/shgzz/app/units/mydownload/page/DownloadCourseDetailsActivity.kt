/*
 * Shows the cached videos of one product, chosen by the "no" string passed in the launching
 * intent. initData reads that key and creates the adapter and view model. initView wires the list
 * and theme colours. onConstructUnitData, which relies on both, loads the view model, fills the
 * header and list, and installs the click handlers. Item taps open a study unit through a Pdu
 * command, removals go through DownloadModule and refresh the empty state, and confirm clears the
 * product's completed tasks before going back.
 */
package com.eldatia.shgzz.app.units.mydownload.page

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.allen.library.SuperButton
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.model.ProductBean
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.download.Download
import com.eldatia.shgzz.app.units.download.model.DownloadModule
import com.eldatia.shgzz.app.units.download.page.DownloadListActivity
import com.eldatia.shgzz.app.units.mydownload.adapter.DownloadCourseItemAdapter
import com.eldatia.shgzz.app.units.mydownload.viewmodel.DownloadViewModel
import com.eldatia.shgzz.app.utils.StringUtils
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback

/**
 * 已缓存详情
 */
class DownloadCourseDetailsActivity : BaseActivity() {

    private lateinit var adapter: DownloadCourseItemAdapter
    private lateinit var viewModel: DownloadViewModel
    /**
     * Product number from the intent extra "no", or null when the extra is absent; it is passed
     * unchanged to the course lookup and to the bulk removal.
     */
    private var no: String? = null

    override fun unitInstance(): BaseUnit {
        return Download()
    }

    override fun initData(bundle: Bundle?) {
        no = intent.getStringExtra("no")

        adapter = DownloadCourseItemAdapter(context)
        viewModel = DownloadViewModel()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_download_course_details
    }

    /**
     * The loading, empty and success views are drawn over the list, so removing the last row swaps
     * the list for the empty view.
     */
    override fun loadingTarget(): View {
        return findViewById(R.id.recyclerView)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        setStatusBar()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<SuperButton>(R.id.tv_cacheing_number).setShapeSolidColor(
            Theme.instance().color(R.color.secondary)
        ).setUseShape()
        findViewById<TextView>(R.id.tv_to_course).setTextColor(Theme.instance().color(R.color.primary))
        ThemeShapeUtils.tintImage(findViewById(R.id.iv_arrow_primary), Theme.instance().color(R.color.primary))
        findViewById<SuperButton>(R.id.btn_confirm)
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setShapeSelectorDisableColor(Theme.instance().color(R.color.disable))
            .setUseShape()

        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            routeHelper.backward()
        }
        // 正在缓存
        findViewById<TextView>(R.id.btn_cacheing).setOnClickListener {
            routeHelper.forward(DownloadListActivity::class.java)
        }
    }

    override fun reload(options: String?) {

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Runs before the title, menu label and course lookup below read from the view model.
        viewModel.load()
        findViewById<TextView>(R.id.tv_title).text = viewModel.detailTitle
        findViewById<TextView>(R.id.btn_cacheing).text = viewModel.detailMenu

        // 获取课程
        val product = viewModel.getDownloadCourse(no)
        findViewById<TextView>(R.id.tv_name).text = product.name

        // Only sizes written in megabytes are summed. For sizes "12.5M", "300K" and "xM" the total
        // is 12.5: "300K" fails the suffix check, and "xM" throws, is printed and skipped.
        var videoNumber2Double = 0.0

        for (vCache in product.cacheVideos) {
            if (vCache.size.endsWith("M")) {
                try {
                    videoNumber2Double += vCache.size.replace("M", "").toDouble()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // A zero total, for example when every size uses another unit or there are no videos,
        // shows only the video count.
        if (videoNumber2Double == 0.0) {
            findViewById<TextView>(R.id.tv_cache_videos).text = "已缓存${product.cacheVideos.size}个视频"
        } else {
            findViewById<TextView>(R.id.tv_cache_videos).text = "已缓存${product.cacheVideos.size}个视频    共${
                StringUtils.double2String(videoNumber2Double)
            }M"
        }

        // Clearing first makes the list hold exactly this product's cached videos, even if this
        // method runs again.
        adapter.clear()
        adapter.addAll(product.cacheVideos)
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
        }
        adapter.setOnItemOperateListener(object : DownloadCourseItemAdapter.OnItemOperateListener {
            override fun onItemClick(position: Int) {
                val vCache = adapter.getItem(position)
                // The ids come from the tapped video and from the product captured by this
                // listener; live_status=3 is sent as it stands.
                val cmd = "openUnit://study?id=${vCache.no}&type=${vCache.type}&productType=${product.type}&productNo=${product.no}&productItemNo=${product.item_no}&live_status=3"
                Pdu.cmd.run(context, cmd)
            }

            override fun onRemoveClick(position: Int) {
                // The task is taken out of DownloadModule before the row is dropped, while
                // getItem(position) still returns the same entry.
                DownloadModule.getInstance().remove(adapter.getItem(position))
                adapter.remove(position)
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
            }

        })
        findViewById<SuperButton>(R.id.btn_confirm).setOnClickListener {
            // Removes every completed task of this product by its number, then leaves the page.
            DownloadModule.getInstance().removeAllCompleteTask2Product(no)
            routeHelper.backward()
        }

        findViewById<LinearLayout>(R.id.btn_to_course).setOnClickListener {
            routeHelper.forwardCourse(product)
        }

    }

    override fun onDestroy() {
        // Calls DownloadModule's ariaUnRegister before the base class teardown.
        DownloadModule.getInstance().ariaUnRegister()
        super.onDestroy()
    }

    override fun loadTheme() {
    }
}
