/*
 * Registers the "message" unit with MessageActivity as its main page. The class adds no fields, so
 * the Parcel constructor and writeToParcel both delegate to BaseUnit, which keeps the read and
 * write order in step.
 */
package com.eldatia.shgzz.app.units.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.message.page.MessageActivity;

/**
 * Message unit keyed "message": the user's paged messages.
 */
public class Message extends BaseUnit implements Parcelable {
    public Message() {
        // Assigned in the no-argument constructor only; an unparcelled instance gets its key back
        // from whatever BaseUnit reads.
        unitKey = "message";
    }

    @Override
    public Class<?> getMainPage() {
        return MessageActivity.class;
    }

    protected Message(Parcel in) {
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
     * Gives Android a way to rebuild a Message from a Parcel, and typed arrays of it.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
