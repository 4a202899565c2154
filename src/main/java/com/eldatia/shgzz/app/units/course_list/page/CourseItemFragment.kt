/*
 * Shows the courses of one subject key, filtered by a row of store labels and optionally sorted by
 * an order passed to refresh(order). onConstructUnitData takes the shared CourseListViewModel,
 * builds the labels and the adapter, and fills the list. It reads subjectKey, a lateinit set in
 * initData, so initData must run first. A label click, pull-to-refresh and refresh(order) all
 * rebuild the list through viewModel.getFilterCourseList and show the empty callback when nothing
 * matches.
 */
package com.eldatia.shgzz.app.units.course_list.page

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.donkingliang.labels.LabelsView
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.model.ProductTypeBean
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.base.BaseUnitFragment
import com.eldatia.shgzz.app.units.course_list.Course_list
import com.eldatia.shgzz.app.units.course_list.adapter.CourseItemAdapter
import com.eldatia.shgzz.app.units.course_list.viewmodel.CourseListViewModel
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import kotlinx.android.synthetic.main.fragment_course_item.*

class CourseItemFragment : BaseUnitFragment() {

    companion object {
        /**
         * The key is stored in the arguments under "subjectKey"; initData reads it back with !!,
         * so a fragment built without this factory throws there.
         */
        fun newInstance(subjectKey: String): CourseItemFragment {
            val bundle = Bundle()
            val courseItemFragment = CourseItemFragment()
            bundle.putString(
                "subjectKey",
                subjectKey
            )
            courseItemFragment.arguments = bundle
            return courseItemFragment
        }
    }

    override fun unitInstance(): BaseUnit {
        return Course_list()
    }

    // Filled from viewModel.getTags; each bean's checked flag decides how setLabs styles its
    // label.
    var tags: ArrayList<ProductTypeBean> = arrayListOf()

    lateinit var subjectKey: String
    lateinit var viewModel: CourseListViewModel
    lateinit var adapter: CourseItemAdapter
    // Empty until a label is clicked, then holds that label's id; it is passed as the store filter
    // on every rebuild of the list.
    var storeId: String = ""

    override fun initData() {
        subjectKey = requireArguments().getString("subjectKey")!!

    }

    override fun initView() {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content,"暂无课程"))
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setEnableLoadMore(false)
    }

    // Lets the no-argument refresh skip its work when onConstructUnitData has not yet created the
    // adapter.
    fun isAdapterInit()= this::adapter.isInitialized

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            getListData()
        }
        // Unchecks every tag, checks only the clicked one and keeps its id. setLabs then redraws
        // all labels so their styles match. The list is rebuilt with a null order, so an order set
        // earlier through refresh(order) is not applied here.
        labels_tag.setOnLabelClickListener { label, data, position ->
            for (bean in tags) {
                bean.checked = false
            }
            tags[position].checked = true
            storeId = tags[position].id
            setLabs()
            adapter.clear()
            adapter.addAll(viewModel.getFilterCourseList(subjectKey, null, storeId))
            if (adapter.count==0){
                loadService.showCallback(EmptyCallback::class.java)
            }else{
                loadService.showSuccess()
            }

        }
    }

    fun getListData() {
        // On success the view model is reloaded before the list is filtered again, so the rebuilt
        // list uses the fresh data.
        doApi(false, "dp_update/init", "", object : ApiErrorResult() {
            override fun onSuccess(string: String?) {
                viewModel.load()
                adapter.clear()
                adapter.addAll(viewModel.getFilterCourseList(subjectKey, null, storeId))
                if (adapter.count==0){
                    loadService.showCallback(EmptyCallback::class.java)
                }else{
                    loadService.showSuccess()
                }
                // The callback can arrive after the view is gone, when the synthetic refreshLayout
                // is null.
                if (refreshLayout !=null){
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }

            }

            override fun onError(error: String?) {
                // On error only the refresh spinner stops; the current list stays as it was.
                refreshLayout?.finishRefresh()
            }
        })
    }

    fun showTag(result: Boolean) {
        labels_tag.visibility = if (result) View.VISIBLE else View.GONE
    }

    override fun getLayout(): Int {
        return R.layout.fragment_course_item
    }

    override fun loadingTarget(): View {
        return recyclerView
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel = CourseListViewModel.getInstance()
        tags = viewModel.getTags(subjectKey)
        setLabs()
        adapter = CourseItemAdapter(context,viewModel.overflow)
        // When overflow is "img", a two-column grid with spacing is used; any other value gives a
        // single-column list.
        if (TextUtils.equals(viewModel.overflow, "img")){
            recyclerView.layoutManager = GridLayoutManager(context, 2)
            // Removes an earlier spacing decoration so that running this again does not stack a
            // second one.
            if (recyclerView.itemDecorationCount>0){
                recyclerView.removeItemDecorationAt(0)
            }

            recyclerView.addItemDecoration(CourseItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context,16.0f)))
        }else{
            recyclerView.layoutManager = LinearLayoutManager(context)
        }
        recyclerView.adapter = adapter
        adapter.clear()
        adapter.addAll(viewModel.getFilterCourseList(subjectKey, null, storeId))
        if (adapter.count==0){
            loadService.showCallback(EmptyCallback::class.java)
        }else{
            loadService.showSuccess()
        }
        // The click hands the tapped course to routeHelper for navigation.
        adapter.setOnItemClickListener {
            routeHelper.forwardCourse(adapter.getItem(it))
        }
    }

    fun setLabs() {
        labels_tag.setLabels(
            tags,
            LabelsView.LabelTextProvider<ProductTypeBean> { label, position, data ->
                if (data.checked) {
                    label.setTextColor(Theme.instance().color(R.color.common333))
                    label.background = ThemeShapeUtils.getRoundStokeDrawable(
                        context,
                        40,
                        Theme.instance().color(R.color.primary),
                        1,
                        Theme.instance().color(R.color.primary, "10")
                    )
                } else {
                    label.setTextColor(Theme.instance().color(R.color.common333))
                    label.background =
                        ThemeShapeUtils.getRoundDrawable(context, 40, Theme.instance().color(R.color.backgroundGray))
                }
                data.name
            })
    }

    // The success state is shown first and then replaced by the empty callback when the filtered
    // list has no items.
    fun refresh(order: CourseListViewModel.Order.Content?=null){
        adapter.clear()
        adapter.addAll(viewModel.getFilterCourseList(subjectKey, order, storeId))
        loadService.showSuccess()
        if (adapter.count==0){
            loadService.showCallback(EmptyCallback::class.java)
        }

    }

    // Only redraws the rows already in the adapter; it does not filter the data again.
    fun refresh(){
        if (isAdapterInit()){
            adapter.notifyDataSetChanged()
        }
    }

}
