/*
 * Shows a centered popup with a tip message and a single confirm button whose texts come from the
 * constructor; pressing the button runs an optional callback, then closes the popup.
 */
package com.eldatia.shgzz.app.units.course.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView
import com.allen.library.SuperButton
import com.lxj.xpopup.core.CenterPopupView
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils

class JoinQQGroupDialog(context: Context, private val tips: String, private val btn: String) : CenterPopupView(context) {
    private var onClickListener: OnClickListener? = null

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_tips).text = tips
        findViewById<SuperButton>(R.id.btn_confirm).text = btn
        // The listener is read at click time, so one set after creation still fires; a null
        // listener only dismisses.
        findViewById<SuperButton>(R.id.btn_confirm).setOnClickListener {
            onClickListener?.onClick()
            dismiss()
        }
    }

    override fun getImplLayoutId() = R.layout.dialog_join_group_tips

    override fun getPopupWidth(): Int {
        // The width is the window width minus 100dp, e.g. 1080px at density 3 gives 780px.
        return DisplayUtil.getWindowWidth(context) - DisplayUtil.dip2px(context, 100f)
    }

    override fun getBackground(): Drawable {
        return ThemeShapeUtils.getRound(context, 10, R.color.white)
    }
    /**
     * Returns this so the call can be chained.
     */
    fun setOnClickListener(onClickListener: OnClickListener?): JoinQQGroupDialog {
        this.onClickListener = onClickListener
        return this
    }

    interface OnClickListener {
        fun onClick()
    }
}
