/*
 * WebView that forwards vertical drags to a nested scrolling parent. On each move the parent may
 * scroll first, then the WebView scrolls on a copy of the event, and whatever it leaves is offered
 * to the parent again. nestedOffsetY sums how far the parent moved this view during the gesture,
 * and the copy is shifted by it so the WebView sees steady coordinates.
 */
package com.eldatia.shgzz.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView that takes part in nested scrolling, so an enclosing CoordinatorLayout or
 * NestedScrollView scrolls together with the page.
 */
public class NestedScrollWebView extends WebView {
    private final int[] consumed = new int[2];
    private final int[] offset = new int[2];
    private int lastY;
    private int nestedOffsetY;

    public NestedScrollWebView(Context context) {
        this(context, null);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        MotionEvent event = MotionEvent.obtain(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        int y = (int) ev.getY();
        // The copy, not ev, is shifted and handed to super, so the caller's event is left
        // unchanged.
        event.offsetLocation(0, nestedOffsetY);
        boolean result;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                result = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is positive when the finger moves up; with dy 30 and the parent consuming 20,
                // 10 remains, and if the WebView scrolls 4 the other 6 go to dispatchNestedScroll.
                int dy = lastY - y;
                offset[1] = 0;
                if (dispatchNestedPreScroll(0, dy, consumed, offset)) {
                    dy -= consumed[1];
                    event.offsetLocation(0, -offset[1]);
                    nestedOffsetY += offset[1];
                }
                // offset is how far the view moved on screen, so lastY is corrected by it.
                lastY = y - offset[1];
                int oldY = getScrollY();
                result = super.onTouchEvent(event);
                int scrolled = getScrollY() - oldY;
                if (dispatchNestedScroll(0, scrolled, 0, dy - scrolled, offset)) {
                    lastY -= offset[1];
                    nestedOffsetY += offset[1];
                }
                break;
            default:
                stopNestedScroll();
                result = super.onTouchEvent(event);
        }
        event.recycle();
        return result;
    }
}
