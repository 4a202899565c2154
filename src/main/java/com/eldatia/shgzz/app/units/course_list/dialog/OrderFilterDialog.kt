/*
 * Shows the given order options as a vertical list in a bottom popup, and reports which one the
 * user taps. The list is loaded into the adapter once, in onCreate. A tap dismisses the popup and
 * then passes that row's Content to the listener set through setOnItemSelectedListener.
 */
package com.eldatia.shgzz.app.units.course_list.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.BottomPopupView
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.units.course_list.adapter.OrderFilterItemAdapter
import com.eldatia.shgzz.app.units.course_list.viewmodel.CourseListViewModel

class OrderFilterDialog(
    context: Context,
    var mutableList: MutableList<CourseListViewModel.Order.Content>
) : BottomPopupView(context) {
    /**
     * Stays null until setOnItemSelectedListener is called; a tap with no listener only dismisses
     * the popup.
     */
    private var onItemSelectedListener: OnItemSelectedListener? = null

    lateinit var recyclerView: RecyclerView
    lateinit var adapter: OrderFilterItemAdapter
    override fun onCreate() {
        super.onCreate()
        adapter = OrderFilterItemAdapter(context)
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.clear()
        adapter.addAll(mutableList)
        // dismiss runs before the callback, so the listener is called while the popup is already
        // closing.
        adapter.setOnItemClickListener {
            dismiss()
            onItemSelectedListener?.onItemSelected(adapter.getItem(it))

        }
    }
    override fun onShow() {

        super.onShow()

    }



    /**
     * Returns this so the call can be chained onto the dialog's construction.
     */
    fun setOnItemSelectedListener(onItemSelectedListener: OnItemSelectedListener): OrderFilterDialog {
        this.onItemSelectedListener = onItemSelectedListener
        return this
    }

    interface OnItemSelectedListener  {
        fun onItemSelected(data: CourseListViewModel.Order.Content)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.item_list
    }

}
