/*
 * Wraps a text in a SpannableString with one foreground colour span over an inclusive index range.
 */
package com.eldatia.shgzz.app.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * Colours the characters at the indexes in range, both ends included: 0..5 covers the first six
 * characters. The end is clipped to the text length.
 */
fun toColorSpan(text: CharSequence, range: IntRange, color: Int): SpannableString {
    val span = SpannableString(text)
    // Turns the inclusive last index into an exclusive end: "abc" with 1..10 gives end min(11, 3)
    // = 3, colouring "bc"; an empty range or a start past the text sets no span.
    val end = minOf(range.last + 1, text.length)
    if (range.first < end) {
        span.setSpan(ForegroundColorSpan(color), range.first, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return span
}
