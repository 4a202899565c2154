/*
 * Login screen offering phone/password login, optional WeChat login through Umeng, and links to
 * registration and password reset. onConstructUnitData fills the texts from the unit JSON, decides
 * whether the WeChat button shows, and wires the title bar's right action. Both login paths send
 * their fields to the server with doApi, and on success run whatever command the reply holds at
 * rt.d.cmd, so the next screen is chosen by the server. The login button stays disabled until the
 * two input fields pass a length check on every text change. postApi handles commands that name a
 * url and runs the reply's command the same way.
 */
package com.eldatia.shgzz.app.units.portal.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.net.liantigou.pdu.Pdu
import cn.net.liantigou.pdu.api.ApiCallBack

import com.alibaba.fastjson.JSON
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.units.portal.Portal
import com.eldatia.shgzz.app.utils.HUtil
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.UmengHelper
import com.eldatia.shgzz.app.utils.jpush.JPushHelper
import com.eldatia.shgzz.app.utils.theme.Theme

import com.eldatia.shgzz.app.pdu.widget.Alert

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(),View.OnClickListener,TextWatcher,ApiCallBack {

    override fun unitInstance() = Portal()

    override fun bindLayout(): Int {
        return R.layout.activity_login
    }

    // Runs while the screen is set up, so every visit to the login screen clears the push alias
    // with an empty alias and an empty tag set.
    override fun initData(bundle: Bundle?) {
        //注销JPush
        JPushHelper.getInstance(this).setAlias("", LinkedHashSet<String>())
    }

    override fun initView(bundle: Bundle?, view: View?) {
        //登录
        btn_login.setOnClickListener(this)
        //重置密码
        btn_reset_password.setOnClickListener(this)
        //微信登录
        btn_login_wechat.setOnClickListener(this)
        //注册页
        btn_register.setOnClickListener(this)
        //监听输入框自动设置登录按钮可用不可用
        et_phone.addTextChangedListener(this)
        // Both fields share one watcher, and onTextChanged rechecks both fields whichever one
        // changed.
        et_password.addTextChangedListener(this)

        tv_login_welcome.setTextColor(Theme.instance().color(R.color.common333))
        et_phone.setTextColor(Theme.instance().color(R.color.common333))
        et_phone.setHintTextColor(Theme.instance().color(R.color.placeholder))
        et_password.setTextColor(Theme.instance().color(R.color.common333))
        et_password.setHintTextColor(Theme.instance().color(R.color.placeholder))
        // The login button's shape is primary when idle and primaryDark while pressed.
        btn_login.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setUseShape()
        titleBar.rightTextView.setTextColor(Theme.instance().color(R.color.common333))
        btn_reset_password.setTextColor(Theme.instance().color(R.color.common666))
        btn_register.setTextColor(Theme.instance().color(R.color.primary))
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The welcome text is label1 and label2 on two lines, read from the unit data.
        tv_login_welcome.text = "${Pdu.dp.getJsonData(JSON.parseObject(unitData),"login.main.label1")}\n${Pdu.dp.getJsonData(JSON.parseObject(unitData),"login.main.label2")}"

        titleBar.rightTextView.text = Pdu.dp.getJsonData(JSON.parseObject(unitData),"login.topbar.right.text")

        // The WeChat button shows only when btn_list converts to an object with a "weixin" key; if
        // the conversion yields null, weixin stays false and the button is hidden.
        val json = JsonUtil.toJSONObject(JsonUtil.getJsonData(unitData,"login.other_login.btn_list"))
        var weixin = false
        if(json != null){
            weixin = json.containsKey("weixin")
        }
        btn_login_wechat.visibility = if (weixin) View.VISIBLE else View.GONE

        // Only a tap on the right text does anything; it runs the command at
        // login.topbar.right.cmd from this unit data.
        titleBar.setListener { _, action, _ ->
            // title bar's right text
            if(action == CommonTitleBar.ACTION_RIGHT_TEXT){
                Pdu.cmd.run(context,Pdu.dp.getJsonData(JSON.parseObject(unitData),"login.topbar.right.cmd"))
            }

        }
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // An 11-character phone with a 6-character password enables the button; a 10-character
        // phone or a 5-character password disables it.
        btn_login.isEnabled = HUtil.ValueOf(et_phone).length == 11 && HUtil.ValueOf(et_password).length >= 6
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.btn_register -> {
                routeHelper.forward(RegisterActivity::class.java)
            }
            R.id.btn_reset_password -> {
                routeHelper.forward(ResetPasswordActivity::class.java)
            }
            R.id.btn_login -> {
                val params = HashMap<String,String>()
                params["mobile"] = HUtil.ValueOf(et_phone)
                params["password"] = HUtil.ValueOf(et_password)
                // Sends mobile and password as a JSON string to portal/login; only onSuccess is
                // handled here.
                doApi("portal/login",JSON.toJSONString(params),object : ApiResult{
                    override fun onSuccess(rt: String?) {
                        Pdu.cmd.run(context,Pdu.dp.getJsonData(JSON.parseObject(rt),"rt.d.cmd"))
                    }
                })
            }
            R.id.btn_login_wechat -> {
                // Umeng WeChat authorization: onStart shows loading, cancel and error hide it, and
                // completion posts the WeChat profile to portal/user_wx.
                UmengHelper.getInstance(activity).login(activity,SHARE_MEDIA.WEIXIN,object : UMAuthListener{
                    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>) {
                        val params = HashMap<String,String>()
                        // openid, screen_name and profile_image_url must all be present; if one is
                        // missing, !! throws before any request is sent.
                        params["openid"] = data["openid"]!!
                        params["nickname"] = data["screen_name"]!!
                        params["portrait"] = data["profile_image_url"]!!
                        doApi("portal/user_wx", JSON.toJSONString(params),object : ApiResult{
                            override fun onSuccess(rt: String?) {
                                Pdu.cmd.run(context,Pdu.dp.getJsonData(JSON.parseObject(rt),"rt.d.cmd"))
                            }
                        })
                    }
                    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                        loading.finish()
                    }
                    override fun onError(platform: SHARE_MEDIA?, action: Int, thr: Throwable?) {
                        loading.finish()
                        // Shows the throwable's message, which is null when thr or its message is
                        // null.
                        Alert.open(thr?.message)
                    }
                    override fun onStart(platform: SHARE_MEDIA?) {
                        loading.start()
                    }
                })
            }
        }
    }

    // These ApiCallBack methods do nothing; replies here are handled by the ApiResult objects
    // given to doApi.
    override fun onResponse(rt: String?, isOfflineResponse: Boolean) {}

    override fun onError(rt: String?) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Umeng delivers the WeChat authorization result through this forward; without it the
        // UMAuthListener above is not called.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    // Reads the url field from cmdInfo and calls it; if cmdInfo parses to null, nothing is sent.
    override fun postApi(activity: Activity, cmdInfo: String?) {
        super.postApi(activity, cmdInfo)
        val json = JSON.parseObject(cmdInfo)
        if(json != null){
            doApi(json.getString("url"), object : ApiResult{
                override fun onSuccess(rt: String?) {
                    // Posting to the UI thread makes the command, which may open screens, run on
                    // the main thread whichever thread delivers onSuccess.
                    runOnUiThread {
                        Pdu.cmd.run(activity, Pdu.dp.getJsonData(JSON.parseObject(rt),"rt.d.cmd"))
                    }

                }
            })
        }
    }

    override fun reload(options: String?) {}

}
