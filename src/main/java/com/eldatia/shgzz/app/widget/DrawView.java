/*
 * Finger-drawing view that keeps each stroke as a Path with its own colour in strokes, and moves
 * strokes to and from the undone list for undo and redo. Touch events grow the current stroke, and
 * onDraw replays strokes in order with one shared Paint.
 */
package com.eldatia.shgzz.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eldatia.shgzz.app.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Draft pad: finger strokes with undo, redo and clear.
 */
public class DrawView extends View {
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Redo stack: the last entry is the most recently undone stroke.
     */
    private final List<Stroke> undone = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int paintColor = 0xFF333333;
    private Stroke current;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(DisplayUtil.dip2px(context, 2));
    }

    public void setPaintColor(int color) {
        // No redraw is needed because each stroke keeps the colour it started with; only strokes
        // begun later use the new one.
        paintColor = color;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    public void clear() {
        strokes.clear();
        undone.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(paintColor);
                current.path.moveTo(event.getX(), event.getY());
                strokes.add(current);
                // A new stroke empties the redo stack, so redo after drawing does nothing.
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) current.path.lineTo(event.getX(), event.getY());
                break;
            default:
                // Any other action, including up and cancel, ends the stroke, and later moves add
                // nothing until the next down.
                current = null;
        }
        invalidate();
        // Returning true keeps the move and up events of this gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Stroke stroke : strokes) {
            paint.setColor(stroke.color);
            canvas.drawPath(stroke.path, paint);
        }
    }

    private static class Stroke {
        final Path path = new Path();
        final int color;

        Stroke(int color) {
            this.color = color;
        }
    }
}
