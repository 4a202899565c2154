/*
 * Shows the purchase page for one ProductBean, which is passed serialized in the arguments.
 * initData restores the product and creates the tab adapter, so it has to run before initView,
 * which reads both. initView themes the widgets, fills in the price labels, shows the first
 * purchase case and builds one web tab per intro entry. Choosing a case in the bottom dialog goes
 * through setCaseInfo, which updates the labels and caseId. The buy button reads caseId to build a
 * one-item product list, runs the transaction command and then navigates back.
 */
package com.eldatia.shgzz.app.units.identity.page

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.allen.library.SuperButton
import com.androidkun.xtablayout.XTabLayout
import com.lxj.xpopup.XPopup
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseFragment
import com.eldatia.shgzz.app.base.WebFragment
import com.eldatia.shgzz.app.model.ProductBean
import com.eldatia.shgzz.app.units.identity.Identity
import com.eldatia.shgzz.app.utils.DataStructureHelper
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.NoScrollViewPager
import com.eldatia.shgzz.app.widget.adapter.FragmentTitlePagerAdapter
import com.eldatia.shgzz.app.widget.dialog.BottomCaseDialog


class IdentityBuyFragment : BaseFragment() {
    private lateinit var identity: ProductBean
     /**
      * Holds the id of the case on display; setCaseInfo writes it, and the buy click falls back to
      * the product's default case only while it is empty.
      */
     var caseId=""
    companion object {
        fun newInstance(identity: ProductBean): IdentityBuyFragment {
            val args = Bundle()
            val fragment = IdentityBuyFragment()
            args.putSerializable("identity", identity)
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Created empty in initData and filled in initView with one WebFragment per intro item.
     */
    lateinit var adapter: FragmentTitlePagerAdapter


    override fun initData() {
        // The cast throws if the "identity" argument is absent, because getSerializable then
        // yields null.
        identity = requireArguments().getSerializable("identity") as ProductBean

        adapter = FragmentTitlePagerAdapter(context, childFragmentManager)
    }

    @SuppressLint("SetTextI18n")

    override fun initView() {
        requireView().findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        val colors = intArrayOf(
            Theme.instance().color(R.color.primary),
            Theme.instance().color(R.color.common666)
        )
        requireView().findViewById<TextView>(R.id.tv_amount).setTextColor(Theme.instance().color(R.color.secondary))
        requireView().findViewById<TextView>(R.id.tv_pay_amount).setTextColor(Theme.instance().color(R.color.secondary))

        requireView().findViewById<SuperButton>(R.id.btn_buy).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(
            ThemeShapeUtils.getTranColor(R.color.primary,0.9f)).setUseShape()
        // The button label depends on identity.isOwn(), so an owned product shows the renewal
        // wording instead of the first-purchase wording.
        requireView().findViewById<SuperButton>(R.id.btn_buy).text=if (identity.isOwn()) "    续费    " else "立即开通"
        requireView().findViewById<TextView>(R.id.tv_name).text = identity.title
        // These store-price texts are short-lived: setCaseInfo a few lines below overwrites
        // tv_amount, tv_pay_amount and tv_amount_original with the first case's values.
        requireView().findViewById<TextView>(R.id.tv_amount).text = DataStructureHelper.getInstance(context).buildStoresPrice(identity)
        requireView().findViewById<TextView>(R.id.tv_pay_amount).text = DataStructureHelper.getInstance(context).buildStoresPrice(identity)
        requireView().findViewById<TextView>(R.id.tv_amount_original).text = DataStructureHelper.getInstance(context)
            .buildOriginalPrice(Identity(), identity)
        requireView().findViewById<TextView>(R.id.tv_amount_original).paint.isAntiAlias = true//抗锯齿
        requireView().findViewById<TextView>(R.id.tv_amount_original).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG //中划线

        // The first case is shown by default, and the dialog opener is shown only when there is a
        // choice; for example, one case hides img_case and three cases show it.
        setCaseInfo(identity.case_list[0])
        if (identity.case_list.size <= 1) {
            requireView().findViewById<ImageView>(R.id.img_case).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.img_case).visibility = View.VISIBLE
        }

        if (DataStructureHelper.getInstance(context).isProductActive(identity)) {
            requireView().findViewById<LinearLayout>(R.id.ll_active).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_active).visibility = View.GONE
        }
        // Each intro entry becomes one tab, and entry.name is used as the tab title.
        for (item in identity.intro) {
            adapter.add(WebFragment.newInstance(item), item.name)
        }
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        // Setting the limit to the page count keeps every WebFragment page alive, so switching
        // tabs does not recreate and reload them.
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        requireView().findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<NoScrollViewPager>(R.id.viewPager))
        // The tab strip is hidden for zero or one page; for example, a single intro entry gives a
        // view pager with no tabs.
        requireView().findViewById<XTabLayout>(R.id.tabLayout).visibility =
            if (adapter.count <= 1) View.GONE else View.VISIBLE

        requireView().findViewById<ImageView>(R.id.img_case).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The dialog lists all of the product's cases; picking one routes through
                // setCaseInfo, so the labels and caseId change together.
                XPopup.Builder(activity).asCustom(
                    BottomCaseDialog(
                        requireActivity(), identity.case_list,
                        object : BottomCaseDialog.MyClick {
                            override fun onSelect(item: ProductBean.Case) {
                                setCaseInfo(item)
                            }
                        }
                    )
                ).show()
            }
        })
    }

    override fun initListener() {
        requireView().findViewById<SuperButton>(R.id.btn_buy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The products parameter is the array's JSON text with one object, shaped like
                // [{"no":…,"case":…,"count":1}], appended directly to the command string.
                val arr = JSONArray()
                val obj = mutableMapOf<String, Any>()
                obj["no"] = identity.no
                // The case picked in the dialog, else the product's default case.
                obj["case"] = if (caseId.isEmpty()) DataStructureHelper.getInstance(context).buildProductCase(identity).id else caseId
                obj["count"] = 1
                arr.add(JSON.toJSON(obj))
                Pdu.cmd.run(
                    context,
                    "openUnit://user_transaction?action=transaction&products=" + arr
                )
                // The page closes right after the transaction unit is launched.
                routeHelper.backward()
            }
        })
    }

    /**
     * Overwrites all three price texts with the case's own strings and records its id for the buy
     * button. A period type of "period" treats value as a day count (value 30 gives a 30-day
     * validity text); any other type shows value as an end date.
     */
    fun setCaseInfo(c: ProductBean.Case) {
        requireView().findViewById<TextView>(R.id.tv_amount).text = c.amount
        requireView().findViewById<TextView>(R.id.tv_pay_amount).text = c.amount
        requireView().findViewById<TextView>(R.id.tv_amount_original).text = c.amount_original
        caseId = c.id
        if (c.period.type == "period") {
            requireView().findViewById<TextView>(R.id.tv_time).text = "有效期${c.period.value}天"
        } else {
            requireView().findViewById<TextView>(R.id.tv_time).text = "有效期至${c.period.value}"

        }


    }

    override fun getLayout(): Int {
        return R.layout.fragment_identity_buy
    }
}
