/*
 * Lets the user change their password by entering the old password and the new one twice. The
 * activity watches all three fields and handles the submit button itself, and each text change
 * re-evaluates whether submit is enabled. On submit it compares the two new-password fields. Only
 * when they match does it post old_password and password to settings/upadteUserInfo, returning to
 * the previous screen on success; a mismatch shows an alert and sends nothing.
 */
package com.eldatia.shgzz.app.units.settings.page

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.alibaba.fastjson.JSON
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.settings.Settings
import com.eldatia.shgzz.app.utils.HUtil
import com.eldatia.shgzz.app.utils.theme.Theme

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_update_passowrd.*

class UpdatePasswordActivity : BaseActivity(), View.OnClickListener, TextWatcher {
    override fun unitInstance(): BaseUnit = Settings()

    override fun bindLayout(): Int = R.layout.activity_update_passowrd

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        et_old_password.addTextChangedListener(this);
        et_password.addTextChangedListener(this);
        et_re_password.addTextChangedListener(this);
        btn_submit.setOnClickListener(this);
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun onConstructUnitData(isRuntime: Boolean, unitDataString: String?) {
        et_old_password.setTextColor(Theme.instance().color(R.color.common333))
        et_old_password.setHintTextColor(Theme.instance().color(R.color.placeholder))
        et_password.setTextColor(Theme.instance().color(R.color.common333))
        et_password.setHintTextColor(Theme.instance().color(R.color.placeholder))
        et_re_password.setTextColor(Theme.instance().color(R.color.common333))
        et_re_password.setHintTextColor(Theme.instance().color(R.color.placeholder))
        btn_submit
                .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                .setUseShape()
    }

    // Empty, so nothing happens on reload.
    override fun reload(actionData: String?) {
    }
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Only length is checked here: each field needs at least 6 characters, so lengths 6, 6 and
        // 5 keep submit disabled. Whether the two new passwords match is checked only on click.
        btn_submit.isEnabled =
                HUtil.ValueOf(et_old_password).length >= 6
                        && HUtil.ValueOf(et_password).length >= 6
                        && HUtil.ValueOf(et_re_password).length >= 6
    }

    override fun onClick(v: View) {
       if(v.id == R.id.btn_submit){
           // TextUtils.equals compares the raw text case-sensitively, so "Abc123" and "abc123"
           // count as a mismatch and no request is made.
           if(TextUtils.equals(HUtil.ValueOf(et_password), HUtil.ValueOf(et_re_password))){
               // Only old_password and password go in the body; the repeated new password is used
               // for the match check and is never sent.
               val body =  HashMap<String, String>()
               body.put("old_password", HUtil.ValueOf(et_old_password));
               body.put("password", HUtil.ValueOf(et_password));
               doApi("settings/upadteUserInfo", JSON.toJSONString(body), object : ApiResult {
                   override fun onSuccess(data: String?) {
                     // Leaves this screen only when the server reports success.
                     routeHelper.backward()
                   }
               });

           }else{
               Alert.open("两次输入的新密码不一致")
           }
       }
    }

    // Required by TextWatcher; the submit state is computed in onTextChanged.
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }
}
