/*
 * Custom view that draws a progress ring inside the largest centred square of its bounds. Setters
 * only store a value and invalidate, and onDraw does all the work. It paints the full track, then
 * the finished arc and the end dot on the same rect with one shared Paint. The First* and Stroke*
 * setters are aliases over the same fields.
 */
package com.eldatia.shgzz.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eldatia.shgzz.app.utils.DisplayUtil;

/**
 * A ring showing progress out of max: the finished arc starts at the top and runs clockwise over a
 * thinner track, optionally with a dot at its end. Widths are in dp.
 */
public class CircleProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int finishedColor = 0xFF22A2EA;
    private int unfinishedColor = 0xFFEEEEEE;
    /**
     * Defaults to 0, which is fully transparent, so a visible dot needs setDotColor as well as
     * setDotDiameter.
     */
    private int dotColor;
    private float progressWidth = 3;
    private float trackWidth = 3;
    private float shadowWidth;
    private float dotDiameter;
    private int max = 100;
    private float progress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setFinishedStrokeColor(int color) {
        finishedColor = color;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedColor = color;
        invalidate();
    }

    public void setFirstProgressColor(int color) {
        setFinishedStrokeColor(color);
    }

    public void setStrokeWidth(float width) {
        progressWidth = width;
        trackWidth = width;
        invalidate();
    }

    public void setFirstProgressWidth(float width) {
        progressWidth = width;
        invalidate();
    }

    public void setMaxProgressWidth(float width) {
        trackWidth = width;
        invalidate();
    }

    /** Space kept around the ring. */
    public void setShadowWidth(float width) {
        shadowWidth = width;
        invalidate();
    }

    public void setDotColor(int color) {
        dotColor = color;
        invalidate();
    }

    public void setDotDiameter(float diameter) {
        dotDiameter = diameter;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setFirstProgress(int progress) {
        setProgress(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Strokes are centred on the arc, so the rect is pulled in by half the widest of track,
        // progress and dot, plus shadowWidth; with the defaults that is 1.5 dp on each side.
        float inset = DisplayUtil.dip2px(getContext(), Math.max(progressWidth, Math.max(trackWidth, dotDiameter)) / 2 + shadowWidth);
        float d = Math.min(getWidth(), getHeight());
        rect.set((getWidth() - d) / 2 + inset, (getHeight() - d) / 2 + inset,
                (getWidth() + d) / 2 - inset, (getHeight() + d) / 2 - inset);
        // The style is set back to STROKE on each draw because drawing the dot leaves it at FILL.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtil.dip2px(getContext(), trackWidth));
        paint.setColor(unfinishedColor);
        canvas.drawArc(rect, 0, 360, false, paint);
        // Only the track is drawn when there is nothing to show, which also keeps a zero max out
        // of the division below.
        if (max <= 0 || progress <= 0) return;
        // Progress above max is clamped: 25 of 100 sweeps 90 degrees, 150 of 100 a full 360.
        float sweep = 360f * Math.min(progress, max) / max;
        paint.setStrokeWidth(DisplayUtil.dip2px(getContext(), progressWidth));
        paint.setColor(finishedColor);
        // Angles run clockwise from three o'clock, so -90 starts the arc at the top.
        canvas.drawArc(rect, -90, sweep, false, paint);
        if (dotDiameter > 0) {
            // The arc ends at sweep - 90 degrees; with y pointing down, a 90 degree sweep gives
            // angle 0 and puts the dot on the right-hand side of the ring.
            double a = Math.toRadians(sweep - 90);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(dotColor);
            canvas.drawCircle(rect.centerX() + (float) (rect.width() / 2 * Math.cos(a)),
                    rect.centerY() + (float) (rect.height() / 2 * Math.sin(a)),
                    DisplayUtil.dip2px(getContext(), dotDiameter) / 2f, paint);
        }
    }
}
