/*
 * Passed to LoadSir to fill in the empty state's view: order looks up iv_empty and tv_empty in it
 * and sets the chosen picture and text. The one-argument constructor uses ic_no_content as the
 * picture, so callers only need to pass the text.
 */
package com.eldatia.shgzz.app.widget.loadsir;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldatia.shgzz.app.R;
import com.kingja.loadsir.core.Transport;

/**
 * Sets the picture and the text of the empty page.
 */
public class EmptyTransport implements Transport {
    private final int image;
    private final String text;

    public EmptyTransport(String text) {
        this(R.drawable.ic_no_content, text);
    }

    public EmptyTransport(int image, String text) {
        this.image = image;
        this.text = text;
    }

    @Override
    public void order(Context context, View view) {
        ((ImageView) view.findViewById(R.id.iv_empty)).setImageResource(image);
        ((TextView) view.findViewById(R.id.tv_empty)).setText(text);
    }
}
