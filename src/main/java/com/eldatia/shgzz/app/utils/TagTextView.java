/*
 * Builds a TextView's text from a list of tag words followed by the content. Each tag's characters
 * get a TagSpan, which replaces their normal drawing with smaller white text on a rounded block of
 * colour. Because the tags are real characters in the same text, they wrap along with the content.
 * The span reports its width through getSize, so layout leaves room for the block that draw then
 * paints.
 */
package com.eldatia.shgzz.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.utils.theme.Theme;

import java.util.List;

/**
 * 文字前带标签的 TextView：每个标签画成圆角色块，后接正文，标签随正文一起换行。
 */
public class TagTextView extends AppCompatTextView {

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * type picks the tag colour: "gift_dialog" uses the theme's active colour, anything else the
     * primary colour. Empty tags are skipped; a null list shows only the content.
     */
    public void setContentAndTag(String type, String content, List<String> tags) {
        // One colour is looked up per call and shared by every tag set in that call.
        int color = Theme.instance().color(TextUtils.equals(type, "gift_dialog") ? R.color.active : R.color.primary);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                if (TextUtils.isEmpty(tag)) continue;
                // Each tag gets its own span, and each block is exactly as wide as the span's
                // reported size, so the blocks of adjacent tags touch.
                int start = builder.length();
                builder.append(tag);
                // 4dp padding on each side and a 2dp corner radius, converted for the current
                // density.
                builder.setSpan(new TagSpan(color, DisplayUtil.dip2px(getContext(), 4),
                                DisplayUtil.dip2px(getContext(), 2)),
                        start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (content != null) builder.append(content);
        setText(builder);
    }

    /**
     * Draws its text in white, at 80% of the line's text size, on a rounded block of color.
     */
    private static class TagSpan extends ReplacementSpan {
        private static final float TEXT_SCALE = 0.8f;
        private final int color;
        private final int padding;
        private final int radius;

        TagSpan(int color, int padding, int radius) {
            this.color = color;
            this.padding = padding;
            this.radius = radius;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Paint tagPaint = tagPaint(paint);
            // Width is the smaller text's width plus padding on both sides, e.g. 30px of text and
            // 12px of padding give 54px; fm is left untouched, so the line keeps its normal
            // height.
            return Math.round(tagPaint.measureText(text, start, end)) + padding * 2;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            Paint tagPaint = tagPaint(paint);
            Paint.FontMetrics fm = tagPaint.getFontMetrics();
            float width = tagPaint.measureText(text, start, end) + padding * 2;
            // The block is centred on the line's own text, one tag-text height plus a small margin.
            Paint.FontMetrics lineFm = paint.getFontMetrics();
            // ascent is negative, so y plus half of ascent+descent is the middle of the line's
            // text, e.g. baseline 100, ascent -40 and descent 10 give 85.
            float centerY = y + (lineFm.ascent + lineFm.descent) / 2;
            float half = (fm.descent - fm.ascent) / 2 + radius;
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(color);
            // The block's height is the tag text's height plus twice the radius; top and bottom
            // are not used, so a tight line doesn't clip it.
            canvas.drawRoundRect(new RectF(x, centerY - half, x + width, centerY + half), radius, radius, bg);
            tagPaint.setColor(Color.WHITE);
            // The baseline is set so that the tag text's own middle falls on centerY, centring the
            // text inside the block.
            canvas.drawText(text, start, end, x + padding, centerY - (fm.ascent + fm.descent) / 2, tagPaint);
        }

        private static Paint tagPaint(Paint paint) {
            // A copy, so the size and colour changes never touch the paint that draws the content.
            Paint tagPaint = new Paint(paint);
            // e.g. 15sp line text gives 12sp tag text.
            tagPaint.setTextSize(paint.getTextSize() * TEXT_SCALE);
            return tagPaint;
        }
    }
}
