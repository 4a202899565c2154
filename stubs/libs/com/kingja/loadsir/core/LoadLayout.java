// Stand-in for LoadSir's LoadLayout (library not served here): holds the wrapped content and the state views, showing one at a time.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.Map;

class LoadLayout extends FrameLayout {
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private Class<? extends Callback> currentCallback = SuccessCallback.class;

    LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        super(context);
        this.onReloadListener = onReloadListener;
    }

    Callback obtain(Class<? extends Callback> type) {
        Callback callback = callbacks.get(type);
        // Any state class is created on first use here, while the library throws for a state that
        // was not added beforehand through its builder.
        if (callback == null) {
            try {
                callback = type.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot create " + type.getName(), e);
            }
            callback.setCallback(getContext(), onReloadListener);
            callbacks.put(type, callback);
        }
        return callback;
    }

    void show(Class<? extends Callback> type) {
        View content = getChildAt(0);
        View shown = content;
        if (type != SuccessCallback.class) {
            shown = obtain(type).getRootView();
            if (shown.getParent() == null) {
                addView(shown, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getChildAt(i) == shown ? VISIBLE : GONE);
        }
        currentCallback = type;
    }

    Class<? extends Callback> getCurrentCallback() {
        return currentCallback;
    }
}
