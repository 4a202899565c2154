/*
 * Lets the user pick coupons from a list handed in through the launching intent, showing stackable
 * coupons (isMulti) in one list and the rest in another. initData reads the "coupons" and "check"
 * extras and builds one adapter per list, and initView attaches them. onConstructUnitData fills
 * both adapters, restores the earlier selection, sizes the two sections and wires the listeners. A
 * check change in either adapter clears the other adapter's checks, so a selection comes from one
 * list at a time. The confirm button returns that selection under "coupon" with RESULT_OK.
 */
package com.eldatia.shgzz.app.units.coupon.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.model.CouponBean
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.coupon.Coupon
import com.eldatia.shgzz.app.units.coupon.adapter.CouponUseAdapter
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.RouteHelper
import kotlinx.android.synthetic.main.activity_coupon_use.*

/**
 * 选择可用优惠券
 */
 class CouponUseActivity : BaseActivity() {
    override fun unitInstance(): BaseUnit = Coupon()
    lateinit var multiAdapter: CouponUseAdapter
    lateinit var radioAdapter: CouponUseAdapter
    // Both start empty, but initData overwrites them with the intent extras, which are null when
    // an extra is absent.
    var allCoupon: List<CouponBean>? = ArrayList()
    var checkCoupon: List<CouponBean>? = ArrayList()

    override fun initData(bundle: Bundle?) {
        // These keys must match the ones written by choose in the companion object.
        allCoupon = intent.getSerializableExtra("coupons") as List<CouponBean>?
        checkCoupon = intent.getSerializableExtra("check") as List<CouponBean>?
        multiAdapter = CouponUseAdapter(context, true)
        radioAdapter = CouponUseAdapter(context, false)
    }

    override fun initView(savedInstanceState: Bundle?, loadingTarget: View) {
        recycler_multi.layoutManager = LinearLayoutManager(context)
        recycler_multi.addItemDecoration(CouponUseAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 16f)))
        recycler_multi.adapter = multiAdapter

        recycler_radio.layoutManager = LinearLayoutManager(context)
        recycler_radio.addItemDecoration(CouponUseAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 16f)))
        recycler_radio.adapter = radioAdapter
    }

    override fun bindLayout(): Int {
        return R.layout.activity_coupon_use
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String) {
        if (allCoupon == null || allCoupon!!.isEmpty()) {
            Alert.open("暂无可用优惠券")
            routeHelper.backward()
        }
        // Clearing first means a repeated call replaces the entries instead of adding them twice.
        multiAdapter.clear()
        radioAdapter.clear()
        // Example: coupons A (isMulti), B (not isMulti) and C (isMulti) put A and C in
        // multiAdapter and B in radioAdapter, so the labels below read (2) and (1).
        for (coupon in allCoupon!!) {
            if (coupon.isMulti) multiAdapter.add(coupon)
            else radioAdapter.add(coupon)
        }
        // The same earlier selection goes to both adapters because it may hold coupons of either
        // kind.
        multiAdapter.setCheck(checkCoupon)
        radioAdapter.setCheck(checkCoupon)

        // A section with no coupons is hidden together with its label.
        if (multiAdapter.count == 0) {
            recycler_multi.visibility = View.GONE
            tv_multi_label.visibility = View.GONE
        } else {
            recycler_multi.visibility = View.VISIBLE
            tv_multi_label.visibility = View.VISIBLE
            tv_multi_label.text = "可叠加优惠券(${multiAdapter.count})"
        }
        if (radioAdapter.count == 0) {
            recycler_radio.visibility = View.GONE
            tv_radio_label.visibility = View.GONE
        } else {
            recycler_radio.visibility = View.VISIBLE
            tv_radio_label.visibility = View.VISIBLE
            tv_radio_label.text = "不可叠加优惠券(${radioAdapter.count})"
        }

        // Checking anything in the stackable list wipes the non-stackable selection, and the
        // listener below does the reverse; the summary text counts only the list that just
        // changed.
        multiAdapter.setOnCheckChangedListener(object : CouponUseAdapter.OnCheckChangedListener {
            override fun onChanged() {
                radioAdapter.clearCheck()
                if (multiAdapter.check.isEmpty()) {
                    tv_choose_number.text = "请选择需要使用的优惠券"
                } else {
                    tv_choose_number.text = "已选择${multiAdapter.check.size}张优惠券"
                }
            }
        })
        radioAdapter.setOnCheckChangedListener(object : CouponUseAdapter.OnCheckChangedListener {
            override fun onChanged() {
                multiAdapter.clearCheck()
                if (radioAdapter.check.isEmpty()) {
                    tv_choose_number.text = "请选择需要使用的优惠券"
                } else {
                    tv_choose_number.text = "已选择${radioAdapter.check.size}张优惠券"
                }
            }
        })

        btn_sure.setOnClickListener {
            val intent = Intent()
            // Because the two selections are kept apart, an empty stackable selection means any
            // choice lies in the radio list; if both are empty, the radio adapter's empty
            // selection is returned.
            val adapter = if (multiAdapter.check.isEmpty()) radioAdapter else multiAdapter
            intent.putExtra("coupon", adapter.check)
            setResult(Activity.RESULT_OK, intent)
            routeHelper.backward()
        }
    }

    override fun reload(ops: String) {
    }

    companion object {


        /**
         * Starts the picker for a result; the caller receives requestCode back and reads the
         * chosen coupons from the "coupon" extra.
         */
        fun choose(routeHelper: RouteHelper, requestCode: Int, all: List<CouponBean>, check: List<CouponBean>) {
            routeHelper.builder()
                    .setCls(CouponUseActivity::class.java)
                    .addParams("check", check)
                    .addParams("coupons", all)
                    .build().forward(requestCode)
        }
    }

}
