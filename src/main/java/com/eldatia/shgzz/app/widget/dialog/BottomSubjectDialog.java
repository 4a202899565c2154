/*
 * Lists the subjects that belong to the user's subject group, read from
 * p.user.profile.subjectgroup through SubjectHelper, and draws the subject whose key is saved as
 * the user's choice in the primary colour. Tapping a row saves its key through
 * SubjectHelper.saveUserChoosedKey, closes the sheet and hands the SubjectBean to
 * MyClick.onSelect. The sheet spans the window width and is at most 70% of its height.
 */
package com.eldatia.shgzz.app.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.R;
import com.eldatia.shgzz.app.model.SubjectBean;
import com.eldatia.shgzz.app.pdu.utils.SubjectHelper;
import com.eldatia.shgzz.app.utils.DisplayUtil;
import com.eldatia.shgzz.app.utils.theme.Theme;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

/**
 * Bottom sheet of the subjects of the user's subject group; the chosen one is saved as the checked
 * subject and handed back.
 */
public class BottomSubjectDialog extends BottomPopupView {
    private final MyClick click;

    public BottomSubjectDialog(Context context, MyClick click) {
        super(context);
        this.click = click;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_bottom_list;
    }

    @Override
    protected int getPopupWidth() {
        return DisplayUtil.getWindowWidth(getContext());
    }

    @Override
    protected int getMaxHeight() {
        return (int) (DisplayUtil.getWindowHeight(getContext()) * 0.7);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_title)).setText("选择科目");
        Adapter adapter = new Adapter(getContext());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The key of the subject chosen earlier, compared with each subject's key below to set its
        // check flag.
        String checked = SubjectHelper.getUserChoosedKey();
        List<SubjectBean> subjects = SubjectHelper.getSubjectBeansByKeys(SubjectHelper.getSubjectBySg(Pdu.dp.get("p.user.profile.subjectgroup")));
        for (SubjectBean subject : subjects) {
            // TextUtils.equals compares by value and does not throw on null; a subject is checked
            // only when its key equals the saved one.
            subject.check = TextUtils.equals(subject.key, checked);
        }
        adapter.addAll(subjects);
        adapter.setOnItemClickListener(position -> {
            SubjectBean subject = adapter.getItem(position);
            // Saved before the sheet closes, so the next opening marks this subject.
            SubjectHelper.saveUserChoosedKey(subject.key);
            dismiss();
            click.onSelect(subject);
        });
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
    }

    static class Adapter extends RecyclerArrayAdapter<SubjectBean> {
        Adapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder<SubjectBean>(parent, R.layout.item_bottom_list) {
                @Override
                public void setData(SubjectBean data) {
                    TextView name = itemView.findViewById(R.id.tv_name);
                    name.setText(data.name);
                    name.setTextColor(Theme.instance().color(data.check ? R.color.primary : R.color.common333));
                    // Subjects have no description, so the second text of the shared row layout is
                    // hidden.
                    itemView.findViewById(R.id.tv_desc).setVisibility(View.GONE);
                }
            };
        }
    }

    public interface MyClick {
        void onSelect(SubjectBean bean);
    }
}
