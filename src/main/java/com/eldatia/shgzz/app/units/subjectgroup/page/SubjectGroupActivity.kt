/*
 * Shows a list of subject groups and submits the one the user picks. initData builds the view
 * model and adapter; both are lateinit, so they must exist before initView attaches the adapter to
 * the recycler view and before onConstructUnitData runs, or Kotlin throws on first access.
 * onConstructUnitData loads the view model, refills the adapter from its list and registers the
 * click handler. A tap sends the child's key to the submit API and, on success, posts a sticky
 * event and routes back.
 */
package com.eldatia.shgzz.app.units.subjectgroup.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.event.SubjectGroupEvent
import com.eldatia.shgzz.app.model.SubjectGroupBean
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.units.subjectgroup.Subjectgroup
import com.eldatia.shgzz.app.units.subjectgroup.adapter.SubjectGroupAdapter
import com.eldatia.shgzz.app.units.subjectgroup.viewmodel.SubjectGroupViewModel
import com.eldatia.shgzz.app.utils.StatusBarHelper

import kotlinx.android.synthetic.main.activity_subject_group.*

import org.greenrobot.eventbus.EventBus

class SubjectGroupActivity : BaseActivity() {

    lateinit var viewModel: SubjectGroupViewModel
    lateinit var adapter: SubjectGroupAdapter

    override fun unitInstance() = Subjectgroup()

    override fun bindLayout() = R.layout.activity_subject_group

    override fun initData(bundle: Bundle?) {
        viewModel = SubjectGroupViewModel()
        adapter = SubjectGroupAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        StatusBarHelper.setStatusBarViewHeight(view_status_bar)

        img_close.setOnClickListener { finish() }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        // Clearing before addAll stops repeated construction calls from stacking duplicate rows.
        adapter.clear()
        adapter.addAll(viewModel.list)
        adapter.setOnSubjectGroupClickListener(object : SubjectGroupAdapter.OnSubjectGroupClickListener {

            override fun onSubjectGroupClick(bean: SubjectGroupBean, child: SubjectGroupBean.ChildBean) {
                val param = mutableMapOf<String, String>()
                param["sg_key"] = child.key
                doApi("subjectgroup/submit", JSON.toJSONString(param), object : ApiResult {
                    override fun onSuccess(s: String?) {
                        // Posted sticky so a subscriber that registers after this page closes
                        // still receives the selection result.
                        EventBus.getDefault().postSticky(SubjectGroupEvent(true))
                        routeHelper.backward()
                    }
                })
            }
        })
    }

    override fun reload(options: String?) {

    }
}
