/*
 * Shows a bottom popup scratch pad: a drawing surface with close, undo, clear and redo buttons,
 * coloured from the exercise theme. Views are bound and wired once in onCreate. The drawing is
 * cleared whenever the popup is dismissed, so the next showing starts blank.
 */
package com.eldatia.shgzz.app.units.do_exercises.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lxj.xpopup.core.BottomPopupView;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.utils.StatusBarHelper;
import com.eldatia.shgzz.app.utils.theme.ThemeModel;
import com.eldatia.shgzz.app.widget.DrawView;

public class DraftDialog extends BottomPopupView {

    @BindView(R.id.drawView)
    DrawView drawView;
    @BindView(R.id.btn_close)
    ImageView btnClose;
    @BindView(R.id.btn_undo)
    ImageView btnUndo;
    @BindView(R.id.btn_clear)
    ImageView btnClear;
    @BindView(R.id.btn_redo)
    ImageView btnRedo;
    @BindView(R.id.view_status_bar)
    View viewStatusBar;
    @BindView(R.id.linear_parent)
    LinearLayout linearParent;

    @Override
    protected void onCreate() {
        super.onCreate();
        ButterKnife.bind(this);
        // The status bar strip is sized and then painted the same primary colour as the parent, so
        // the top strip matches the panel.
        StatusBarHelper.setStatusBarViewHeight(viewStatusBar);
        linearParent.setBackgroundColor(ThemeModel.Companion.instance().getExerciseColors().getPrimary());
        viewStatusBar.setBackgroundColor(ThemeModel.Companion.instance().getExerciseColors().getPrimary());
        drawView.setPaintColor(ThemeModel.Companion.instance().getExerciseColors().getDeaftPan());
        btnClose.setOnClickListener((v) -> dismiss());
        btnUndo.setOnClickListener((v) -> drawView.undo());
        btnClear.setOnClickListener((v) -> drawView.clear());
        btnRedo.setOnClickListener((v) -> drawView.redo());
    }

    public DraftDialog(Context context) {
        super(context);
    }

    @Override
    protected void onDismiss() {
        // Clearing the sketch before super.onDismiss means a later show of the same instance
        // begins with an empty canvas.
        drawView.clear();
        super.onDismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_exercise_menu_draft;
    }

    @Override
    protected void onShow() {
        super.onShow();
    }
}
