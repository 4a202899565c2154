/*
 * Shows check-in records and plays their audio through one MediaPlayer owned by the adapter. play
 * starts a player and a one-second Timer that writes the elapsed seconds onto playingView;
 * removeTimerTask tears both down and restores the label. Because rows are recycled, setData moves
 * playingView to whichever row now shows playingUrl and drops it from a row showing something
 * else. Likes and video taps go to OnItemHandleListener with the data position.
 */
package com.eldatia.shgzz.app.units.task.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.task.model.TaskResultBean;
import com.eldatia.shgzz.app.utils.ImageLoad;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Check-in records: author, time, text, a playable audio (one at a time, with its elapsed seconds),
 * a video link and the like button. Likes and videos go to the OnItemHandleListener.
 */
public class TaskResultAdapter extends RecyclerArrayAdapter<TaskResultBean> {
    private OnItemHandleListener onItemHandleListener;
    /**
     * At most one player exists; play releases the previous one through removeTimerTask before it
     * creates another.
     */
    private MediaPlayer player;
    private Timer timer;
    /**
     * The row whose label the timer updates; null when nothing plays or when the playing row now
     * shows another record.
     */
    private TextView playingView;
    /**
     * Identifies the playing audio across recycling, since views are reused for other records.
     */
    private String playingUrl;

    public TaskResultAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<TaskResultBean> {
        private final ImageView ivAvatar;
        private final TextView tvName;
        private final TextView tvTime;
        private final TextView tvContent;
        private final TextView tvAudio;
        private final TextView tvVideo;
        private final TextView tvLike;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_task_result);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvAudio = itemView.findViewById(R.id.tv_audio);
            tvVideo = itemView.findViewById(R.id.tv_video);
            tvLike = itemView.findViewById(R.id.tv_like);
            tvAudio.setTextColor(Theme.instance().color(R.color.primary));
            tvVideo.setTextColor(Theme.instance().color(R.color.primary));
        }

        @Override
        public void setData(TaskResultBean data) {
            ImageLoad.loadCircle(getContext(), ivAvatar, data.portrait);
            tvName.setText(data.nickname);
            tvTime.setText(data.addtime);
            tvContent.setText(data.content);
            tvAudio.setVisibility(TextUtils.isEmpty(data.audio) ? View.GONE : View.VISIBLE);
            // The label is reset on every bind; a playing row gets its elapsed text back on the
            // next timer tick.
            tvAudio.setText("播放录音");
            // A recycled view that held the playing label but now shows another record stops
            // receiving timer text. A view that now shows the playing record takes that text over.
            if (tvAudio == playingView && !TextUtils.equals(data.audio, playingUrl)) {
                playingView = null;
            } else if (player != null && TextUtils.equals(data.audio, playingUrl)) {
                playingView = tvAudio;
            }
            // The lambda captures this bind's audio, so a recycled view plays the record it now
            // shows.
            tvAudio.setOnClickListener(v -> play(tvAudio, data.audio));
            tvVideo.setVisibility(TextUtils.isEmpty(data.video) ? View.GONE : View.VISIBLE);
            tvVideo.setOnClickListener(v -> {
                if (onItemHandleListener != null) {
                    onItemHandleListener.onClickVideo(getDataPosition());
                }
            });
            tvLike.setText((data.isPraise() ? "已赞 " : "点赞 ") + data.praise);
            tvLike.setTextColor(Theme.instance().color(data.isPraise() ? R.color.primary : R.color.common999));
            tvLike.setOnClickListener(v -> {
                if (onItemHandleListener != null) {
                    onItemHandleListener.onLike(getDataPosition());
                }
            });
        }
    }

    /**
     * Plays an audio in place of the one playing; a second tap on the playing row stops it.
     */
    private void play(TextView view, String url) {
        boolean same = view == playingView;
        removeTimerTask();
        // Since removeTimerTask has already stopped playback, a tap on the playing row only stops
        // it.
        if (same) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(url);
            player.setOnCompletionListener(mp -> removeTimerTask());
            // Playback starts once asynchronous preparation finishes, so the UI thread never waits
            // on loading.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            removeTimerTask();
            return;
        }
        playingView = view;
        playingUrl = url;
        timer = new Timer();
        // The count starts one second after the tap, whenever preparation completes; for example,
        // the third tick shows 3 seconds.
        timer.schedule(new TimerTask() {
            int seconds;

            @Override
            public void run() {
                // Runs on the Timer thread, so the text is posted to the view's thread.
                String text = "播放中 " + (++seconds) + "\"";
                TextView target = playingView;
                if (target == null) {
                    return;
                }
                target.post(() -> {
                    // Checked again on the UI thread, so a tick queued before a stop or a row
                    // change does not overwrite the label.
                    if (playingView == target) {
                        target.setText(text);
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Stops the playing audio and its timer.
     */
    public void removeTimerTask() {
        // With nothing playing every check fails and nothing changes; this also runs from the
        // completion listener when a clip ends.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        if (playingView != null) {
            playingView.setText("播放录音");
            playingView = null;
        }
        playingUrl = null;
    }

    public void setOnItemHandleListener(OnItemHandleListener onItemHandleListener) {
        this.onItemHandleListener = onItemHandleListener;
    }

    public interface OnItemHandleListener {
        void onLike(int position);

        void onClickVideo(int position);
    }
}
