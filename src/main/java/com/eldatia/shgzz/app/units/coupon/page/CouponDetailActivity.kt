/*
 * Shows the details of one coupon passed in the launching intent under "data", and lets a coupon
 * of type "exp" be used through an API call. initData reads the coupon and creates the view model.
 * initView styles the type badge. onConstructUnitData loads the view model, colours the
 * backgrounds with the coupon's normalColor, fills the texts from both the coupon and the view
 * model, and wires the use button. That method reads both lateinit fields, so it needs initData to
 * have run first.
 */
package com.eldatia.shgzz.app.units.coupon.page

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.model.CouponBean
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.coupon.Coupon
import com.eldatia.shgzz.app.units.coupon.viewmodel.CouponViewModel
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils

class CouponDetailActivity : BaseActivity(){
    /**
     * Set only in initData. Reading it earlier throws because the field is lateinit.
     */
    lateinit var data: CouponBean
    lateinit var viewmodel: CouponViewModel

    override fun initData(savedInstanceState: Bundle?) {
        // The cast throws if the "data" extra is missing or is not a CouponBean.
        data = intent.getSerializableExtra("data") as CouponBean
        viewmodel = CouponViewModel()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_coupon_detail
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<SuperButton>(R.id.tv_type).apply {
            // The badge gets a fill from getTranColor of white with 0.3, no stroke and a corner
            // radius of 50. setUseShape then applies these settings.
            setShapeSolidColor(ThemeShapeUtils.getTranColor(R.color.white, 0.3f))
                .setShapeStrokeWidth(0)
                .setShapeCornersRadius(50f)
                .setUseShape()
        }.setTextColor(Theme.instance().color(R.color.white))
    }

    override fun unitInstance(): BaseUnit {
        return Coupon()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Called before detail_title, detail_btn, notes_title and notesContent are read below, so
        // those texts show whatever load sets.
        viewmodel.load()
        findViewById<LinearLayout>(R.id.linear_bg_1).background =
            ThemeShapeUtils.getCouponBg(context, data.normalColor)
        findViewById<LinearLayout>(R.id.linear_bg_2).background =
            ThemeShapeUtils.getRoundDrawable(context, 10, data.normalColor)
        findViewById<TextView>(R.id.btn_use).setTextColor(data.normalColor)
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewmodel.detail_title
        findViewById<TextView>(R.id.btn_use).text = viewmodel.detail_btn
        findViewById<TextView>(R.id.tv_rule_label).text = "使用规则"
        findViewById<TextView>(R.id.tv_rule).text = data.desc
        findViewById<TextView>(R.id.tv_attention_label).text = viewmodel.notes_title
        findViewById<TextView>(R.id.tv_attention).text = viewmodel.notesContent
        // TextUtils.equals returns false for a null type, so the button is hidden unless the type
        // is exactly "exp".
        findViewById<TextView>(R.id.btn_use).visibility =
            if (TextUtils.equals(data.type, "exp")) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_title).text = data.name
        findViewById<TextView>(R.id.tv_desc).text = data.intro
        findViewById<SuperButton>(R.id.tv_type).text = data.showType
        findViewById<TextView>(R.id.tv_time).text = data.showPeriod
        findViewById<TextView>(R.id.tv_amount).text = data.value
        findViewById<TextView>(R.id.tv_unit).text = data.showUnit
        // Hidden when showLimit is null or empty, so no blank condition line is shown.
        findViewById<TextView>(R.id.tv_condition).visibility =
            if (TextUtils.isEmpty(data.showLimit)) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_condition).text = data.showLimit

        findViewById<TextView>(R.id.btn_use).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val map = mutableMapOf<String, String>()
                // The request body is the JSON object {"id": <coupon id>} sent to
                // "coupon/useCoupon". Only onSuccess is overridden here, and it closes the screen.
                map["id"] = data.id
                "coupon/useCoupon".doApi(JSON.toJSONString(map), object : ApiResult {
                    override fun onSuccess(resultData: String?) {
                        finish()
                    }
                })
            }
        })
    }

    override fun reload(reloadTag: String?) {
    }
}
