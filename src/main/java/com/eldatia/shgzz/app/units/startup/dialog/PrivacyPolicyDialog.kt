/*
 * A centered popup asks the user to accept the privacy terms before using the app. The chained
 * setters store the title, content, clickable phrases, note and listener, and onCreate reads them,
 * filling any empty text with defaults built from the app name. The content is shown as a
 * SpannableString in which each listed phrase is underlined, tinted with the theme's primary color
 * and made clickable, so a tap reports that phrase to the listener. Both buttons dismiss the popup
 * before notifying the listener.
 */
package com.eldatia.shgzz.app.units.startup.dialog

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

import com.allen.library.SuperButton
import com.lxj.xpopup.core.CenterPopupView
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.StringUtils
import com.eldatia.shgzz.app.utils.theme.Theme

/**
 * 隐私协议确认弹窗
 */
class PrivacyPolicyDialog(context: Context) : CenterPopupView(context) {

    /**
     * Optional, so with no listener the buttons only dismiss and phrase taps do nothing.
     */
    private var onButtonClickListener: OnButtonClickListener? = null

    //标题
    private lateinit var tvTitle: TextView
    /**
     * An empty string here means onCreate puts in the default title.
     */
    private var title: String = ""

    //文章内容
    private lateinit var tvContent: TextView
    private var content: String = ""
    /**
     * Phrases to turn into links inside content. The defaults are appended only when content is
     * empty, and they are added to whatever list is held, including one passed to setPrivacy.
     */
    private var privacy: MutableList<String> = mutableListOf() // 协议内容点击的文本内容

    //拒绝按钮
    private lateinit var btnCancel: TextView

    //同意按钮
    private lateinit var btnAgree: SuperButton

    //注意描述
    private lateinit var tvDesc: TextView
    private var desc: String = ""

    override fun onCreate() {
        super.onCreate()
        tvTitle = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)
        btnCancel = findViewById(R.id.btn_passive)
        btnAgree = findViewById(R.id.btn_positive)
        tvDesc = findViewById(R.id.tv_desc)

        val appName = StringUtils.getString(context, R.string.app_name)
        if (TextUtils.isEmpty(title)) title = "${appName}隐私政策"

        // The default text contains both default phrases, so each of them gets a link.
        if (TextUtils.isEmpty(content)) {
            content = "欢迎使用“$appName”！我们非常重视您的个人信息和隐私保护。在您使用“$appName”服务之前，请仔细阅读$appName《隐私政策》与《用户协议》，" +
                    "我们将严格按照经您同意的各项条款使用您的个人信息，以便为您提供更好的服务。"

            //设置协议内容那个点击文本
            privacy.apply {
                add("《隐私政策》")
                add("《用户协议》")
            }
        }

        if (TextUtils.isEmpty(desc)) desc = "如您同意隐私政策，请点击“同意”并开始使用我们的产品和服务，我们尽全力保护您的个人信息安全。"

        tvTitle.text = title
        // The spans are built after the defaults are in place, and the link movement method is
        // what lets ClickableSpan taps reach onClick.
        tvContent.text = getClickableSpan(content, privacy)
        tvContent.movementMethod = LinkMovementMethod.getInstance()// 设置可点击文本的移动事件

        tvDesc.text = desc

        // The popup is dismissed before the listener runs.
        btnCancel.setOnClickListener {
            dismiss()
            onButtonClickListener?.onClickCancel()
        }
        btnAgree.setOnClickListener {
            dismiss()
            onButtonClickListener?.onClickAgree()
        }


    }

    override fun onShow() {
        super.onShow()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_privacy_policy
    }

    override fun getPopupWidth(): Int {
        // Width is the window width divided by 1.2, so a 1080px window gives a 900px popup.
        return (DisplayUtil.getWindowWidth(context) / 1.2).toInt()
    }

    /**
     * 按钮监听
     */
    interface OnButtonClickListener {
        fun onClickAgree()
        fun onClickCancel()
        /**
         * Receives the exact phrase text that was tapped.
         */
        fun onClickPrivacy(name: String)
    }

    /**
     * Each setter returns the dialog for chaining, and the values only take effect if they are set
     * before onCreate reads them.
     */
    fun setOnButtonClickListener(onButtonClickListener: OnButtonClickListener): PrivacyPolicyDialog {
        this.onButtonClickListener = onButtonClickListener
        return this
    }

    fun setTitle(title: String): PrivacyPolicyDialog {
        this.title = title
        return this
    }

    fun setContent(content: String): PrivacyPolicyDialog {
        this.content = content
        return this
    }

    fun setPrivacy(privacy: MutableList<String>): PrivacyPolicyDialog {
        this.privacy = privacy
        return this
    }

    fun setDesc(desc: String): PrivacyPolicyDialog {
        this.desc = desc
        return this
    }

    /**
     * 得到可点击的文本
     *
     */
    private fun getClickableSpan(content: String, privacy: MutableList<String>): SpannableString {
        // Only the first occurrence of each phrase is marked, phrases absent from content are
        // skipped, and an empty phrase is skipped by the isEmpty check.
        val spanStr = SpannableString(content)
        for (item in privacy) {
            if (content.indexOf(item) == -1) continue

            if (!TextUtils.isEmpty(item)) {
                val begin = content.indexOf(item)
                // The span covers the phrase exactly, so a six-character phrase such as 《用户协议》
                // found at index 50 covers 50 to 56.
                val end = content.indexOf(item) + item.length
                //下划线
                spanStr.setSpan(
                    UnderlineSpan(),
                    begin,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                //监听点击事件
                spanStr.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // Each span captures its own item, so the callback gets the phrase
                            // that was tapped.
                            onButtonClickListener?.onClickPrivacy(item)
                        }
                    },
                    begin,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                //前景色（主题色）
                spanStr.setSpan(
                    ForegroundColorSpan(Theme.instance().color(R.color.primary)),
                    begin,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spanStr
    }
}
