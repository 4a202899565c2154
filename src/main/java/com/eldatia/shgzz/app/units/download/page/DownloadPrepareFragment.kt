/*
 * Shows a list of VCacheBean items passed in through the fragment arguments, lets the user tick
 * some or all of them, and starts a download for each ticked item. newInstance packs the list into
 * a Bundle, and initData copies it out and creates the adapter. initView fills the adapter and
 * themes the header, checkbox and button, and initListener wires the clicks. The "select all"
 * checkbox and the adapter's per-item checks are kept in step in both directions. The adapter is
 * lateinit, so initData must run before initView or initListener touch it.
 */
package com.eldatia.shgzz.app.units.download.page

import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allen.library.SuperButton
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseFragment
import com.eldatia.shgzz.app.units.download.adapter.DownloadPrepareAdapter
import com.eldatia.shgzz.app.units.download.model.DownloadModule
import com.eldatia.shgzz.app.units.download.model.VCacheBean
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils

import java.io.Serializable

class DownloadPrepareFragment : BaseFragment() {
    companion object {
        fun newInstance(cache: MutableList<VCacheBean>) =
            DownloadPrepareFragment().apply {
                arguments = Bundle().apply {
                    // The cast throws at runtime if the caller's list implementation is not
                    // Serializable.
                    putSerializable("cache", cache as Serializable)
                }
            }
    }

    private val list: MutableList<VCacheBean> = mutableListOf()
    lateinit var adapter: DownloadPrepareAdapter

    override fun getLayout(): Int {
        return R.layout.fragment_cache_prepare
    }

    override fun initData() {
        list.clear()
        // A missing or null "cache" entry makes this cast throw, so the fragment must be created
        // through newInstance.
        list.addAll(arguments?.getSerializable("cache") as MutableList<VCacheBean>)
        adapter = DownloadPrepareAdapter(context)
    }

    override fun initView() {
        view!!.findViewById<TextView>(R.id.tv_tips).setBackgroundColor(
            ThemeShapeUtils.getTranColor(R.color.primary, 0.1f)
        )
        // StateListDrawable uses the first state that matches, so the checked state must come
        // before the empty catch-all set; in the reverse order the normal icon would always show.
        val selector = StateListDrawable()
        selector.addState(
            intArrayOf(android.R.attr.state_checked),
            resources.getDrawable(R.drawable.ic_btn_select)
        )
        selector.addState(
            intArrayOf(),
            resources.getDrawable(R.drawable.ic_btn_normal)
        )
        view!!.findViewById<CheckBox>(R.id.checkBox).background = selector

        view!!.findViewById<SuperButton>(R.id.btn_handle)
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(
                Theme.instance().color(
                    R.color.primaryDark
                )
            ).setUseShape()
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The list is cleared first so that rebuilding the view does not add the items twice.
        adapter.clear()
        adapter.addAll(list)
        // Items that arrive already checked can leave "select all" ticked from the start.
        view!!.findViewById<CheckBox>(R.id.checkBox).isChecked =
            adapter.isCheckAll()
    }

    override fun initListener() {
        // The label toggles the checkbox by hand and then pushes the new value to every item.
        view!!.findViewById<TextView>(R.id.tv_check_all).setOnClickListener {
            view!!.findViewById<CheckBox>(R.id.checkBox).isChecked =
                !view!!.findViewById<CheckBox>(R.id.checkBox).isChecked
            adapter.checkAll(view!!.findViewById<CheckBox>(R.id.checkBox).isChecked)
        }
        view!!.findViewById<CheckBox>(R.id.checkBox).setOnClickListener {
            // A CheckBox has already flipped isChecked when its click listener runs, so this reads
            // the new state.
            adapter.checkAll(view!!.findViewById<CheckBox>(R.id.checkBox).isChecked)
        }
        view!!.findViewById<SuperButton>(R.id.btn_handle).setOnClickListener {
            // With nothing selected the button does nothing and the page stays open.
            if (adapter.checks == null || adapter.checks.isEmpty()) return@setOnClickListener
            adapter.checks.forEach { video ->
                DownloadModule.getInstance().download(video)
            }
            // Opens the download list and then steps back from this page.
            routeHelper.forward(DownloadListActivity::class.java)
            routeHelper.backward()
        }
        adapter.setOperateListener(object : DownloadPrepareAdapter.OperateListener {
            override fun onItemClick(data: VCacheBean) {
            }

            override fun onCheck(data: VCacheBean) {
                // Re-evaluated after each single toggle, so unchecking one item clears "select
                // all" and checking the last one sets it.
                view!!.findViewById<CheckBox>(R.id.checkBox).isChecked =
                    adapter.isCheckAll()
            }
        })
    }

}
