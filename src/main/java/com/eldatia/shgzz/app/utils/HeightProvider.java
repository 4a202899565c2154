/*
 * Reports the soft keyboard's height to a listener. A transparent popup whose window resizes with
 * the input method is shown over the activity. Every layout of its content view reads the visible
 * frame, keeps the largest bottom seen as the keyboard-closed bottom, and passes the difference to
 * the listener. init must be called before anything is measured, and layouts that happen before
 * setHeightListener are measured but not reported.
 */
package com.eldatia.shgzz.app.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * 获取软键盘高度：一个 0 宽、全高、随输入法缩放的透明 PopupWindow，其可见区域底部与最大值的差即键盘高度。
 * Usage: new HeightProvider(activity).init().setHeightListener(height -> ...).
 */
public class HeightProvider extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    private final Activity activity;
    private final View rootView;
    private HeightListener listener;
    // The largest visible bottom seen so far, i.e. the bottom with the keyboard closed.
    private int heightMax;

    public HeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        rootView = new View(activity);
        setContentView(rootView);
        // Registered before the popup is shown, so the very first layout of the popup is already
        // measured.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Zero width means the popup covers none of the activity's content, while its full height
        // still follows the resize.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // ADJUST_RESIZE together with INPUT_METHOD_NEEDED makes the popup's window shrink when the
        // keyboard opens, which is what moves the visible bottom.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // The popup is dismissed with the activity so its window is not leaked.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) dismiss();
            });
        }
    }

    /**
     * Shows the popup once the activity's window is attached.
     */
    public HeightProvider init() {
        if (!isShowing()) {
            View decor = activity.getWindow().getDecorView();
            // Posting defers showAtLocation until the decor view has been attached and has a
            // window token; showing earlier would fail.
            decor.post(() -> {
                // Checked again inside the post because the activity may have finished, or init
                // may have run twice, before the posted action runs.
                if (!isShowing() && !activity.isFinishing() && decor.getWindowToken() != null) {
                    showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0);
                }
            });
        }
        return this;
    }

    public HeightProvider setHeightListener(HeightListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        // heightMax only grows, e.g. bottom 2000 with the keyboard closed and 1200 with it open
        // gives 800. If the first layout happens with the keyboard already open, that height reads
        // 0 until a closed layout raises heightMax.
        if (rect.bottom > heightMax) heightMax = rect.bottom;
        // 0 while the keyboard is hidden.
        int keyboardHeight = heightMax - rect.bottom;
        if (listener != null) listener.onHeightChanged(keyboardHeight);
    }

    public interface HeightListener {
        void onHeightChanged(int height);
    }
}
