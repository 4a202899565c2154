/*
 * Shows a seconds clock in the text that counts up or down, driven by one Runnable that reposts
 * itself every 1000 ms through the view's handler. Every start path goes through run(), which
 * cancels any pending tick, resets the state, shows the time and fires onTimeStart. The tick then
 * moves millis, redraws through show() and reports the value, until a countdown reaches zero and
 * fires onTimeEnd. pause and start stop and resume the same tick, and detaching and attaching
 * remove and repost it while running stays set.
 */
package com.eldatia.shgzz.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * A text view that runs a clock once a second: counting up (startTime) or down (countdown).
 * Listeners hear the start, each tick and the end of a countdown.
 */
public class TimeRunTextView extends AppCompatTextView {
    private OnTimeViewListener timeViewListener;
    private OnTimeRunningListener runningListener;
    private boolean down;
    private boolean hide;
    private boolean running;
    /**
     * The current clock value in milliseconds; run() and the tick keep it from going below zero.
     */
    private long millis;
    private String format = "";
    /**
     * Only the three-argument countdown sets it, so a text set there is also shown at zero by
     * later countdowns started with the one-argument form.
     */
    private String endText = "";

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // One step per second, so a countdown from 2500 shows 1500, then 500, and ends on the
            // next tick.
            millis += down ? -1000 : 1000;
            // Clamps to 0 and does not repost, so this is the last tick of a countdown.
            if (down && millis <= 0) {
                millis = 0;
                running = false;
                show();
                if (timeViewListener != null) timeViewListener.onTimeEnd();
                return;
            }
            show();
            if (runningListener != null) runningListener.onTimeRunning(millis);
            postDelayed(this, 1000);
        }
    };

    public TimeRunTextView(Context context) {
        super(context);
    }

    public TimeRunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeViewListener(OnTimeViewListener listener) {
        this.timeViewListener = listener;
    }

    public void setOnTimeRunningListener(OnTimeRunningListener listener) {
        this.runningListener = listener;
    }

    /** Counts up from startMillis; with hide the time runs but is not shown. */
    public void startTime() {
        startTime(false, 0);
    }

    public void startTime(boolean hide, long startMillis) {
        this.hide = hide;
        run(false, startMillis, "");
    }

    public void countdown(long millis) {
        hide = false;
        run(true, millis, "");
    }

    /** Counts down; format "hms" always shows hours, endText is shown once the time is up. */
    public void countdown(long millis, String format, String endText) {
        hide = false;
        this.endText = endText;
        run(true, millis, format);
    }

    private void run(boolean down, long millis, String format) {
        // Removing first keeps a restart from leaving two ticks queued, which would step the clock
        // twice a second.
        removeCallbacks(tick);
        this.down = down;
        this.millis = Math.max(0, millis);
        this.format = format == null ? "" : format;
        show();
        if (timeViewListener != null) timeViewListener.onTimeStart();
        // A countdown from zero or less ends at once: onTimeEnd follows onTimeStart and no tick is
        // posted.
        if (down && this.millis == 0) {
            if (timeViewListener != null) timeViewListener.onTimeEnd();
            return;
        }
        running = true;
        postDelayed(tick, 1000);
    }

    public void start() {
        // Resumes only when stopped and not at the end of a countdown; counting up has no end.
        if (!running && (!down || millis > 0)) {
            running = true;
            postDelayed(tick, 1000);
        }
    }

    public void pause() {
        running = false;
        removeCallbacks(tick);
    }

    public void cancle() {
        pause();
    }

    private void show() {
        if (hide) {
            setText("");
            return;
        }
        // A finished countdown shows endText in place of 00:00 when one is set.
        if (down && millis <= 0 && endText != null && !endText.isEmpty()) {
            setText(endText);
            return;
        }
        long seconds = millis / 1000;
        // 3725000 ms is 3725 s, giving h 1, m 2 and s 5, shown as 01:02:05. 125000 ms shows as
        // 02:05, or as 00:02:05 when format is "hms".
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        if (h > 0 || "hms".equals(format)) {
            setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s));
        } else {
            setText(String.format(Locale.getDefault(), "%02d:%02d", m, s));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching dropped the queued tick, so a clock still marked running is restarted here
        // with a fresh one-second delay.
        if (running) {
            removeCallbacks(tick);
            postDelayed(tick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    public interface OnTimeViewListener {
        void onTimeStart();

        void onTimeEnd();
    }

    public interface OnTimeRunningListener {
        void onTimeRunning(long milliseconds);
    }
}
