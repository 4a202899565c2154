/*
 * Shows each material of a question as rich text in its own item_exercise_material view. Text size
 * and colour are read on every bind, from the saved font scale and the current exercise theme.
 * Rebinding after the user changes either one therefore applies the change. Images in the text are
 * sized by the project's fix callback and open one at a time in a photo browser when tapped.
 */
package com.eldatia.shgzz.app.units.do_exercises.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.do_exercises.model.ExercisePageBuildHelper;
import com.eldatia.shgzz.app.units.do_exercises.model.TPConfig;
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestion;
import com.eldatia.shgzz.app.units.do_exercises.widget.CusImageFixCallback;
import com.eldatia.shgzz.app.utils.theme.ThemeModel;
import com.eldatia.shgzz.app.widget.PhotoBrowse;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;

/**
 * Pages of a question's material, one text per page.
 */
public class ExerciseMaterialAdapter extends RecyclerArrayAdapter<TQuestion.Material> {

    public ExerciseMaterialAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<TQuestion.Material> {
        private final TextView tvText;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercise_material);
            tvText = itemView.findViewById(R.id.tv_text);
        }

        @Override
        public void setData(TQuestion.Material data) {
            // Base size 15sp times the stored scale. With scale 1.2 the text is 18sp; with 0.85 it
            // is 12.75sp.
            tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * TPConfig.Menu.getFontScale(getContext()));
            tvText.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            // The text passes through buildUrl before rendering. With resetSize and autoFix off,
            // image sizing is left to CusImageFixCallback. A tap opens only the tapped image,
            // found by its index in imageUrls.
            RichText.from(ExercisePageBuildHelper.Companion.buildUrl(data.getText()))
                    .scaleType(ImageHolder.ScaleType.fit_xy)
                    .size(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .resetSize(false)
                    .autoFix(false)
                    .fix(CusImageFixCallback.Companion.create(getContext()))
                    .imageClick((imageUrls, position) -> PhotoBrowse.showSingle(getContext(), imageUrls.get(position)).show())
                    .into(tvText);
        }
    }
}
