/*
 * Holds a task as parsed from the server and derives its display texts and its day list.
 * buildSchedules must run before todaySchedule or any grid binding, since schedules starts empty.
 * The grid's buildClockData then sets the clock flag of each entry.
 */
package com.eldatia.shgzz.app.units.task.model;

import android.text.TextUtils;

import com.eldatia.shgzz.app.units.task.util.Utils;
import com.eldatia.shgzz.app.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A check-in task of task/lists. Dates are "yyyy-MM-dd" texts; type (doing / waiting / done) is
 * set by the list page from the tab it came from, and a task without type is the blank separator
 * row. schedules holds one entry per day of the task once buildSchedules has run.
 */
public class TaskBean implements Serializable {
    public String id;
    public String title;
    public String content;
    public String income;
    public String starttime;
    public String endtime;
    public String retroactive;
    public String type;
    public List<Schedule> schedules = new ArrayList<>();

    /**
     * One day from starttime to endtime, both included.
     */
    public void buildSchedules() {
        // Replaced rather than cleared, so a list handed out earlier keeps its old entries.
        schedules = new ArrayList<>();
        long end = StringUtils.conversionTime(endtime, "yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(StringUtils.conversionTime(starttime, "yyyy-MM-dd"));
        // Both bounds come from the same day-only format, so equal dates give one entry, three
        // consecutive dates give three, and an end before the start gives none.
        while (day.getTimeInMillis() <= end) {
            schedules.add(new Schedule(day.getTimeInMillis()));
            // Adding a calendar day keeps the time of day across month and year ends.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Today's entry, or null when today is not a day of the task.
     */
    public Schedule todaySchedule() {
        // Linear search; returns the first entry that isToday accepts.
        for (Schedule schedule : schedules) {
            if (Utils.Companion.isToday(schedule.millisecond)) {
                return schedule;
            }
        }
        return null;
    }

    public String buildDate() {
        return starttime + " 至 " + endtime;
    }

    public String buildInCome() {
        // An empty or null income gives an empty text rather than a bare label.
        return TextUtils.isEmpty(income) ? "" : "完成奖励：" + income;
    }

    // Each label below is six characters, which the details page colours.
    public String buildContent() {
        return "【任务内容】" + (content == null ? "" : content);
    }

    public String buildFrequency() {
        return "【打卡频率】" + buildDate() + "，每天打卡1次";
    }

    public String buildMakeUpTips() {
        // Only retroactive "1" allows making up days; null or any other value does not.
        return "【补卡说明】" + ("1".equals(retroactive) ? "可补打此前未打卡的日期" : "不支持补卡");
    }

    public static class Schedule implements Serializable {
        public long millisecond;
        public String date;
        public int month;
        public int day;
        /**
         * False until buildClockData marks it.
         */
        public boolean clock;

        public Schedule(long millisecond) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millisecond);
            this.millisecond = millisecond;
            date = StringUtils.conversionTime(millisecond, "yyyy-MM-dd");
            // Calendar months count from 0, so January gives 1 here.
            month = c.get(Calendar.MONTH) + 1;
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        public boolean isAfter() {
            return Utils.Companion.isAfter(millisecond);
        }
    }
}
