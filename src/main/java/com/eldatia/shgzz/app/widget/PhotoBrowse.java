/*
 * Dialog that shows one picture from a URL in a black full-screen window.
 */
package com.eldatia.shgzz.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldatia.shgzz.app.utils.ImageLoad;

/**
 * Full-screen view of one picture; a tap closes it.
 */
public class PhotoBrowse extends Dialog {

    public PhotoBrowse(Context context, String url) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image fills the whole dialog, so a tap anywhere closes it.
        imageView.setOnClickListener(v -> dismiss());
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoad.load(context, imageView, url);
    }

    /**
     * Builds and shows the dialog in one call and returns it so the caller can still dismiss it.
     */
    public static PhotoBrowse showSingle(Context context, String url) {
        PhotoBrowse dialog = new PhotoBrowse(context, url);
        dialog.show();
        return dialog;
    }
}
