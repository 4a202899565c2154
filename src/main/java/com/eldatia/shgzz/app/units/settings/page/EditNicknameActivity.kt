/*
 * Lets the user change their nickname. onConstructUnitData loads the user info view model, puts
 * the current nickname in the field and wires the submit button. A blank field opens an alert.
 * Otherwise the nickname is sent through doApi as a JSON object, and a successful reply navigates
 * back.
 */
package com.eldatia.shgzz.app.units.settings.page

import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.settings.Settings
import com.eldatia.shgzz.app.units.settings.viewmodel.UserInfoViewModel
import com.eldatia.shgzz.app.utils.HUtil
import com.eldatia.shgzz.app.utils.theme.Theme

import kotlinx.android.synthetic.main.activity_edit_nickname.*

class EditNicknameActivity : BaseActivity() {
    lateinit var viewModel: UserInfoViewModel

    override fun bindLayout(): Int {
        return R.layout.activity_edit_nickname
    }

    override fun unitInstance(): BaseUnit {
        return Settings()
    }

    override fun initData(bundle: Bundle?) {
        viewModel = UserInfoViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View?) {
        // The submit button is drawn as a shape, primary normally and primaryDark while pressed.
        btn_submit.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setUseShape()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        et_nickname.setText(viewModel.nickname)
        // The field is read at tap time, so any edits made after loading are what get sent.
        btn_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only empty or null is rejected; a value of spaces passes and is sent.
                if (HUtil.ValueOf(et_nickname).isNullOrEmpty()) {
                    Alert.open("请填写您的昵称")
                    return
                }
                // For input abc the body is {"nickname":"abc"}.
                val map = mutableMapOf<String, String>()
                map["nickname"] = HUtil.ValueOf(et_nickname)
                doApi("settings/upadteUserInfo", JSON.toJSONString(map), object : ApiResult {
                    override fun onSuccess(result: String?) {
                        // Only success leaves the screen.
                        routeHelper.backward()
                    }

                })
            }

        })
    }

    override fun reload(options: String?) {
    }
}
