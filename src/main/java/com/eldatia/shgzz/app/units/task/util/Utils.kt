/*
 * Classifies a millisecond timestamp by calendar day relative to now. Both times are formatted as
 * yyyy-MM-dd through StringUtils, and their year, month and day are compared; the before and after
 * checks exclude today.
 */
package com.eldatia.shgzz.app.units.task.util

import com.eldatia.shgzz.app.utils.StringUtils

class Utils {

    companion object {

        fun isToday(millisecond: Long): Boolean {
            val now = StringUtils.conversionTime(System.currentTimeMillis(), "yyyy-MM-dd")
            val nowYear = now.split("-")[0].toInt()
            val nowMonth = now.split("-")[1].toInt()
            val nowDay = now.split("-")[2].toInt()

            val target = StringUtils.conversionTime(millisecond, "yyyy-MM-dd")
            val targetYear = target.split("-")[0].toInt()
            val targetMonth = target.split("-")[1].toInt()
            val targetDay = target.split("-")[2].toInt()

            return targetYear == nowYear && targetMonth == nowMonth && targetDay == nowDay
        }

        fun isBefore(millisecond: Long): Boolean {
            // A time earlier on the same day gives false, because isToday excludes it; only
            // earlier calendar days count.
            return millisecond < System.currentTimeMillis() && !isToday(millisecond)
        }

        fun isAfter(millisecond: Long): Boolean {
            return millisecond > System.currentTimeMillis() && !isToday(millisecond)
        }

    }

}
