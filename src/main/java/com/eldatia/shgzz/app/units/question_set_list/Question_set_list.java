/*
 * Defines the question_set_list unit: a BaseUnit tagged with that key, which opens
 * QuestionSetListActivity as its main page and passes through a Parcel carrying only the state
 * that BaseUnit itself writes and reads.
 */
package com.eldatia.shgzz.app.units.question_set_list;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.question_set_list.page.QuestionSetListActivity;

public class Question_set_list extends BaseUnit implements Parcelable {

    public Question_set_list() {
        super();
        // The key is assigned after super(), so it takes precedence over anything the base
        // constructor sets.
        this.unitKey = "question_set_list";
    }

    /**
     * This reads exactly what super.writeToParcel writes, so any field added here needs a matching
     * write in writeToParcel.
     */
    protected Question_set_list(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Question_set_list> CREATOR = new Creator<Question_set_list>() {
        @Override
        public Question_set_list createFromParcel(Parcel in) {
            return new Question_set_list(in);
        }

        @Override
        public Question_set_list[] newArray(int size) {
            return new Question_set_list[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return QuestionSetListActivity.class;
    }
}
