/*
 * Shows a recharge form built from server unit data, lets the user enter an amount and pick a
 * payment method, and submits the payment through the shared PayingHelper. initData must run
 * before initView and onConstructUnitData, because both use the adapter and view model it creates.
 * Each submit click attaches a completion listener to PayingHelper and then calls pay. WeChat
 * results arrive later as a WechatPayEvent on EventBus, which asks the helper to check the
 * outcome. A successful payment is broadcast as a RechargeEvent before the page closes.
 */
package com.eldatia.shgzz.app.units.user_transaction.page

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.allen.library.SuperButton
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.event.RechargeEvent
import com.eldatia.shgzz.app.event.WechatPayEvent
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.user_transaction.User_transaction
import com.eldatia.shgzz.app.units.user_transaction.adapter.PaymentAdapter
import com.eldatia.shgzz.app.units.user_transaction.viewmodel.PayingHelper
import com.eldatia.shgzz.app.units.user_transaction.viewmodel.RechargeViewModel
import com.eldatia.shgzz.app.utils.HUtil
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.theme.Theme

import kotlinx.android.synthetic.main.activity_recharge.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RechargeActivity : BaseActivity() {
    /**
     * Loaded from the "rt.d" node of the unit data; it supplies every label, the balance and the
     * payment method list.
     */
    lateinit var viewModel: RechargeViewModel
    lateinit var adapter: PaymentAdapter

    override fun bindLayout(): Int {
        return R.layout.activity_recharge
    }

    override fun unitInstance(): BaseUnit? {
        return User_transaction()
    }

    override fun loadingTarget(): View? {
        return refreshLayout
    }

    override fun initData(data: Bundle?) {
        adapter = PaymentAdapter(context)
        viewModel = RechargeViewModel()
        // PayingHelper.init receives this activity here, before any submit click can call
        // getInstance().pay.
        PayingHelper.init(this)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        val btn = findViewById<SuperButton>(R.id.btn_submit)
        btn.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                .setUseShape()
        tv_balance.setTextColor(Theme.instance().color(R.color.secondary))
        // HUtil.setLimitInputDecimal constrains input in the amount field, and HUtil.ValueOf reads
        // it back on submit.
        HUtil.setLimitInputDecimal(findViewById(R.id.et_recharge_amount))
    }

    override fun reload(options: String?) {

    }

    override fun onConstructUnitData(isServer: Boolean, uData: String?) {
        // Parses only the "rt.d" sub-object of uData. Every view below reads from the view model
        // loaded here, so this call must come first.
        viewModel.load(JsonUtil.getJsonData(uData, "rt.d"))
        titleBar.centerTextView.text = viewModel.title
        tv_title.text = viewModel.amounts_label
        tv_balance.text = "当前余额：" + viewModel.balance
        tv_payment_label.text = viewModel.payment_label
        // Clearing first keeps the payment list from doubling if unit data is constructed again.
        adapter.clear()
        adapter.addAll(viewModel.payment)
        btn_submit.text = viewModel.btn_label
        tv_explan_label.text = viewModel.explan_label
        tv_explan.text = viewModel.getExplanContent()
        et_recharge_amount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Submit is enabled only while HUtil.isNumber accepts the whole current text, so
                // emptying the field disables it again.
                btn_submit.isEnabled = HUtil.isNumber(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        btn_submit.setOnClickListener {
            // LinkedHashMap keeps the parameters in the order they are put.
            val requestParam: MutableMap<String, Any> = LinkedHashMap()
            requestParam["reason"] = "recharge"
            requestParam["amount"] = HUtil.ValueOf(et_recharge_amount)
            requestParam["paymenttype"] = "OAP"
            // Uses the type of whichever payment entry the adapter's check() returns.
            requestParam["paymentmethod"] = adapter.check().type
            // The listener is attached just before pay, so the result of this request reaches this
            // page.
            PayingHelper.getInstance().setPayCompleteListener(object : PayingHelper.OnPayCompleteListener {
                override fun onComplete(isSuccess: Boolean, data: String?) {
                    if (isSuccess) {
                        EventBus.getDefault().post(RechargeEvent(true))
                        routeHelper.backward()
                    } else {
                        Alert.open("充值失败，请重试或联系我们")
                    }
                }

                // On error the page closes without an alert, unlike the failed-result branch
                // above.
                override fun onError(errorMessage: String?) {
                    routeHelper.backward()
                }
            }).pay(requestParam)
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the foreground. The isRegistered check avoids a second
        // registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared helper is told to unsubscribe when this page is destroyed, and the EventBus
        // registration made in onResume is undone.
        PayingHelper.getInstance().unsubscribe()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Delivered on the main thread. The event's contents are ignored, and PayingHelper re-checks
     * the payment result itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WechatPayEvent) {
        PayingHelper.getInstance().checkPayResult()
    }
}
