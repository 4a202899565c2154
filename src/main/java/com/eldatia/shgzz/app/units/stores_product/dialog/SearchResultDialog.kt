/*
 * Bottom popup that lists the products found for a search keyword and spans the window width and
 * the screen height minus the status and title bar. Data can arrive before or after the popup
 * builds its views. bindData stores the keyword and products and refreshes the views only if they
 * already exist, while onCreate builds the views and then applies whatever bindData stored. A tap
 * on a row passes that ProductBean to onItemClickListener.
 */
package com.eldatia.shgzz.app.units.stores_product.dialog

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.core.BottomPopupView
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.model.ProductBean
import com.eldatia.shgzz.app.units.stores.adapter.StoresItemAdapter
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.StatusBarHelper
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.loadsir.EmptyCallback
import com.eldatia.shgzz.app.widget.loadsir.EmptyTransport

class SearchResultDialog(context: Context) : BottomPopupView(context) {
    /**
     * These fields keep the data given to bindData, so onCreate can show it when bindData ran
     * first.
     */
    var keyword: String? = null
    var products: List<ProductBean>? = null

    var tv_keywords: TextView? = null
    var recyclerView: RecyclerView? = null
    var adapter: StoresItemAdapter? = null
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_search_result
    }

    var loadSir: LoadService<Any>? = null

    override fun onCreate() {
        super.onCreate()
        tv_keywords = findViewById(R.id.tv_keywords)
        recyclerView = findViewById(R.id.recyclerView)
        adapter = StoresItemAdapter(context)
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        recyclerView!!.addItemDecoration(StoresItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 8f)))
        recyclerView!!.adapter = adapter
        tv_keywords?.setTextColor(Theme.instance().color(R.color.primary))
        // LoadSir wraps the RecyclerView so the empty page can replace it. The empty page shows an
        // icon and a "no related content found" message.
        loadSir = LoadSir.getDefault().register(
            recyclerView!!
        )
        loadSir?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(
                R.drawable.ic_no_content,
                "没有搜索到相关内容"
            )
        )
        tv_keywords?.text = keyword
        adapter?.clear()
        adapter?.addAll(products)
        // showSuccess runs first so an earlier empty state is cleared. A product list that is null
        // or empty then leaves count at 0 and shows the empty page.
        loadSir?.showSuccess()
        if (adapter?.count == 0) {
            loadSir?.showCallback(EmptyCallback::class.java)
        }
        adapter?.setOnItemClickListener {
            // The listener is read at tap time, so it can be set after onCreate.
            onItemClickListener?.onItemClick(adapter!!.getItem(it))
        }
    }

    fun bindData(keyword: String?, products: List<ProductBean>?): SearchResultDialog {
        this.keyword = keyword
        this.products = products
        // Before onCreate the views and adapter are null, so these ?. calls do nothing and only
        // the fields keep the data.
        tv_keywords?.text = keyword
        adapter?.clear()
        adapter?.addAll(products)
        loadSir?.showSuccess()
        if (adapter?.count == 0) {
            loadSir?.showCallback(EmptyCallback::class.java)
        }
        // Returning this allows a call chain.
        return this
    }

    override fun getPopupWidth(): Int {
        return DisplayUtil.getWindowWidth(context)
    }

    override fun getPopupHeight(): Int {
        // For example, a screen height of 2000 px and a bar height of 200 px give a popup 1800 px
        // tall.
        return DisplayUtil.getMobileHeight(context) - StatusBarHelper.getStatusTitleBarHeight(context)
    }

    /**
     * The max sizes match the popup sizes, so the popup cannot grow past them.
     */
    override fun getMaxWidth(): Int {
        return DisplayUtil.getWindowWidth(context)
    }

    override fun getMaxHeight(): Int {
        return DisplayUtil.getMobileHeight(context) - StatusBarHelper.getStatusTitleBarHeight(context)
    }

    interface OnItemClickListener {
        fun onItemClick(item: ProductBean)
    }

    var onItemClickListener: OnItemClickListener? = null
}
