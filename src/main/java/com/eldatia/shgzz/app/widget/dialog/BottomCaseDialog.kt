/*
 * Bottom sheet listing purchase cases as rows of name and price, spanning the full window width
 * and at most 70% of the window height. A tap clears the choose flag on every case, sets it on the
 * tapped one, closes the sheet and passes that case to MyClick.onSelect. The flags are written on
 * the case objects themselves, so a caller that keeps the list sees the choice marked when it
 * opens the sheet again.
 */
package com.eldatia.shgzz.app.widget.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.model.ProductBean
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lxj.xpopup.core.BottomPopupView

// 选择方案: the purchase cases of a product; the chosen one is marked and handed back.
class BottomCaseDialog(
    context: Context?,
    var cases: List<ProductBean.Case>?,
    var click: MyClick
) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_bottom_list

    override fun getPopupWidth(): Int = DisplayUtil.getWindowWidth(context)

    override fun getMaxHeight(): Int = (DisplayUtil.getWindowHeight(context) * 0.7).toInt()

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_title).text = "选择方案"
        val adapter = Adapter(context)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@BottomCaseDialog.context)
            this.adapter = adapter
        }
        // A null list leaves the sheet empty.
        cases?.let { adapter.addAll(it) }
        adapter.setOnItemClickListener { position ->
            cases?.forEach { it.choose = false }
            val case = adapter.getItem(position)
            case.choose = true
            // Dismissed before onSelect, so the callback runs with the sheet already closing.
            dismiss()
            click.onSelect(case)
        }
        findViewById<ImageView>(R.id.btn_close).setOnClickListener { dismiss() }
    }

    class Adapter(context: Context) : RecyclerArrayAdapter<ProductBean.Case>(context) {
        override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
            object : BaseViewHolder<ProductBean.Case>(parent, R.layout.item_bottom_list) {
                override fun setData(data: ProductBean.Case) {
                    itemView.findViewById<TextView>(R.id.tv_name).apply {
                        text = data.name
                        // The chosen case's name is drawn in the primary colour, and the others in
                        // common333.
                        setTextColor(Theme.instance().color(if (data.choose) R.color.primary else R.color.common333))
                    }
                    itemView.findViewById<TextView>(R.id.tv_desc).text = "¥" + data.amount
                }
            }
    }

    interface MyClick {
        fun onSelect(item: ProductBean.Case)
    }
}
