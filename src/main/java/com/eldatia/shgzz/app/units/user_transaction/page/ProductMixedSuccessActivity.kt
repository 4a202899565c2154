/*
 * Shows the state of the user's group buy after joining. initData reads the product no, the group
 * key and the required people from the Intent. initView styles the buttons, shows the optional end
 * time, wires up share and back, and opens the gift dialog when gift data came along. doBusiness
 * then calls reload, which asks stores_product/mixedInfo for the product's groups and sets the
 * status text from the entry whose key matches the user's group.
 */
package com.eldatia.shgzz.app.units.user_transaction.page

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.model.GiftDialogBean
import com.eldatia.shgzz.app.model.MixedUserBean
import com.eldatia.shgzz.app.model.ProductBean
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.webview.Webview
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.StringUtils
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.dialog.GiftDialog
import com.eldatia.shgzz.app.widget.dialog.ShareDialog
import kotlinx.android.synthetic.main.activity_product_mixed_success.*

/**
 * The user's group buy of a product (extras no, mixedKey, mixedPeople, optional endTime and the
 * gift data of a just-paid order): how many people are still missing, and inviting friends.
 */
class ProductMixedSuccessActivity : BaseActivity() {
    private var no: String? = null
    private var mixedKey: String? = null
    // Number of people the group needs; 0 when the extra is missing or not a number.
    private var people = 0

    override fun unitInstance(): BaseUnit? = Webview()

    override fun bindLayout(): Int = R.layout.activity_product_mixed_success

    // Going through toString and toIntOrNull means "3" and 3 both give 3, while "abc" or a missing
    // extra gives 0.
    override fun initData(bundle: Bundle?) {
        no = intent.getStringExtra("no")
        mixedKey = intent.getStringExtra("mixedKey")
        // Product pages pass the case's people as an Int, the transaction page as a String.
        people = intent.extras?.get("mixedPeople")?.toString()?.toIntOrNull() ?: 0
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        titleBar.centerTextView.text = "我的拼团"
        iv_cover.setImageBitmap(Theme.instance().icon(R.drawable.ic_transation_success))
        btn_share.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.5f))
            .setUseShape()
        btn_back.setShapeSelectorNormalColor(Theme.instance().color(R.color.divider))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.divider, 0.5f))
            .setUseShape()
        // endTime is the group's end in seconds.
        val endTime = intent.getStringExtra("endTime")
        // The end time is shown only for a non-empty, all-digit string. The seconds are multiplied
        // by 1000 because conversionTime is given milliseconds, so "60" becomes 60000.
        tv_end_time.visibility = if (endTime.isNullOrEmpty() || !TextUtils.isDigitsOnly(endTime)) View.GONE else View.VISIBLE
        // Reusing the visibility as the test keeps the digit check in one place. endTime is known
        // to be non-null here, which is why the !! holds.
        if (tv_end_time.visibility == View.VISIBLE) {
            tv_end_time.text = "拼团截止：" + StringUtils.conversionTime(endTime!!.toLong() * 1000, "yyyy-MM-dd HH:mm")
        }
        btn_share.setOnClickListener {
            // The product is read from the Pdu data store under its no when the button is tapped.
            // If nothing parses, the tap does nothing.
            val product = JsonUtil.toJSONObject(Pdu.dp["p.product.$no"], ProductBean::class.java)
            if (product != null) XPopup.Builder(activity).asCustom(ShareDialog(activity, product)).show()
        }
        btn_back.setOnClickListener { routeHelper.backward() }

        val bean = JsonUtil.toJSONObject(intent.getStringExtra("data"), GiftDialogBean::class.java)
        // The gift dialog opens only when the data extra parses and carries a non-empty list.
        if (bean?.list != null && bean.list.size > 0) {
            XPopup.Builder(activity).asCustom(GiftDialog(activity, "", bean)).show()
        }
    }

    // Nothing is built from unit data; the page loads its own state in reload.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    override fun doBusiness() {
        reload("")
    }

    /**
     * The group's member count comes from the product's open groups; the user's own group that is
     * no longer open has its people.
     */
    override fun reload(options: String?) {
        // The waiting text is set before every request, so each reload starts from the default
        // status. If the reply fails, that status stays.
        tv_status.text = "拼团中，等待好友参团"
        doApi(false, "stores_product/mixedInfo", JSON.toJSONString(mapOf("no" to no)), object : ApiResult {
            override fun onSuccess(result: String?) {
                val list = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.list"), MixedUserBean::class.java)
                // The user's group is found by matching each entry's key against mixedKey.
                val mine = list?.firstOrNull { it.key == mixedKey }
                if (mine == null) {
                    // When the user's group is no longer listed, success is shown only if
                    // rt.d.selfmixed equals a non-empty mixedKey. Otherwise the waiting text set
                    // above stays.
                    if (!mixedKey.isNullOrEmpty() && mixedKey == JsonUtil.getJsonData(result, "rt.d.selfmixed")) tv_status.text = "拼团成功"
                    return
                }
                val need = mine.need(people)
                // need(people) is used as the missing count. A result of 2 shows the still-missing
                // text with 2, and 0 or below shows success.
                tv_status.text = if (need > 0) "拼团中，还差${need}人成团" else "拼团成功"
            }
        })
    }
}
