/*
 * Displays the user's courses plus optional history and cache entry rows, all read from a view
 * model loaded in onConstructUnitData. initData creates the view model and adapter, and initView
 * attaches the adapter and sets the themed row icons. onConstructUnitData hides each entry row
 * whose view-model field is null, and otherwise labels it and makes a tap run its command. It then
 * replaces the course list with viewModel.myCourse, showing the empty state when there are no
 * courses. Tapping a course hands it to routeHelper.forwardCourse.
 */
package com.eldatia.shgzz.app.units.mycourse.page

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.mycourse.Mycourse
import com.eldatia.shgzz.app.units.mycourse.adapter.MyCourseItemAdapter
import com.eldatia.shgzz.app.units.mycourse.viewmodel.MyCourseViewModel
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport

class MyCourseActivity : BaseActivity() {

    lateinit var viewModel: MyCourseViewModel
    lateinit var adapter: MyCourseItemAdapter

    override fun unitInstance(): BaseUnit {
        return Mycourse()
    }

    override fun initData(bundle: Bundle?) {
        viewModel = MyCourseViewModel()
        // initView attaches this adapter, so it has to exist before that call, or the lateinit
        // access throws.
        adapter = MyCourseItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        loadService?.setCallBack(EmptyCallback::class.java,EmptyTransport(R.drawable.ic_no_content,"暂无我的课程"))

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<ImageView>(R.id.iv_history).setImageBitmap(Theme.instance().icon(R.drawable.ic_course_history_back))
        findViewById<ImageView>(R.id.iv_cache).setImageBitmap(Theme.instance().icon(R.drawable.ic_course_cache_back))
    }

    override fun loadingTarget(): View? {
        return findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load must come first, since title, history, cache and myCourse are all read after it.
        viewModel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        // A null history hides the whole row; otherwise its text and tap command come from the
        // same history object.
        if (viewModel.history == null) {
            findViewById<RelativeLayout>(R.id.relative_history).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.relative_history).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_history).text = viewModel.history.text
            findViewById<RelativeLayout>(R.id.relative_history).setOnClickListener {
                Pdu.cmd.run(context, viewModel.history.cmd)
            }
        }
        // The cache row follows the same rule as the history row.
        if (viewModel.cache == null) {
            findViewById<RelativeLayout>(R.id.relative_cache).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.relative_cache).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cache).text = viewModel.cache.text
            findViewById<RelativeLayout>(R.id.relative_cache).setOnClickListener {
                Pdu.cmd.run(context, viewModel.cache.cmd)
            }
        }

        // Clearing first means that running this method again replaces the list rather than
        // appending a duplicate copy.
        adapter.clear()
        adapter.addAll(viewModel.myCourse)
        if(adapter.getCount() == 0){
            loadService.showCallback(EmptyCallback::class.java)
        }else{
            loadService.showSuccess()
        }
        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                routeHelper.forwardCourse(adapter.getItem(position))
            }

        })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_my_course
    }

    /**
     * Nothing reloads here, so the list changes only when onConstructUnitData runs.
     */
    override fun reload(options: String?) {

    }


}
