/*
 * Copies text to the system clipboard and hides the soft keyboard. Both return quietly when the
 * system service is unavailable.
 */
package com.eldatia.shgzz.app.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    /**
     * 复制文本到粘贴板
     */
    public static void clip(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) return;
        // "text" is only the clip's label; pasting reads the text itself.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 关闭软键盘；a null activity is ignored.
     */
    public static void closeKeyboard(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // The focused view's window token is used when there is one, otherwise the decor view's.
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        // Flag 0 places no restriction, so the keyboard is hidden whether it was opened explicitly
        // or implicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
