/*
 * Shows the collected question sets as cards, read once from the local favourite data when the
 * view is built, with no pull-to-refresh or paging. initData makes the adapter, initView fills it,
 * and the listener removes cards or opens a set. showState is the one place that switches between
 * the empty view and the list.
 */
package com.eldatia.shgzz.app.units.favorite.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseFragment
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.units.favorite.adapter.FavoriteCouresAdapter
import com.eldatia.shgzz.app.units.favorite.viewmodel.FavoriteViewModel
import com.eldatia.shgzz.app.utils.ApiHelper
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import kotlinx.android.synthetic.main.fragment_list.*

/**
 * 收藏题库碎片: collected question sets, opened in the question_set unit.
 */
class FavoriteExamFragment : BaseFragment() {
    private lateinit var adapter: FavoriteCouresAdapter

    companion object {
        fun newInstance() = FavoriteExamFragment()
    }

    override fun getLayout() = R.layout.fragment_list

    override fun loadingTarget(): View? = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    override fun initData() {
        adapter = FavoriteCouresAdapter(context)
    }

    override fun initView() {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_collect, "暂无收藏"))
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setBackgroundColor(Theme.instance().color(R.color.backgroundGray))
        recyclerView.layoutManager = LinearLayoutManager(context)
        // 16 dp converted to pixels is the card spacing passed to SpaceItemDecoration.
        recyclerView.addItemDecoration(FavoriteCouresAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 16.0f)))
        recyclerView.adapter = adapter
        adapter.addAll(FavoriteViewModel().getFavorite("question_set"))
        showState()
    }

    override fun initListener() {
        adapter.setOnOperationListener(object : FavoriteCouresAdapter.OnOperationListener {
            override fun onRemove(position: Int) {
                // The callback is empty, so the card is removed and the state rechecked right
                // away, whatever the collect call returns.
                ApiHelper.getInstance(instance).collect(adapter.getItem(position), ApiResult { })
                adapter.remove(position)
                showState()
            }

            // The study button and a tap on the card do the same thing.
            override fun onClickStart(position: Int) = onClick(position)

            override fun onClick(position: Int) {
                Pdu.cmd.run(context, "openUnit://question_set?no=" + adapter.getItem(position).no)
            }
        })
    }

    private fun showState() {
        if (adapter.count == 0) loadService?.showCallback(EmptyCallback::class.java) else loadService?.showSuccess()
    }
}
