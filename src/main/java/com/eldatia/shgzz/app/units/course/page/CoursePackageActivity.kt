/*
 * Shows the courses of one package as a list. initData stores the JSON passed under the intent
 * extra "packageJson" and creates the view model. onConstructUnitData loads that JSON, sets the
 * title, chooses a grid or single-column layout from the view model's overflow value, fills the
 * adapter and switches between the empty and content states. Pull-to-refresh calls an API and then
 * rebuilds the list from the view model; load-more is turned off, so there is no paging.
 */
package com.eldatia.shgzz.app.units.course.page

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.course.Course
import com.eldatia.shgzz.app.units.course.viewmodel.CoursePackageViewModel
import com.eldatia.shgzz.app.units.course_list.adapter.CourseItemAdapter
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport

import kotlinx.android.synthetic.main.activity_list.*

/**
 * Description: 某一套具体的课程
 */
class CoursePackageActivity : BaseActivity() {

    private lateinit var viewModel: CoursePackageViewModel
    lateinit var adapter: CourseItemAdapter
    // Empty until initData copies the intent extra into it; onConstructUnitData passes it to
    // viewModel.load, so initData has to run first.
    private var packageJson = ""

    override fun bindLayout(): Int  = R.layout.activity_list

    override fun loadingTarget(): View? = recyclerView

    override fun unitInstance(): BaseUnit = Course()

    override fun reload(options: String) {

    }

    override fun initData(bundle: Bundle?) {
        packageJson = intent.getStringExtra("packageJson")
        viewModel = CoursePackageViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        recyclerView.setBackgroundColor(Theme.instance().color(R.color.backgroundGray))
        // Sets the icon and text for the empty state that is shown later whenever the adapter ends
        // up with zero items.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content,"暂无课程"))
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)

        refreshLayout.setEnableAutoLoadMore(false)
        // Only pull-to-refresh stays on, so the list always holds the whole set of courses from
        // the view model.
        refreshLayout.setEnableLoadMore(false)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String) {
        // The view model must be loaded before title, overflow and courses are read below.
        viewModel.load(packageJson)

        titleBar.centerTextView.text = viewModel.title //设置Title名称
        adapter = CourseItemAdapter(this@CoursePackageActivity.context, viewModel.overflow)
        // "img" gives a two-column grid with spacing; any other value, including null, gives a
        // single column.
        if (TextUtils.equals(viewModel.overflow, "img")) {
            //如果是图片，显示两列
            recyclerView.layoutManager = GridLayoutManager(this@CoursePackageActivity.context, 2)
            // Drops an earlier decoration so a repeat call does not stack a second 16dp gap on top
            // of the first.
            if (recyclerView.itemDecorationCount > 0) {
                recyclerView.removeItemDecorationAt(0)
            }
            // The 16dp spacing is converted to pixels for the current screen density.
            recyclerView.addItemDecoration(CourseItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(this@CoursePackageActivity.context, 16F)))
        } else {
            //否则单列显示
            recyclerView.layoutManager = LinearLayoutManager(this@CoursePackageActivity.context)
        }
        recyclerView.adapter = adapter
        // Clearing first keeps items from being duplicated if this method runs again.
        adapter.clear()
        adapter.addAll(viewModel.courses)
        if (adapter.count == 0){
            loadService.showCallback(EmptyCallback::class.java)
        }else{
            loadService.showSuccess()
        }

        // The clicked position is mapped back to its course, which is handed to
        // routeHelper.forwardCourse.
        adapter.setOnItemClickListener { position ->
            routeHelper.forwardCourse(adapter.getItem(position))
        }

        refreshLayout.setOnRefreshListener { it ->
            getListData()
        }
    }

    fun getListData() {
        doApi(false, "dp_update/init", "", object : ApiErrorResult() {

            override fun onSuccess(string: String) {
                // The response string is not used; the list is rebuilt from the view model through
                // load() and getCourse().
                viewModel.load()

                adapter.clear()
                viewModel.getCourse()
                adapter.addAll(viewModel.courses)

                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
                // The null check guards the case where the layout is already gone when the
                // callback arrives.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }

            }

            override fun onError(error: String?) {
                // On failure only the refresh animation stops; the existing list and empty state
                // stay unchanged.
                refreshLayout?.finishRefresh()
            }
        })
    }
}
