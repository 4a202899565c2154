/*
 * View that draws one 1 dp grey dashed line through its centre, vertical or horizontal by its
 * shape.
 */
package com.eldatia.shgzz.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.eldatia.shgzz.app.utils.DisplayUtil;

/**
 * A dashed line along the longer side of the view (the tree lines of the point lists).
 */
public class DashLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DashLineView(Context context) {
        this(context, null);
    }

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dash = DisplayUtil.dip2px(context, 3);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtil.dip2px(context, 1));
        paint.setColor(0xFFCCCCCC);
        // Dashes and gaps are both 3 dp, starting with a dash at the line's start.
        paint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
    }

    public void setDashColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // A square view counts as vertical; a tall, narrow view draws from top to bottom at half
        // its width.
        if (h >= w) {
            canvas.drawLine(w / 2, 0, w / 2, h, paint);
        } else {
            canvas.drawLine(0, h / 2, w, h / 2, paint);
        }
    }
}
