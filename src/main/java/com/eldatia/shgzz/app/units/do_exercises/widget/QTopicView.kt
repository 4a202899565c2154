/*
 * Renders a question's stem as rich text with tappable images, plus optional video and audio
 * buttons. initView styles the buttons from Theme resource colours and icons, and loadTheme
 * restyles them and the stem text from ThemeModel. bindData sizes the text, hides or shows each
 * button by whether its URL is empty, loads the title, and wires each button to open VideoActivity
 * with that question's media.
 */
package com.eldatia.shgzz.app.units.do_exercises.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.units.do_exercises.model.ExercisePageBuildHelper
import com.eldatia.shgzz.app.units.do_exercises.model.TPConfig
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestion
import com.eldatia.shgzz.app.units.do_exercises.page.other.VideoActivity
import com.eldatia.shgzz.app.utils.RouteHelper
import com.eldatia.shgzz.app.utils.theme.Theme
import com.eldatia.shgzz.app.utils.theme.ThemeModel
import com.eldatia.shgzz.app.utils.theme.ThemeShapeUtils
import com.eldatia.shgzz.app.widget.PhotoBrowse
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.OnImageClickListener
import kotlinx.android.synthetic.main.view_do_exercise_topic.view.*

class QTopicView : QWidget {
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun initView() {
        btn_topic_video.background = ThemeShapeUtils.getStrokeRound(context, 30, 1, R.color.primary)
        iv_topic_video.background = ThemeShapeUtils.getRound(context, 30, R.color.primary)
        tv_topic_video.setTextColor(Theme.instance().color(R.color.primary))
        iv_topic_video.setImageBitmap(Theme.instance().icon(R.drawable.ic_answer_video))
        btn_topic_audio.background = ThemeShapeUtils.getStrokeRound(context, 30, 1, R.color.primary)
        iv_topic_audio.background = ThemeShapeUtils.getRound(context, 30, R.color.primary)
        tv_topic_audio.setTextColor(Theme.instance().color(R.color.primary))
        iv_topic_audio.setImageBitmap(Theme.instance().icon(R.drawable.ic_answer_audio))
    }

    override fun loadTheme() {
        // The icons are tinted with the exercise background colour so they stand out against the
        // primary-coloured circles set below.
        ThemeModel.tintImage(iv_topic_video, ThemeModel.instance().exerciseColors.background)
        ThemeModel.tintImage(iv_topic_audio, ThemeModel.instance().exerciseColors.background)
        tv_topic_text.setTextColor(ThemeModel.instance().exerciseColors.common333)
        btn_topic_video.background = ThemeShapeUtils.getStrokeRoundDrawable(context, 30, 1, ThemeModel.instance().exerciseColors.primary)
        iv_topic_video.background = ThemeShapeUtils.getRoundDrawable(context, 30, ThemeModel.instance().exerciseColors.primary)
        btn_topic_audio.background = ThemeShapeUtils.getStrokeRoundDrawable(context, 30, 1, ThemeModel.instance().exerciseColors.primary)
        iv_topic_audio.background = ThemeShapeUtils.getRoundDrawable(context, 30, ThemeModel.instance().exerciseColors.primary)
    }

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_topic
    }

    override fun bindListener() {

    }

    override fun doBusiness() {

    }

    fun bindData(question: TQuestion) {
        val scale = TPConfig.Menu.getFontScale(context)
        // The base size of 16sp is multiplied by the user's font scale. For example, a scale of
        // 1.25 gives 20sp.
        tv_topic_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * scale)
        // TextUtils.isEmpty is true for both null and "", so either value removes the button from
        // the layout.
        btn_topic_video.visibility = if (TextUtils.isEmpty(question.video)) View.GONE else View.VISIBLE
        btn_topic_audio.visibility = if (TextUtils.isEmpty(question.audio)) View.GONE else View.VISIBLE
        // The title goes through buildUrl before RichText parses it. Images use fit_xy scaling,
        // and sizing is handed to the fix callback made for this context, with auto-fix and size
        // reset turned off.
        RichText.from(ExercisePageBuildHelper.buildUrl(question.title))
                .scaleType(ImageHolder.ScaleType.fit_xy)
                .size(Int.MIN_VALUE, Int.MIN_VALUE)
                .resetSize(false)
                .autoFix(false)
                .fix(CusImageFixCallback.create(context))
                .imageClick(object : OnImageClickListener {
                    override fun imageClicked(list: List<String>, i: Int) {
                        // RichText passes every image URL in the stem along with the tapped index,
                        // so only the tapped image opens in the browser.
                        PhotoBrowse.showSingle(context, list[i])
                                .show()
                    }

                })
                .into(tv_topic_text)
        // The click listeners are set again on every bindData call and capture that call's
        // question, so a tap always opens the most recently bound media.
        btn_topic_video.setOnClickListener {
            VideoActivity.start(RouteHelper(context), "视频题干", question.video, false)
        }
        btn_topic_audio.setOnClickListener {
            // The same screen handles audio. It gets the audio URL and true as its last argument,
            // where the video button passes false.
            VideoActivity.start(RouteHelper(context), "音频题干", question.audio, true)
        }
    }
}
