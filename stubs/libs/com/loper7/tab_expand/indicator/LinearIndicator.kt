// Stand-in for tablayout-ext's LinearIndicator (library not served here): a bar of fixed width and height, centred under the selected tab.
package com.loper7.tab_expand.indicator

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class LinearIndicator : BaseIndicator() {
    private var barWidth = 0
    private var barHeight = 0

    /** Width in px; 0 spans the tab. */
    fun setWidth(width: Int): LinearIndicator {
        barWidth = width
        return this
    }

    /** Height in px. */
    fun setHeight(height: Int): LinearIndicator {
        barHeight = height
        return this
    }

    fun setWidth_2(width: Int): LinearIndicator = setWidth(width)

    fun setHeight_2(height: Int): LinearIndicator = setHeight(height)

    /** The TabLayout keeps its indicator colour: it tints this bar when drawing it. */
    @Suppress("DEPRECATION")
    override fun bind() {
        val tabs = tabLayout ?: return
        if (barHeight > 0) tabs.setSelectedTabIndicatorHeight(barHeight)
        tabs.setSelectedTabIndicator(Bar(barWidth, barHeight))
    }

    private class Bar(private val width: Int, private val height: Int) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        override fun draw(canvas: Canvas) {
            val b = bounds
            val half = if (width > 0) width / 2f else b.width() / 2f
            val radius = b.height() / 2f
            canvas.drawRoundRect(b.exactCenterX() - half, b.top.toFloat(), b.exactCenterX() + half, b.bottom.toFloat(), radius, radius, paint)
        }

        override fun setTintList(tint: ColorStateList?) {
            if (tint != null) paint.color = tint.defaultColor
            invalidateSelf()
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

        override fun getIntrinsicHeight(): Int = height
    }
}
