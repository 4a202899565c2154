/*
 * A CircleProgress with stroke width 8 and renamed colour setters: the progress colour is the
 * finished stroke, and the max colour is the unfinished track.
 */
package com.eldatia.shgzz.app.widget.player;

import android.content.Context;
import android.util.AttributeSet;

import com.eldatia.shgzz.app.widget.CircleProgress;

/**
 * The wide progress ring of the report cards: progress in percent over a track colour.
 */
public class CardCustomProgress extends CircleProgress {

    public CardCustomProgress(Context context) {
        this(context, null);
    }

    public CardCustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStrokeWidth(8);
    }

    public void setProgressColor(int color) {
        setFinishedStrokeColor(color);
    }

    public void setMaxColor(int color) {
        setUnfinishedStrokeColor(color);
    }

    public void setProgress(float progress) {
        // Rounds to the nearest whole percent before handing on: 66.5 gives 67, and 66.4 gives 66.
        setProgress(Math.round(progress));
    }
}
