/*
 * Shows an app-update popup built from a JSON string whose "params" object holds the title, the
 * content and a "btns" object with "upgrade" and optional "cancel" entries. Button taps are passed
 * to the caller's OnClickButtonListener: cancel sends its cmd and closes the popup, while submit
 * hands over both URLs together with this dialog. The caller can then call startDownLoad on it,
 * which swaps the button row for a progress row and updates it through updateProgress. When the
 * download finishes, setInstall points the submit button at onInstall. These methods look views
 * up, so they work only after onCreate has inflated dialog_update.
 */
package com.eldatia.shgzz.app.widget.dialog

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.utils.AriaDownloadHelper
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.JsonUtil

class UpdateDialog(
    context:Context,
    var updateContent:String?,
    var click:OnClickButtonListener
): CenterPopupView(context) {
    override fun onCreate() {
        super.onCreate()
        Log.e("ok","options = ${updateContent}")
        // Everything below reads keys from this "params" object, so the payload must carry it.
        var options = JsonUtil.toJSONObject(updateContent).getJSONObject("params")
        var title = options.getString("title");
        var content = options.getString("content")
        var btns = options.getJSONObject("btns");
        var upgrade = btns.getJSONObject("upgrade")
        var cancel = btns.getJSONObject("cancel")

        var btnSubText = upgrade.getString("text")
        var downUrl = upgrade.getString("download_url")
        var storeUrl = upgrade.getString("store_url")

        findViewById<TextView>(R.id.dialog_tv_title).text = title;
        findViewById<TextView>(R.id.dialog_tv_content).text = content;
        findViewById<TextView>(R.id.dialog_btn_submit).text = btnSubText;

        // A cancel button appears only when btns contains a "cancel" object; otherwise only the
        // upgrade action is offered.
        if(cancel != null){
            var btnCancelText = cancel.getString("text")
            var cancelCmd = cancel.getString("cmd");

            findViewById<TextView>(R.id.dialog_btn_cancel).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // The caller gets the cancel cmd before the popup closes.
                    click.onCancel(cancelCmd)
                    dismiss()
                }
            })
            findViewById<TextView>(R.id.dialog_btn_cancel).text = btnCancelText;
            findViewById<TextView>(R.id.dialog_btn_cancel).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.dialog_btn_cancel).visibility = View.GONE
        }

        findViewById<TextView>(R.id.dialog_btn_submit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Submit does not dismiss the popup; the caller receives the dialog so it can
                // start the download and show progress in place.
                click.onClick(downUrl,storeUrl,this@UpdateDialog)
            }
        })
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_update
    }

    interface OnClickButtonListener{
        fun onClick(downloadUrl:String,storeUrl:String,update:UpdateDialog)
        fun onCancel(cmd:String)
        fun onInstall(path:String)
    }

    override fun getMaxHeight(): Int {
        // Caps the height at the window height divided by 1.5, e.g. 2400 px gives 1600 px.
        return (DisplayUtil.getWindowHeight(context)/1.5).toInt()
    }

    fun startDownLoad(url:String){
        findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_progress).visibility = View.VISIBLE
        // Starts the progress row at 0 so an earlier attempt's value is not shown.
        updateProgress(0)
        AriaDownloadHelper().start(url,context,object :AriaDownloadHelper.DownLoadListener{
            // On failure the button row comes back with its handler unchanged, so tapping submit
            // again repeats the same flow.
            override fun onFail() {
                findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_progress).visibility = View.GONE
            }
            override fun onDownLoading(percent: Int) {
                updateProgress(percent)
            }

            // On completion the install is triggered once right away, and setInstall keeps the
            // button able to trigger it again with the same path.
            override fun onComplete(path: String) {
                updateProgress(100)
                setInstall(path)
                click.onInstall(path)
            }
        })
    }

    fun updateProgress(per:Int){
        findViewById<ProgressBar>(R.id.progress).setProgress(per)
        // Text shows the percent out of 100, e.g. 45 becomes "45/100".
        findViewById<TextView>(R.id.tv_progress).setText("${per}/100")
    }

    /**
     * Restores the button row and replaces the submit handler, so later taps install the
     * downloaded file instead of downloading again.
     */
    fun setInstall(path:String){
        findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_progress).visibility = View.GONE
        findViewById<TextView>(R.id.dialog_btn_submit).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                click.onInstall(path)
            }
        })
    }
}
