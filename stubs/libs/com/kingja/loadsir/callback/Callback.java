// Stand-in for LoadSir's Callback (library not served here): one page state (loading, empty, ...) with its own view.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class Callback {
    private Context context;
    private OnReloadListener onReloadListener;
    private View rootView;

    public interface OnReloadListener {
        void onReload(View v);
    }

    public Callback setCallback(Context context, OnReloadListener onReloadListener) {
        this.context = context;
        this.onReloadListener = onReloadListener;
        return this;
    }

    /** The layout of this state; 0 when onBuildView makes the view in code. */
    protected abstract int onCreateView();

    protected View onBuildView(Context context) {
        return null;
    }

    protected void onViewCreate(Context context, View view) {
    }

    /** Returns true when the state handles a click itself, so the reload listener is not called. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    public View getRootView() {
        if (rootView == null) {
            View view = onBuildView(context);
            if (view == null) {
                view = LayoutInflater.from(context).inflate(onCreateView(), null);
            }
            rootView = view;
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!onReloadEvent(context, rootView) && onReloadListener != null) {
                        onReloadListener.onReload(v);
                    }
                }
            });
            onViewCreate(context, rootView);
        }
        return rootView;
    }
}
