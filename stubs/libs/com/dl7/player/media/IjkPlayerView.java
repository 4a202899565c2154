// Stand-in for dl7's IjkPlayerView (library not served here): a plain video surface showing the title; decodes nothing.
package com.dl7.player.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IjkPlayerView extends FrameLayout {
    // Lambdas convert to this interface; subclasses of BackListener fit too.
    public interface OnBackListener {
        void back();
    }

    public abstract static class BackListener implements OnBackListener {
        @Override
        public abstract void back();
    }

    private final TextView backView;
    private final TextView titleView;
    private OnBackListener backListener;
    private boolean fullScreen;

    public IjkPlayerView(Context context) {
        this(context, null);
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        backView = new TextView(context);
        backView.setText("<");
        backView.setTextColor(Color.WHITE);
        backView.setPadding(24, 16, 24, 16);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onBackPressed() && backListener != null) {
                    backListener.back();
                }
            }
        });
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        bar.addView(backView);
        bar.addView(titleView);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public IjkPlayerView init() {
        return this;
    }

    public IjkPlayerView isLive(boolean live) {
        return this;
    }

    public IjkPlayerView isAudio(boolean audio) {
        return this;
    }

    public IjkPlayerView setMediaQuality(int quality) {
        return this;
    }

    public IjkPlayerView setThemeColor(int color) {
        backView.setTextColor(color);
        return this;
    }

    public IjkPlayerView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * Ignores all five quality URLs, so no source is ever set, while the library's player takes
     * these as the streams it can play.
     */
    public IjkPlayerView setVideoSource(String smooth, String medium, String high, String superHigh, String bluRay) {
        return this;
    }

    public void setBackListener(OnBackListener listener) {
        backListener = listener;
    }

    /**
     * Empty here, so nothing ever plays, while the library's start() begins playback of the set
     * source; seekTo, reset, onPause and onDestroy below are empty for the same reason.
     */
    public void start() {
    }

    public void seekTo(int msec) {
    }

    public void reset() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void configurationChanged(Configuration config) {
        fullScreen = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // In full screen, back turns the screen upright and is consumed.
    public boolean onBackPressed() {
        if (!fullScreen) {
            return false;
        }
        fullScreen = false;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return true;
    }

    public boolean handleVolumeKey(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int direction = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
        }
        return true;
    }
}
