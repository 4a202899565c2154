/*
 * Runs the password-reset screen on the registration layout. It uses the same text-change rules
 * and code-sending flow as registration, but with type "findpassword". initView only attaches the
 * watchers and click listeners. Label, button text and theme colours are set in
 * onConstructUnitData. The confirm button calls user_reg/findpassword without any agreement check.
 * On success it runs the command the server returns, or goes back a page if there is none.
 */
package com.eldatia.shgzz.app.units.portal.page

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.xw.repo.XEditText
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.portal.Portal
import com.eldatia.shgzz.app.utils.HUtil
import com.eldatia.shgzz.app.utils.VerifyCodeTimerUtils
import com.eldatia.shgzz.app.utils.theme.Theme

class ResetPasswordActivity : BaseActivity(), View.OnClickListener, TextWatcher {
    override fun unitInstance(): BaseUnit = Portal()
    /**
     * This screen reuses activity_register, so it shares the registration view ids. The checkbox
     * and the agreement views in that layout are left untouched here.
     */
    override fun bindLayout(): Int = R.layout.activity_register

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // All three fields report to this activity, so any edit re-runs the button check below.
        findViewById<XEditText>(R.id.et_phone).addTextChangedListener(this)
        findViewById<XEditText>(R.id.et_password).addTextChangedListener(this)
        findViewById<XEditText>(R.id.et_security_code).addTextChangedListener(this)

        findViewById<TextView>(R.id.btn_security_code).setOnClickListener(this)
        findViewById<SuperButton>(R.id.btn_register).setOnClickListener(this)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Confirm is enabled only when the phone has exactly 11 characters, the password has at
        // least 6 and the code is not empty. For example, a 10-digit phone keeps it disabled
        // whatever the other fields hold.
        findViewById<SuperButton>(R.id.btn_register).isEnabled =
            (HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).length == 11
                    && HUtil.ValueOf(findViewById<XEditText>(R.id.et_password)).length >= 6
                    && HUtil.ValueOf(findViewById<XEditText>(R.id.et_security_code)).isNotEmpty())

        // While the code button's text contains 秒, its state and colour are not touched. Otherwise
        // it is enabled and shown in the primary colour only for an 11-character phone.
        if (!HUtil.ValueOf(findViewById<TextView>(R.id.btn_security_code)).contains("秒")) {
            findViewById<TextView>(R.id.btn_security_code).isEnabled =
                HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).length == 11
            findViewById<TextView>(R.id.btn_security_code).setTextColor(
                Theme.instance().color(
                    if (HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).length == 11) {
                        R.color.primary
                    } else {
                        R.color.placeholder
                    }
                )
            )
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun reload(options: String?) {

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_register -> {
                // No checkbox check is made before the reset request. The keys match the
                // registration request: mobile, code and password.
                val params = hashMapOf<String, String>()
                params["mobile"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone))
                params["code"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_security_code))
                params["password"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_password))
                doApi(
                    "user_reg/findpassword",
                    JSON.toJSONString(params),
                    object : ApiResult {
                        override fun onSuccess(data: String?) {
                            // A response with no value at rt.d.cmd returns to the previous page
                            // through routeHelper. Otherwise the returned command is run.
                            val cmd = Pdu.dp.getJsonData(JSON.parseObject(data), "rt.d.cmd")
                            if (cmd == null) {
                                routeHelper.backward()
                            } else {
                                Pdu.cmd.run(context, cmd)
                            }
                        }
                    }
                )
            }
            R.id.btn_security_code -> {
                val params = hashMapOf<String, String>()
                params["mobile"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone))
                // The type "findpassword" is what tells this send-code request apart from the
                // registration one.
                params["type"] = "findpassword"
                doApi(
                    "user_reg/sendCode",
                    JSON.toJSONString(params),
                    object : ApiResult {
                        // The countdown starts only after the code request succeeds.
                        override fun onSuccess(data: String?) {
                            // 验证码倒计时
                            VerifyCodeTimerUtils(findViewById<TextView>(R.id.btn_security_code)).setColor(
                                ContextCompat.getColor(context, R.color.placeholder),
                                ContextCompat.getColor(context, R.color.primary)
                            )
                                .start()
                        }
                    }
                )
            }
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The heading comes from findpassword.main.label, and the shared register button is
        // relabelled for this screen.
        findViewById<TextView>(R.id.tv_login_welcome).text =
            Pdu.dp.getJsonData(JSON.parseObject(unitData), "findpassword.main.label")
        findViewById<SuperButton>(R.id.btn_register).text = "确认"

        // Theme colours are applied here rather than in initView, so they take effect only when
        // onConstructUnitData is called. Until then the views keep their layout colours.
        findViewById<TextView>(R.id.tv_login_welcome).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_phone).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_phone).setHintTextColor(Theme.instance().color(R.color.placeholder))
        findViewById<XEditText>(R.id.et_security_code).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_security_code).setHintTextColor(Theme.instance().color(R.color.placeholder))
        findViewById<XEditText>(R.id.et_password).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_password).setHintTextColor(Theme.instance().color(R.color.placeholder))
        findViewById<TextView>(R.id.btn_security_code).setTextColor(Theme.instance().color(R.color.placeholder))
        findViewById<SuperButton>(R.id.btn_register).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()
    }
}
