/*
 * Bottom popup with per-question actions and display settings. Which entries show depends on
 * whether item is a TQuestion and which TPConfig.Menu types the menus list holds, looked up by
 * type. Each action closes the popup before it informs the listener. The font and theme rows
 * report the chosen value instead of a menu. All colours come from the current exercise theme when
 * the popup is created.
 */
package com.eldatia.shgzz.app.units.do_exercises.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.do_exercises.model.TPConfig;
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestion;
import com.eldatia.shgzz.app.units.do_exercises.page.other.ErrorCorrectionActivity;
import com.eldatia.shgzz.app.utils.RouteHelper;
import com.eldatia.shgzz.app.utils.theme.ThemeModel;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

/**
 * The folded top bar entries: collect, share, font size and day/night theme, plus the error
 * report of the current question.
 */
public class MoreDialog extends BottomPopupView {
    /**
     * Paired by index with FONT_IDS (small 0.85, normal 1, big 1.2), so both arrays must keep the
     * same length and order.
     */
    private static final float[] FONT_SCALES = {0.85f, 1f, 1.2f};
    private static final int[] FONT_IDS = {R.id.tv_font_small, R.id.tv_font_normal, R.id.tv_font_big};

    private final Object item;
    private final List<TPConfig.Menu> menus;
    private final OnItemClickListener listener;

    public MoreDialog(Context context, Object item, List<TPConfig.Menu> menus, OnItemClickListener listener) {
        super(context);
        this.item = item;
        this.menus = menus;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_exercise_menu_more;
    }

    /**
     * Returns the first menu whose type matches, or null; a null result is what hides an entry.
     */
    private TPConfig.Menu menu(String type) {
        for (TPConfig.Menu menu : menus) {
            if (type.equals(menu.type)) return menu;
        }
        return null;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ThemeModel.ExerciseColors colors = ThemeModel.Companion.instance().getExerciseColors();
        findViewById(R.id.linear_parent).setBackgroundColor(colors.getBackground());
        // Any other item, including null, hides collect, share and correction.
        TQuestion question = item instanceof TQuestion ? (TQuestion) item : null;

        TextView tvCollect = findViewById(R.id.tv_collect);
        TPConfig.Menu collect = menu("collect");
        tvCollect.setVisibility(question != null && collect != null ? View.VISIBLE : View.GONE);
        // The label follows the question's current collect flag.
        if (question != null) tvCollect.setText(question.getCollect() ? "取消收藏" : "收藏");
        tvCollect.setOnClickListener(v -> {
            // The flag is flipped on the question before the listener is called, so the listener
            // sees the new state. The listener itself receives the collect menu.
            question.setCollect(!question.getCollect());
            dismiss();
            listener.onItemClick(collect);
        });

        TextView tvShare = findViewById(R.id.tv_share);
        TPConfig.Menu share = menu("share");
        tvShare.setVisibility(question != null && share != null ? View.VISIBLE : View.GONE);
        tvShare.setOnClickListener(v -> {
            dismiss();
            listener.onItemClick(share);
        });

        TextView tvCorrection = findViewById(R.id.tv_correction);
        // Correction needs only a question, not a menu entry. It opens ErrorCorrectionActivity
        // with the question's id as qid.
        tvCorrection.setVisibility(question != null ? View.VISIBLE : View.GONE);
        tvCorrection.setOnClickListener(v -> {
            dismiss();
            new RouteHelper(getContext()).builder().setCls(ErrorCorrectionActivity.class)
                    .addParams("qid", question.getId()).build().forward();
        });

        findViewById(R.id.ll_font).setVisibility(menu("font") != null ? View.VISIBLE : View.GONE);
        // An option is highlighted only when the stored scale equals its value exactly. With a
        // stored scale of 1.2, the big option takes the primary colour and the others common666.
        float scale = TPConfig.Menu.getFontScale(getContext());
        for (int i = 0; i < FONT_IDS.length; i++) {
            // Copied into a local in each iteration so that every click handler keeps its own
            // scale.
            float fontScale = FONT_SCALES[i];
            TextView tvFont = findViewById(FONT_IDS[i]);
            tvFont.setTextColor(fontScale == scale ? colors.getPrimary() : colors.getCommon666());
            tvFont.setOnClickListener(v -> {
                // Saved before dismissing, so the listener and any later rebind already read the
                // new scale through getFontScale.
                TPConfig.Menu.setFontScale(getContext(), fontScale);
                dismiss();
                listener.onFontClick(fontScale);
            });
        }

        // The theme buttons do not change the theme themselves; they only pass THEME_LIGHT or
        // THEME_DARK to the listener.
        findViewById(R.id.ll_theme).setVisibility(menu("theme") != null ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_theme_light).setOnClickListener(v -> {
            dismiss();
            listener.onThemeClick(ThemeModel.Companion.getTHEME_LIGHT());
        });
        findViewById(R.id.tv_theme_dark).setOnClickListener(v -> {
            dismiss();
            listener.onThemeClick(ThemeModel.Companion.getTHEME_DARK());
        });

        // Runs for every one of these rows whether it is visible or not, so hidden rows also
        // follow the theme colour.
        for (int id : new int[]{R.id.tv_collect, R.id.tv_share, R.id.tv_correction, R.id.tv_theme_light, R.id.tv_theme_dark}) {
            ((TextView) findViewById(id)).setTextColor(colors.getCommon333());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(TPConfig.Menu menu);

        void onFontClick(float fontScale);

        void onThemeClick(int type);
    }
}
