/*
 * Bottom sheet listing a product's coupons, each with value, name, limit, period and a claim
 * button. Adapter and ViewHolder are inner classes so each row can read productNo.
 * isGeted(productNo) decides whether the button reads 已领取 and is disabled, or reads 领取 and is
 * enabled. A tap on an enabled button sends coupon/getCoupon with the coupon's realNo and
 * productNo. On success an alert appears and all rows are bound again; on failure the server
 * message is shown.
 */
package com.eldatia.shgzz.app.widget.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.api.Api
import cn.net.liantigou.pdu.api.ApiCallBack
import com.alibaba.fastjson.JSONObject
import com.allen.library.SuperButton
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.model.CouponBean
import com.eldatia.shgzz.app.pdu.base.BaseUnitActivity
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lxj.xpopup.core.BottomPopupView

// 领取优惠券: the coupons a product offers; each is claimed once for that product.
class CouponDialog(
    context: Context,
    var productNo: String?,
    var coupons: List<CouponBean>
) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_coupon

    override fun getPopupWidth(): Int = DisplayUtil.getWindowWidth(context)

    override fun getMaxHeight(): Int = (DisplayUtil.getWindowHeight(context) * 0.7).toInt()

    override fun onCreate() {
        super.onCreate()
        val adapter = Adapter(context)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@CouponDialog.context)
            this.adapter = adapter
        }
        adapter.addAll(coupons)
        findViewById<ImageView>(R.id.btn_close).setOnClickListener { dismiss() }
    }

    /**
     * Declared inner so receive and the row holders can read productNo of the enclosing dialog.
     */
    inner class Adapter(context: Context) : RecyclerArrayAdapter<CouponBean>(context) {
        override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> = ViewHolder(parent)

        inner class ViewHolder(parent: ViewGroup) : BaseViewHolder<CouponBean>(parent, R.layout.item_dialog_coupon) {
            override fun setData(data: CouponBean) {
                // The value text is the coupon value followed by its showUnit, coloured with the
                // theme's active colour.
                itemView.findViewById<TextView>(R.id.tv_value).text = data.value + data.showUnit
                itemView.findViewById<TextView>(R.id.tv_value).setTextColor(Theme.instance().color(R.color.active))
                itemView.findViewById<TextView>(R.id.tv_name).text = data.name
                itemView.findViewById<TextView>(R.id.tv_limit).text = data.showLimit
                itemView.findViewById<TextView>(R.id.tv_period).text = data.showPeriod
                val geted = data.isGeted(productNo)
                itemView.findViewById<SuperButton>(R.id.btn_get).apply {
                    text = if (geted) "已领取" else "领取"
                    // A disabled button takes no clicks, so a coupon marked as claimed for this
                    // product is not sent again from this row.
                    isEnabled = !geted
                    // Normal and pressed states share the active colour, only the disabled state
                    // uses the disable colour, and setUseShape applies these colours.
                    setShapeSelectorNormalColor(Theme.instance().color(R.color.active))
                        .setShapeSelectorPressedColor(Theme.instance().color(R.color.active))
                        .setShapeSelectorDisableColor(Theme.instance().color(R.color.disable))
                        .setUseShape()
                    setOnClickListener { receive(data) }
                }
            }
        }

        fun receive(coupon: CouponBean) {
            val params = JSONObject()
            // The request body is a JSON string: no is the coupon's realNo(), and product_no is
            // this dialog's productNo.
            params["no"] = coupon.realNo()
            params["product_no"] = productNo
            Api(context, "coupon/getCoupon", params.toJSONString(), object : ApiCallBack {
                override fun onResponse(result: String, dpUpdated: Boolean) {
                    Alert.open("领取成功")
                    // Rebinds every row so each button reads isGeted(productNo) again.
                    notifyDataSetChanged()
                }

                override fun onError(msg: String) {
                    // The error text goes through BaseUnitActivity.message before it is shown in
                    // the alert.
                    Alert.open(BaseUnitActivity.message(msg))
                }
            }).request()
        }
    }
}
