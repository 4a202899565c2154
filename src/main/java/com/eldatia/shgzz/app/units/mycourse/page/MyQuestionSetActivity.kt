/*
 * Shows the user's question sets as a list. initData creates the view model and adapter, initView
 * attaches the adapter to the recycler view, and onConstructUnitData loads the view model and
 * copies its title and items into the page. That order matters: both lateinit fields must be set
 * before initView or onConstructUnitData touch them, or they throw.
 */
package com.eldatia.shgzz.app.units.mycourse.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.myquestion_set.Myquestion_set
import com.eldatia.shgzz.app.units.myquestion_set.adapter.MyQuestionSetItemAdapter
import com.eldatia.shgzz.app.units.myquestion_set.viewmodel.MyQuestionSetViewModel
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport

import kotlinx.android.synthetic.main.activity_list.*

class MyQuestionSetActivity : BaseActivity() {

    lateinit var viewModel: MyQuestionSetViewModel

    lateinit var adapter: MyQuestionSetItemAdapter

    override fun unitInstance(): BaseUnit {
        return Myquestion_set()
    }


    override fun reload(options: String?) {

    }

    override fun initData(bundle: Bundle?) {
        viewModel = MyQuestionSetViewModel()
        adapter = MyQuestionSetItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        refreshLayout.setBackgroundColor(Theme.instance().color(R.color.backgroundWhite))
        // Registers the empty state, with its no-content icon and message, so that
        // showCallback(EmptyCallback) below has a view to display.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无我的题集")
        )
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    // The loading and empty overlays are placed over the recycler view.
    override fun loadingTarget(): View {
        return recyclerView
    }

    // Clearing before addAll keeps repeated calls from stacking duplicate rows. The adapter count
    // then picks the state: for example, 0 items shows the empty view and 3 items shows the list.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        adapter.clear()
        adapter.addAll(viewModel.myQuestion)
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
        }
        // A click opens the question_set unit with the clicked item's no.
        adapter.setOnItemClickListener {
            Pdu.cmd.run(
                context,
                "openUnit://question_set?no=${adapter.getItem(it).no}"
            )
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_list
    }
}
