/*
 * Registers a unit keyed "webview" whose main page is WebActivity; parceling goes straight to
 * BaseUnit and adds no fields.
 */
package com.eldatia.shgzz.app.units.webview;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.webview.page.WebActivity;

public class Webview extends BaseUnit implements Parcelable {
    public Webview() {
        unitKey = "webview";
        // Unlike the other units shown, this one clears the inherited construct value after
        // setting its key.
        construct = null;
    }

    @Override
    public Class<?> getMainPage() {
        return WebActivity.class;
    }

    protected Webview(Parcel in) {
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

    public static final Creator<Webview> CREATOR = new Creator<Webview>() {
        @Override
        public Webview createFromParcel(Parcel in) {
            return new Webview(in);
        }

        @Override
        public Webview[] newArray(int size) {
            return new Webview[size];
        }
    };
}
