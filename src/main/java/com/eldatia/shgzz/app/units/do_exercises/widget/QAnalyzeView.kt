/*
 * bindData shows one question's analysis. When payment is needed, only the lock row and its button
 * show and the method returns early. Otherwise it shows the rich text, the video and audio links
 * and the knowledge list. The QWidget setup hooks are empty, and loadTheme only sets colours, for
 * the owner to call.
 */
package com.eldatia.shgzz.app.units.do_exercises.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import cn.net.liantigou.pdu.Pdu
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.units.do_exercises.model.ExercisePageBuildHelper
import com.eldatia.shgzz.app.units.do_exercises.model.TPConfig
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestion
import com.eldatia.shgzz.app.units.do_exercises.page.other.VideoActivity
import com.eldatia.shgzz.app.utils.RouteHelper
import com.eldatia.shgzz.app.utils.theme.ThemeModel
import com.eldatia.shgzz.app.widget.PhotoBrowse
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.OnImageClickListener
import kotlinx.android.synthetic.main.view_do_exercise_analyze.view.*

/**
 * 展示试题解析：文字、视频、音频和知识点；需要会员身份时只显示开通入口
 */
class QAnalyzeView : QWidget {
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun bindLayout(): Int = R.layout.view_do_exercise_analyze

    override fun initView() {
    }

    override fun bindListener() {
    }

    override fun doBusiness() {
    }

    override fun loadTheme() {
        val colors = ThemeModel.instance().exerciseColors
        tv_analyze_label.setTextColor(colors.common333)
        tv_analyze_text.setTextColor(colors.common666)
        tv_analyze_video.setTextColor(colors.primary)
        tv_analyze_audio.setTextColor(colors.primary)
        tv_knowledge.setTextColor(colors.common666)
        tv_lock_tips.setTextColor(colors.common999)
        btn_unlock.setShapeSolidColor(colors.primary).setUseShape()
    }

    fun bindData(question: TQuestion) {
        // A question without analysis leaves every visibility as the previous bind set it.
        val analyze = question.analyze ?: return
        if (analyze.needPay()) {
            ll_analyze_content.visibility = View.GONE
            ll_lock.visibility = View.VISIBLE
            // product may be null. The tip then falls back to the default label, and the button
            // uses the first identity entry, which must exist.
            val product = analyze.getFirstIdentity()
            tv_lock_tips.text = "开通${product?.name ?: "会员"}后可查看解析"
            btn_unlock.setOnClickListener {
                Pdu.cmd.run(context, "openUnit://identity?no=" + (product?.no ?: analyze.identity!![0]))
            }
            return
        }
        // Both rows are set on each path, so a view that last showed the lock switches back
        // correctly.
        ll_lock.visibility = View.GONE
        ll_analyze_content.visibility = View.VISIBLE
        // 15 sp times the stored scale: a scale of 1.2 gives 18 sp. The size is set before
        // RichText fills the view.
        tv_analyze_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * TPConfig.Menu.getFontScale(context))
        // Null text is rendered as an empty string after going through buildUrl.
        RichText.from(ExercisePageBuildHelper.buildUrl(analyze.text ?: ""))
                .scaleType(ImageHolder.ScaleType.fit_xy)
                .size(Int.MIN_VALUE, Int.MIN_VALUE)
                .resetSize(false)
                .autoFix(false)
                .fix(CusImageFixCallback.create(context))
                .imageClick(object : OnImageClickListener {
                    override fun imageClicked(list: List<String>, i: Int) {
                        // i indexes the tapped image within the list of the text's images, so only
                        // that one image opens.
                        PhotoBrowse.showSingle(context, list[i]).show()
                    }
                })
                .into(tv_analyze_text)
        // Each link hides when its address is empty. The listeners below are set either way but
        // can only be tapped when visible.
        tv_analyze_video.visibility = if (TextUtils.isEmpty(analyze.video)) View.GONE else View.VISIBLE
        tv_analyze_audio.visibility = if (TextUtils.isEmpty(analyze.audio)) View.GONE else View.VISIBLE
        tv_analyze_video.setOnClickListener {
            // The last argument is false for the video link and true for the audio link below.
            VideoActivity.start(RouteHelper(context), "视频解析", analyze.video, false)
        }
        tv_analyze_audio.setOnClickListener {
            VideoActivity.start(RouteHelper(context), "音频解析", analyze.audio, true)
        }
        val knowledges = analyze.knowledges
        ll_knowledge.visibility = if (knowledges.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Values are joined by "、": knowledge values A and B show as "A、B". A null list leaves the
        // text null, but the row is hidden then.
        tv_knowledge.text = knowledges?.joinToString("、") { it.value }
    }
}
