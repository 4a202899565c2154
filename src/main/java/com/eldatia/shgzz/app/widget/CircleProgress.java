package com.eldatia.shgzz.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eldatia.shgzz.app.utils.DisplayUtil;

/**
 * A ring showing progress out of max: the finished arc starts at the top and runs clockwise.
 */
public class CircleProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int finishedColor = 0xFF22A2EA;
    private int unfinishedColor = 0xFFEEEEEE;
    private int max = 100;
    private int progress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtil.dip2px(context, 3));
    }

    public void setFinishedStrokeColor(int color) {
        finishedColor = color;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedColor = color;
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

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        float d = Math.min(getWidth(), getHeight());
        rect.set((getWidth() - d) / 2 + half, (getHeight() - d) / 2 + half,
                (getWidth() + d) / 2 - half, (getHeight() + d) / 2 - half);
        paint.setColor(unfinishedColor);
        canvas.drawArc(rect, 0, 360, false, paint);
        if (max > 0 && progress > 0) {
            paint.setColor(finishedColor);
            canvas.drawArc(rect, -90, 360f * Math.min(progress, max) / max, false, paint);
        }
    }
}
