/*
 * Lets the user change the account's mobile number by requesting a verification code and then
 * submitting the number with that code. The activity is its own TextWatcher for both input fields
 * and its own click listener for both buttons, all registered in initView. Every text change
 * recomputes which buttons are enabled from the current field values. Sending the code posts the
 * mobile to settings/sendCode and, on success, starts VerifyCodeTimerUtils on the send button;
 * submitting posts mobile and code to settings/upadteUserInfo and goes back on success.
 */
package com.eldatia.shgzz.app.units.settings.page

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.settings.Settings
import com.eldatia.shgzz.app.utils.HUtil
import com.eldatia.shgzz.app.utils.VerifyCodeTimerUtils
import com.eldatia.shgzz.app.utils.theme.Theme

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_update_mobile.*

class UpdateMobileActivity : BaseActivity(), View.OnClickListener, TextWatcher {
    override fun unitInstance(): BaseUnit = Settings()

    override fun bindLayout(): Int = R.layout.activity_update_mobile

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // Both fields share this watcher, so onTextChanged reads both fields directly instead of
        // relying on its arguments.
        et_phone.addTextChangedListener(this);
        et_security_code.addTextChangedListener(this);
        btn_security_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun onConstructUnitData(isRuntime: Boolean, unitDataString: String?) {
        et_phone.setTextColor(Theme.instance().color(R.color.common333))
        et_phone.setHintTextColor(Theme.instance().color(R.color.placeholder))
        et_security_code.setTextColor(Theme.instance().color(R.color.common333))
        et_security_code.setHintTextColor(Theme.instance().color(R.color.placeholder))
        btn_submit
                .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                .setUseShape()
    }

    override fun reload(actionData: String?) {
    }
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Submit needs a phone of at least 11 characters and a code of exactly 6; for example an
        // 11-character phone with a 5-character code keeps it disabled until a sixth character is
        // typed.
        btn_submit.isEnabled =
                HUtil.ValueOf(et_phone).length >= 11 && HUtil.ValueOf(et_security_code).length == 6

        //已经开始计时了，不处理
        if(HUtil.ValueOf(btn_security_code).contains("秒")) return;
        // Sending a code needs exactly 11 characters, which is stricter than submit: a
        // 12-character phone with a 6-character code enables submit but disables and greys this
        // button.
        btn_security_code.isEnabled = HUtil.ValueOf(et_phone).length == 11;
        btn_security_code.setTextColor(Theme.instance().color(if(HUtil.ValueOf(et_phone).length == 11) R.color.primary else R.color.placeholder))
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.btn_security_code->{
                // The body is a one-key map that fastjson serializes to JSON of the form
                // {"mobile":"..."}.
                val body =  HashMap<String, String>()
                body.put("mobile", HUtil.ValueOf(et_phone));
                doApi("settings/sendCode", JSON.toJSONString(body), object : ApiResult {
                    override fun onSuccess(data: String?) {
                        // The timer starts only after the server accepts the request, so a failed
                        // send leaves the button's state unchanged by this code.
                        VerifyCodeTimerUtils(btn_security_code)
                                .setColor(
                                        ContextCompat.getColor(context, R.color.placeholder),
                                        ContextCompat.getColor(context, R.color.primary)
                                )
                                .start()
                    }
                });

            }
            R.id.btn_submit->{
                val body =  HashMap<String, String>()
                body.put("mobile", HUtil.ValueOf(et_phone));
                body.put("code", HUtil.ValueOf(et_security_code));
                // Sends mobile and code together; routeHelper.backward() leaves this screen only
                // on success.
                doApi("settings/upadteUserInfo", JSON.toJSONString(body), object : ApiResult {
                    override fun onSuccess(data: String?) {
                        routeHelper.backward()
                    }
                });
            }
        }
    }

    // Required by TextWatcher; all button state is handled in onTextChanged.
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }
}
