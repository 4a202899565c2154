/*
 * Confirmation dialog configured through Builder and created with build(). onCreate copies the
 * builder's title, message, button texts and cancel setting into the views of dialog_h_alert. The
 * window is transparent behind the layout and 80% of the window width wide. onViewClicked closes
 * the dialog for either button and calls the submit listener only for dialog_btn_submit.
 */
package com.eldatia.shgzz.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.utils.DisplayUtil;

/**
 * Confirmation dialog with a title, a message, a cancel and a submit button. Either button closes
 * it; the submit listener runs after that.
 */
public class HAlertDialog extends Dialog {
    TextView tvTitle;
    TextView tvContent;
    TextView btnCancel;
    TextView btnSubmit;
    View viewButtonBorder;

    /**
     * Read in onCreate, so the builder's fields count as they are when the dialog is first
     * created.
     */
    private final Builder builder;

    private HAlertDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_h_alert);
        // A transparent window background lets the layout's own shape show instead of the default
        // frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout((int) (DisplayUtil.getWindowWidth(getContext()) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        ButterKnife.bind(this);
        tvTitle.setText(builder.title);
        // With no title, the title row is hidden rather than shown empty.
        tvTitle.setVisibility(builder.title == null ? View.GONE : View.VISIBLE);
        tvContent.setText(builder.message);
        // Button texts are replaced only when given; otherwise the layout's texts stay.
        if (builder.submitText != null) btnSubmit.setText(builder.submitText);
        if (builder.cancelText != null) btnCancel.setText(builder.cancelText);
        btnCancel.setVisibility(builder.showCancel ? View.VISIBLE : View.GONE);
        viewButtonBorder.setVisibility(builder.showCancel ? View.VISIBLE : View.GONE);
        // Without a cancel button, back presses and outside touches do not close the dialog
        // either, so submit is the only way out.
        setCancelable(builder.showCancel);
    }

    void onViewClicked(View view) {
        // Dismissed first for both buttons. A cancel click ends here, and a submit click then
        // calls the listener with this dialog.
        dismiss();
        if (view.getId() == R.id.dialog_btn_submit && builder.submitListener != null) {
            builder.submitListener.onClick(this);
        }
    }

    public interface OnButtonClickListener {
        void onClick(HAlertDialog dialog);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String submitText;
        private String cancelText;
        private boolean showCancel = true;
        private OnButtonClickListener submitListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Keeps the layout's submit text and sets only the listener; with a null listener, submit
         * just closes the dialog.
         */
        public Builder setSubmitButton(OnButtonClickListener listener) {
            this.submitListener = listener;
            return this;
        }

        public Builder setSubmitButton(String text, OnButtonClickListener listener) {
            this.submitText = text;
            this.submitListener = listener;
            return this;
        }

        public Builder setCancelButton(String text) {
            this.cancelText = text;
            return this;
        }

        /** false leaves only the submit button; the dialog can then not be cancelled either. */
        public Builder setCancelButton(boolean show) {
            this.showCancel = show;
            return this;
        }

        public HAlertDialog build() {
            return new HAlertDialog(this);
        }
    }
}
