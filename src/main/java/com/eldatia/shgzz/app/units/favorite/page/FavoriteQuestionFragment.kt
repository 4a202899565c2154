/*
 * Lists the subjects of the user's subject group, one row each, so collected questions can be
 * practised one subject at a time. The rows come from SubjectBean once, in initView, with no
 * refresh. A tap builds the exercise parameters for that subject and passes them, with
 * routeHelper, to ApiHelper.toExercise.
 */
package com.eldatia.shgzz.app.units.favorite.page

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseFragment
import com.eldatia.shgzz.app.model.SubjectBean
import com.eldatia.shgzz.app.utils.ApiHelper
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.fragment_list.*

/**
 * 收藏试题碎片: one row per subject of the user's group; a row practises the questions collected
 * in that subject.
 */
class FavoriteQuestionFragment : BaseFragment() {
    private lateinit var adapter: SubjectAdapter

    companion object {
        fun newInstance() = FavoriteQuestionFragment()
    }

    override fun getLayout() = R.layout.fragment_list

    // requireView() needs the fragment's view to exist, so this works only once the view has been
    // created.
    override fun loadingTarget(): View? = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    override fun initData() {
        adapter = SubjectAdapter()
    }

    override fun initView() {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_collect, "暂无收藏"))
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setBackgroundColor(Theme.instance().color(R.color.backgroundGray))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.addAll(SubjectBean.getWithUserSubjectGroup())
        // With no subjects, the empty view with the no-collect icon shows instead of the list.
        if (adapter.count == 0) loadService?.showCallback(EmptyCallback::class.java) else loadService?.showSuccess()
    }

    override fun initListener() {
        adapter.setOnItemClickListener {
            val subject = adapter.getItem(it)
            // linkedMapOf keeps the order type, no, title. For example, a subject with key "s1"
            // and name "Law" gives {type=favorite, no=s1, title=Law}.
            val map = linkedMapOf<String, Any>("type" to "favorite", "no" to subject.key, "title" to subject.name)
            ApiHelper.getInstance(instance).toExercise(routeHelper, map)
        }
    }

    // Declared inner so it can pass the fragment's context to the base adapter. Each holder shows
    // only the subject name.
    inner class SubjectAdapter : RecyclerArrayAdapter<SubjectBean>(context) {
        override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
            object : BaseViewHolder<SubjectBean>(parent, R.layout.item_favorite_question) {
                override fun setData(data: SubjectBean) {
                    itemView.findViewById<TextView>(R.id.tv_name).text = data.name
                }
            }
    }
}
