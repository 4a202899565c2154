/*
 * Lists courses that have cached videos. It gets them from a view model and refills the list every
 * time the page resumes. An item click opens the course page or an in-app details page, depending
 * on isOwn. A remove click deletes the course's completed download tasks through the
 * DownloadModule singleton and then drops the row. The page unregisters from that module when it
 * is destroyed.
 */
package com.eldatia.shgzz.app.units.mydownload.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.download.Download
import com.eldatia.shgzz.app.units.download.model.DownloadModule
import com.eldatia.shgzz.app.units.download.page.DownloadListActivity
import com.eldatia.shgzz.app.units.mydownload.adapter.DownloadCourseAdapter
import com.eldatia.shgzz.app.units.mydownload.viewmodel.DownloadViewModel
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport

import kotlinx.android.synthetic.main.activity_download_course.*

class DownloadCourseActivity : BaseActivity() {

    private lateinit var adapter: DownloadCourseAdapter
    private lateinit var viewModel: DownloadViewModel

    override fun unitInstance(): BaseUnit {
        return Download()
    }

    override fun reload(options: String?) {

    }

    override fun initData(bundle: Bundle?) {
        adapter = DownloadCourseAdapter(context)
        viewModel = DownloadViewModel()
    }

    // Back returns to the previous page, and the caching button goes forward to
    // DownloadListActivity.
    override fun initView(savedInstanceState: Bundle?, view: View?) {
        setStatusBar()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // The count badge is drawn as a shape filled with the theme's secondary color.
        tv_cacheing_number.setShapeSolidColor(Theme.instance().color(R.color.secondary)).setUseShape()
        loadService.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport("暂无视频缓存")
        )
        btn_back.setOnClickListener {
            routeHelper.backward()
        }
        btn_cacheing.setOnClickListener {
            routeHelper.forward(DownloadListActivity::class.java)
        }
    }

    // Both hooks are overridden without calling super, so the base class's versions of them do not
    // run for this page.
    override fun loadTheme() {

    }
    override fun doBusiness() {
    }

    // The loading and empty overlays cover the refresh layout, not only the recycler view.
    override fun loadingTarget(): View? {
        return refreshLayout
    }

    // This runs again on each onResume. Clearing the adapter before addAll keeps rows from
    // duplicating, and the empty-or-success choice is made again from the fresh count.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        tv_title.text = viewModel.title
        btn_cacheing.text = viewModel.menu
        adapter.clear()
        adapter.addAll(viewModel.downloadCourses)
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
        }
        adapter.setOnItemOperateListener(object : DownloadCourseAdapter.OnItemOperateListener {
            override fun onItemClick(position: Int) {
                // A course that is not owned goes through forwardCourse with the whole item. An
                // owned course opens DownloadCourseDetailsActivity with only its no as the "no"
                // parameter.
                if(!adapter.getItem(position).isOwn()) {
                    routeHelper.forwardCourse(adapter.getItem(position))
                }else{
                    routeHelper.builder()
                        .setCls(DownloadCourseDetailsActivity::class.java)
                        .addParams("no",adapter.getItem(position).no)
                        .build()
                        .forward()
                }

            }

            // The item's no is read before adapter.remove. After removal, that position holds the
            // next row, or nothing. Removing the only row leaves a count of 0, so the empty view
            // appears.
            override fun onRemoveClick(position: Int) {
                DownloadModule.getInstance()
                    .removeAllCompleteTask2Product(adapter.getItem(position).no)
                adapter.remove(position)
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Rebuild the list each time the page becomes visible again
        constructUnitData()
    }

    // Unregistering happens before super.onDestroy, while the activity is still in its destroying
    // state.
    override fun onDestroy() {
        DownloadModule.getInstance().ariaUnRegister()
        super.onDestroy()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_download_course
    }
}
