/*
 * Wraps Glide loads for the app's image views in a few shapes: plain, from a resource, circular,
 * rounded-corner, width-limited, and one that reports to a listener. Each call starts its own
 * request tied to the given context. The resource load, like loadNoThumb, asks for no thumbnail.
 */
package com.eldatia.shgzz.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide 图片加载；除 loadNoThumb 外都先显示 1/5 尺寸的缩略图
 */
public class ImageLoad {

    /**
     * Fraction of the full size at which Glide decodes the thumbnail request.
     */
    private static final float THUMB = 0.2f;
    /**
     * Corner radius in dp, turned into px on each call with the context's density.
     */
    private static final int ROUND_DP = 4;

    public static void load(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).thumbnail(THUMB).into(imageView);
    }

    /**
     * Loads a drawable resource, e.g. R.drawable.log1.
     */
    public static void load(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * 圆形图片，用于头像等
     */
    public static void loadCircle(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).thumbnail(THUMB).circleCrop().into(imageView);
    }

    /**
     * 居中裁剪并加 4dp 圆角
     */
    public static void loadRound(Context context, ImageView imageView, String url) {
        // CenterCrop runs before RoundedCorners, so the corners are cut from the view-filling crop
        // rather than from the uncropped image.
        Glide.with(context).load(url).thumbnail(THUMB)
                .transform(new MultiTransformation<>(new CenterCrop(),
                        new RoundedCorners(DisplayUtil.dip2px(context, ROUND_DP))))
                .into(imageView);
    }

    /**
     * Without a thumbnail, so the listener only sees the full image.
     */
    public static void loadNoThumb(Context context, ImageView imageView, String url,
                                   RequestListener<Drawable> listener) {
        Glide.with(context).load(url).listener(listener).into(imageView);
    }

    /**
     * Decodes the image for the given width in px, keeping the source height.
     */
    public static void loadOverride(Context context, int width, ImageView imageView, String url) {
        // Target.SIZE_ORIGINAL keeps Glide from sizing the height to the view; only the width is
        // constrained.
        Glide.with(context).load(url).thumbnail(THUMB)
                .override(width, Target.SIZE_ORIGINAL)
                .into(imageView);
    }
}
