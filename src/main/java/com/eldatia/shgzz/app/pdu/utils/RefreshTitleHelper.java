/*
 * Picks a random line from the "c.updown.la" array for a refresh title, falls back to a fixed
 * phrase when the array is empty, and records the chosen index under "l.user.words.choose" to make
 * an immediate repeat less likely.
 */
package com.eldatia.shgzz.app.pdu.utils;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;

public class RefreshTitleHelper {
    private static int getUserLastChoose() {
        String str = Pdu.dp.get("l.user.words.choose");
        if (TextUtils.isEmpty(str)) {
            // -1 when nothing is stored, which never equals a valid index.
            return -1;
        } else {
            return Integer.valueOf(str);
        }
    }

    private static void saveUserLastChoose(int i) {
        Pdu.dp.set("l.user.words.choose", i);
    }

    public static String getRandomWord() {
        JSONArray jArr = Pdu.dp.getJsonArray("c.updown.la");
        if (jArr.isEmpty()) {
            return "学海无涯，回头是岸";
        } else {
            // Math.random() * 100 gives 0 to 99 before the modulo; a repeat gets one redraw only,
            // so the same index can still come back.
            int num = (int) ((Math.random() * 100)) % jArr.size();
            if (num == getUserLastChoose()) {
                num = (int) (Math.random() * 100) % jArr.size();
            }
            saveUserLastChoose(num);
            return jArr.getString(num);

        }
    }
}
