/*
 * Shows options as toggle buttons and reports which ones are selected. Tapping a row's button
 * flips that option's check flag and redraws the whole list. checked() joins the keys of the
 * checked options into one comma-separated string.
 */
package com.eldatia.shgzz.app.units.do_exercises.adapter.other;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.units.do_exercises.viewmodel.ErrorCorrectionViewModel;
import com.eldatia.shgzz.app.utils.theme.Theme;

public class ErrorCoeeectionAdapter extends RecyclerArrayAdapter<ErrorCorrectionViewModel.Option> {
    public ErrorCoeeectionAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<ErrorCorrectionViewModel.Option> {
        @BindView(R.id.btn_subject_group)
        SuperButton btnSubjectGroup;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_subject_group_child);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(ErrorCorrectionViewModel.Option item) {
            btnSubjectGroup.setTextSize(12f);
            btnSubjectGroup.setText(item.text);
            // Checked options get a primary outline on a primary fill built with an extra "10"
            // argument; unchecked ones get a grey outline on white. Both branches set stroke and
            // fill, so a reused row never keeps the previous item's look.
            if (item.check) {
                btnSubjectGroup
                        .setShapeStrokeColor(Theme.instance().color(R.color.primary))
                        .setShapeSolidColor(Theme.instance().color(R.color.primary, "10"))
                        .setUseShape();
            } else {
                btnSubjectGroup
                        .setShapeStrokeColor(Theme.instance().color(R.color.common999))
                        .setShapeSolidColor(Theme.instance().color(R.color.white))
                        .setUseShape();
            }

            // The listener is replaced on every bind and captures this row's item.
            // notifyDataSetChanged rebinds all rows so the new colours show.
            btnSubjectGroup.setOnClickListener((v) -> {
                item.check = !item.check;
                notifyDataSetChanged();
            });
        }
    }

    public String checked() {
        String result = "";
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).check)
                result += "," + getItem(i).key;
        }
        // Each match is prefixed with a comma, so the first one is stripped: checked keys a and c
        // build ",a,c" and return "a,c". With nothing checked, the empty string is returned as is.
        return TextUtils.isEmpty(result) ? result : result.substring(1);
    }
}
