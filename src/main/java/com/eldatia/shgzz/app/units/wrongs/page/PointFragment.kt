/*
 * Lists knowledge points that have wrong answers and lets the user open consolidation exercises
 * for each one. initData creates the view model and adapter, and initView attaches them to the
 * recycler view. loadData copies the view model's points into the adapter, then switches
 * loadService between an empty page and the list. Data is reloaded on every onResume and after a
 * subject is picked in the bottom dialog, while the adapter's two consolidate buttons route to an
 * exercise through ApiHelper.
 */
package com.eldatia.shgzz.app.units.wrongs.page

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.SuperButton
import com.lxj.xpopup.XPopup
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.base.BaseFragment
import com.eldatia.shgzz.app.model.PointItemBean
import com.eldatia.shgzz.app.model.SubjectBean
import com.eldatia.shgzz.app.units.wrongs.adapter.WrongsPointAdapter
import com.eldatia.shgzz.app.units.wrongs.viewmodel.PointViewModel
import com.eldatia.shgzz.app.utils.ApiHelper
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.dialog.BottomSubjectDialog
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport

class PointFragment : BaseFragment() {

    lateinit var viewModel: PointViewModel
    lateinit var adapter: WrongsPointAdapter

    override fun getLayout(): Int {
        return R.layout.fragment_wrongs_point
    }

    override fun initData() {
        viewModel = PointViewModel()
        adapter = WrongsPointAdapter(context)

    }

    override fun initView() {
        requireView().findViewById<SuperButton>(R.id.btn_subject_tag)
            .setShapeStrokeColor(Theme.instance().color(R.color.primary))
            .setUseShape()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@PointFragment.context)
            adapter = this@PointFragment.adapter
        }
        // Registers the empty page with its icon and message, so loadData can later show it by
        // class.
        loadService?.setCallBack(EmptyCallback::class.java,EmptyTransport(R.drawable.ic_no_content,"暂无错题信息"))
        requireView().findViewById<LinearLayout>(R.id.linear_subject).setOnClickListener {
            XPopup.Builder(context)
                .asCustom(BottomSubjectDialog(activity as BaseActivity,object :BottomSubjectDialog.MyClick{
                    override fun onSelect(bean: SubjectBean?) {
                       // The chosen bean is not read here; the list is simply rebuilt through
                       // loadData.
                       loadData()
                    }
                }))
                .show()
        }

    }

    override fun initListener() {
        adapter.setOnOperationListener(object : WrongsPointAdapter.OnOperationListener {
            // Item taps have no action; only the two consolidate buttons navigate.
            override fun onItemClick(data: PointItemBean) {
            }

            override fun onConsolidateClick(data: PointItemBean) {
                // LinkedHashMap keeps the keys in insertion order. item_no is sent empty, and the
                // title is the fixed prefix followed by the point's name.
                val map = LinkedHashMap<String, String>()
                map["type"] = "wrong"
                map["mode"] = "point"
                map["no"] = data.key
                map["title"] = "错题巩固 ${data.name}"
                map["consolidate"] = "1"
                map["item_no"] = ""
                ApiHelper.getInstance(this@PointFragment)
                    .toExercise(routeHelper, map)
            }

            override fun onWaitConsolidateClick(data: PointItemBean) {
                val map = LinkedHashMap<String, String>()
                map["type"] = "wrong"
                map["mode"] = "point"
                map["no"] = data.key
                map["title"] = "错题巩固 ${data.name}"
                // Same request as onConsolidateClick except consolidate is "0" instead of "1", the
                // only field that tells the two buttons apart.
                map["consolidate"] = "0"
                map["item_no"] = ""
                ApiHelper.getInstance(this@PointFragment)
                    .toExercise(routeHelper, map)
            }
        })
    }

    override fun loadingTarget(): View {
        return requireView().findViewById(R.id.recyclerView)
    }

    override fun onResume() {
        super.onResume()
        // Reloading here rebuilds the list each time the fragment returns to the foreground.
        loadData()
    }

    private fun loadData(){
        // points is read right after load() returns, so the adapter gets whatever load has filled
        // in by then. The adapter is cleared first so repeated calls don't stack duplicate rows.
        viewModel.load()
        adapter.clear()
        adapter.addAll(viewModel.points)
        adapter.refresh()
        // A count of zero shows the empty page over the recycler view; one or more points shows
        // the list.
        if (adapter.count==0){
            loadService?.showCallback(EmptyCallback::class.java)
        }else{
            loadService?.showSuccess()
        }
    }
}
