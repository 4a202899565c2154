/*
 * Adds and removes reminder events in the system calendar through the CalendarContract content
 * provider. Adding first finds a calendar id, creating a local sync-adapter calendar when none
 * exists. It then inserts the event and a ten-minute alert reminder, and shows a toast for success
 * or for the first step that fails. Deleting scans every event and removes those whose title
 * equals the given name.
 */
package com.eldatia.shgzz.app.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.pdu.widget.Alert;

import java.util.Calendar;
import java.util.TimeZone;

public class CalanderUtil {
    /**
     * Provider URIs for calendars, events and reminders; every operation in this class goes
     * through them.
     */
    private static String CALANDER_URL = "content://com.android.calendar/calendars";
    private static String CALANDER_EVENT_URL = "content://com.android.calendar/events";
    private static String CALANDER_REMIDER_URL = "content://com.android.calendar/reminders";

    /**
     * Name and account used when this class creates its own calendar. The insert URI repeats the
     * account name and type.
     */
    private static String CALENDARS_NAME = "test";
    private static String CALENDARS_ACCOUNT_NAME = "test@gmail.com";
    private static String CALENDARS_ACCOUNT_TYPE = "com.android.exchange";


    /**
     * 检查是否存在现有账户，存在则返回账户id，否则返回-1
     */
    private static int checkCalendarAccount(Context context) {
        // Queries every calendar with no filter, so any existing calendar counts, not only one
        // created here.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALANDER_URL), null,
                null, null, null);
        try {
            if (cursor == null) {//查询返回空值
                return -1;
            }
            int count = cursor.getCount();
            if (count > 0) {//存在现有账户，取第一个账户的id返回
                cursor.moveToFirst();
                // Takes the first row's _ID. The finally block closes the cursor on every return
                // path.
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 添加日历账户，账户创建成功则返回账户id，否则返回-1
     */
    private static long addCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE,CALENDARS_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,context.getResources().getString(R.string.app_name));
        value.put(CalendarContract.Calendars.VISIBLE, 1 );
        value.put(CalendarContract.Calendars.CALENDAR_COLOR,Color.BLUE );
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,CalendarContract.Calendars.CAL_ACCESS_OWNER );
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // Inserting a calendar requires the caller to be marked as a sync adapter, with matching
        // account name and type in the URI.
        Uri calendarUri = Uri.parse(CALANDER_URL);
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        // A null Uri from insert means the row was not created, and it maps to -1.
        return (result == null) ? -1 : ContentUris.parseId(result);
    }


    /**
     * 检查是否已经添加了日历账户，如果没有添加先添加一个日历账户再查询
     * 获取账户成功返回账户id，否则返回-1
     */
    private static int checkAndAddCalendarAccount(Context context) {
        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            // After a successful add, the id is read back by querying again rather than taken from
            // addId. With no calendars beforehand, that query returns the new one.
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }


    /**
     * 添加日历事件
     */
    public static void addCalendarEvent(Context context, String title, String description, long reminderTime, long endTime) {
        //获取日历账户
        int calId = checkAndAddCalendarAccount(context);
        if (calId < 0) { //获取账户失败返回
            Toast.makeText(context, "设置日历提醒失败", Toast.LENGTH_SHORT).show();
            return;
        }

        //添加日历事件
        ContentValues event = new ContentValues();
        event.put("title", title);
        event.put("description", description);
        event.put("calendar_id", calId); //插入账户的id
        // The round trip through Calendar leaves the value unchanged: reminderTime 1000 gives
        // start 1000, and endTime gives end the same way. Both are epoch milliseconds.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(reminderTime);
        long start = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(endTime);
        long end = mCalendar.getTime().getTime();
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, end);
        //添加事件
        event.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/ChongQing"); //这个是时区，必须要设置
        Uri newEvent = context.getContentResolver().insert(Uri.parse(CALANDER_EVENT_URL), event); //添加事件
        if (newEvent == null) { //添加日历事件失败直接返回
            Toast.makeText(context, "设置日历提醒失败", Toast.LENGTH_SHORT).show();
            return;
        }

        //事件提醒的设定
        ContentValues values = new ContentValues();
        // Links the reminder to the id parsed from the returned event Uri; for example, a Uri
        // ending "/events/42" gives 42.
        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        values.put(CalendarContract.Reminders.MINUTES, 10);// 提前10分钟提醒
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri uri = context.getContentResolver().insert(Uri.parse(CALANDER_REMIDER_URL), values);
        // If this step fails, the event inserted above stays in the calendar without its reminder.
        if (uri == null) { //添加闹钟提醒失败直接返回
            Toast.makeText(context, "设置日历提醒失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(context, "设置日历提醒成功", Toast.LENGTH_SHORT).show();


    }


    public static void deleteCalendarEvent(Context context, String deleteName) {
        Cursor eventCursor = context.getContentResolver().query(Uri.parse(CALANDER_EVENT_URL), null,
                null, null, null);
        try {
            if (eventCursor == null)//查询返回空值
                return;
            if (eventCursor.getCount() > 0) {
                //遍历所有事件，删除标题匹配的全部事件
                eventCursor.moveToFirst();
                for (int i = 0; i < eventCursor.getCount(); i++) {
                    eventCursor.moveToPosition(i);
                    String title = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    // A null or empty name matches nothing, so no event is deleted.
                    if (!TextUtils.isEmpty(deleteName)) {

                        if (deleteName.equals(title)) {
                            // Each matching event is deleted on its own, by its _ID appended to
                            // the events URI.
                            int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Calendars._ID));//取得id
                            Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALANDER_EVENT_URL), id);
                            int rows = context.getContentResolver().delete(deleteUri, null, null);
                            if (rows == -1) {
                                //事件删除失败
                                return;
                            }
                        }

                    }
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
                // Shown whenever the query returned a cursor, including when no title matched or
                // deleteName was empty.
                Alert.open("已取消日历提醒");

            }
        }
    }
}
