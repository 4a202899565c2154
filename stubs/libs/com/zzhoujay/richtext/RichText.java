// Stand-in for RichText (library not served here): renders HTML into a TextView with Html.fromHtml; images are not downloaded but shown as sized placeholders, and tapping one reports the image URLs.
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.ImageFixCallback;
import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RichText {
    private final String source;
    private boolean clickable = true;
    private boolean autoFix = true;
    private int width;
    private int height;
    private ImageFixCallback fixCallback;
    private OnImageClickListener imageClickListener;

    private RichText(String source) {
        this.source = source == null ? "" : source;
    }

    /** Makes the image cache folder; nothing is downloaded into it by this stand-in. */
    public static void initCacheDir(Context context) {
        new File(context.getCacheDir(), "richText").mkdirs();
    }

    public static RichText from(String source) {
        return new RichText(source);
    }

    /** Only matters for downloaded bitmaps; placeholders have no content to scale. */
    public RichText scaleType(ImageHolder.ScaleType scaleType) {
        return this;
    }

    /** Only matters for downloaded bitmaps, whose real size would replace the holder's. */
    public RichText resetSize(boolean resetSize) {
        return this;
    }

    public RichText clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    /** Default image size; values of 0 or less mean unknown. */
    public RichText size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** Shrinks images wider than the TextView to its width. */
    public RichText autoFix(boolean autoFix) {
        this.autoFix = autoFix;
        return this;
    }

    public RichText fix(ImageFixCallback callback) {
        this.fixCallback = callback;
        return this;
    }

    public RichText imageClick(OnImageClickListener listener) {
        this.imageClickListener = listener;
        return this;
    }

    public void into(final TextView textView) {
        final List<String> images = new ArrayList<>();
        Spanned html = Html.fromHtml(source, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String src) {
                images.add(src);
                return placeholder(new ImageHolder(src, width, height), textView);
            }
        }, null);
        SpannableStringBuilder text = new SpannableStringBuilder(html);
        if (!clickable) {
            for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                text.removeSpan(span);
            }
        }
        if (imageClickListener != null) {
            for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
                final int position = images.indexOf(span.getSource());
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        imageClickListener.imageClicked(images, position);
                    }
                }, text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private Drawable placeholder(ImageHolder holder, TextView textView) {
        // Only onInit and onLoading are called here; the library goes on to onSizeReady and then
        // onImageReady or onFailure once the image loads.
        if (fixCallback != null) {
            fixCallback.onInit(holder);
            fixCallback.onLoading(holder);
        }
        int fallback = (int) (100 * textView.getResources().getDisplayMetrics().density);
        int w = holder.getWidth() > 0 ? holder.getWidth() : fallback;
        int h = holder.getHeight() > 0 ? holder.getHeight() : fallback;
        int available = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (autoFix && available > 0 && w > available) {
            h = h * available / w;
            w = available;
        }
        Drawable drawable = new ColorDrawable(0xFFEEEEEE);
        drawable.setBounds(0, 0, w, h);
        return drawable;
    }
}
