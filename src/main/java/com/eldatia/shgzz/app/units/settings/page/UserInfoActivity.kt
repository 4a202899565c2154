/*
 * The activity shows the user's nickname, mobile number and avatar from UserInfoViewModel and
 * sends each tap to an edit screen, a unit command, logout or account deletion.
 * onConstructUnitData reloads the view model, refills the fields and wires the click listeners,
 * and constructUnitData is called again from onResume and after a successful avatar upload. An
 * avatar pick starts in onClick through PictureSelector and comes back in onActivityResult. There
 * it is shown at once from the local file, then uploaded, and the screen is rebuilt when the
 * upload succeeds.
 */
package com.eldatia.shgzz.app.units.settings.page

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu

import com.allen.library.SuperButton
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.settings.Settings
import com.eldatia.shgzz.app.units.settings.viewmodel.UserInfoViewModel
import com.eldatia.shgzz.app.utils.CosxmlHelper
import com.eldatia.shgzz.app.utils.GlideEngine
import com.eldatia.shgzz.app.utils.ImageLoad
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.dialog.HAlertDialog

import java.io.File

class UserInfoActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned only in initData. Reading it before then throws
     * UninitializedPropertyAccessException, so initData must run before onConstructUnitData.
     */
    lateinit var viewModel: UserInfoViewModel
    override fun reload(options: String?) {}
    override fun unitInstance(): BaseUnit? {
        return Settings()
    }

    override fun initData(bundle: Bundle?) {
        viewModel = UserInfoViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<ImageView>(R.id.iv_avatar_tag).setImageBitmap(Theme.instance().icon(R.drawable.ic_mine_camera))
        findViewById<LinearLayout>(R.id.linear_avatar_tag).setBackground(ThemeShapeUtils.getCircle(R.color.primary))
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load runs first because the nickname, mobile, icon and deletion texts read on the
        // following lines come from the view model.
        viewModel.load()
        findViewById<TextView>(R.id.tv_nickname).setText(viewModel.nickname)
        findViewById<TextView>(R.id.tv_mobile_number).setText(viewModel.mobile)
        ImageLoad.loadCircle(context, findViewById<ImageView>(R.id.iv_avatar), viewModel.icon)
        // These listeners are set again on every rebuild. Setting a listener replaces the previous
        // one, so repeated calls from onResume do not stack handlers.
        findViewById<ImageView>(R.id.iv_avatar).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_nickname).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_mobile_number).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_wechat_bind).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_un_reg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pwd).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_address).setOnClickListener(this)
        findViewById<SuperButton>(R.id.tv_login_out).setOnClickListener(this)
        //注销帐号按钮相关
        if (viewModel.useroffTitle.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.linear_remove_account).setVisibility(View.GONE)
        } else {
            findViewById<LinearLayout>(R.id.linear_remove_account).setVisibility(View.VISIBLE)
            // This replaces the listener set on tv_un_reg a few lines above, so while the row is
            // visible, taps open the confirmation dialog instead of reaching onClick. onClick has
            // no branch for tv_un_reg in any case.
            findViewById<TextView>(R.id.tv_un_reg).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    HAlertDialog.Builder(context).setTitle(viewModel.useroffTitle).setMessage(viewModel.useroffMessage)
                            .setCancelButton("暂不注销").setSubmitButton("确定注销") {
                                // Only success is handled here. A successful deletion opens the
                                // portal unit, and no error callback is overridden.
                                doApi("user_center/deleteUser", object : ApiResult {
                                    override fun onSuccess(result: String?) {
                                        Pdu.cmd.run(context, "openUnit://portal")
                                    }
                                })
                            }.build().show()
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        constructUnitData()
    }

    override fun onClick(v: View?) {
        // A null view falls through the when with no branch taken.
        when (v?.getId()) {
            R.id.iv_avatar -> {
                // Single square pick from the gallery or camera, cropped to 200x200 and
                // compressed. The result arrives in onActivityResult with PictureConfig.CHOOSE_REQUEST.
                PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .isCamera(true)
                        .enableCrop(true)
                        .previewImage(true)
                        .isCompress(true)
                        .withAspectRatio(1, 1)
                        .cropImageWideHigh(200, 200)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
            R.id.tv_nickname -> {
                routeHelper.forward(EditNicknameActivity::class.java)
            }
            R.id.tv_mobile_number -> {
                routeHelper.forward(UpdateMobileActivity::class.java)
            }
            // WeChat binding only shows a notice and calls no API.
            R.id.tv_wechat_bind -> {
                Alert.open("正在完善")
            }
            R.id.tv_pwd -> {
                routeHelper.forward(UpdatePasswordActivity::class.java)
            }
            R.id.tv_address -> {
                Pdu.cmd.run(context, "openUnit://address")
            }
            // The logout request is sent only after the user confirms in the dialog. On success it
            // opens the portal unit, the same as account deletion.
            R.id.tv_login_out -> {
                HAlertDialog.Builder(context).setTitle("温馨提示").setMessage("是否确认退出当前账号？")
                        .setSubmitButton("安全退出") {
                            // This doApi overload takes a leading Boolean, unlike the deletion
                            // call, which passes only the path and callback.
                            doApi(false, "settings/loginOut", object : ApiResult {
                                override fun onSuccess(result: String?) {
                                    Pdu.cmd.run(context, "openUnit://portal")
                                }
                            })
                        }.build().show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // CHOOSE_REQUEST must match the request code passed to forResult in onClick, so only avatar picks
        // reach this branch.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && data != null) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            // The compressed file is preferred. TextUtils.isEmpty is true for both null and "", so
            // a missing compress path falls back to the original path. Only the first entry is
            // read, which matches the single-selection mode used in onClick.
            val path: String = if (TextUtils.isEmpty(selectList[0].getCompressPath())) {
                selectList[0].getPath()
            } else {
                selectList[0].getCompressPath()
            }
            // The chosen file is shown before the upload finishes, so the avatar changes at once
            // even if the upload later fails.
            ImageLoad.loadCircle(activity, findViewById<ImageView?>(R.id.iv_avatar), path)
            CosxmlHelper.newInstance(this).uploadAvatar(File(path), object : ApiErrorResult() {
                override fun onSuccess(result: String?) {
                    // Rebuilding reloads the view model so the screen reflects the uploaded
                    // avatar. The picker's image cache is then deleted.
                    constructUnitData()
                    PictureFileUtils.deleteCacheDirFile(activity, PictureMimeType.ofImage())
                    loading.finish()
                }

                override fun onError(error: String?) {
                    Alert.open("修改头像失败")
                    // loading is finished in both the success and the error callback, so the
                    // indicator closes whatever the outcome.
                    loading.finish()
                }
            })
        }
    }

    /**
     * Supplies the layout that holds every view ID looked up in this activity.
     */
    override fun bindLayout(): Int {
        return R.layout.activity_user_info
    }
}
