/*
 * Touch listener that turns vertical drags into height changes of a second view.
 */
package com.eldatia.shgzz.app.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dragging the handle resizes the stacked view above it (the material of a question), between the
 * handle's own height and the height of the parent.
 */
public class StackViewTouchListener implements View.OnTouchListener {
    private final View dragView;
    private final View stackView;
    private float lastY;

    public StackViewTouchListener(View dragView, View stackView) {
        this.dragView = dragView;
        this.stackView = stackView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used because the handle moves as the stacked view resizes, which
                // would shift a view-relative Y.
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - lastY;
                lastY = event.getRawY();
                ViewGroup.LayoutParams lp = stackView.getLayoutParams();
                int max = ((View) stackView.getParent()).getHeight() - dragView.getHeight();
                // Height is held between the handle's height and the parent's height minus the
                // handle's: a 1000 px parent and a 40 px handle give 40 to 960; dragging down
                // grows it.
                lp.height = (int) Math.max(dragView.getHeight(), Math.min(max, stackView.getHeight() + dy));
                stackView.setLayoutParams(lp);
                return true;
            default:
                return true;
        }
    }
}
