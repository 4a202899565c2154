/*
 * Draws a five-star rating: each star is a ten-point path, painted grey and then, clipped to the
 * filled share of its width, painted again in the theme's secondary colour. setStarMark clamps the
 * mark and requests a redraw. onMeasure asks for five 14 dp squares in a row, and onDraw fits one
 * star path into each fifth of the width.
 */
package com.eldatia.shgzz.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.utils.DisplayUtil;
import com.eldatia.shgzz.app.utils.theme.Theme;

/**
 * Five stars filled from the left up to the mark (0 to 5, fractions allowed).
 */
public class StarBar extends View {
    private static final int COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float mark;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarMark(float mark) {
        // Clamped so the fill arithmetic in onDraw stays between no stars and all five: 7 becomes
        // 5, and -1 becomes 0.
        this.mark = Math.max(0, Math.min(COUNT, mark));
        invalidate();
    }

    public float getStarMark() {
        return mark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int star = DisplayUtil.dip2px(getContext(), 14);
        setMeasuredDimension(resolveSize(star * COUNT, widthMeasureSpec), resolveSize(star, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The star's side is the smaller of the height and one fifth of the width. For example,
        // 350×50 gives 50, and 350×100 gives 70.
        float size = Math.min(getHeight(), getWidth() / (float) COUNT);
        if (size <= 0) return;
        star.reset();
        float r = size / 2, inner = r * 0.4f;
        // Ten corners, 36° apart, starting straight up at -90° and alternating the outer radius
        // with 0.4 of it, all centred at (r, r) inside a size-by-size square.
        for (int i = 0; i < 10; i++) {
            double a = Math.PI / 5 * i - Math.PI / 2;
            float rr = i % 2 == 0 ? r : inner;
            float x = r + (float) (rr * Math.cos(a)), y = r + (float) (rr * Math.sin(a));
            if (i == 0) star.moveTo(x, y);
            else star.lineTo(x, y);
        }
        star.close();
        float step = getWidth() / (float) COUNT;
        for (int i = 0; i < COUNT; i++) {
            canvas.save();
            // save/restore keeps each star's offset and clip from carrying over into the next
            // star; the offset centres the square in its slot both ways.
            canvas.translate(step * i + (step - size) / 2, (getHeight() - size) / 2);
            paint.setColor(0xFFDDDDDD);
            canvas.drawPath(star, paint);
            // The share of star i to colour: a mark of 3.5 gives 1 for stars 0–2, 0.5 for star 3
            // and 0 for star 4.
            float fill = Math.max(0, Math.min(1, mark - i));
            if (fill > 0) {
                // Clipping to the left fill×size strip colours only that part of the grey star
                // just drawn.
                canvas.clipRect(0, 0, size * fill, size);
                paint.setColor(Theme.instance().color(R.color.secondary));
                canvas.drawPath(star, paint);
            }
            canvas.restore();
        }
    }
}
