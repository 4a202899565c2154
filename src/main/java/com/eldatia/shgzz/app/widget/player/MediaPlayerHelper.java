/*
 * Wires one MediaPlayer to a play/pause image, back and forward buttons, a seek bar and two time
 * texts. A ticker reposted every second on the seek bar calls update(), which sets the play or
 * pause icon. While playing and not being dragged, update() also moves the bar and the position
 * text and sets the duration. playUrl only prepares asynchronously, so the caller starts playback
 * from its own OnPreparedListener on the public mediaPlayer. stop ends the ticker and releases the
 * player.
 */
package com.eldatia.shgzz.app.widget.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldatia.shgzz.app.R;

import java.util.Locale;

/**
 * Audio player controls: play/pause button, 15 s back and forward, a seek bar and the
 * position/duration texts. The caller starts playback from its own OnPreparedListener.
 */
public class MediaPlayerHelper {
    public MediaPlayer mediaPlayer = new MediaPlayer();
    private final SeekBar seekBar;
    private final ImageView btnStart;
    private final TextView tvProgress;
    private final TextView tvMax;
    /**
     * Set by stop(), so a ticker run that is already queued does nothing after release.
     */
    private boolean released;
    /**
     * True while the user drags the bar; update() then leaves the bar and the position text to the
     * finger.
     */
    private boolean tracking;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (released) return;
            update();
            seekBar.postDelayed(this, 1000);
        }
    };

    public MediaPlayerHelper(SeekBar seekBar, ImageView btnStart, ImageView btnBack, ImageView btnAdvance,
                             TextView tvProgress, TextView tvMax) {
        this.seekBar = seekBar;
        this.btnStart = btnStart;
        this.tvProgress = tvProgress;
        this.tvMax = tvMax;
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        btnStart.setOnClickListener(v -> {
            if (mediaPlayer.isPlaying()) mediaPlayer.pause();
            else mediaPlayer.start();
            update();
        });
        btnBack.setOnClickListener(v -> seekBy(-15000));
        btnAdvance.setOnClickListener(v -> seekBy(15000));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only a user drag shows its position as time; the seek itself waits until the
                // finger lifts.
                if (fromUser) tvProgress.setText(time(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                mediaPlayer.seekTo(bar.getProgress());
            }
        });
        // The buffered share is put on the bar's own scale: a max of 200000 and 40 percent give a
        // secondary progress of 80000.
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100));
        // Sets the start icon once playback ends, because update() reads isPlaying as false.
        mediaPlayer.setOnCompletionListener(mp -> update());
        seekBar.post(ticker);
    }

    public void playUrl(String url) {
        try {
            // reset returns the player to idle so a new source can be set after an earlier one.
            // Any failure is only printed, and the player stays unprepared.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        released = true;
        seekBar.removeCallbacks(ticker);
        mediaPlayer.release();
    }

    private void seekBy(int millis) {
        // Skips work only while playing. The target is clamped to the track, so 5000 ms minus
        // 15000 gives 0.
        if (mediaPlayer.isPlaying()) {
            int position = Math.max(0, Math.min(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition() + millis));
            mediaPlayer.seekTo(position);
            update();
        }
    }

    private void update() {
        boolean playing = mediaPlayer.isPlaying();
        btnStart.setImageResource(playing ? R.drawable.ic_dialog_audio_pause : R.drawable.ic_dialog_audio_start);
        if (playing && !tracking) {
            int duration = mediaPlayer.getDuration();
            seekBar.setMax(duration);
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            tvProgress.setText(time(mediaPlayer.getCurrentPosition()));
            tvMax.setText(time(duration));
        }
    }

    private static String time(int millis) {
        // Minutes are not capped at 60: 125000 ms gives 02:05, and 3725000 ms gives 62:05.
        int seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
