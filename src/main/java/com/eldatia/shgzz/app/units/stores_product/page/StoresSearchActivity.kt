/*
 * Search page that shows hot and history keyword labels from the view model and opens a result
 * popup for a typed or tapped keyword. onConstructUnitData loads the view model and fills both
 * label groups, hiding a group whose list is null or empty. Tapping a label, or pressing the
 * search key with text in the box, goes through showSearchResult. That method closes the keyboard,
 * shows the popup with results, records the keyword in history and redraws the history group.
 * Picking a product in the popup opens that product's unit.
 */
package com.eldatia.shgzz.app.units.stores_product.page

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu

import com.lxj.xpopup.XPopup
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.model.ProductBean
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.stores_product.Stores_product
import com.eldatia.shgzz.app.units.stores_product.dialog.SearchResultDialog
import com.eldatia.shgzz.app.units.stores_product.viewmodel.StroesSearchViewModel
import com.eldatia.shgzz.app.utils.HUtil
import com.eldatia.shgzz.app.utils.KeyboardUtil
import kotlinx.android.synthetic.main.activity_stores_search.*

class StoresSearchActivity : BaseActivity() {
    lateinit var viewModel: StroesSearchViewModel
    lateinit var searchResultDialog: SearchResultDialog
    override fun unitInstance(): BaseUnit = Stores_product()

    override fun reload(options: String?) {
    }

    override fun initData(bundle: Bundle?) {
        viewModel = StroesSearchViewModel(context)
        // One dialog instance serves every search, and bindData refills it with each keyword's
        // results.
        searchResultDialog = SearchResultDialog(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        edit_search.imeOptions = EditorInfo.IME_ACTION_SEARCH
        btn_close.setOnClickListener {
            routeHelper.backward()
        }
        // The label's data object, turned into a string, is used as the search keyword.
        labels_history.setOnLabelClickListener { label, data, position -> showSearchResult(data.toString()) }
        labels_hot.setOnLabelClickListener { label, data, position -> showSearchResult(data.toString()) }
        btn_clear.setOnClickListener {
            // After clearing, the history group is hidden if the view model's list is now null or
            // empty, and is relabelled otherwise.
            viewModel.clearHistory()
            if (viewModel.history_keywords.isNullOrEmpty()) {
                linear_history.visibility = View.GONE
            } else {
                linear_history.visibility = View.VISIBLE
                labels_history.labels = viewModel.history_keywords
            }
        }

        searchResultDialog.onItemClickListener = object : SearchResultDialog.OnItemClickListener {
            override fun onItemClick(productBean: ProductBean) {
                Pdu.cmd.run(context, "openUnit://stores_product?no=${productBean.no}")
            }
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        tv_label_hot.text = viewModel.hot
        tv_label_history.text = viewModel.history
        if (viewModel.hot_keywords.isNullOrEmpty()) {
            linear_hot.visibility = View.GONE
        } else {
            linear_hot.visibility = View.VISIBLE
            labels_hot.labels = viewModel.hot_keywords
        }

        if (viewModel.history_keywords.isNullOrEmpty()) {
            linear_history.visibility = View.GONE
        } else {
            linear_history.visibility = View.VISIBLE
            labels_history.labels = viewModel.history_keywords
        }

        // The editor listener is set on each construction, and each call replaces the previous
        // one.
        edit_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, id: Int, p2: KeyEvent?): Boolean {
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    // Pressing search with an empty box does nothing. Returning false in every
                    // case leaves the editor's default action handling in place.
                    if (HUtil.ValueOf(edit_search).isNullOrEmpty()) return false
                    showSearchResult(HUtil.ValueOf(edit_search))
                }
                return false
            }
        })
    }

    // The popup is bound with results before the keyword is added to history, and the history
    // group is then redrawn to include it.
    private fun showSearchResult(keyword: String) {
        KeyboardUtil.closeKeyboard(this)
        XPopup.Builder(context).hasShadowBg(false)
            .asCustom(searchResultDialog.bindData(keyword, viewModel.getSearchResult(keyword)))
            .show()
        viewModel.addHistory(keyword)
        // Puts the keyword into the box so that searches started from a tapped label also show
        // their text there.
        edit_search.setText(keyword)
        if (viewModel.history_keywords.isNullOrEmpty()) {
            linear_history.visibility = View.GONE
        } else {
            linear_history.visibility = View.VISIBLE
            labels_history.labels = viewModel.history_keywords
        }
    }

    override fun bindLayout(): Int = R.layout.activity_stores_search
}
