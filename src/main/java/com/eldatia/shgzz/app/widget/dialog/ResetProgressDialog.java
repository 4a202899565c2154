/*
 * Shows a bottom sheet as wide as the window that offers to start or reset practice progress.
 * Callers set the title and reset flag with bindData, and the listener with setOnOperateListener,
 * before showing it, because onCreate reads them once. Each button dismisses the sheet first and
 * then notifies the listener.
 */
package com.eldatia.shgzz.app.widget.dialog;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lxj.xpopup.core.BottomPopupView;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.utils.DisplayUtil;

public class ResetProgressDialog extends BottomPopupView {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_start)
    TextView btnStart;
    @BindView(R.id.btn_reset)
    TextView btnReset;

    /**
     * When false, the start label reads as a fresh start and the reset button only closes the
     * sheet.
     */
    private boolean canReset;
    private String title;
    private OnOperateListener onOperateListener;

    public ResetProgressDialog(Context context) {
        super(context);
    }

    public ResetProgressDialog bindData(String title, boolean canReset) {
        this.title = title;
        this.canReset = canReset;
        return this;
    }

    public ResetProgressDialog setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
        return this;
    }

    /**
     * Popup width and max width both equal the window width, so the sheet spans the screen.
     */
    @Override
    protected int getPopupWidth() {
        return DisplayUtil.getWindowWidth(getContext());
    }

    @Override
    protected int getMaxWidth() {
        return DisplayUtil.getWindowWidth(getContext());
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ButterKnife.bind(this);
        tvTitle.setText(title);
        // The label depends on canReset: it offers to continue when progress can be reset and to
        // start otherwise.
        btnStart.setText(canReset ? "继续练习" : "开始练习");
        btnStart.setOnClickListener(view -> {
            dismiss();
            if(onOperateListener != null) {
                onOperateListener.onStart();
            }
        });
        btnReset.setOnClickListener(view -> {
            dismiss();
            // Without canReset, tapping reset still dismisses the sheet but does not call onReset.
            if(onOperateListener != null && canReset) {
                onOperateListener.onReset();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_reset_progress;
    }

    public interface OnOperateListener {
        void onStart();
        void onReset();
    }
}
