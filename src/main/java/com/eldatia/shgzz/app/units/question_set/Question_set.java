/*
 * Defines the question-set unit under the key "question_set", with QuestionSetActivity as its main
 * page; parceling is passed entirely to BaseUnit, so it adds no state of its own.
 */
package com.eldatia.shgzz.app.units.question_set;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.question_set.page.QuestionSetActivity;

public class Question_set  extends BaseUnit implements Parcelable {
    public Question_set(){
        this.unitKey = "question_set";
    }

    protected Question_set(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Recreates the unit from a Parcel via the protected constructor, which defers to BaseUnit.
     */
    public static final Creator<Question_set> CREATOR = new Creator<Question_set>() {
        @Override
        public Question_set createFromParcel(Parcel in) {
            return new Question_set(in);
        }

        @Override
        public Question_set[] newArray(int size) {
            return new Question_set[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return QuestionSetActivity.class;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
