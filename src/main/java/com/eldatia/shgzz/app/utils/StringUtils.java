/*
 * Formats and parses money, times and durations, and colours a part of some text. Each is a
 * standalone static call with no shared state. Date patterns use a new SimpleDateFormat on each
 * call, with the default locale and time zone.
 */
package com.eldatia.shgzz.app.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Compiled once; matches() requires the whole string to be digits, so "12a" and "-1" both
     * fail.
     */
    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");

    /**
     * 保留两位小数，四舍五入；例如 12.345 为 "12.35"，3 为 "3.00"
     */
    public static String double2String(double value) {
        // Going through Double.toString avoids the binary expansion of the double, so 2.675 rounds
        // to "2.68" and not to "2.67".
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 毫秒时间戳按 pattern 格式化，例如 (0, "yyyy-MM-dd") 在 UTC+8 为 "1970-01-01"
     */
    public static String conversionTime(long millis, String pattern) {
        // A new formatter on each call, since SimpleDateFormat instances can't be shared across
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 按 pattern 解析时间文本，返回毫秒时间戳；为空或无法解析时返回 0
     */
    public static long conversionTime(String time, String pattern) {
        if (time == null || time.isEmpty()) return 0;
        try {
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            // Unparsable text returns 0 just as empty input does, so a 0 result can't tell failure
            // from the epoch.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 毫秒时长转为 "mm:ss"，满一小时为 "HH:mm:ss"；例如 90000 为 "01:30"
     */
    public static String generateTime(long millis) {
        // Integer division drops the sub-second part, e.g. 1999 ms shows as "00:01".
        long totalSeconds = millis / 1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60 % 60;
        // Hours are not wrapped at 24, e.g. 90000000 ms gives "25:00:00".
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * True when the string is one or more ASCII digits; an empty string is not numeric and a null
     * string throws.
     */
    public static boolean isNumeric(String str) {
        return NUMERIC.matcher(str).matches();
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * 将 [start, end) 区间的文字设为 color
     */
    public static SpannableString changeColor(String text, int start, int end, int color) {
        SpannableString span = new SpannableString(text);
        // EXCLUSIVE_EXCLUSIVE leaves text later inserted at either edge uncoloured; start and end
        // must lie within the text, or setSpan throws.
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
