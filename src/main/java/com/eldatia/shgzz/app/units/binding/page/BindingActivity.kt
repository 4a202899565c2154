/*
 * Form for binding a mobile number: the user enters a phone number, a verification code and a
 * password. The activity acts as the click listener for both buttons and as the text watcher for
 * all three fields. Pressing the code button posts to user_reg/sendCode and, on success, starts a
 * countdown on that button. Pressing the register button checks the agreement box, then posts the
 * form to binding/binding_mobile and goes back on success. Each edit recomputes which buttons are
 * enabled. onConstructUnitData fills the labels from the unit data and Pdu.dp and wires the
 * agreement link to a web view.
 */
package com.eldatia.shgzz.app.units.binding.page

import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.binding.Binding
import com.eldatia.shgzz.app.utils.HUtil
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.VerifyCodeTimerUtils
import com.eldatia.shgzz.app.utils.theme.Theme
import kotlinx.android.synthetic.main.activity_register.*

import java.util.HashMap

class BindingActivity : BaseActivity(), View.OnClickListener, TextWatcher {
    /**
     * Both buttons are routed here through setOnClickListener(this) in initView.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_register -> {
                // Submission stops here until the agreement box is ticked. The alert names the
                // agreement using the current text of tv_register_tip_name.
                if (!checkBox.isChecked) {
                    Alert.open("请先仔细阅读并同意" + HUtil.ValueOf(tv_register_tip_name))
                    return
                }
                // Builds the body as a flat JSON object of four strings. "from" is copied from the
                // unit's param JSON.
                val params = HashMap<String, String>()
                params["mobile"] = HUtil.ValueOf(et_phone)
                params["code"] = HUtil.ValueOf(et_security_code)
                params["password"] = HUtil.ValueOf(et_password)
                params["from"] = JsonUtil.getJsonData(baseUnit.param, "from")

                doApi("binding/binding_mobile", JSON.toJSONString(params), object : ApiResult {
                    override fun onSuccess(data: String?) {
                        // Only the success path is handled here; on success the screen simply
                        // returns to the previous one.
                        routeHelper.backward()
                    }
                })
            }
            R.id.btn_security_code -> {
                val params = HashMap<String, String>()
                params["mobile"] = HUtil.ValueOf(et_phone)
                // The code request sends the fixed type "regist" together with the entered phone
                // number.
                params["type"] = "regist"
                doApi("user_reg/sendCode", JSON.toJSONString(params), object : ApiResult {
                    override fun onSuccess(data: String?) {
                        // The countdown starts only after the server accepts the request. The two
                        // colours are passed as placeholder first, then primary.
                        VerifyCodeTimerUtils(btn_security_code).setColor(
                                ContextCompat.getColor(context, R.color.placeholder), ContextCompat.getColor(context, R.color.primary)
                        ).start()
                    }
                })
            }
        }
    }


    override fun unitInstance(): BaseUnit {
        return Binding()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_register
    }

    override fun reload(options: String?) {
    }


    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // All three fields report to onTextChanged, so the enabled state of both buttons follows
        // every edit.
        et_phone.addTextChangedListener(this)
        et_password.addTextChangedListener(this)
        et_security_code.addTextChangedListener(this)
        btn_security_code.setOnClickListener(this)
        btn_register.setOnClickListener(this)
        tv_login_welcome.setTextColor(Theme.instance().color(R.color.common333))
        et_phone.setTextColor(Theme.instance().color(R.color.common333))
        et_phone.setHintTextColor(Theme.instance().color(R.color.placeholder))
        et_security_code.setTextColor(Theme.instance().color(R.color.common333))
        et_security_code.setHintTextColor(Theme.instance().color(R.color.placeholder))
        et_password.setTextColor(Theme.instance().color(R.color.common333))
        et_password.setHintTextColor(Theme.instance().color(R.color.placeholder))
        btn_security_code.setTextColor(Theme.instance().color(R.color.placeholder))
        btn_register.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                .setUseShape()
        tv_register_tip_label.setTextColor(Theme.instance().color(R.color.common333))
        tv_register_tip_name.setTextColor(Theme.instance().color(R.color.primary))
        // The checked state must be added before the empty state array. A StateListDrawable uses
        // the first entry that matches, and intArrayOf() matches every state, so putting it first
        // would hide the selected icon.
        val drawable = StateListDrawable()
        drawable.addState(
                intArrayOf(android.R.attr.state_checked), resources.getDrawable(R.drawable.ic_btn_select)
        )
        drawable.addState(
                intArrayOf(), resources.getDrawable(R.drawable.ic_btn_normal)
        )
        checkBox.background = drawable
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Reads "main.label" from the unit data parsed as JSON; the button text at
        // "main.bottom.btn" comes from the same data.
        tv_login_welcome.text = Pdu.dp.getJsonData(JSON.parseObject(unitData), "main.label")
        tv_register_tip_label.text = Pdu.dp["u.binding.common.lable"]
        tv_register_tip_name.text = Pdu.dp["u.binding.common.name"]
        btn_register.text = Pdu.dp.getJsonData(JSON.parseObject(unitData), "main.bottom.btn")
        tv_register_tip_name.setOnClickListener {
            // Tapping the agreement name runs an openUnit command that opens a web view at the URL
            // stored under c.other.agree.reg_url.
            Pdu.cmd.run(context, "openUnit://webview?url=" + Pdu.dp["c.other.agree.reg_url"])

        }

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        // Enabled only when the phone has exactly 11 characters, the password has at least 6 and
        // the code is non-empty. For example, phone 13800000000 with password 123456 and code 1
        // enables it, but a 10-character phone does not.
        btn_register.isEnabled =
                HUtil.ValueOf(et_phone).length == 11 && HUtil.ValueOf(et_password).length >= 6 && HUtil.ValueOf(et_security_code).isNotEmpty()
        // while the countdown is running the button text contains "秒" and must not be re-enabled
        if (!HUtil.ValueOf(btn_security_code).contains("秒")) {
            // The enabled state and the text colour follow the same 11-character rule, so the
            // button shows primary when it can be tapped and placeholder when it cannot.
            btn_security_code.isEnabled = HUtil.ValueOf(et_phone).length == 11
            btn_security_code.setTextColor(Theme.instance().color(if (HUtil.ValueOf(et_phone).length == 11) R.color.primary else R.color.placeholder))

        }
    }

    override fun afterTextChanged(s: Editable?) {

    }


}
