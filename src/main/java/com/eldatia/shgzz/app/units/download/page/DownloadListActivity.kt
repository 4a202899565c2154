/*
 * Lists the download tasks DownloadModule reports as not complete, with pause/resume-all and
 * remove-all controls over them. onConstructUnitData fills DownloadListAdapter, wires both
 * buttons, then sets the toggle's starting state from the adapter. The pause toggle keeps its mode
 * in the view tag: "pause" means a click stops all tasks, "start" means a click resumes them.
 * onDestroy releases the adapter's task registration and the module's aria registration before the
 * base class tears down.
 */
package com.eldatia.shgzz.app.units.download.page

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.download.Download
import com.eldatia.shgzz.app.units.download.adapter.DownloadListAdapter
import com.eldatia.shgzz.app.units.download.model.DownloadModule
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback

class DownloadListActivity : BaseActivity() {
    /**
     * Created in initData so it already exists when initView attaches it to the RecyclerView.
     */
    private lateinit var adapter: DownloadListAdapter

    override fun unitInstance(): BaseUnit {
        return Download()
    }

    override fun initData(bundle: Bundle?) {
        adapter = DownloadListAdapter(context)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_download_list
    }

    override fun loadingTarget(): View {
        return findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            routeHelper.backward()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        val list = DownloadModule.getInstance().allNotCompleteTask
        // With no unfinished tasks the empty view is shown and the method returns early, so the
        // two action buttons get no click listeners.
        if (list.isNullOrEmpty()) {
            loadService?.showCallback(EmptyCallback::class.java)
            return
        }
        // Clearing first keeps a repeated call from appending the same tasks twice.
        adapter.clear()
        adapter.addAll(list)
        findViewById<LinearLayout>(R.id.btn_all_pause).setOnClickListener {
            // Ignored when the list is empty, for example after remove-all has cleared it.
            if (adapter.count <= 0) {
                return@setOnClickListener
            }
            val pauseLayout: LinearLayout = this.findViewById<LinearLayout>(R.id.btn_all_pause)
            // Tag "pause" means the button offers pausing: a click stops all tasks and flips tag,
            // label and icon to the start state; any other tag, including null, resumes all.
            if (pauseLayout.tag == "pause") {
                DownloadModule.getInstance().stopAllTask()
                pauseLayout.tag = "start"
                this.findViewById<TextView>(R.id.tv_all_pause).text = "全部开始"
                this.findViewById<ImageView>(R.id.iv_all_pause).setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_start))
            } else {
                DownloadModule.getInstance().resumeAllTask()
                pauseLayout.tag = "pause"
                this.findViewById<TextView>(R.id.tv_all_pause).text = "全部暂停"
                this.findViewById<ImageView>(R.id.iv_all_pause).setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_pause))
            }
        }
        findViewById<LinearLayout>(R.id.btn_all_remove).setOnClickListener {
            if (adapter.count <= 0) {
                return@setOnClickListener
            }
            DownloadModule.getInstance().removeAllTask()
            // Unregistering and clearing the adapter mirror the module-wide removal, and the empty
            // view then replaces the list.
            adapter.unRegisterTask()
            adapter.clear()
            loadService?.showCallback(EmptyCallback::class.java)
        }
        // The starting toggle state follows the adapter: if every task is stopped the button
        // offers start-all, otherwise pause-all, and the tag set here is what the click handler
        // reads.
        if (adapter.isAllStop) {
            findViewById<LinearLayout>(R.id.btn_all_pause).tag = "start"
            findViewById<TextView>(R.id.tv_all_pause).text = "全部开始"
            findViewById<ImageView>(R.id.iv_all_pause).setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_start))
        } else {
            findViewById<LinearLayout>(R.id.btn_all_pause).tag = "pause"
            findViewById<TextView>(R.id.tv_all_pause).text = "全部暂停"
            findViewById<ImageView>(R.id.iv_all_pause).setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_pause))
        }
    }

    override fun onDestroy() {
        adapter.unRegisterTask()
        DownloadModule.getInstance().ariaUnRegister()
        super.onDestroy()
    }

    override fun reload(options: String?) {

    }
}
