/*
 * Declares the check-in task unit: its key is "task" and its only page is TaskActivity. Parceling
 * passes only what BaseUnit writes and reads, so a Task rebuilt from a Parcel holds just the base
 * state.
 */
package com.eldatia.shgzz.app.units.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.task.page.TaskActivity;

/**
 * Check-in task unit keyed "task": task tabs, details, results and clock-in.
 */
public class Task extends BaseUnit implements Parcelable {
    public Task() {
        unitKey = "task";
    }

    @Override
    public Class<?> getMainPage() {
        return TaskActivity.class;
    }

    protected Task(Parcel in) {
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

    /**
     * Required by Parcelable; each Task is rebuilt through BaseUnit's parcel constructor.
     */
    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
}
