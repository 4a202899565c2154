// Stand-in for the fork's VideoPlayer helper (library not served here): opens a full-screen dialog with an IjkPlayerView playing the URL.
package com.dl7.player;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dl7.player.media.IjkPlayerView;

public class VideoPlayer {
    public static Dialog play(Context context, String title, String url) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final IjkPlayerView player = new IjkPlayerView(context);
        player.setBackListener(new IjkPlayerView.OnBackListener() {
            @Override
            public void back() {
                dialog.dismiss();
            }
        });
        dialog.setContentView(player);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                player.onDestroy();
            }
        });
        player.init().setTitle(title).setVideoSource(url, null, null, null, null).start();
        dialog.show();
        return dialog;
    }
}
