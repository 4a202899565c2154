/*
 * Lists the favorited courses in a RecyclerView and keeps an empty-state view in step with the
 * list. initView sets up the list, fills the adapter from FavoriteViewModel with the key "course",
 * and chooses between the empty and success states. The adapter's operation listener then handles
 * removal and navigation to a course.
 */
package com.eldatia.shgzz.app.units.favorite.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
 * 收藏课程碎片
 */
class FavoriteCourseFragment : BaseFragment() {

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    private lateinit var adapter: FavoriteCouresAdapter

    companion object {
        /**
         * 实例化
         */
        fun newInstance(): FavoriteCourseFragment {
            val args = Bundle()
            val fraagment = FavoriteCourseFragment()
            fraagment.arguments = args
            return fraagment
        }
    }

    override fun initListener() {

    }

    override fun loadingTarget(): View? = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    override fun initData() {
        adapter = FavoriteCouresAdapter(context)
    }

    override fun initView() {
        // The empty callback gets its icon and text here, before showCallback below can display
        // it.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_collect, "暂无收藏"))
        refreshLayout.setBackgroundColor(Theme.instance().color(R.color.backgroundGray))
        recyclerView.run {
            // 设置布局管理器
            layoutManager = LinearLayoutManager(this@FavoriteCourseFragment.context)
            // Sets the gap between items to 16 dp, converted to pixels for the current display.
            addItemDecoration(FavoriteCouresAdapter.SpaceItemDecoration(DisplayUtil.dip2px(this@FavoriteCourseFragment.context, 16.0f)))
            // 设置适配器
            adapter = this@FavoriteCourseFragment.adapter
        }
        adapter.clear()
        // Data comes from a new view model instance on each initView and is returned directly,
        // with no request.
        adapter.addAll(FavoriteViewModel().getFavorite("course"))
        if (adapter.count == 0) {
            loadService?.showCallback(EmptyCallback::class.java)
        } else {
            loadService?.showSuccess()
        }
        adapter.setOnOperationListener(object : FavoriteCouresAdapter.OnOperationListener {
            /**
             * 移除
             */
            override fun onRemove(position: Int) {
                // adapter.getItem(position) is evaluated before adapter.remove below, so the
                // request receives the removed item. The result is ignored, and the row is removed
                // at once without waiting for the response.
                ApiHelper.getInstance(instance).collect(adapter.getItem(position), object : ApiResult {
                    override fun onSuccess(data: String) {
                    }
                })
                adapter.remove(position)
                // Removing the last row switches to the empty state.
                if (adapter.count == 0) {
                    loadService?.showCallback(EmptyCallback::class.java)
                } else {
                    loadService?.showSuccess()
                }
            }

            /**
             * 点击 再次学习
             */
            override fun onClickStart(position: Int) {
                // The start button and a plain row click both open the same course.
                val item = adapter.getItem(position)
                // 学习
                routeHelper.forwardCourse(item)
            }

            /**
             * 点击
             */
            override fun onClick(position: Int) {
                // 学习
                routeHelper.forwardCourse(adapter.getItem(position))
            }

        })
    }

}
