/*
 * Shows the settings screen: the app name and version read from the package manager, a list of
 * setting rows built from SettingViewModel, an update button and a sign-out button. initData
 * creates the view model and adapter, initView attaches the adapter and fills the header, and
 * onConstructUnitData loads the view model, refills the adapter and wires every click handler. A
 * row click is dispatched on the row's type string to an upgrade check, navigation, a clipboard
 * copy or a command run through Pdu.cmd. Sign-out asks for confirmation, calls settings/loginOut
 * and on success opens the portal unit.
 */
package com.eldatia.shgzz.app.units.settings.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.tencent.bugly.beta.Beta
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.settings.Settings
import com.eldatia.shgzz.app.units.settings.adapter.SettingLineButtonAdapter
import com.eldatia.shgzz.app.units.settings.viewmodel.SettingViewModel
import com.eldatia.shgzz.app.utils.KeyboardUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.widget.dialog.HAlertDialog

import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {
    // Both lateinit fields are assigned in initData, and initView and onConstructUnitData read
    // them, so either method running before initData throws UninitializedPropertyAccessException.
    lateinit var viewModel:SettingViewModel
    lateinit var adapter:SettingLineButtonAdapter
    override fun unitInstance(): BaseUnit = Settings()

    override fun bindLayout(): Int = R.layout.activity_setting

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Flag 0 asks for no extra package details; only versionName and applicationInfo are read
        // from the result.
        val pkInfo = packageManager.getPackageInfo(application.packageName, 0);
        val appName = pkInfo.applicationInfo.loadLabel(getPackageManager()).toString();
        val version = pkInfo.versionName
        tv_app_name.text = appName
        tv_app_version.text = "Version $version"
        tc_update
                .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                .setUseShape()
    }

    override fun initData(bundle: Bundle?) {
        viewModel = SettingViewModel()
        adapter = SettingLineButtonAdapter(context)
    }

    override fun onConstructUnitData(isRuntime: Boolean, unitDataString: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        // Clearing before addAll means a repeated onConstructUnitData replaces the rows instead of
        // appending duplicates.
        adapter.clear()
        adapter.addAll(viewModel.buttons)
        adapter.setOnItemClickListener {
            // Dispatches on the clicked row's type; a type not listed in this when does nothing.
            when(adapter.getItem(it).type){
                "upgrade"-> {
                    Beta.checkUpgrade();
                    // The alert is shown only when getUpgradeInfo returns null right after the
                    // check; otherwise nothing more happens here.
                    if(Beta.getUpgradeInfo() == null){
                        Alert.open("暂无升级信息")
                    }
                }
                "feedback"-> routeHelper.forward(FeedbackActivity::class.java)
                "client_type"-> {
                    // Copies the client code from Pdu to the clipboard, then confirms with an
                    // alert.
                    KeyboardUtil.clip(context, Pdu.getClientCode(context))
                    Alert.open("已复制到粘贴板")
                }
                "password"-> routeHelper.forward(UpdatePasswordActivity::class.java)
                "webview"-> Pdu.cmd.run(context,adapter.getItem(it).cmd)
            }
        }
        // Runs the same upgrade check as the "upgrade" row, reached from the header button instead
        // of the list.
        tc_update.setOnClickListener {
            Beta.checkUpgrade();
            if(Beta.getUpgradeInfo() == null){
                Alert.open("暂无升级信息")
            }
        }
        btn_sign_out.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                HAlertDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setMessage("是否确认退出当前账号？")
                        .setSubmitButton("安全退出", object : HAlertDialog.OnButtonClickListener {
                            override fun onClick(dialog: HAlertDialog?) {
                                // Runs only after the user presses the dialog's submit button;
                                // only onSuccess is given, and it opens the portal unit through a
                                // Pdu command.
                                doApi(false, "settings/loginOut", object : ApiResult {
                                    override fun onSuccess(data: String?) {
                                        Pdu.cmd.run(context, "openUnit://portal");
                                    }
                                })
                            }
                        })
                        .build()
                        .show()
            }
        })

    }

    // Empty, so this screen does nothing on reload.
    override fun reload(actionData: String?) {
    }

}
