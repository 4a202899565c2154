/*
 * Collects a check-in for one day and posts it. The record button opens AudioRecordDialog, whose
 * finished file is kept in audio and named on screen. On submit at least text or a recording is
 * required. A recording, when present, is uploaded through CosxmlHelper, and the first returned
 * URL is sent with the text, task id and time. A successful post returns RESULT_OK and closes the
 * page.
 */
package com.eldatia.shgzz.app.units.task.page

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.ApiResult
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.units.task.Task
import com.eldatia.shgzz.app.units.task.dialog.AudioRecordDialog
import com.eldatia.shgzz.app.utils.CosxmlHelper
import com.eldatia.shgzz.app.utils.HUtil
import com.eldatia.shgzz.app.utils.theme.Theme
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_clock_in.*
import java.io.File

/**
 * 打卡: a text and an optional recording for one day (extras title, time in ms, id); the recording
 * is uploaded first, then task/clock_in is sent and RESULT_OK returned.
 */
class ClockInActivity : BaseActivity() {
    /**
     * Only the latest recording is kept; recording again replaces it.
     */
    private var audio: File? = null

    override fun unitInstance(): BaseUnit = Task()

    override fun bindLayout() = R.layout.activity_clock_in

    override fun initData(bundle: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        titleBar.centerTextView.text = intent.getStringExtra("title")
        btn_record.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()
        btn_record.setTextColor(Theme.instance().color(R.color.primary))
        btn_submit.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        btn_record.setOnClickListener {
            XPopup.Builder(context).asCustom(AudioRecordDialog(context).setCallBack(object : AudioRecordDialog.OnCallBack {
                override fun onRecordFinish(file: File) {
                    audio = file
                    tv_audio.text = "已录音：" + file.name
                }
            })).show()
        }
        btn_submit.setOnClickListener {
            // Either part alone is enough: text with no recording sends an empty audio URL, and a
            // recording with empty text sends empty content.
            if (HUtil.ValueOf(et_content).isEmpty() && audio == null) {
                Alert.open("请填写打卡内容或录音")
                return@setOnClickListener
            }
            // Copied to a local val so the null check allows a smart cast, which a mutable
            // property does not.
            val file = audio
            if (file == null) {
                submit("")
            } else {
                CosxmlHelper.newInstance(this).upload(listOf(file), object : CosxmlHelper.OnCallBack {
                    override fun onError(request: Exception?) {}

                    // Only one file is uploaded, so its URL is the first in the list.
                    override fun onSuccess(image: MutableList<String>) = submit(image[0])
                })
            }
        }
    }

    private fun submit(audioUrl: String) {
        // A linked map keeps the keys in insertion order in the JSON text.
        val map = linkedMapOf<String, Any?>()
        map["id"] = intent.getStringExtra("id")
        // The extra is in milliseconds and the API gets seconds: 90000 becomes 90, and a missing
        // extra sends 0.
        map["time"] = intent.getLongExtra("time", 0) / 1000
        map["content"] = HUtil.ValueOf(et_content)
        map["audio"] = audioUrl
        doApi("task/clock_in", JSON.toJSONString(map), object : ApiResult {
            override fun onSuccess(result: String?) {
                setResult(RESULT_OK)
                finish()
            }
        })
    }

    override fun reload(options: String?) {}
}
