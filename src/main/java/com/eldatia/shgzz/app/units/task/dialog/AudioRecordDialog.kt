/*
 * Bottom popup that records one AAC clip and hands the file to a callback set by the caller.
 * onCreate prepares the recorder and shows the idle layout. The first button tap flips the
 * recording flag through updateState, which starts the recorder and the timer view; the next tap
 * stops recording and delivers the file. The timer listener ends recording after three minutes,
 * and onDismiss stops both timer and recorder whenever the popup closes.
 */
package com.eldatia.shgzz.app.units.task.dialog

import android.content.Context
import android.media.MediaRecorder
import android.os.Environment
import android.view.View

import com.github.piasy.rxandroidaudio.AudioRecorder
import com.lxj.xpopup.core.BottomPopupView
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.utils.theme.Theme

import kotlinx.android.synthetic.main.dialog_audio_record.view.*

import java.io.File

class AudioRecordDialog(context: Context) : BottomPopupView(context) {

    interface OnCallBack {
        fun onRecordFinish(file: File)
    }

    private val audioRecorder: AudioRecorder by lazy {
        AudioRecorder.getInstance()
    }

    /**
     * Lazy, so the nanosecond timestamp is read once and every prepare, start, stop and callback
     * in this dialog uses the same path at the external storage root.
     */
    private val audioFile: File by lazy {
        val file = Environment.getExternalStorageDirectory()
        File(file.absolutePath + File.separator + System.nanoTime() + ".aac")
    }

    private var callBack: OnCallBack? = null

    override fun onCreate() {
        super.onCreate()
        iv_record_left.setImageBitmap(Theme.instance().icon(R.drawable.ic_dialog_audio_left))
        iv_record_right.setImageBitmap(Theme.instance().icon(R.drawable.ic_dialog_audio_right))

        updateState(recording = false)

        audioRecorder.prepareRecord(MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.OutputFormat.DEFAULT, MediaRecorder.AudioEncoder.AAC, audioFile)
        btn_record_start.setOnClickListener {
            if(recording) {
                dismiss()
                audioRecorder.stopRecord()
                callBack?.onRecordFinish(audioFile)
            } else {
                updateState()
            }
        }
        tv_record_time.setOnTimeRunningListener {
            // Recording stops automatically after three minutes
            if(it >= 3 * 60 * 1000) {
                tv_record_time.cancle()
                // The recorder is stopped first, so the callback receives a finished file.
                audioRecorder.stopRecord()
                callBack?.onRecordFinish(audioFile)
                dismiss()
            }
        }
    }

    override fun onDismiss() {
        tv_record_time.cancle()
        audioRecorder.stopRecord()
        super.onDismiss()
    }

    /**
     * The default argument negates the current flag, so a call with no arguments toggles between
     * recording and idle; onCreate passes false to force the idle layout.
     */
    private fun updateState(recording: Boolean = !this.recording) {
        this.recording = recording
        if(this.recording) {
            audioRecorder.startRecord(MediaRecorder.AudioSource.DEFAULT,
                MediaRecorder.OutputFormat.DEFAULT,
                MediaRecorder.AudioEncoder.AAC,
                8000,
                8000,
                audioFile)
            tv_record_time.startTime()
            linear_record.visibility = View.VISIBLE
            tv_tips.visibility = View.GONE
            btn_record_start.setImageBitmap(Theme.instance().icon(R.drawable.ic_dialog_audio_pause))
        } else {
            linear_record.visibility = View.GONE
            tv_tips.visibility = View.VISIBLE
            btn_record_start.setImageBitmap(Theme.instance().icon(R.drawable.ic_dialog_audio_start))
        }
    }

    /**
     * The button handler reads this to choose between stopping and starting; only updateState
     * writes it.
     */
    private var recording = false

    /**
     * Returns the dialog itself so the callback can be set in the same expression that builds the
     * popup.
     */
    fun setCallBack(callBack: OnCallBack): AudioRecordDialog {
        this.callBack = callBack
        return this
    }

    override fun getImplLayoutId() = R.layout.dialog_audio_record
}
