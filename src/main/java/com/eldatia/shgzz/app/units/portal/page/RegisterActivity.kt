/*
 * Runs the phone-number registration screen. initView attaches this activity as the watcher for
 * the phone, password and code fields and as the click listener for both buttons, and applies
 * theme colours. onTextChanged then enables or disables the buttons after every edit, and onClick
 * sends the request to send a code or to register through doApi. onConstructUnitData fills the
 * welcome label from the unit data and links the agreement texts to web pages. The register
 * request is sent only once the agreement checkbox is ticked.
 */
package com.eldatia.shgzz.app.units.portal.page

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.graphics.drawable.StateListDrawable

import androidx.core.content.ContextCompat

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.xw.repo.XEditText
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.portal.Portal
import com.eldatia.shgzz.app.utils.HUtil
import com.eldatia.shgzz.app.utils.VerifyCodeTimerUtils
import com.eldatia.shgzz.app.utils.theme.Theme

/**
 * The activity is its own click listener and text watcher, so every field edit goes to
 * onTextChanged and every tap on either button goes to onClick.
 */
class RegisterActivity : BaseActivity(), View.OnClickListener, TextWatcher {

    override fun unitInstance(): BaseUnit = Portal()
    override fun bindLayout(): Int = R.layout.activity_register

    override fun initData(bundle: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {

        // All three fields share this watcher, so an edit in any one of them re-runs the full
        // button check in onTextChanged.
        findViewById<XEditText>(R.id.et_phone).addTextChangedListener(this)
        findViewById<XEditText>(R.id.et_password).addTextChangedListener(this)
        findViewById<XEditText>(R.id.et_security_code).addTextChangedListener(this)

        findViewById<TextView>(R.id.btn_security_code).setOnClickListener(this)
        findViewById<SuperButton>(R.id.btn_register).setOnClickListener(this)

        // Text and hint colours come from Theme at runtime, so the fields follow the active theme
        // and not only the layout colours.
        findViewById<TextView>(R.id.tv_login_welcome).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_phone).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_phone).setHintTextColor(Theme.instance().color(R.color.placeholder))
        findViewById<XEditText>(R.id.et_security_code).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_security_code).setHintTextColor(Theme.instance().color(R.color.placeholder))
        findViewById<XEditText>(R.id.et_password).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_password).setHintTextColor(Theme.instance().color(R.color.placeholder))
        findViewById<TextView>(R.id.btn_security_code).setTextColor(Theme.instance().color(R.color.placeholder))
        // The register button's normal and pressed fills come from the theme's primary and
        // primaryDark colours, and setUseShape applies them to the button shape.
        findViewById<SuperButton>(R.id.btn_register).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()
        findViewById<TextView>(R.id.tv_register_tip_label).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<TextView>(R.id.tv_register_tip_name).setTextColor(Theme.instance().color(R.color.primary))

        // A StateListDrawable uses the first entry that matches the view's state, so the checked
        // image is added first and the empty-state catch-all is added last.
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_checked),
            resources.getDrawable(R.drawable.ic_btn_select)
        )
        stateListDrawable.addState(intArrayOf(), resources.getDrawable(R.drawable.ic_btn_normal))
        findViewById<CheckBox>(R.id.checkBox).background = stateListDrawable
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Register is enabled only when the phone has exactly 11 characters, the password has at
        // least 6 and the code is not empty. For example, an 11-digit phone, a 5-character
        // password and code "1234" leave it disabled.
        findViewById<SuperButton>(R.id.btn_register).isEnabled =
            (HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).length == 11
                    && HUtil.ValueOf(findViewById<XEditText>(R.id.et_password)).length >= 6
                    && HUtil.ValueOf(findViewById<XEditText>(R.id.et_security_code)).isNotEmpty())

        // While the code button's own text contains 秒, its enabled state and colour are left
        // unchanged. Otherwise it is enabled and shown in the primary colour only when the phone
        // has exactly 11 characters, and it is disabled in the placeholder colour in every other
        // case.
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
                // The agreement check happens here and not in onTextChanged, so the button can be
                // enabled while the box is unticked. The alert builds its message from the current
                // text of the agreement-name view.
                if (!findViewById<CheckBox>(R.id.checkBox).isChecked) {
                    Alert.open("请先仔细阅读并同意${HUtil.ValueOf(findViewById<TextView>(R.id.tv_register_tip_name))}")
                    return
                }
                // The field values are sent as they are, with no trimming here, under the keys
                // mobile, code and password, serialised to one JSON string.
                val params = hashMapOf<String, String>()
                params["mobile"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone))
                params["code"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_security_code))
                params["password"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_password))
                doApi(
                    "user_reg/register",
                    JSON.toJSONString(params),
                    object : ApiResult {
                        override fun onSuccess(data: String?) {
                            // On success, the string found at rt.d.cmd in the response JSON is
                            // passed to Pdu.cmd.run, so the next step after registering is decided
                            // by the command the server sends.
                            Pdu.cmd.run(
                                context,
                                Pdu.dp.getJsonData(JSON.parseObject(data), "rt.d.cmd")
                            )
                        }
                    }
                )
            }
            R.id.btn_security_code -> {
                // The code request sends only the mobile number with type "regist".
                // ResetPasswordActivity calls the same endpoint with a different type.
                val params = hashMapOf<String, String>()
                params["mobile"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone))
                params["type"] = "regist"
                doApi(
                    "user_reg/sendCode",
                    JSON.toJSONString(params),
                    object : ApiResult {
                        // The countdown starts only after the send-code call succeeds, using the
                        // placeholder and primary colours.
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

        // The welcome heading is read from regist.main.label in the unit data.
        findViewById<TextView>(R.id.tv_login_welcome).text =
            Pdu.dp.getJsonData(JSON.parseObject(unitData), "regist.main.label")

        findViewById<TextView>(R.id.tv_register_tip_label).text = "阅读并同意"

        // The agreement name and the privacy text each open a webview unit. Each URL is read from
        // Pdu.dp when the view is tapped, not when the listener is set.
        findViewById<TextView>(R.id.tv_register_tip_name).setOnClickListener {
            Pdu.cmd.run(context, "openUnit://webview?url=${Pdu.dp.get("c.other.agree.reg_url")}")
        }

        findViewById<TextView>(R.id.tv_register_private).setOnClickListener {
            Pdu.cmd.run(context, "openUnit://webview?url=${Pdu.dp.get("c.other.agree.secret_url")}")
        }
    }
}
