/*
 * Shows one subject's question sets as a list, filtered by a row of selectable labels.
 * onConstructUnitData takes the shared QuestionSetListViewModel, reads the subject's tags, builds
 * the labels and the adapter, and fills the list from getFilterList(subjectKey, null, storeId).
 * That same filter call refills the list in three places: after a label is clicked, after a
 * pull-to-refresh update, and when refresh() is called from outside. subjectKey is set in
 * initData, and viewModel and adapter are set in onConstructUnitData. The listeners and refresh()
 * use all three, so they work only after both methods have run.
 */
package com.eldatia.shgzz.app.units.question_set_list.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import com.donkingliang.labels.LabelsView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.model.ProductTypeBean
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.base.BaseUnitFragment
import com.eldatia.shgzz.app.units.course_list.Course_list
import com.eldatia.shgzz.app.units.course_list.viewmodel.CourseListViewModel
import com.eldatia.shgzz.app.units.question_set_list.adapter.QuestionSetItemAdapter
import com.eldatia.shgzz.app.units.question_set_list.viewmodel.QuestionSetListViewModel
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport

class QuestionSetItemFragment: BaseUnitFragment() {
    lateinit var viewModel: QuestionSetListViewModel
    lateinit var adapter: QuestionSetItemAdapter
    lateinit var subjectKey: String
    /**
     * Replaced by viewModel.getTags in onConstructUnitData. The checked flag on each bean decides
     * both which label looks selected and which id is stored in storeId.
     */
    var tags = arrayListOf<ProductTypeBean>()
    /**
     * Passed as the third argument to every getFilterList call here. It is empty until a label is
     * clicked, and only the label listener changes it.
     */
    var storeId: String = ""

    companion object {
        /**
         * The key is stored in the arguments Bundle, and initData reads it back with !!. A
         * fragment built without this factory fails in initData.
         */
        fun newInstance(subjectKey: String): QuestionSetItemFragment {
            val fragment = QuestionSetItemFragment()
            val args = Bundle()
            args.putString("subjectKey", subjectKey)
            fragment.arguments = args
            return fragment
        }

    }

    override fun unitInstance(): BaseUnit = Course_list()

    override fun getLayout(): Int {
        return R.layout.fragment_course_item
    }

    override fun initData() {
        subjectKey = requireArguments().getString("subjectKey")!!
    }

    override fun initView() {
        // Pull-to-refresh is enabled, but every form of load-more is turned off.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        // Registers the placeholder icon and text that appear whenever the filtered list comes
        // back empty.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content,"暂无题集"))
    }

    override fun initListener() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            getListData()
        }
        view!!.findViewById<LabelsView>(R.id.labels_tag).setOnLabelClickListener { label, data, position ->
            tags.forEach { it.checked = false }
            tags[position].checked = true
            storeId = tags[position].id
            // The labels are re-bound so each one is styled again from its new checked flag.
            setLabs()
            adapter.clear()
            adapter.addAll(viewModel.getFilterList(subjectKey, null, storeId))
            if (adapter.count == 0) {
                loadService.showCallback(EmptyCallback::class.java)
            } else {
                loadService.showSuccess()
            }
        }
    }

     fun getListData() {
        // Calls the update endpoint with an empty parameter string. The list is rebuilt only on
        // success.
        doApi(false, "dp_update/init", "",object : ApiErrorResult(){
            override fun onSuccess(data: String) {
                // The view model is reloaded only after the update call succeeds, so the filter
                // below reads the refreshed data; on failure the list is left as it was and the
                // refresh ends.
                viewModel.load()
                adapter.clear()
                adapter.addAll(viewModel.getFilterList(subjectKey, null, storeId))
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            }

            override fun onError(error: String?) {
                // On failure the spinner is stopped, but the list and the empty or success state
                // stay as they were.
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            }
        })
    }

    fun showTag(flag: Boolean){
        view!!.findViewById<LabelsView>(R.id.labels_tag).visibility = if (flag) View.VISIBLE else View.GONE
    }

    /**
     * The RecyclerView is the view that the base class's load service covers with its loading,
     * empty or success state.
     */
    override fun loadingTarget() = view!!.findViewById<RecyclerView>(R.id.recyclerView)

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // A shared instance, so data loaded through it anywhere else is what this fragment
        // filters.
        viewModel = QuestionSetListViewModel.getInstance()
        tags = viewModel.getTags(subjectKey)
        setLabs()
        adapter = QuestionSetItemAdapter(context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.clear()
        adapter.addAll(viewModel.getFilterList(subjectKey, null, storeId))
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
        }
        adapter.setOnItemClickListener {
            // Opens the question set unit by passing the clicked item's no in the openUnit
            // command.
            Pdu.cmd.run(
                context,
                "openUnit://question_set?no=${adapter.getItem(it).no}"
            )
        }
    }

    fun setLabs() {
        view!!.findViewById<LabelsView>(R.id.labels_tag).setLabels(tags,
            LabelsView.LabelTextProvider <ProductTypeBean> { label, position, data ->
                if (data.checked) {
                    label.setTextColor(Theme.instance().color(R.color.common333))
                    label.background = ThemeShapeUtils.getRoundStokeDrawable(getContext(), 40, Theme.instance()
                        .color(R.color.primary), 1, Theme.instance().color(R.color.primary, "10"))
                } else {
                    label.setTextColor(Theme.instance().color(R.color.common333))
                    label.background = ThemeShapeUtils.getRoundDrawable(getContext(), 40, Theme.instance().color(
                        R.color.backgroundGray))
                }
                data.name
            })
    }

    fun refresh(order: CourseListViewModel.Order.Content? = null) {

        // Refilters from the view model's current data without reloading it. showSuccess runs
        // first, and the empty placeholder replaces it when the count is zero.
        adapter.clear()
        adapter.addAll(viewModel.getFilterList(subjectKey, null, storeId))
        loadService.showSuccess()
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        }
    }
}
