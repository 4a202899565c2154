/*
 * Launch screen that starts the app through Pdu and handles the outcome of a permission request.
 * onCreate shows the start-up layout, reads the app name for the dialog text, and calls startUp.
 * startUp opens the startup unit and closes this activity. When permissions are denied, a dialog
 * offers the settings screen or exit, and reStart is set so that coming back to this activity
 * restarts the app. When permissions are granted, startUp runs only if the whole set was granted.
 */
package com.eldatia.shgzz.app

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import cn.net.liantigou.pdu.Pdu

import com.eldatia.shgzz.app.pdu.utils.AtyManager
import com.eldatia.shgzz.app.utils.PackageUtils
import com.eldatia.shgzz.app.utils.permission.PermissionUtils

import pub.devrel.easypermissions.EasyPermissions

class LaunchActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    var READ_PHONE_STATE_CODE: Int = 0

    /**
     * Set only in onPermissionsDenied, so onRestart restarts the app only after a denial.
     */
    var reStart: Boolean = false

    var appName: String = ""

    var perms: Array<String> = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_up)
        appName = resources.getString(R.string.app_name)
        startUp()
    }

    override fun onRestart() {
        super.onRestart()
        if (reStart) {
            AtyManager.getInstance().restartApp(this)
        }
    }

    /**
     * 准备
     */
    private fun startUp() {
        // Pdu must be initialized with the application context and the package name plus ".units"
        // before the command on the next line can open the startup unit.
        Pdu.init(applicationContext, "a_1.0.0.0", "${PackageUtils.getPackageName(this)}.units")
        Pdu.cmd.run(this, "openUnit://startup")
        // Finishing here drops the launch screen from the back stack once the startup unit has
        // opened.
        finish()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        showDelDialog(this)
        reStart = true
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Starting needs at least as many grants as perms has entries, so 3 of 4 grants leaves the
        // app waiting on this screen.
        if (perms.size >= this.perms.size) {
            startUp()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    //授权被拒绝后提示前往设置开启的弹框
    private fun showDelDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("温馨提示")
        builder.setMessage("使用" + appName + "需要获取唯一设备号,为了确保您的正常使用，请前往开启")
        builder.setPositiveButton("确认打开", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, i: Int) {
                dialog.dismiss()
                // Only these two reflection exceptions are caught and logged, and the dialog is
                // already dismissed.
                try {
                    PermissionUtils.toPermissionSetting(context)
                } catch (e: NoSuchFieldException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }

            }
        })

        builder.setNegativeButton("退出APP", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, i: Int) {
                dialog.dismiss()
                // Closes every activity that AtyManager tracks, then this one, which exits the
                // app.
                AtyManager.getInstance().finishAllActivity()
                finish()
            }
        })

        val dialog = builder.create()
        // The dialog cannot be closed by an outside tap or by Back, so one of its two buttons must
        // be chosen.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

}
